package com.app.hubert.library;

import android.graphics.RectF;
import android.view.View;

/**
 * A view to leave uncovered by GuideLayout's mask, with the shape cut out around it.
 */
public class HighLight {

    public static class HighLightShape {
        public static final int CIRCLE = 0;
        public static final int RECTANGLE = 1;
        public static final int OVAL = 2;
        public static final int ROUND_RECTANGLE = 3;
    }

    private View view;
    private int shape;
    private int corner;
    private int padding;

    public HighLight(View view, int shape, int corner, int padding) {
        this.view = view;
        this.shape = shape;
        this.corner = corner;
        this.padding = padding;
    }

    /**
     * The view's bounds in its window, grown by the padding; a new RectF on every call.
     */
    public RectF getRect() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new RectF(location[0] - padding, location[1] - padding,
                location[0] + view.getWidth() + padding, location[1] + view.getHeight() + padding);
    }

    public int getShape() {
        return shape;
    }

    public float getRadius() {
        return Math.max(view.getWidth(), view.getHeight()) / 2f + padding;
    }

    public int getCorner() {
        return corner;
    }
}
