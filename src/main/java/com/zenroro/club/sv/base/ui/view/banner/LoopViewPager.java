/*
 * Shows a PagerAdapter as an endless ring. It wraps the adapter in one that adds a copy of the
 * last page before the first and a copy of the first page after the last, then translates between
 * positions in that padded list and real positions. Callers work only in real positions:
 * setCurrentItem adds one, and getCurrentItem and getAdapter undo the wrapping. One internal
 * listener on the base class receives raw page events, converts them to real positions and passes
 * them to the listeners in its own list. When scrolling settles on a padded end page, it jumps
 * without animation to the matching real page.
 */
package com.zenroro.club.sv.base.ui.view.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环的ViewPager
 */
public class LoopViewPager extends ViewPager {
    /**
     * Listeners registered by callers, created on the first add; the dispatch methods give them
     * only real positions, and null entries are kept but skipped.
     */
    List<OnPageChangeListener> listeners;
    private LoopPagerAdapter loopAdapter;

    /**
     * Registered only through super in the constructor, so it never enters listeners and
     * clearOnPageChangeListeners cannot remove it.
     */
    private OnPageChangeListener internalListener = new OnPageChangeListener() {
        private float lastOffset = -1;
        private int lastSelectedPage = -1;

        @Override
        public final void onPageSelected(int position) {
            // A padded end page and its real twin map to the same real index; with three real
            // pages, loop positions 0 and 3 both give 2, so the check below keeps the silent jump
            // from reporting a second selection.
            position = loopAdapter.toRealPosition(position);
            if (lastSelectedPage == position) {
                // the page has already been selected, simply return.
                return;
            }
            lastSelectedPage = position;
            dispatchPageSelected(position);
        }

        @Override
        public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
            // Without an adapter there is nothing to map: an offset above one half reports page 0,
            // otherwise the raw position, both with zero offset.
            if (loopAdapter == null) {
                lastOffset = offset;
                if(offset > 0.5){
                    dispatchPageScrolled(0, 0, 0);
                } else {
                    dispatchPageScrolled(position, 0, 0);
                }
                return;
            }

            int realPosition = loopAdapter.toRealPosition(position);
            // count is the last loop index, which is the delegate count plus one when the list is
            // padded.
            int count = loopAdapter.getCount() - 1;
            // settled on one of the edge pages: jump to the matching real page
            if (offset == 0.f && lastOffset == 0.f && count != 0 && (position == 0 || position == count)) {
                // Two zero offsets in a row mean the page has come to rest. Example with three
                // real pages: resting on loop position 4 gives real 0, and setCurrentItem(0,
                // false) moves the base pager to loop position 1.
                setCurrentItem(realPosition, false); // set position without animation
            }
            // Remembered so the next call can tell whether the pager is still at rest.
            lastOffset = offset;

            // From the delegate's last real page, the next page to the right is the padded copy of
            // page 0. Listeners get no fractional offset across that step, and the report switches
            // to page 0 after the halfway point, so an indicator jumps instead of sliding past its
            // last dot.
            if (realPosition != (loopAdapter.delegate.getCount() - 1)) {
                dispatchPageScrolled(realPosition, offset, positionOffsetPixels);
            } else {
                // this is the hack to prevent the scrolling from wrapping around before settling on the last page
                if(offset > 0.5){
                    dispatchPageScrolled(0, 0, 0);
                } else {
                    dispatchPageScrolled(realPosition, 0, 0);
                }
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            // state is one of SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING (0,1,2 respectively)
            if (loopAdapter != null) {
                // The raw padded position comes from the base class, because the overridden
                // getCurrentItem already returns a real one.
                int position = LoopViewPager.super.getCurrentItem();
                // Backs up the jump in onPageScrolled: once the pager goes idle on a padded end
                // page, it moves to the matching real page before the state is passed on.
                if (state == SCROLL_STATE_IDLE && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(loopAdapter.toRealPosition(position), false);
                }
            }
            dispatchPageScrollStateChanged(state);
        }
    };

