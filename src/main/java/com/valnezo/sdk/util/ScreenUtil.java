/*
 * Converts dp to pixels by passing the call through to DensityUtil.
 */
package com.valnezo.sdk.util;

import android.content.Context;

public class ScreenUtil {

    public static int dipToPx(Context context, float dip) {
        return DensityUtil.dipToPixel(context, dip);
    }
}
