/*
 * Stand-in for the card stack library's layout manager (the library is not served): lays the
 * first cards out as a stack, the first item on top and each lower card smaller, and starts a
 * swipe of the top card through the touch helper when it is touched.
 */
package com.lin.cardlib;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lin.cardlib.utils.ReItemTouchHelper;

public class CardLayoutManager extends RecyclerView.LayoutManager {
    private final ReItemTouchHelper touchHelper;
    private final CardSetting config;
    private RecyclerView recyclerView;

    public CardLayoutManager(@NonNull ReItemTouchHelper touchHelper, CardSetting config) {
        this.touchHelper = touchHelper;
        this.config = config;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(getItemCount(), config.showCount);
        // Lower cards first, so the top card (position 0) is the last child and drawn above.
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
            layoutDecoratedWithMargins(view, left, 0, left + getDecoratedMeasuredWidth(view),
                    getDecoratedMeasuredHeight(view));
            float scale = 1 - config.scaleGap * position;
            view.setScaleX(scale);
            view.setScaleY(scale);
            if (position == 0) {
                view.setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && recyclerView != null) {
                        touchHelper.startSwipe(recyclerView.getChildViewHolder(v));
                    }
                    return false;
                });
            } else {
                view.setOnTouchListener(null);
            }
        }
    }
}
