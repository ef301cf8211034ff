/*
 * The kinds of store ad slot, passed by name to SlotLoader.
 */
package com.valnezo.base.data.model.slot;

public class ShopSlotTypes {
    public enum ShopSlotType {
        STORE_BANNER, STORE_LIST_HOT, STORE_LIST_REMAINING
    }
}
