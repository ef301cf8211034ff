package com.valnezo.store.activity;

import java.lang.ref.WeakReference;

/**
 * Runs the store's one-time load shortly after its layout is set, unless it has closed.
 */
final class ShopInitTask implements Runnable {
    private final WeakReference<DTStorePackageListActivity> activityRef;

    ShopInitTask(DTStorePackageListActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        DTStorePackageListActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.startLoadOnce();
        }
    }
}
