/*
 * Reads the downloaded package ids on whatever thread calls run(), then posts a list update to the
 * UI handler if the activity is still around.
 */
package com.valnezo.store.activity;

import com.valnezo.base.thread.UiThreadHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Reads the downloaded packages off the main thread, then updates the list on it.
 */
final class RefreshTask implements Runnable {
    /**
     * Held weakly, so a queued refresh doesn't keep a closed activity alive.
     */
    private final WeakReference<DTStorePackageListActivity> activityRef;

    RefreshTask(DTStorePackageListActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        List downloadedGuids = DTStorePackageListActivity.getDownloadedGuids();
        UiThreadHelper.UiHandler.post(() -> {
            DTStorePackageListActivity activity = activityRef.get();
            // Skipped once the activity is collected or finishing, so no update reaches a closing
            // screen.
            if (activity != null && !activity.isFinishing()) {
                DTStorePackageListActivity.updatePackageList(activity, downloadedGuids);
            }
        });
    }
}
