/*
 * Builds a card stack: a RecyclerView with MyCardLayoutManager and a ReItemTouchHelper over four
 * text cards. It checks that only three are laid out, with the first item on top, then drags the
 * top card sideways. CardItemTouchHelperCallback gets the same items list the adapter reads, and
 * the test expects a completed swipe to remove the top item from that list.
 */
package com.zenroro.club.sv.base.ui.view.cardswipelayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lin.cardlib.CardSetting;
import com.lin.cardlib.utils.ReItemTouchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardSwipeTest {

    @Test
    public void swipingTheTopCardRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView card = new TextView(parent.getContext());
                card.setLayoutParams(new RecyclerView.LayoutParams(200, 300));
                return new RecyclerView.ViewHolder(card) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        RecyclerView recyclerView = new RecyclerView(activity);
        // The callback shares the items list, which is how the swipe shows up in the list the
        // adapter binds from.
        CardItemTouchHelperCallback<String> callback = new CardItemTouchHelperCallback<>(adapter, items);
        ReItemTouchHelper helper = new ReItemTouchHelper(callback);
        MyCardLayoutManager layoutManager = new MyCardLayoutManager(helper, new CardSetting());
        // The offset of 50 is part of what fixes the top card's position checked below.
        layoutManager.setOffset(50);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        helper.attachToRecyclerView(recyclerView);
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(400, 1000));
        ShadowLooper.idleMainLooper();

        // Only three of the four items are laid out. The top card is the last child, which draws
        // over the others.
        assertEquals(3, recyclerView.getChildCount());
        View top = recyclerView.getChildAt(2);
        assertEquals("a", ((TextView) top).getText().toString());
        assertEquals(300, top.getTop());

        long t = SystemClock.uptimeMillis();
        // The drag starts at x 200, y 500 inside the top card. Moves at x = 220, 250, …, 400
        // (seven events) carry event times t + x, so time increases with each move.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 500, 0));
        for (int x = 220; x <= 400; x += 30) {
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 500, 0));
        }
        // The finger is lifted at x 400, 200 px right of where it went down, and this ends the
        // swipe.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 400, 500, 0));
        // Two seconds of simulated time let the swipe-out animation finish before the list is
        // checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(Arrays.asList("b", "c", "d"), items);
        // After removal, "b" is the new top card, the last child.
        assertEquals("b", ((TextView) recyclerView.getChildAt(recyclerView.getChildCount() - 1)).getText().toString());
    }
}
