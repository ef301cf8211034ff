package com.zenroro.club.sv;

import android.net.Uri;

import com.miyouliao.club.sv.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.StubServer;

public class TestSupport {

    /** The app's base_url setting: the stubs/ server. */
    public static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.base_url);
    }

    /** Starts the stubs/ server on the port of the app's base_url setting. */
    public static void startServer() throws Exception {
        StubServer.start(Uri.parse(baseUrl()).getPort());
    }

    /** Runs the main looper until the condition holds (a backend answer arrives), at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
