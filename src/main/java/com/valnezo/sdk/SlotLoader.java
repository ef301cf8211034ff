package com.valnezo.sdk;

import com.valnezo.ads.AdService;
import com.valnezo.ads.model.ShopItem;
import com.valnezo.base.data.model.slot.ShopSlot;
import com.valnezo.base.data.model.slot.ShopSlotTypes;

/**
 * Asks the ad service for a store slot; the callback gets the slot and its item, or nulls for
 * "no ad", on the main thread.
 */
public class SlotLoader {

    public interface Callback {
        void onSlotLoaded(ShopSlot slot, ShopItem item);
    }

    public static void loadSlot(ShopSlotTypes.ShopSlotType type, Callback callback) {
        AdService.requestSlot(type.name(), () -> callback.onSlotLoaded(null, null));
    }
}
