/*
 * Drives the banner's auto-scroll on the main thread. Each message moves the activity's banner
 * pager one page on, wrapping from the last page back to the first.
 */
package com.valnezo.store.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;

import java.lang.ref.WeakReference;

/**
 * The banner's auto-scroll ticks (from BannerScrollTask and the first delayed message): each
 * moves the banner one page on.
 */
final class MainHandler extends Handler {
    /**
     * Held weakly, so pending messages don't keep a closed activity in memory.
     */
    private final WeakReference<DTStorePackageListActivity> activityRef;

    MainHandler(DTStorePackageListActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        DTStorePackageListActivity activity = activityRef.get();
        if (activity == null || activity.bannerPager == null) {
            return;
        }
        PagerAdapter adapter = activity.bannerPager.getAdapter();
        // With one page or none there is nothing to scroll. With a count of 3 at page 2, (2+1)%3
        // gives 0, the first page.
        if (adapter != null && adapter.getCount() > 1) {
            activity.bannerPager.setCurrentItem((activity.bannerPager.getCurrentItem() + 1) % adapter.getCount());
        }
    }
}
