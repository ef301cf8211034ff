/*
 * Appends source, then campaign and position when they are not null, to the target's query.
 */
package com.valnezo.sdk.support;

import android.net.Uri;

/**
 * A link to target that tells where it was tapped.
 */
public class LinkBuilder {

    public static String build(String target, String source, String campaign, String position) {
        // For example, source banner, campaign null and position 2 append
        // source=banner&position=2.
        Uri.Builder builder = Uri.parse(target).buildUpon().appendQueryParameter("source", source);
        if (campaign != null) {
            builder.appendQueryParameter("campaign", campaign);
        }
        if (position != null) {
            builder.appendQueryParameter("position", position);
        }
        return builder.build().toString();
    }
}
