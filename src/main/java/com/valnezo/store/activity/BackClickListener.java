/*
 * A tap finishes the given activity, as a back button does.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
