package com.valnezo.base.data.model.page;

import java.util.Map;

/**
 * The store's page settings from the store server, by page name.
 */
public class ShopConfig {
    private Map<String, StorePage> pages;

    public StorePage getPage(String name) {
        return pages == null ? null : pages.get(name);
    }
}
