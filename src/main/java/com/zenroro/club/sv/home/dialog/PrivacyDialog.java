/*
 * Builds the consent dialog in code: a message and two buttons stacked vertically, each reporting
 * to the listener if one is set.
 */
package com.zenroro.club.sv.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for consent to the agreement and privacy policy. Agreeing closes it; disagreeing leaves
 * closing to the listener.
 */
public class PrivacyDialog extends Dialog {
    /**
     * Optional; without a listener, both buttons do only their own part, and agree still
     * dismisses.
     */
    private PrivacyListener listener;

    public interface PrivacyListener {
        void onDisagree();

        void onAgree();
    }

    public PrivacyDialog(Context context) {
        super(context);
    }

    public void setListener(PrivacyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Raw pixels, not dp.
        root.setPadding(40, 40, 40, 40);
        TextView message = new TextView(getContext());
        message.setText("请阅读并同意《用户注册协议》和《用户隐私政策》后使用本应用。");
        Button disagree = new Button(getContext());
        disagree.setText("不同意");
        // Doesn't dismiss; the listener decides what happens next.
        disagree.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDisagree();
            }
        });
        Button agree = new Button(getContext());
        agree.setText("同意");
        agree.setOnClickListener(v -> {
            // Dismissed before onAgree, so the listener runs with the dialog already closed.
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        });
        root.addView(message);
        root.addView(disagree);
        root.addView(agree);
        setContentView(root);
    }
}
