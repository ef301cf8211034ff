/*
 * Robolectric tests for the package store list screen, run against the stub server. They cover
 * categories and banner paging, download button states driven by DownloadEventBus events, retry
 * after a failed load, and item taps. openStore returns only after the first backend answer has
 * either built the list adapter or shown the failed layout. Rows are looked up by their flat list
 * position, which the adapter sets as the row view's id.
 */
package com.valnezo.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melink.bqmmsdk.adapter.StoreListAdapter;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.download.DownloadEventBus;
import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.download.event.DownloadListener;
import com.melink.bqmmsdk.tools.DownloadTaskManager;
import com.melink.bqmmsdk.view.DownloadButton;
import com.melink.bqmmsdk.manager.stat.StatEvents;
import com.valnezo.ads.AdService;
import com.valnezo.base.ad.entity.InlineAd;
import com.valnezo.sdk.SdkConfigHolder;
import com.valnezo.sdk.SdkManager;
import com.valnezo.store.ui.item.PackageItem;
import com.zenroro.club.sv.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DTStorePackageListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static DTStorePackageListActivity openStore() throws InterruptedException {
        DTStorePackageListActivity store = Robolectric.buildActivity(DTStorePackageListActivity.class).setup().get();
        // A failed load never sets the adapter, so the wait also ends on the failed layout.
        // Without that, a failed load would only end at the timeout.
        TestSupport.await(() -> store.listAdapter != null || store.failedLayout.getVisibility() == View.VISIBLE);
        return store;
    }

    /** A package row, by its flat position in the list (the rows found by that id). */
    private static ViewGroup row(DTStorePackageListActivity store, int flatPosition) {
        // Nothing lays out views in these tests, and the list creates its rows only during layout.
        // Flat positions count one row ahead of the first group header. With three packages in
        // group 0, package (0, i) is at i + 2 and group 1's first package is at 6.
        store.packageListView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        store.packageListView.layout(0, 0, 480, 2000);
        return store.packageListView.findViewById(flatPosition);
    }

    private static DownloadButton button(DTStorePackageListActivity store, int flatPosition) {
        return row(store, flatPosition).findViewById(StoreListAdapter.DOWNLOAD_BUTTON_ID);
    }

    /**
     * This reads from store.categories, the loaded data. Rows added to categoryItems do not shift
     * these indexes.
     */
    private static EmojiPackage pack(DTStorePackageListActivity store, int category, int index) {
        return store.categories.get(category).getEmojiPackages().get(index);
    }

    @Test
    public void listsTheCategoriesAndTheBannerPagesWhichScrollByThemselves() throws Exception {
        DTStorePackageListActivity store = openStore();
        assertEquals(View.GONE, store.emptyLayout.getVisibility());
        // The stub data has two categories, with three and two packages.
        assertEquals(2, store.listAdapter.getGroupCount());
        assertEquals(3, store.listAdapter.getChildrenCount(0));
        assertEquals(2, store.listAdapter.getChildrenCount(1));
        assertEquals("熊猫表情", ((TextView) row(store, 6).getChildAt(1)).getText().toString());
        assertEquals(2, store.bannerPager.getAdapter().getCount());
        assertEquals(2, store.pointsGroup.getChildCount());
        assertTrue(store.pointButtons.get(0).isChecked());

        // Advancing the main looper by 5 s of simulated time is enough for the banner to move to
        // page 1 by itself, and the matching point button becomes checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, store.bannerPager.getCurrentItem());
        assertTrue(store.pointButtons.get(1).isChecked());
    }

    @Test
    public void aDownloadGoesFromDownloadingToDone() throws Exception {
        DTStorePackageListActivity store = openStore();
        EmojiPackage office = pack(store, 0, 1);
        // Flat position 3 is package (0, 1), the one held in office.
        DownloadButton button = button(store, 3);
        assertEquals("下载", button.getText().toString());
        assertTrue(button.isEnabled());
        // the store's listener came first: this one sees the button as the store left it
        List<String> downloading = new ArrayList<>();
        DownloadListener shown = new DownloadListener() {
            @Override
            public void onStateChanged(DownloadEvent event) {
                if (event.state == DownloadEvent.State.DOWNLOADING && event.getProgress() > 0) {
                    // The row is looked up again on each event because a rebind can replace the
                    // button view. The text and the enabled state are read in the same line.
                    downloading.add(button(store, 3).getText() + " " + button(store, 3).isEnabled());
                }
            }
        };
        DownloadEventBus.getInstance().register(shown);
        button.performClick();
        // The package's downstate turns "1" once the download has finished.
        TestSupport.await(() -> "1".equals(office.getDownstate()));
        DownloadEventBus.getInstance().unregister(shown);
        // The first reading with progress shows a percentage and a disabled button, for example
        // "37% false".
        assertTrue(downloading.get(0), downloading.get(0).matches("\\d+% false"));
        button = button(store, 3);
        assertEquals("已下载", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void aFailedDownloadOffersTheDownloadAgain() throws Exception {
        DTStorePackageListActivity store = openStore();
        EmojiPackage festival = pack(store, 0, 2);
        // This package shares festival's guid but points at a zip the server does not have. Its
        // failure event is therefore the one for festival's guid.
        EmojiPackage missing = new Gson().fromJson("{\"guid\": \"" + festival.getGuid() + "\", \"packageUrl\": \""
                + TestSupport.baseUrl() + "/store/packages/missing.zip\"}", EmojiPackage.class);
        // A DOWNLOADING event with 45 of 100 is posted directly. Once the looper delivers it, row
        // 4 shows "45%" and is disabled.
        DownloadEventBus.getInstance().post(new DownloadEvent(DownloadEvent.State.DOWNLOADING, festival, 45, 100));
        ShadowLooper.idleMainLooper();
        assertEquals("45%", button(store, 4).getText().toString());
        assertFalse(button(store, 4).isEnabled());

        // After the failed download, the listed festival object is reset to downstate "0" and
        // progress -1, and its button is enabled again.
        DownloadTaskManager.getInstance().download(store, missing);
        TestSupport.await(() -> button(store, 4).isEnabled());
        assertEquals("0", festival.getDownstate());
        assertEquals(-1, festival.getDownloadpro(), 0);
        DownloadButton button = button(store, 4);
        assertEquals("下载", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoadsAsAFirstLoadWould() throws Exception {
        String server = SdkManager.getConfig().serverUrl;
        // Pointing the config at a missing path makes the first load fail.
        SdkManager.getConfig().serverUrl = TestSupport.baseUrl() + "/missing";
        DTStorePackageListActivity store = openStore();
        assertEquals(View.VISIBLE, store.failedLayout.getVisibility());

        SdkManager.getConfig().serverUrl = server;
        // The cached config is cleared so that the retry fetches it again, as a first load would.
        // ShadowLog is cleared so only the retry's statistics are counted.
        SdkConfigHolder.setConfig(null);
        ShadowLog.clear();
        store.failedLayout.retryButton.performClick();
        // every answer is in once the page settings are
        TestSupport.await(() -> store.listAdapter != null && SdkConfigHolder.getConfig() != null);
        assertEquals(View.GONE, store.failedLayout.getVisibility());
        assertEquals(2, store.listAdapter.getGroupCount());
        assertEquals(2, store.pointsGroup.getChildCount());
        // The retry records exactly one loadShopPageSuccess line.
        assertEquals(1, ShadowLog.getLogsForTag(AdService.TAG).stream()
                .filter(log -> log.msg.startsWith(StatEvents.Event.loadShopPageSuccess + " ")).count());
    }

    @Test
    public void aPackageTapOpensItsDetailAndBackClosesTheStore() throws Exception {
        DTStorePackageListActivity store = openStore();
        // Flat position 2 is package (0, 0). The started intent is captured rather than run.
        store.packageListView.performItemClick(row(store, 2), 2, 0);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(DTStorePackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity is built from the captured intent, and child 1 of its root shows the
        // package's name.
        DTStorePackageDetailActivity page = Robolectric.buildActivity(DTStorePackageDetailActivity.class, detail).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("萌宠日常", ((TextView) root.getChildAt(1)).getText().toString());

        // An ad row put before the packages opens nothing, and the package rows still open their own.
        store.categoryItems.get(0).add(0, new PackageItem(new InlineAd()));
        store.listAdapter.notifyDataSetChanged();
        ViewGroup adRow = row(store, 2);
        store.packageListView.performItemClick(adRow, 2, 0);
        assertNull(shadowOf(store).getNextStartedActivity());
        // The same view is passed both times, so the position argument alone decides which item
        // opens. Position 3 opens package (0, 0).
        store.packageListView.performItemClick(adRow, 3, 0);
        assertEquals(pack(store, 0, 0).getGuid(), ((EmojiPackage) shadowOf(store).getNextStartedActivity()
                .getSerializableExtra("EmojiPackages")).getGuid());

        // Clicking the view with this id finishes the store.
        store.findViewById(0x00220011).performClick();
        assertTrue(store.isFinishing());
    }
}
