/*
 * Stand-in for the emoji SDK's store banner (the SDK is not served): the packages it shows.
 */
package com.melink.bqmmsdk.bean;

import java.util.List;

public class AdBannerInfoBean {
    private List<EmojiPackage> emojiPackages;

    public List<EmojiPackage> getEmojiPackages() {
        return emojiPackages;
    }
}
