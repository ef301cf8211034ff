/*
 * Builds a full-size LinearLayout that centres one GifImageView on a translucent black background.
 * The image view and the layout are both exposed, so the page can load the GIF and attach clicks.
 */
package com.valnezo.sdk.widget.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A GIF shown alone, centred on a dark page.
 */
public class GifPanelView extends FrameLayout {
    /**
     * Gives the owner the content layout, for example to attach a tap that closes the page.
     */
    public final Root root;
    public final GifImageView imageView;

    /** The panel's parts. */
    public static class Root {
        public final LinearLayout content;

        Root(LinearLayout content) {
            this.content = content;
        }
    }

    public GifPanelView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        // 0xcc alpha is about 80% opaque black, so the page below shows through faintly.
        content.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
        imageView = new GifImageView(context);
        content.addView(imageView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root = new Root(content);
    }
}
