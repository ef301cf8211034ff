package com.valnezo.base.ad.entity;

/**
 * An ad shown among a store category's packages, at a 1-based position.
 */
public class InlineAd {
    public String category;
    public int position;
}
