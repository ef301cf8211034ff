package com.valnezo.store.widget;

import android.view.View;

/**
 * The send button's only real click listener: hands each click to every listener added through
 * addOnClickListener.
 */
class SendButtonClickListener implements View.OnClickListener {
    private final DTStoreSendButton button;

    SendButtonClickListener(DTStoreSendButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        for (View.OnClickListener listener : button.listeners) {
            listener.onClick(v);
        }
    }
}
