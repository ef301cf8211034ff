/*
 * Stand-in for the emoji SDK's image loader (the SDK is not served): shows a placeholder (a
 * drawable of the app by name), fetches the image URL off the main thread and shows it, then
 * tells the listener or the error listener.
 */
package com.melink.bqmmsdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageRequest {

    public interface Listener {
        void onLoaded(ImageView imageView);
    }

    public interface ErrorListener {
        void onError(ImageView imageView);
    }

    private final ImageView imageView;
    private Listener listener;
    private ErrorListener errorListener;

    private ImageRequest(ImageView imageView) {
        this.imageView = imageView;
    }

    public static ImageRequest with(ImageView imageView) {
        return new ImageRequest(imageView);
    }

    public ImageRequest placeholder(String drawableName) {
        Context context = imageView.getContext();
        int id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if (id != 0) {
            imageView.setImageResource(id);
        }
        return this;
    }

    public ImageRequest listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public ImageRequest errorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public void load(String url) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // stays null: the error listener hears of it
            }
            Bitmap image = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (image != null) {
                    imageView.setImageBitmap(image);
                    if (listener != null) {
                        listener.onLoaded(imageView);
                    }
                } else if (errorListener != null) {
                    errorListener.onError(imageView);
                }
            });
        }).start();
    }
}
