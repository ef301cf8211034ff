package com.valnezo.base.data.model.slot;

/**
 * An ad slot of the store, at a 1-based position in its list.
 */
public class ShopSlot {
    public int position;
}
