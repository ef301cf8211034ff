/*
 * Reports a "slotShown" event when the slot banner image finishes loading, keyed by the item's
 * image and the slot's position.
 */
package com.valnezo.store.activity;

import android.widget.ImageView;

import com.melink.bqmmsdk.tools.ImageRequest;
import com.valnezo.ads.AdService;
import com.valnezo.ads.model.ShopItem;
import com.valnezo.base.data.model.slot.ShopSlot;

import java.util.Collections;

/**
 * The slot banner's image showed: tracked as seen.
 */
final class SlotBannerListener implements ImageRequest.Listener {
    private final ShopSlot slot;
    private final ShopItem item;

    SlotBannerListener(DTStorePackageListActivity activity, ShopSlot slot, ShopItem item) {
        this.slot = slot;
        this.item = item;
    }

    @Override
    public void onLoaded(ImageView imageView) {
        // The single "image" value joins the image URL, " @" and the position; "a.png" at position
        // 3 gives "a.png @3".
        AdService.track("slotShown", Collections.singletonMap("image", item.imageUrl + " @" + slot.position));
    }
}
