package com.valnezo.sdk;

import com.valnezo.base.data.model.page.ShopConfig;

/**
 * The store page settings last fetched from the store server.
 */
public class SdkConfigHolder {
    private static ShopConfig config;

    public static ShopConfig getConfig() {
        return config;
    }

    public static void setConfig(ShopConfig shopConfig) {
        config = shopConfig;
    }
}
