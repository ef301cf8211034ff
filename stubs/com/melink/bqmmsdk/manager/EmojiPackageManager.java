/*
 * Stand-in for the emoji SDK's package manager (the SDK is not served): the downloaded packages,
 * observable for changes.
 */
package com.melink.bqmmsdk.manager;

import com.melink.bqmmsdk.bean.EmojiPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class EmojiPackageManager extends Observable {
    private static final EmojiPackageManager instance = new EmojiPackageManager();
    private final List<EmojiPackage> downloaded = new ArrayList<>();

    public static EmojiPackageManager getInstance() {
        return instance;
    }

    public synchronized List<EmojiPackage> getDownloadedPackages() {
        return new ArrayList<>(downloaded);
    }

    public void addDownloadedPackage(EmojiPackage emojiPackage) {
        synchronized (this) {
            downloaded.add(emojiPackage);
            setChanged();
        }
        notifyObservers(emojiPackage);
    }
}
