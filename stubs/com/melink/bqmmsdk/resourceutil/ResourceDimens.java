/*
 * Stand-in for the emoji SDK's sizes (the SDK is not served), in pixels.
 */
package com.melink.bqmmsdk.resourceutil;

import com.melink.baseframe.util.DensityUtil;

public class ResourceDimens {
    public static final int pointSize = DensityUtil.dipToPx(6);
}
