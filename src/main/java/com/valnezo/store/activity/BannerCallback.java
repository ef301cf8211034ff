/*
 * Stores the loaded slot and item on the store activity; the store is shown only when the activity
 * reports its banner as loaded.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.model.ShopItem;
import com.valnezo.base.data.model.slot.ShopSlot;
import com.valnezo.sdk.SlotLoader;

final class BannerCallback implements SlotLoader.Callback {
    private final DTStorePackageListActivity activity;

    BannerCallback(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlotLoaded(ShopSlot slot, ShopItem item) {
        // Stored even when both are null, which means no ad.
        activity.bannerSlot = slot;
        activity.bannerItem = item;
        // showStoreIfLoaded runs only when markBannerLoaded returns true.
        if (DTStorePackageListActivity.markBannerLoaded(activity)) {
            DTStorePackageListActivity.showStoreIfLoaded(activity);
        }
    }
}
