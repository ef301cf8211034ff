package com.valnezo.store.activity;

import android.view.View;

/**
 * After a failed load: shows the loading state and loads the store again.
 */
final class RetryClickListener implements View.OnClickListener {
    private final DTStorePackageListActivity activity;

    RetryClickListener(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.failedLayout.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
        activity.loadStoreData();
    }
}
