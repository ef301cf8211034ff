package com.valnezo.store.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * Adding one's own emoji has no screen in this app yet: the tap says so.
 */
final class AddClickListener implements View.OnClickListener {
    private final Activity activity;

    AddClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, "暂不支持添加自定义表情", Toast.LENGTH_SHORT).show();
    }
}
