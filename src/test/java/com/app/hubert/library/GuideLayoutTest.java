/*
 * Checks that GuideLayout dims its whole area except the highlighted target's rectangle, and that
 * drawing a second time gives the same result.
 */
package com.app.hubert.library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideLayoutTest {

    @Test
    public void masksAllButTheHighlightEvenAfterRepeatedDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        root.addView(target, new FrameLayout.LayoutParams(40, 40));
        target.setTranslationX(0);
        GuideLayout guide = new GuideLayout(activity);
        root.addView(guide, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        // Measured and laid out by hand, so the 40 by 40 target and the 200 by 200 guide have real
        // bounds before any drawing.
        root.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        root.layout(0, 0, 200, 200);
        int[] origin = new int[2];
        root.getLocationInWindow(origin);
        guide.setHighLights(Collections.singletonList(
                new HighLight(target, HighLight.HighLightShape.RECTANGLE, 0, 0)));
        // Offsets by the root's window top, so the highlight's rows line up with the bitmap; that
        // is why the clear pixel is read at row 20.
        guide.setOffset(-origin[1]);

        Bitmap bitmap = null;
        // Drawn twice, each time on a fresh bitmap, so the assertions check a repeated draw and
        // not only the first one.
        for (int i = 0; i < 2; i++) {
            bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            guide.draw(new Canvas(bitmap));
        }
        // Alpha 0 at the target's centre means the hole is fully clear; alpha 0xb2 at 150,150 is
        // the mask over the rest.
        assertEquals(0, bitmap.getPixel(20 - origin[0], 20) >>> 24);
        assertEquals(0xb2, bitmap.getPixel(150, 150) >>> 24);
    }
}
