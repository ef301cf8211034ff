package com.valnezo.store.activity;

/**
 * With banners from the cached page settings, the three slot loads are skipped: they count as
 * loaded.
 */
final class BannerLoadTask implements Runnable {
    private final DTStorePackageListActivity activity;

    BannerLoadTask(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (DTStorePackageListActivity.markBannerLoaded(activity)
                && DTStorePackageListActivity.markHotListLoaded(activity)
                && DTStorePackageListActivity.markRemainingListLoaded(activity)) {
            DTStorePackageListActivity.showStoreIfLoaded(activity);
        }
    }
}
