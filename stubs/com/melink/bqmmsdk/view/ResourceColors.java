/*
 * Stand-in for the emoji SDK's colour table (the SDK is not served): no colour is themed here, so
 * each name gives its default.
 */
package com.melink.bqmmsdk.view;

public class ResourceColors {

    public static int getColor(String name, int defaultColor) {
        return defaultColor;
    }
}
