/*
 * Robolectric tests for the SDK's web page, GIF detail and video detail screens. Each screen is
 * started through Intent extras, and its results are read off its view tree. Tracking is checked
 * by counting log lines under AdService.TAG whose message starts with the event name and a space.
 * setUp clears ShadowLog so each count starts at zero. Promotion tests put a PromotionInfo in the
 * "promotion_open" extra, click the promotion button, then inspect the next started activity, the
 * application's started activity, or the latest dialog.
 */
package com.valnezo.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valnezo.ads.AdService;
import com.valnezo.core.data.promotion.model.PromotionInfo;
import com.valnezo.sdk.util.layer.VideoPlayerHolder;
import com.valnezo.sdk.widget.panel.GifPanelView;
import com.valnezo.sdk.widget.panel.VideoPanelView;
import com.zenroro.club.sv.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The stub server answers every baseUrl path the screens below load, such as pages and
        // media.
        TestSupport.startServer();
        ShadowLog.clear();
    }

    /**
     * The trailing space stops a match on a longer event name that shares the prefix. For example,
     * "promotion_close" does not match "promotion_closed ...".
     */
    private static long tracked(String event) {
        return ShadowLog.getLogsForTag(AdService.TAG).stream().filter(log -> log.msg.startsWith(event + " ")).count();
    }

    /**
     * This reads child 0 of android.R.id.content, so it expects each screen to set a single root
     * view.
     */
    private static View content(android.app.Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist on return.
     * The guid "p1" is the one its close event is tracked under.
     */
    private DTWebViewActivity webPage(String url) {
        return Robolectric.buildActivity(DTWebViewActivity.class,
                new Intent(app, DTWebViewActivity.class).putExtra("url", url).putExtra("promotion_guid", "p1")).setup().get();
    }

    /**
     * The web view is child 1 of the root RelativeLayout and is laid out by a BELOW rule that
     * points at the title bar's id.
     */
    @Test
    public void webPageLoadsBelowTheTitleBarAndCloseTracksOnce() {
        String url = TestSupport.baseUrl() + "/pages/agreement.html";
        DTWebViewActivity page = webPage(url);
        RelativeLayout layout = (RelativeLayout) content(page);
        WebView webView = (WebView) layout.getChildAt(1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(page.titleBar.getId(), ((RelativeLayout.LayoutParams) webView.getLayoutParams()).getRule(RelativeLayout.BELOW));

        page.titleBar.closeButton.performClick();
        // A second click on a finishing page must not track a second close, so the count below
        // stays 1.
        page.titleBar.closeButton.performClick();
        assertTrue(page.isFinishing());
        assertEquals(1, tracked("promotion_close"));

        // A javascript: URL passed as "url" is never loaded, so the web view has no last loaded
        // URL.
        assertNull(shadowOf((WebView) ((ViewGroup) content(webPage("javascript:alert(1)"))).getChildAt(1)).getLastLoadedUrl());
    }

    @Test
    public void gifDetailShowsTheGifZoomedAndATapClosesIt() throws Exception {
        // The GIF size extras are 80 by 20, which is smaller than the minimum the panel enlarges
        // to.
        ImageDetail detail = Robolectric.buildActivity(ImageDetail.class, new Intent(app, ImageDetail.class)
                .putExtra("gif_url", TestSupport.baseUrl() + "/media/emoji.gif").putExtra("gif_width", 80).putExtra("gif_height", 20)).setup().get();
        GifPanelView panel = (GifPanelView) content(detail);
        // Decoding runs off the main thread, so the test waits until a drawable is set.
        TestSupport.await(() -> panel.imageView.getDrawable() != null);
        // The minimum is 120 dp in pixels, rounded. At density 1.0 it is (int) (120 + 0.5) = 120,
        // so the expected width is max(200, 120) = 200 and the height is 120. At density 2.0 both
        // the width and the height are 240.
        int minimum = (int) (120 * app.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(Math.max(200, minimum), panel.imageView.getLayoutParams().width);
        assertEquals(minimum, panel.imageView.getLayoutParams().height);
        // The zoom lives only in the layout params. The drawable's bitmap stays 40 px wide
        // whatever size the view is.
        assertEquals(40, ((BitmapDrawable) panel.imageView.getDrawable()).getBitmap().getWidth());
        assertEquals(1, tracked("gifDetail"));

        panel.root.content.performClick();
        assertTrue(detail.isFinishing());
        // This detail was opened without promotion extras, so closing it tracks no
        // promotion_close.
        assertEquals(0, tracked("promotion_close"));
    }

    @Test
    public void videoDetailPlaysFromTheSavedProgressAndKeepsItsStateAcrossPause() {
        String url = TestSupport.baseUrl() + "/media/video.mp4";
        // ShadowMediaPlayer prepares only data sources it has info for. This gives the URL a 60000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PromotionInfo promotion = new PromotionInfo();
        promotion.openType = "page";
        promotion.pageUrl = TestSupport.baseUrl() + "/pages/privacy.html";
        // The holder is held by the local variable, so the WeakReference stored under key 7 stays
        // reachable. The intent's "video_layer_key" of 7 is how the detail finds this player.
        VideoPlayerHolder holder = new VideoPlayerHolder(new MediaPlayer());
        VideoPlayerHolder.instances.put(7L, new WeakReference<>(holder));
        ActivityController<ImageDetail> controller = Robolectric.buildActivity(ImageDetail.class, new Intent(app, ImageDetail.class)
                .putExtra("video_url", url).putExtra("video_layer_key", 7L).putExtra("saved_video_progress", 3000).putExtra("video_title", "demo")
                .putExtra("is_entering_video_fullscreen", true).putExtra("promotion_open", promotion)
                .putExtra("promotion_guid", "g0").putExtra("promotion_root_id", "r0")).setup();
        // This runs the posted work that seeks to the saved 3000 ms and starts playback.
        ShadowLooper.idleMainLooper();
        VideoPanelView panel = (VideoPanelView) content(controller.get());
        assertTrue(panel.isPlaying());
        assertEquals(3000, panel.getProgress());
        assertTrue(panel.isFullscreen());
        assertEquals(View.VISIBLE, panel.promotionButton.getVisibility());

        // Fullscreen is left while the activity is paused. On resume the panel goes back to the
        // fullscreen and playing state it had when paused.
        controller.pause();
        panel.exitFullscreen(-1, -1);
        controller.resume();
        assertTrue(panel.isFullscreen());
        assertTrue(panel.isPlaying());

        // A "page" promotion opens DTWebViewActivity on its pageUrl. It carries the root id r0 and
        // tracks one click under g0 and r0.
        panel.promotionButton.performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DTWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(promotion.pageUrl, opened.getStringExtra("url"));
        assertEquals("r0", opened.getStringExtra("promotion_root_id"));
        assertEquals(1, clicks("g0", "r0"));

        // leaving fullscreen closes a page opened for it, and a video page tracks its close
        panel.fullscreenButton.performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(1, tracked("promotion_close"));
        // Pausing the finishing detail releases the holder's player, which puts the shadow player
        // in END.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(holder.player).getState());
    }

    /**
     * Only promotion_click lines that carry both the given guid and the given root id are counted.
     */
    private static long clicks(String guid, String rootId) {
        return ShadowLog.getLogsForTag(AdService.TAG).stream().filter(log -> log.msg.startsWith("promotion_click ")
                && log.msg.contains("promotion_guid=" + guid) && log.msg.contains("promotion_root_id=" + rootId)).count();
    }

    /** The promotion's button on a video page opened under guid g1 and root r1. */
    private View promotionButton(String openType, String field, String value) throws Exception {
        // The promotion's own guid g2 differs from the outer g1, so the test can tell which one
        // each opened screen and each click uses.
        PromotionInfo promotion = new PromotionInfo();
        promotion.guid = "g2";
        promotion.openType = openType;
        // Reflection sets the public PromotionInfo field whose name is passed. Every call below
        // uses the same name for the field and the open type. A name with no public field throws
        // NoSuchFieldException.
        PromotionInfo.class.getField(field).set(promotion, value);
        ImageDetail detail = Robolectric.buildActivity(ImageDetail.class, new Intent(app, ImageDetail.class)
                .putExtra("video_url", TestSupport.baseUrl() + "/media/video.mp4").putExtra("promotion_open", promotion)
                .putExtra("promotion_guid", "g1").putExtra("promotion_root_id", "r1")).setup().get();
        return ((VideoPanelView) content(detail)).promotionButton;
    }

    @Test
    public void videoAppAndPopupPromotionsOpenWhatTheirFieldHolds() throws Exception {
        String video = TestSupport.baseUrl() + "/media/video.mp4";
        // A "video" promotion opens another ImageDetail on the promotion's video URL. It passes
        // the promotion's own guid g2 but keeps the outer root id r1.
        promotionButton("video", "video", video).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(video, opened.getStringExtra("video_url"));
        assertEquals("g2", opened.getStringExtra("promotion_guid"));
        assertEquals("r1", opened.getStringExtra("promotion_root_id"));

        // An "app" promotion starts an ACTION_VIEW intent whose data is the app field's URI.
        promotionButton("app", "app", "market://details?id=demo").performClick();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=demo", opened.getDataString());

        String page = TestSupport.baseUrl() + "/pages/privacy.html";
        // A "popup" promotion shows a dialog instead of starting an activity. The dialog's content
        // child 0 is a WebView on the popup URL.
        promotionButton("popup", "popup", page).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(page, shadowOf((WebView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        // All three clicks are tracked under the outer guid g1 and root r1, not under the
        // promotion's g2.
        assertEquals(3, clicks("g1", "r1"));
    }

    @Test
    public void aPromotionWithoutItsFieldIsHidden() {
        // The open type is "video" but the video field is left unset, so the button has nothing to
        // open and is GONE.
        PromotionInfo promotion = new PromotionInfo();
        promotion.openType = "video";
        ImageDetail detail = Robolectric.buildActivity(ImageDetail.class, new Intent(app, ImageDetail.class)
                .putExtra("video_url", TestSupport.baseUrl() + "/media/none.mp4").putExtra("promotion_open", promotion)).setup().get();
        VideoPanelView panel = (VideoPanelView) content(detail);
        assertEquals(View.GONE, panel.promotionButton.getVisibility());
        // Without "is_entering_video_fullscreen" the panel starts out of fullscreen.
        assertFalse(panel.isFullscreen());
    }
}
