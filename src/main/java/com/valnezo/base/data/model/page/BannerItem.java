/*
 * A configured store banner: its picture and where a tap leads.
 */
package com.valnezo.base.data.model.page;

import com.valnezo.base.ad.entity.BannerAction;

public class BannerItem {
    public BannerImage image;
    public BannerAction action;
}
