/*
 * Receives the remaining-list slot from SlotLoader and keeps the slot and item as the activity's
 * newSlot and newItem. It shows the store only when markRemainingListLoaded returns true.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.model.ShopItem;
import com.valnezo.base.data.model.slot.ShopSlot;
import com.valnezo.sdk.SlotLoader;

final class RemainingListCallback implements SlotLoader.Callback {
    private final DTStorePackageListActivity activity;

    RemainingListCallback(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlotLoaded(ShopSlot slot, ShopItem item) {
        activity.newSlot = slot;
        activity.newItem = item;
        if (DTStorePackageListActivity.markRemainingListLoaded(activity)) {
            DTStorePackageListActivity.showStoreIfLoaded(activity);
        }
    }
}