    // maps a loop position (shifted by one dummy page) to the underlying adapter position
    static int wrapIndex(int i, int max) {
        // Shifts back past the one padded page and wraps; with max 3, i = 0 gives 2, i = 1 gives 0
        // and i = 4 gives 0. A delegate with zero or one page has no padding, so every position
        // maps to 0.
        if (max <= 1) {
            return 0;
        }
        return (i - 1 + max) % max;
    }

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes around the overridden addOnPageChangeListener so the internal listener sits on the
        // base pager, which is where raw events come from.
        super.addOnPageChangeListener(internalListener);
    }

    /**
     * Forwards to each non-null registered listener in registration order; nothing happens if no
     * listener was ever added.
     */
    private void dispatchPageSelected(int position) {
        if (listeners != null) {
            for (int i = 0, z = listeners.size(); i < z; i++) {
                OnPageChangeListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        }
    }

    private void dispatchPageScrolled(int position, float offset, int positionOffsetPixels) {
        if (listeners != null) {
            for (int i = 0, z = listeners.size(); i < z; i++) {
                OnPageChangeListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onPageScrolled(position, offset, positionOffsetPixels);
                }
            }
        }
    }

    private void dispatchPageScrollStateChanged(int state) {
        if (listeners != null) {
            for (int i = 0, z = listeners.size(); i < z; i++) {
                OnPageChangeListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the first child with the incoming specs. Where the incoming width or height is
        // zero or equals WRAP_CONTENT, that spec becomes an EXACTLY spec of the child's measured
        // size. With no children the specs pass through unchanged.
        if (getChildCount() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            View view = getChildAt(0);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            if (width == LayoutParams.WRAP_CONTENT || width == 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), MeasureSpec.EXACTLY);
            }
            if (height == LayoutParams.WRAP_CONTENT || height == 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set the currently selected page.
     *
     * @param item           Item index to select
     * @param smoothScroll   True to smoothly scroll to the new item, false to transition immediately
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Turns the real index into the padded position by skipping the copy at loop position 0;
        // real 2 becomes loop 3.
        super.setCurrentItem(item+1, smoothScroll);
    }

    /**
     * Set the currently selected page with a smooth scroll.
     *
     * @param item      Item index to select
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item+1, true);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter clears the wrapper, so getAdapter then returns null and getCurrentItem
        // returns 0.
        loopAdapter = adapter == null ? null : new LoopPagerAdapter(adapter);
        super.setAdapter(loopAdapter);
        // set the current item to 0, after we know we have some data:
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, not the wrapper, so a page count read from it is the real
        // count.
        return loopAdapter != null ? loopAdapter.delegate : null;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Removing first means a listener set twice ends up registered once; other listeners stay
        // registered.
        removeOnPageChangeListener(listener);
        addOnPageChangeListener(listener);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * LoopPagerAdapter wraps a PagerAdapter and, when it has more than one page,
     * adds one "dummy" page on each end. Loop position 0 shows the delegate's last page,
     * loop position count + 1 shows the delegate's first page; the pages at positions 1
     * and count are cached instead of destroyed so they can be reused.
     */
    private static final class LoopPagerAdapter extends PagerAdapter {
        private SparseArray<Object> cachedItems = new SparseArray<>();
        final PagerAdapter delegate;

        LoopPagerAdapter(PagerAdapter delegate) {
            this.delegate = delegate;
            // A change announced on the caller's adapter (the one getAdapter returns) reaches the
            // pager through this wrapper.
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public final void notifyDataSetChanged() {
            // Drops cached edge pages before the base class queries the pager again, so
            // instantiateItem does not hand back pages built from old data.
            cachedItems = new SparseArray<>();
            super.notifyDataSetChanged();
        }

        final int toRealPosition(int position) {
            return wrapIndex(position, delegate.getCount());
        }

        @Override
        public final int getCount() {
            int count = delegate.getCount();
            // Only more than one page gets the two padded copies; zero or one page is shown as is,
            // so a single page does not loop.
            return count > 1 ? count + 2 : count;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            int realPosition = toRealPosition(position);
            // The cache is keyed by loop position; a hit is removed, so each cached object is
            // returned at most once.
            Object cachedItem = cachedItems.get(position);
            if (cachedItem != null) {
                cachedItems.remove(position);
                return cachedItem;
            }
            return delegate.instantiateItem(container, realPosition);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            int count = delegate.getCount();
            // Loop positions 1 and count hold the delegate's first and last pages, the twins of
            // the padded ends; their objects are kept for reuse, and every other page is destroyed
            // at its real position.
            if(position == 1 || position == count){
                cachedItems.put(position, object);
                return;
            }
            delegate.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public final void finishUpdate(ViewGroup container) {
            delegate.finishUpdate(container);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return delegate.isViewFromObject(view, object);
        }

        @Override
        public final void restoreState(Parcelable bundle, ClassLoader classLoader) {
            delegate.restoreState(bundle, classLoader);
        }

        @Override
        public final Parcelable saveState() {
            return delegate.saveState();
        }

        @Override
        public final void startUpdate(ViewGroup container) {
            delegate.startUpdate(container);
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            delegate.setPrimaryItem(container, position, object);
        }
    }
}
