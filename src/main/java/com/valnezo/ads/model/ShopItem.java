package com.valnezo.ads.model;

/**
 * What an ad slot shows, and where a tap on it leads.
 */
public class ShopItem {
    public String imageUrl;
    public String link;
}
