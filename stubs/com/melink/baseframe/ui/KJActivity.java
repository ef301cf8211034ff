/*
 * Stand-in for the emoji SDK's base activity (the SDK is not served): onCreate sets the content
 * (a), then runs b, binds the views (c) and runs d.
 */
package com.melink.baseframe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class KJActivity extends Activity {
    /** The activity itself, for code that needs it as an Activity. */
    public Activity d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d = this;
        a();
        b();
        c();
        d();
    }

    public abstract void a();

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void a(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
