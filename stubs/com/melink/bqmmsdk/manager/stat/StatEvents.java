/*
 * Stand-in for the emoji SDK's statistics event names (the SDK is not served).
 */
package com.melink.bqmmsdk.manager.stat;

public class StatEvents {
    public enum Event {
        loadShopPageSuccess, loadShopPageFail, visitTimeOnShopPage
    }
}
