/*
 * Base class for the app's activities. It registers each instance with ActivityStack from onCreate
 * until onDestroy, offers a one-line text content, and shows a shared loading dialog that the user
 * can't cancel.
 */
package com.zenroro.club.sv.base.ui.acitivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.zenroro.club.sv.ActivityStack;

/**
 * Keeps the activity in the ActivityStack and shows the loading dialog.
 */
public class BaseActivity extends Activity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.add(this);
        // Runs after registration; the empty default leaves this hook to subclasses.
        initImmersionBar();
    }

    protected void initImmersionBar() {
    }

    /** The plainest content: one line of text. */
    protected void setContentText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }

    /**
     * The dialog is built on the first call and reused after that. It isn't shown again while it
     * is already showing or once the activity is finishing.
     */
    public void loading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity leaves the stack and is destroyed.
        dismissProgressDialog();
        ActivityStack.remove(this);
        super.onDestroy();
    }
}
