/*
 * Shows one message, either a sticker or text, in a content view. Overlay views for loading,
 * error, a corner icon, a badge and a banner are placed around it by RelativeLayout rules anchored
 * to the content view's id. showSticker and showText each wrap the text in one segment and pass it
 * to showMessage with a type string. showMessage renders the segment and resets the overlays; for
 * a sticker whose emoji has a url, it also starts an ad load with a callback holding this view. A
 * click reaches a WeakClickListener, which opens the current ad's link (or else the emoji's detail
 * page) from the hosting activity and then forwards to the caller's listener; currentAd and adKey
 * are package-visible state that this handler reads.
 */
package com.valnezo.store.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.core.ad.model.ImageMessage;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.ad.ImageUtils;
import com.valnezo.sdk.util.DensityUtil;
import com.valnezo.store.emoji.EmojiIndex;
import com.melink.baseframe.utils.ScreenUtils;
import com.melink.bqmmsdk.ui.DetailLauncher;

import java.lang.ref.WeakReference;

/**
 * 动图Sdk
 * 表情消息显示控件
 * <p/>
 * 常用方法：
 *
 * @see DTStoreMessageView#showSticker(String)
 * @see DTStoreMessageView#showText(String)
 */

public class DTStoreMessageView extends RelativeLayout {
    private ContextThemeWrapper themeContext;

    private com.melink.bqmmsdk.widget.MessageContentView contentView;
    private String faceUrl;

    /* package */
    com.valnezo.sdk.widget.OverlayView loadingView;
    /* package */
    com.valnezo.sdk.widget.OverlayView errorView;

    /* package */
    final com.valnezo.sdk.widget.CornerIconView clickableView;

    /* package */
    TextView badgeText;

    /* package */
    final com.melink.bqmmsdk.widget.BannerView bannerView;

    private WeakClickListener clickWrapper;
    /* package */
    String adKey;
    /* package */
    ImageMessage currentAd;

    public DTStoreMessageView(Context context) {
        this(context, null);
    }

    public DTStoreMessageView(Context context, int defStyleRes) {
        this(context, null, 0, defStyleRes);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private DTStoreMessageView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr);

        // With no explicit style, a style named DTStoreMessageView is looked up by name. If the
        // lookup throws ClassNotFoundException, the resource id stays 0.
        if (defStyleRes == 0) {
            try {
                defStyleRes = com.melink.bqmmsdk.resourceutil.ResourceFinder.getResourceId(context, "style", "DTStoreMessageView");
            } catch (ClassNotFoundException ignored) {
            }
        }
        // Only the content view is built from this themed context; the overlays below use the
        // plain context.
        themeContext = new ContextThemeWrapper(context, defStyleRes);

        contentView = new com.melink.bqmmsdk.widget.MessageContentView(themeContext);
        contentView.setId(com.melink.bqmmsdk.resourceutil.ViewIdGenerator.generateId());
        contentView.setId(com.melink.bqmmsdk.resourceutil.ViewIdGenerator.generateId());
        // The overlay rules below anchor to the id read here, so the id has to be set before any
        // of those rules is built.
        int contentViewId = contentView.getId();
        contentView.setContentListener(new ContentListener(this));
        addView(contentView);

