/*
 * Card layout manager that ignores the top and bottom it is given and places each card vertically
 * centred, then raised by offset pixels.
 */
package com.zenroro.club.sv.base.ui.view.cardswipelayout;

import android.support.annotation.NonNull;
import android.view.View;

import com.lin.cardlib.CardLayoutManager;
import com.lin.cardlib.CardSetting;
import com.lin.cardlib.utils.ReItemTouchHelper;

public class MyCardLayoutManager extends CardLayoutManager {
    private int offset = 0;

    public MyCardLayoutManager(@NonNull ReItemTouchHelper reItemTouchHelper, CardSetting config) {
        super(reItemTouchHelper, config);
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void layoutDecoratedWithMargins(@NonNull View child, int left, int top, int right, int bottom) {
        // 卡片垂直居中, 再向上偏移 offset
        int heightOffset = (getHeight()-getDecoratedMeasuredHeight(child))/2 - offset;
        // Height 1000, card 600 and offset 50 give top 150 and bottom 750; with the default offset
        // of 0 the card is exactly centred.
        super.layoutDecoratedWithMargins(child, left, heightOffset, right, heightOffset + getDecoratedMeasuredHeight(child));
    }
}
