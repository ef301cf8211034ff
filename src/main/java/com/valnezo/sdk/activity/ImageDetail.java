/*
 * Opens a detail page for either a GIF or a video, picked from the intent, where a non-empty
 * gif_url wins over video_url. The video path builds a VideoPanelView from the size, title, start
 * position and fullscreen extras. It hides the promotion area unless the promotion in the intent
 * carries data for its open type, then returns early. Otherwise a GifPanelView is shown and, for
 * GIFs, an enlarged image is loaded. onPause saves the video state for onResume to restore, or
 * releases the shared player holder when finishing; finish() reports a close event for videos.
 */
package com.valnezo.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.valnezo.core.data.promotion.model.PromotionInfo;
import com.valnezo.sdk.SdkManager;
import com.valnezo.sdk.support.ActivityTracker;
import com.valnezo.sdk.util.DensityUtil;
import com.valnezo.sdk.util.layer.VideoPlayerHolder;
import com.valnezo.sdk.widget.panel.GifPanelView;
import com.valnezo.sdk.widget.panel.VideoPanelView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Creates an image detail page.
 */
public class ImageDetail extends Activity {

    private int mediaType;

    private GifPanelView gifPanel;

    private VideoPanelView videoView;
    /**
     * Filled in onPause only while a video page pauses without finishing. onResume restores the
     * player only if progress is positive or it was playing, so on a GIF page, where these stay 0
     * and false, videoView is never touched.
     */
    private int savedProgress;
    private boolean wasPlaying;
    private boolean wasFullscreen;

    String promotionGuid;
    String promotionRootId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);

        String gifUrl = getIntent().getStringExtra("gif_url");
        String gifId = getIntent().getStringExtra("gif_id");
        String videoUrl = getIntent().getStringExtra("video_url");
        promotionGuid = getIntent().getStringExtra("promotion_guid");
        promotionRootId = getIntent().getStringExtra("promotion_root_id");

        if (!TextUtils.isEmpty(gifUrl)) {
            mediaType = MediaType.GIF;

            HashMap<String, Object> arg = new HashMap<String, Object>(1);
            arg.put("gif_id", gifId);
            SdkManager.trackEvent("gifDetail", arg);

        } else if (!TextUtils.isEmpty(videoUrl)) {
            mediaType = MediaType.VIDEO;

            // Width and height default to -1 when absent and are passed on as is to setVideoInfo
            // and the listener.
            int width = getIntent().getIntExtra("video_width", -1);
            int height = getIntent().getIntExtra("video_height", -1);
            String title = getIntent().getStringExtra("video_title");
            boolean isEnteringFullScreen = getIntent().getBooleanExtra("is_entering_video_fullscreen", false);
            int playingPosition = getIntent().getIntExtra("saved_video_progress", 0);

            videoView = new VideoPanelView(this, new VideoPanelCallback(this));
            setContentView(videoView);

            // 初始化视频播放器，传入视频URL、大小、是否要全屏
            PromotionInfo promotion = (PromotionInfo) getIntent().getSerializableExtra("promotion_open");
            videoView.setVideoInfo(title, width, height);
            if (isEnteringFullScreen) {
                videoView.enterFullscreen();
            }
            videoView.startVideo(videoUrl, playingPosition);

            // The promotion counts only if the data for its open type is present: popup needs
            // popup, video needs video, page needs a non-empty pageUrl, and app needs app. For
            // example, openType "page" with an empty pageUrl, or any other openType, hides the
            // promotion.
            boolean hasPromotion = promotion != null && (
                    TextUtils.equals(promotion.openType, "popup")
                            ? promotion.popup != null
                            : TextUtils.equals(promotion.openType, "video")
                                ? promotion.video != null
                                : TextUtils.equals(promotion.openType, "page")
                                    ? !TextUtils.isEmpty(promotion.pageUrl)
                                    : TextUtils.equals(promotion.openType, "app") && promotion.app != null
            );
            if (!hasPromotion) {
                videoView.hidePromotion();
            }
            videoView.setListener(new VideoPanelListener(this, videoView, width, height, isEnteringFullScreen, promotion));

            videoView.requestLayout();
            // Returning here keeps the GIF panel below from replacing the video content view.
            return;
        }

        // Reached for GIFs and also when neither URL is given; in that case mediaType stays 0, so
        // the panel is clickable but no image is loaded.
        gifPanel = new GifPanelView(this);
        setContentView(gifPanel);

        if (mediaType != MediaType.VIDEO) {
            // Make the content clickable
            LinearLayout content = gifPanel.root.content;
            content.setClickable(true);
            content.setOnClickListener(new GifPanelClickListener(this));

            // Load the image for GIF type.
            if (mediaType == MediaType.GIF) {
                // Each side is 2.5 times the size from the intent but never under 120dp, and a
                // missing size counts as 0. If 120dp is 240 pixels, a gif_width of 60 gives 150
                // and so 240, while 200 gives 500.
                int minimumSize = DensityUtil.dipToPixel(this, 120);
                // Zoom to a bigger size: max(120dp, imageSize * 2.5)
                int width = Math.max((int)(getIntent().getIntExtra("gif_width", 0) * 2.5f),
                        minimumSize);
                int height = Math.max((int)(getIntent().getIntExtra("gif_height", 0) * 2.5f),
                        minimumSize);
                gifPanel.imageView.load(gifUrl, width, height, null);
            }
        }
    }

    @Override
    public void finish() {
        if (mediaType == MediaType.VIDEO) {
            // Sent on each finish() call of a video page, before the activity actually finishes.
            SdkManager.trackPromotionEvent(promotionGuid, "close", "video", null, promotionRootId);
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (savedProgress > 0 || wasPlaying) {
            videoView.restoreState(savedProgress, wasPlaying, wasFullscreen);
        }
    }

    @Override
    protected void onPause() {
        if (mediaType == MediaType.VIDEO) {
            // When finishing, the holder stored under video_layer_key is released; otherwise the
            // player state is saved for onResume.
            if (isFinishing()) {
                // 销毁掉持有的video播放器
                long playerLayerKey = getIntent().getLongExtra("video_layer_key", 0);
                // A key of 0 means none was passed; the weak reference or its holder may be gone,
                // so each is checked before release.
                if (playerLayerKey != 0) {
                    WeakReference<VideoPlayerHolder> ref = VideoPlayerHolder.instances.get(playerLayerKey);
                    if (ref != null) {
                        VideoPlayerHolder holder = ref.get();
                        if (holder != null) {
                            SdkManager.releasePlayerHolder(holder);
                        }
                    }
                }
            } else {
                savedProgress = videoView.getProgress();
                wasPlaying = videoView.isPlaying();
                wasFullscreen = videoView.isFullscreen();
            }
        }
        super.onPause();
    }

    /**
     * Int constants for mediaType; 0 is not among them and means the intent gave neither media
     * kind.
     */
    public static final class MediaType {
        public static final int GIF = 1;
        public static final int VIDEO = 2;

        private static final int[] VALUES = new int[] { GIF, VIDEO };

        protected MediaType() {}
    }
}
