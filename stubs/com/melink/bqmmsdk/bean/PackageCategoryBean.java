/*
 * Stand-in for the emoji SDK's store category (the SDK is not served).
 */
package com.melink.bqmmsdk.bean;

import java.util.List;

public class PackageCategoryBean {
    private String name;
    private List<EmojiPackage> emojiPackages;

    public String getName() {
        return name;
    }

    public List<EmojiPackage> getEmojiPackages() {
        return emojiPackages;
    }
}
