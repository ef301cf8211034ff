/*
 * Stand-in for the emoji SDK's density helper (the SDK is not served).
 */
package com.melink.baseframe.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dipToPx(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
