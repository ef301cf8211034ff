/*
 * Handles the answer with the store page settings on the thread mode it was given. A non-null
 * config is stored in SdkConfigHolder, and either way the banner page counts as loaded.
 */
package com.valnezo.store.activity;

import com.valnezo.base.data.model.page.ShopConfig;
import com.valnezo.base.thread.TaskDispatcher;
import com.valnezo.sdk.SdkConfigHolder;
import com.valnezo.store.net.api.StoreApiTask;

/**
 * The store page settings: kept for the next visit; the store goes on without them.
 */
final class StoreApiListener implements StoreApiTask.Listener {
    private final DTStorePackageListActivity activity;
    /**
     * StoreApiTask reads this to choose where onResult is dispatched.
     */
    private final TaskDispatcher.ThreadMode threadMode;

    StoreApiListener(DTStorePackageListActivity activity, TaskDispatcher.ThreadMode threadMode) {
        this.activity = activity;
        this.threadMode = threadMode;
    }

    @Override
    public TaskDispatcher.ThreadMode getThreadMode() {
        return threadMode;
    }

    @Override
    public void onResult(ShopConfig config) {
        // Null means the request failed; the stored config is then left untouched.
        if (config != null) {
            SdkConfigHolder.setConfig(config);
        }
        // Marked even on failure, so the store doesn't wait forever for its settings.
        if (DTStorePackageListActivity.markBannerPageLoaded(activity)) {
            DTStorePackageListActivity.showStoreIfLoaded(activity);
        }
    }
}
