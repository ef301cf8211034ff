package com.valnezo.base.data.model.page;

import android.content.Context;

import com.valnezo.ads.AdService;
import com.valnezo.base.ad.entity.InlineAd;

import java.util.ArrayList;

/**
 * One store page's settings: its configured banners and, from the ad service, its inline ads.
 */
public class StorePage {
    public String name;
    public BannerItem[] bannerItems;

    public ArrayList<InlineAd> getInlineAds(Context context) {
        return AdService.requestInlineAds(name);
    }
}
