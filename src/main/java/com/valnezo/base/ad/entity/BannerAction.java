package com.valnezo.base.ad.entity;

/**
 * Where a tap on a banner leads.
 */
public class BannerAction {
    public String target;
}
