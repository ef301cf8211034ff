package com.valnezo.sdk.widget.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URL;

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

    public void load(String url, int width, int height, LoadCallback callback) {
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // stays null: nothing to show
            }
            Bitmap image = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (image != null) {
                    setImageBitmap(image);
                }
                if (callback != null) {
                    callback.onLoaded(image != null);
                }
            });
        }).start();
    }
}
