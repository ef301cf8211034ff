/*
 * The picture of a store banner, given as the URL to load.
 */
package com.valnezo.base.data.model.page;

public class BannerImage {
    public String url;
}
