/*
 * Receives the catalogue answer. On success it hands categories, banner and settings to the
 * activity and shows the store when markIndexLoaded returns true. On failure it swaps the loading
 * layout for the retry layout.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.net.api.StoreApi;

/**
 * The catalogue: its categories, banner packages and settings go to the store; a failure shows
 * the retry layout.
 */
final class StoreApiCallback implements StoreApi.Callback {
    private final DTStorePackageListActivity activity;

    StoreApiCallback(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StoreApi.IndexData data) {
        // StoreApi only calls this with non-null categories and banner; config may still be null.
        activity.categories.addAll(data.categories);
        activity.adBanner = data.banner;
        activity.storeConfig = data.config;
        if (DTStorePackageListActivity.markIndexLoaded(activity)) {
            DTStorePackageListActivity.showStoreIfLoaded(activity);
        }
    }

    @Override
    public void onFailure() {
        // RetryClickListener undoes these two steps before it loads again.
        activity.emptyLayout.hide();
        activity.failedLayout.setVisibility(View.VISIBLE);
        DTStorePackageListActivity.reportShopLoadFailed();
    }
}
