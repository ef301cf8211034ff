/*
 * Receives the hot-list slot from SlotLoader and stores the slot and its item on the activity. It
 * asks for the store to be shown only when markHotListLoaded returns true.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.model.ShopItem;
import com.valnezo.base.data.model.slot.ShopSlot;
import com.valnezo.sdk.SlotLoader;

final class HotListCallback implements SlotLoader.Callback {
    private final DTStorePackageListActivity activity;

    HotListCallback(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlotLoaded(ShopSlot slot, ShopItem item) {
        activity.hotSlot = slot;
        activity.hotItem = item;
        if (DTStorePackageListActivity.markHotListLoaded(activity)) {
            DTStorePackageListActivity.showStoreIfLoaded(activity);
        }
    }
}
