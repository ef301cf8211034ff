package com.valnezo.store.activity;

import java.lang.ref.WeakReference;

/**
 * The one-time load: once the list is up, its download states are read again, so downloads
 * finished elsewhere in the meantime show.
 */
final class LoadTask implements Runnable {
    private final WeakReference<DTStorePackageListActivity> activityRef;

    LoadTask(DTStorePackageListActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        DTStorePackageListActivity activity = activityRef.get();
        if (activity != null && activity.listAdapter != null) {
            activity.refreshInBackground();
        }
    }
}
