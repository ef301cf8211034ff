/*
 * Handles taps on banner pages, with listIndex picking the action. A non-negative index opens a
 * package detail page. Otherwise the click on the configured banner or slot item is tracked, and
 * its link opens in DTWebViewActivity.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.view.View;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.valnezo.ads.AdService;
import com.valnezo.ads.model.ShopItem;
import com.valnezo.base.data.model.page.BannerItem;
import com.valnezo.base.data.model.slot.ShopSlot;
import com.valnezo.sdk.activity.DTWebViewActivity;

import java.util.Collections;

/**
 * A tap on a banner page: index 0 or more opens that banner package's detail page, -1 opens the
 * configured banner's link, -2 the slot item's link.
 */
final class SlotClickListener implements View.OnClickListener {
    private final DTStorePackageListActivity activity;
    private final int listIndex;
    private final ShopItem item;
    private final ShopSlot slot;
    private final BannerItem bannerItem;
    private final String bannerUrl;
    private final EmojiPackage emojiPackage;

    SlotClickListener(DTStorePackageListActivity activity, int listIndex, ShopItem item, ShopSlot slot,
                      BannerItem bannerItem, String bannerUrl, EmojiPackage emojiPackage) {
        this.activity = activity;
        this.listIndex = listIndex;
        this.item = item;
        this.slot = slot;
        this.bannerItem = bannerItem;
        this.bannerUrl = bannerUrl;
        this.emojiPackage = emojiPackage;
    }

    @Override
    public void onClick(View v) {
        // Any non-negative index opens the detail page of emojiPackage without tracking; the other
        // fields are not read on this path.
        if (listIndex >= 0) {
            // The package travels under "EmojiPackages", the extra DTStorePackageDetailActivity
            // reads.
            activity.a(activity, new Intent(activity, DTStorePackageDetailActivity.class).putExtra("EmojiPackages", emojiPackage));
            return;
        }
        // Only -1 selects the banner URL. Every other negative index reads item.link, so item must
        // be set for those.
        String link = listIndex == -1 ? bannerUrl : item.link;
        // Tracking runs before the link check, so a click is reported even when no page opens. For
        // example, -2 reports "slotClick" with the slot as its target.
        AdService.track(listIndex == -1 ? "bannerClick" : "slotClick",
                Collections.singletonMap("target", listIndex == -1 ? bannerItem.action : slot));
        if (link != null) {
            activity.a(activity, new Intent(activity, DTWebViewActivity.class).putExtra("url", link));
        }
    }
}
