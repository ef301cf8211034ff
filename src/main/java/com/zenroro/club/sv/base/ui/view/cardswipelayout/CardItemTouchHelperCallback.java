/*
 * Drives swiping in a card stack on top of ItemTouchHelper. Horizontal swipes are allowed only
 * under MyCardLayoutManager. A swiped card is removed from the given item list and the adapter is
 * refreshed. While a card is being swiped it tilts and the cards below it grow toward full size.
 * Swipes do not start on touch by themselves, so one begins only when started through the helper.
 */
package com.zenroro.club.sv.base.ui.view.cardswipelayout;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private RecyclerView.Adapter adapter;
    private List<T> items;

    public CardItemTouchHelperCallback(RecyclerView.Adapter adapter, List<T> items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;

        int swipeFlags = 0;
        // Dragging is never allowed; with any other layout manager the swipe flags also stay 0.
        if (recyclerView.getLayoutManager() instanceof MyCardLayoutManager) {
            // 使用自定义的 layoutmanager才会启用swipfling
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.itemView.setOnTouchListener(null);
        // The layout position is used as the index into the list given to the constructor; then
        // the whole adapter is refreshed.
        int pos = viewHolder.getLayoutPosition();
        items.remove(pos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;

        // 拖动Item时关联滑动
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 水平滑动距离相对滑动阈值的比例
            float ratio = dX / (recyclerView.getWidth() * getSwipeThreshold(viewHolder));
            // ratio is the swipe distance relative to the distance at which a swipe counts,
            // clamped to -1..1. With width 1000, the default threshold 0.5 and dX 250, ratio is
            // 0.5 and the tilt is 7.5 degrees.
            if (ratio > 1) {
                ratio = 1;
            } else if (ratio < -1) {
                ratio = -1;
            }

            itemView.setRotation(15 * ratio);

            // position counts back from the last child, which is never scaled; the child just
            // before it has position 1. Each card grows by 0.1 times abs(ratio), so at position 1
            // the scale goes from 0.9 to 1.0 as the swipe reaches the threshold. With more than
            // two children, the child at index 0 is also left unscaled.
            int childCount = recyclerView.getChildCount();
            int position;
            View childAt;
            if (childCount > 2) {
                for (int i = 1; i < childCount - 1; i++) {
                    childAt = recyclerView.getChildAt(i);
                    position = childCount - i - 1;
                    childAt.setScaleX(1 - 0.1f * position + 0.1f * Math.abs(ratio));
                    childAt.setScaleY(1 - 0.1f * position + 0.1f * Math.abs(ratio));
                }
            } else {
                for (int i = 0; i < childCount - 1; i++) {
                    childAt = recyclerView.getChildAt(i);
                    position = childCount - i - 1;
                    childAt.setScaleX(1 - 0.1f * position + 0.1f * Math.abs(ratio));
                    childAt.setScaleY(1 - 0.1f * position + 0.1f * Math.abs(ratio));
                }
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Only the rotation is reset here; the scales of the cards below are left as they are.
        viewHolder.itemView.setRotation(0f);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }
}
