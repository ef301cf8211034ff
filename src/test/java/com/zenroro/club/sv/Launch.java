/*
 * A single JUnit test that resolves an activity from system properties and starts it in
 * Robolectric with native graphics. It lets queued main-thread work run for a while, then prints
 * the visible texts of the window and of any showing dialog. Finally it draws the decor view into
 * a PNG.
 */
package com.zenroro.club.sv;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The launch run (see README): starts the stubs/ server, opens the launcher activity, or the one
 * named by -Dlaunch.activity with -Dlaunch.extras=key=value;key=value, prints the texts on screen
 * and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("launch.activity", "");
        // With no launch.activity set, the manifest's launcher intent for the app is used.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Each entry is split at its first '=', so "url=a=b" puts "a=b" under "url". Entries with
        // no '=' or an empty key are skipped, and so is the single empty entry from an unset
        // property. Every extra is a String.
        for (String extra : System.getProperty("launch.extras", "").split(";")) {
            int eq = extra.indexOf('=');
            if (eq > 0) {
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        // The component's class must be an Activity subclass, or asSubclass throws
        // ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Fifty rounds of a 20 ms sleep followed by a main-looper idle give background answers
        // about a second to arrive, and run the results they post.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("== " + type.getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Only the most recent dialog is checked, and it is printed only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        // The bitmap takes the decor view's laid-out size. createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This path is relative to the working directory.
        File png = new File("target/launch.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getPath());
    }

    /**
     * Depth-first walk. A view that is not VISIBLE hides its whole subtree, and only TextViews, or
     * subclasses, with non-empty text are printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
