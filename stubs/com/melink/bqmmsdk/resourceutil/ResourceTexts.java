/*
 * Stand-in for the emoji SDK's texts (the SDK is not served).
 */
package com.melink.bqmmsdk.resourceutil;

public class ResourceTexts {
    public static class Strings {
        public static final String shopTitle = "表情商店";
        public static final String downloadLabel = "下载";
        public static final String downloadedLabel = "已下载";
        public static final String downloadingFormat = "%.0f%%";
        public static final String downloadedProgressText = "已下载";
    }
}