        loadingView = new com.valnezo.sdk.widget.OverlayView(context);
        LayoutParams loadingLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning all four edges gives the overlay exactly the content view's bounds, and because
        // it is added later it draws on top.
        loadingLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, contentViewId);
        loadingLayoutParams.addRule(RelativeLayout.ALIGN_TOP, contentViewId);
        loadingLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, contentViewId);
        loadingLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, contentViewId);
        loadingView.setLayoutParams(loadingLayoutParams);
        loadingView.setVisibility(GONE);
        addView(loadingView);

        errorView = new com.valnezo.sdk.widget.OverlayView(context);
        LayoutParams errorLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, contentViewId);
        errorLayoutParams.addRule(RelativeLayout.ALIGN_TOP, contentViewId);
        errorLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, contentViewId);
        errorLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, contentViewId);
        errorView.setLayoutParams(errorLayoutParams);
        errorView.setVisibility(GONE);
        addView(errorView);

        clickableView = new com.valnezo.sdk.widget.CornerIconView(getContext());
        LayoutParams clickableLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clickableLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, contentView.getId());
        clickableLayoutParams.addRule(RelativeLayout.ALIGN_TOP, contentView.getId());
        // The icon is aligned only to the top and right, so it sits in the content view's
        // top-right corner.
        clickableView.setVisibility(GONE);
        addView(clickableView, clickableLayoutParams);

        // badgetext
        FrameLayout badgeContainer = new FrameLayout(context);
        LayoutParams badgeContainerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The container spans the content's width along its bottom edge, 4 dp up from it, and the
        // badge text is centred horizontally inside the container.
        badgeContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, contentViewId);
        badgeContainerParams.addRule(RelativeLayout.ALIGN_LEFT, contentViewId);
        badgeContainerParams.addRule(RelativeLayout.ALIGN_RIGHT, contentViewId);
        int dp4 = DensityUtil.dip2px(context, 4.0F);
        badgeContainerParams.bottomMargin = dp4;
        badgeContainer.setLayoutParams(badgeContainerParams);

        badgeText = new TextView(context);
        FrameLayout.LayoutParams badgeLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        badgeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        badgeText.setLayoutParams(badgeLayoutParams);
        badgeText.setPadding(dp4, dp4, dp4, dp4);
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeText.setVisibility(GONE);
        badgeContainer.addView(badgeText);
        addView(badgeContainer);

        // banner
        bannerView = new com.melink.bqmmsdk.widget.BannerView(context);
        LayoutParams bannerLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The banner sits below the content view, starting at the parent's left edge, 6 dp lower.
        bannerLayoutParams.addRule(RelativeLayout.BELOW, contentView.getId());
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bannerLayoutParams.topMargin = ScreenUtils.dp2px(6.0F);
        bannerView.setLayoutParams(bannerLayoutParams);
        bannerView.setVisibility(GONE);
        addView(bannerView);

        clickWrapper = new WeakClickListener(this);
        // The super method is used because this class's own setOnClickListener hands the caller's
        // listener to the wrapper; the wrapper must remain the view's real listener.
        super.setOnClickListener(clickWrapper);
    }

    /**
     * Resets every overlay for a new message and drops the previous ad, so a click no longer opens
     * that ad's link. For "emojitype" the corner icon and banner are GONE and take no space; for
     * any other type they are INVISIBLE and keep their space.
     */
    final void updateVisibility(String style) {
        currentAd = null;
        clickableView.setVisibility(TextUtils.equals(style, "emojitype") ? RelativeLayout.GONE : RelativeLayout.INVISIBLE);
        bannerView.setVisibility(TextUtils.equals(style, "emojitype") ? RelativeLayout.GONE : RelativeLayout.INVISIBLE);
        loadingView.setVisibility(RelativeLayout.GONE);
        errorView.setVisibility(RelativeLayout.GONE);
        badgeText.setVisibility(RelativeLayout.GONE);
    }

    /**
     * @param sizePx 表情大小（像素）
     */
    @Deprecated
    public void setBigEmojiShowSize(int sizePx) {
        // This method is an alias of setStickerSize.
        setStickerSize(sizePx);
    }

    /**
     * @param sizePx 表情大小（像素）
     */
    public void setStickerSize(int sizePx) {
        contentView.setStickerSize(sizePx);
    }

    /**
     * @param sizePx 表情大小（像素）
     */
    @Deprecated
    public void setSmallEmojiShowSize(int sizePx) {
        setEmojiSize(sizePx);
    }

    /**
     * @param sizePx 表情大小（像素）
     */
    public void setEmojiSize(int sizePx) {
        contentView.setEmojiSize(sizePx);
    }

    /**
     * 显示表情
     *
     * @param text 表情的转换文本
     */
    public final void showSticker(String text) {
        com.valnezo.store.message.model.MessageSegments message = new com.valnezo.store.message.model.MessageSegments();
        // A sticker is one STICKER segment shown as "facetype"; showText below sends one TEXT
        // segment as "emojitype".
        message.append( new com.valnezo.store.message.model.MessageSegment(com.valnezo.store.message.model.MessageSegment.Type.STICKER, text));
        showMessage(message, "facetype");
    }

    /**
     * 显示普通文字消息
     *
     * @param text 消息文字
     */
    public final void showText(String text) {
        com.valnezo.store.message.model.MessageSegments message = new com.valnezo.store.message.model.MessageSegments();
        message.append(new com.valnezo.store.message.model.MessageSegment(com.valnezo.store.message.model.MessageSegment.Type.TEXT, text));
        showMessage(message, "emojitype");
    }

    /**
     * 显示消息
     *
     * @param message 消息内容
     * @param msgType 消息类型
     * @see com.valnezo.store.message.model.MessageSegments
     */
    private void showMessage(com.valnezo.store.message.model.MessageSegments message, final String msgType) {
        // The overlay reset comes after rendering and before the ad request for the new message.
        contentView.showMessage(message.toString(), msgType, message.getEmojis());
        updateVisibility(msgType);
        faceUrl = null;
        // Only a "facetype" message with at least one segment requests an ad, keyed by the url of
        // the emoji found for the first segment's content. Text messages leave faceUrl null.
        if (msgType.equals("facetype") && message.size() > 0) {
            faceUrl = EmojiIndex.find(message.get(0).content).url;
            if (faceUrl != null) {
                bannerView.setVisibility(View.INVISIBLE);
                ValnezoSdk.loadAd(faceUrl, new AdLoadCallback(this));
            }
        }
    }

    public void setDisableNextListenerUntilSuccess() {
        // While this is set, clicks still open ads or emoji details, but they reach the caller's
        // listener only once the content view reports that it has loaded.
        clickWrapper.listenerDisabled = true;
    }

    /**
     * 设置Unicode Emoji的显示比例
     *
     * @param ratio 当前手机10个emoji的高度/10个emoji的宽度
     */
    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        contentView.setUnicodeEmojiSpanSizeRatio(ratio);
    }

    /**
     * 允许外部设置点击
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The caller's listener is stored in the wrapper, which stays installed, so ad and emoji
        // handling run before that listener.
        clickWrapper.setListener(onClickListener);
    }

    public void setScrolling(boolean scrolling) {
        contentView.setScrolling(scrolling);
    }

    /**
     * 显示文字
     */
    public void setText(CharSequence text) {
        contentView.setText(text);
    }

    public void setTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        contentView.setTextSize(unit, size);
    }

    public void setMovementMethod(MovementMethod movement) {
        contentView.setMovementMethod(movement);
    }

    public void setMaxWidth(int maxPixels) {
        contentView.setMaxWidth(maxPixels);
    }

    /**
     * 设置气泡宽度最大值。
     */
    public void setMaxWidthDip(float maxDips) {
        // The dip value is converted to pixels before it is applied.
        setMaxWidth(ScreenUtils.dp2px(maxDips));
    }

    /**
     * 设置与{@link #setText(CharSequence)} 冲突的Span类
     */
    public void setConflictSpanClasses(Class[] classes) {
        contentView.setConflictSpanClasses(classes);
    }

    // 在主线程刷新显示
    static void postRefresh(DTStoreMessageView view) {
        // Posts an AdRefreshTask holding the view to the main-thread handler, so the refresh runs
        // later on that handler's thread.
        MainThread.handler.post(new AdRefreshTask(view));
    }

    /**
     * Returns its argument unchanged.
     */
    public static CharSequence toDisplayText(CharSequence text) {
        return text;
    }

    /**
     * Holds the view only through a weak reference, so this listener does not keep the view
     * reachable by itself; once the view is collected, clicks are ignored.
     */
    private final static class WeakClickListener implements OnClickListener {
        private OnClickListener listener;
        boolean listenerDisabled = false;
        private WeakReference<DTStoreMessageView> viewRef;

        WeakClickListener(DTStoreMessageView view) {
            viewRef = new WeakReference<DTStoreMessageView>(view);
        }

        final void setListener(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onClick(View v) {
            DTStoreMessageView view = viewRef.get();
            if (view != null) {
                // A themed or other wrapper context is unwrapped to the activity it wraps.
                Context context = view.getContext();
                while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // When no Activity is found, for example with an application context, navigation
                // is skipped, but the caller's listener below still runs.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                if (activity != null) {
                    // An ad with a click url takes priority; the emoji's detail page opens only
                    // when there is no such ad.
                    if (view.currentAd != null && view.currentAd.adInfo != null
                            && view.currentAd.adInfo.clickUrl != null) {
                        ImageUtils.openAdLink(activity, view.currentAd.adInfo.clickUrl, view.currentAd.adInfo.adId,
                                "imagetail_adclick", null, view.adKey);
                    } else if (view.contentView.getEmoji() != null) {
                        DetailLauncher.getInstance().open(activity, view.contentView.getEmoji());
                    }
                }
                // Example: with listenerDisabled true and the content not yet loaded, a click
                // opens any link above but does not reach the caller's listener.
                if (listener != null && (!listenerDisabled || view.contentView.isLoaded())) {
                    listener.onClick(v);
                }
            }
        }
    }
}
