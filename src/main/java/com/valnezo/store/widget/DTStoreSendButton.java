/*
 * A Button that installs a SendButtonClickListener, built with this button, as its one real click
 * listener at construction, and keeps further listeners in a list through addOnClickListener.
 * setOnClickListener throws a RuntimeException, so callers have to register through
 * addOnClickListener.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * 不能调用 setOnClickListener
 */
public class DTStoreSendButton extends Button {
    /**
     * Listeners are kept in the order they were added, and duplicates and null are stored as
     * given.
     */
    List<OnClickListener> listeners = new ArrayList<OnClickListener>();

    public DTStoreSendButton(Context context) {
        super(context);
        initListeners();
    }

    public DTStoreSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public DTStoreSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    private void initListeners() {
        super.setOnClickListener(new SendButtonClickListener(this));
    }

    public void addOnClickListener(OnClickListener l) {
        listeners.add(l);
    }

    @Override
    @Deprecated
    public void setOnClickListener(OnClickListener l) {
        throw new RuntimeException("This method is disabled for BQMMSendButton. Please use " +
                "addOnClickListener instead.");
    }
}
