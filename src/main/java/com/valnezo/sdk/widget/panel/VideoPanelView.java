/*
 * Builds its children in the constructor, stacked vertically: a title, a SurfaceView for the video
 * and a row of three buttons. It owns one MediaPlayer, which draws into the surface while that
 * surface exists. The owner sets a Listener and then calls startVideo; setVideoInfo and the
 * fullscreen methods only change the layout. The prepared flag guards the player's position and
 * playing queries, and the player is released when the view leaves its window.
 */
package com.valnezo.sdk.widget.panel;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.util.DensityUtil;

import java.io.IOException;

/**
 * A video page over the Android media player: title, video, and buttons for fullscreen, the
 * promotion and close.
 */
public class VideoPanelView extends LinearLayout {

    /** What the page's owner does for the panel. */
    public interface Callback {
        void onClose();
    }

    /** Taps on the panel's buttons. */
    public interface Listener {
        void onFullscreenClick();

        void onPromotionClick();
    }

    private final MediaPlayer player = new MediaPlayer();
    private final TextView titleView;
    private final SurfaceView videoView;
    public final TextView fullscreenButton;
    public final TextView promotionButton;
    private Listener listener;
    private boolean fullscreen;
    /**
     * True only between the player's prepared callback and the next startVideo; the player's
     * position and playing state are read only while it holds.
     */
    private boolean prepared;
    /**
     * -1 means the size is unknown, so exitFullscreen falls back to its defaults.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;

    public VideoPanelView(Context context, Callback callback) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView);
        videoView = new SurfaceView(context);
        videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player draws only while the surface exists; it is cleared on destroy so it
                // holds no surface that is gone.
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
        addView(videoView);
        LinearLayout buttons = new LinearLayout(context);
        // The listener is read at tap time, so setListener must come before the first tap.
        fullscreenButton = button(buttons, "全屏", v -> listener.onFullscreenClick());
        promotionButton = button(buttons, "了解更多", v -> listener.onPromotionClick());
        button(buttons, "关闭", v -> callback.onClose());
        addView(buttons);
        // With -1 for both sides the video starts full width and 240dp high.
        exitFullscreen(videoWidth, videoHeight);
    }

    private static TextView button(LinearLayout row, String text, OnClickListener onClick) {
        TextView button = new TextView(row.getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(24, 24, 24, 24);
        button.setOnClickListener(onClick);
        row.addView(button);
        return button;
    }

    public void setVideoInfo(String title, int width, int height) {
        titleView.setText(title);
        videoWidth = width;
        videoHeight = height;
        // In fullscreen the size is only stored; restoreState uses it when it leaves fullscreen.
        if (!fullscreen) {
            exitFullscreen(width, height);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void enterFullscreen() {
        fullscreen = true;
        titleView.setVisibility(GONE);
        // Height 0 with weight 1 lets the video take all the height the button row leaves, since
        // the title is gone.
        videoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Back to the given size; -1 for a side keeps the default. */
    public void exitFullscreen(int width, int height) {
        fullscreen = false;
        titleView.setVisibility(VISIBLE);
        // For example, width 0 and height 300 give full width and 300 px; -1 and -1 give full
        // width and 240dp.
        videoView.setLayoutParams(new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
                height > 0 ? height : DensityUtil.dipToPixel(getContext(), 240)));
    }

    public void hidePromotion() {
        promotionButton.setVisibility(GONE);
    }

    /** Plays the video from position (ms) once it is prepared. */
    public void startVideo(String url, int position) {
        prepared = false;
        // reset returns the player to idle, so a new source can be set even while another video
        // plays.
        player.reset();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // Seeks only after prepare, from the given position; 0 starts at the beginning.
            mp.seekTo(position);
            mp.start();
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // On failure the player stays unprepared, so getProgress gives 0 and isPlaying false.
            Log.w("VideoPanelView", "cannot play " + url, e);
        }
    }

    public void restoreState(int progress, boolean playing, boolean fullscreen) {
        if (fullscreen) {
            enterFullscreen();
        } else {
            exitFullscreen(videoWidth, videoHeight);
        }
        // Before prepare, the saved progress and playing state are dropped.
        if (prepared) {
            player.seekTo(progress);
            if (playing) {
                player.start();
            }
        }
    }

    public int getProgress() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Pauses when the window is hidden; nothing here resumes playback.
        if (visibility != VISIBLE && isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is released before the view detaches; the player field is final and is not
        // recreated.
        player.release();
        super.onDetachedFromWindow();
    }
}
