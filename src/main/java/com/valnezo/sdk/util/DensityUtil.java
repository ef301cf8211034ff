/*
 * Converts dp to pixels with the screen density, rounding to the nearest pixel.
 */
package com.valnezo.sdk.util;

import android.content.Context;

public class DensityUtil {

    public static int dipToPixel(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
