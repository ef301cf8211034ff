/*
 * Stand-in for the card stack library's touch helper (the library is not served): the support
 * library's ItemTouchHelper does the swiping.
 */
package com.lin.cardlib.utils;

import android.support.v7.widget.helper.ItemTouchHelper;

public class ReItemTouchHelper extends ItemTouchHelper {
    public ReItemTouchHelper(Callback callback) {
        super(callback);
    }
}
