/*
 * Hands out fresh view IDs through the platform's View.generateViewId.
 */
package com.valnezo.sdk.util;

import android.view.View;

public class IdGenerator {

    public static int nextId() {
        return View.generateViewId();
    }
}
