package com.valnezo.store.ui.item;

import com.valnezo.ads.model.ShopItem;
import com.valnezo.base.ad.entity.InlineAd;
import com.valnezo.base.data.model.slot.ShopSlot;

/**
 * A row of a store category: a package (its index in the category), an inline ad or a slot item.
 */
public class PackageItem {
    public final Integer packageIndex;
    public final InlineAd inlineAd;
    public final ShopSlot slot;
    public final ShopItem shopItem;

    private PackageItem(Integer packageIndex, InlineAd inlineAd, ShopSlot slot, ShopItem shopItem) {
        this.packageIndex = packageIndex;
        this.inlineAd = inlineAd;
        this.slot = slot;
        this.shopItem = shopItem;
    }

    public PackageItem(Integer packageIndex) {
        this(packageIndex, null, null, null);
    }

    public PackageItem(InlineAd inlineAd) {
        this(null, inlineAd, null, null);
    }

    public PackageItem(ShopSlot slot, ShopItem shopItem) {
        this(null, null, slot, shopItem);
    }
}
