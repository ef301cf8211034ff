/*
 * Opens the named asset, decodes it into a Drawable and closes the stream; an asset that can't be
 * opened gives null.
 */
package com.valnezo.sdk.widget.assets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's pictures, from the app's assets.
 */
public class DrawableLoader {

    public static Drawable load(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }
}
