/*
 * Stand-in for the emoji SDK's drawables (the SDK is not served).
 */
package com.melink.bqmmsdk.layout;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class LayoutDrawables {

    /** A banner dot: dark when checked, light otherwise. */
    public static Drawable createPointSelector() {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_checked}, dot(0xff1ac6df));
        selector.addState(new int[]{}, dot(0xffdcdcdc));
        return selector;
    }

    private static Drawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        return dot;
    }
}
