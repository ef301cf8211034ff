/*
 * Tests for the looping banner pager and its dot indicator. LoopViewPager adds a dummy page at
 * each end and maps positions back to real pages through wrapIndex. When it settles on a dummy it
 * jumps to the real page, and listeners and the indicator only see real positions. selectedDot
 * reads which dot is black by drawing the indicator into a bitmap, which is why native graphics
 * mode is needed.
 */
package com.zenroro.club.sv.base.ui.view.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {

    /**
     * Each page is its own TextView, so isViewFromObject compares by identity. count is mutable so
     * a test can change the page count and then notify.
     */
    static class Pages extends PagerAdapter {
        int count = 3;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText("page " + position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Test
    public void loopPositionsWrapToRealPages() {
        // With 3 real pages, position 0 (the dummy before the first page) maps to page 2, and
        // position 4 (the dummy after the last) maps to page 0. All four cases fit (position − 1)
        // modulo count.
        assertEquals(2, LoopViewPager.wrapIndex(0, 3));
        assertEquals(0, LoopViewPager.wrapIndex(1, 3));
        assertEquals(0, LoopViewPager.wrapIndex(4, 3));
        assertEquals(0, LoopViewPager.wrapIndex(5, 1));
    }

    @Test
    public void pagingPastTheLastPageWrapsAndTheDotsFollow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        LoopViewPager pager = new LoopViewPager(activity);
        pager.setAdapter(new Pages());
        // The second colour is the selected one: selectedDot looks for black pixels.
        ViewPagerIndicator indicator = new ViewPagerIndicator(activity)
                .setItemSize(10, 10).setItemSpacing(6).setColors(0xffffffff, 0xff000000);
        indicator.setupWithViewPager(pager);
        List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(300, 200));
        root.addView(indicator);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        // The pager reports the caller's real count of 3, not the count with the dummies.
        assertEquals(3, pager.getAdapter().getCount());
        // 42 = 3 dots × 10 px + 2 gaps × 6 px.
        assertEquals(42, indicator.getMeasuredWidth());
        assertEquals(0, selectedDot(indicator));
        pager.setCurrentItem(2, false);
        assertEquals(2, selectedDot(indicator));
        // one past the last real page is the dummy that shows page 0; settling there jumps back
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        // The listener saw 2 and then 0. The dummy position 3 was never reported.
        assertEquals(java.util.Arrays.asList(2, 0), selected);
        assertEquals(0, selectedDot(indicator));

        // a drag redraws the dots as it goes
        shadowOf(indicator).clearWasInvalidated();
        pager.beginFakeDrag();
        pager.fakeDragBy(-150);
        assertTrue(shadowOf(indicator).wasInvalidated());
    }

    @Test
    public void aChangeOnTheCallersAdapterReachesThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopViewPager pager = new LoopViewPager(activity);
        Pages pages = new Pages();
        pager.setAdapter(pages);
        activity.setContentView(pager, new ViewGroup.LayoutParams(300, 200));
        ShadowLooper.idleMainLooper();

        // The change is notified through the pager's adapter, and it must make real page 3
        // selectable.
        pages.count = 4;
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
    }

    /** The dot drawn in the selected colour (black), read off the indicator drawn into a bitmap. */
    private static int selectedDot(ViewPagerIndicator indicator) {
        // Each dot is sampled at its centre. Dot n starts at 16 × n (10 px wide plus 6 px
        // spacing), so its centre is at x = 16n + 5, y = 5.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int found = -1;
        for (int dot = 0; dot < 3; dot++) {
            if (bitmap.getPixel(16 * dot + 5, 5) == 0xff000000) {
                // A second black dot fails here, so at most one dot can count as selected. If no
                // dot is black, -1 is returned.
                assertEquals(-1, found);
                found = dot;
            }
        }
        return found;
    }
}
