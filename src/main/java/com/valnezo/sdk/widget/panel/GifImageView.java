/*
 * An ImageView that sizes itself and then loads a URL through ImageRequest, scaling the picture to
 * fit centred.
 */
package com.valnezo.sdk.widget.panel;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melink.bqmmsdk.tools.ImageRequest;

/**
 * Shows an image (a GIF's first frame) fetched from its URL at a given size.
 */
public class GifImageView extends ImageView {

    public interface LoadCallback {
        void onLoaded(boolean success);
    }

    public GifImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * LinearLayout params, so the parent should be a LinearLayout, as in GifPanelView.
     */
    public void load(String url, int width, int height, LoadCallback callback) {
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        ImageRequest request = ImageRequest.with(this);
        // Without a callback nothing is reported; with one, success gives true and error gives
        // false.
        if (callback != null) {
            request.listener(view -> callback.onLoaded(true)).errorListener(view -> callback.onLoaded(false));
        }
        request.load(url);
    }
}
