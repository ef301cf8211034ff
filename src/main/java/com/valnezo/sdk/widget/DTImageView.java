package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.core.message.model.ImageExtra;
import com.valnezo.core.message.model.ImageMessage;
import com.valnezo.sdk.compat.ViewBinder;
import com.valnezo.sdk.image.api.ImageLoadable;
import com.valnezo.sdk.image.loader.DefaultImageLoader;
import com.valnezo.sdk.image.loader.ImageLoader;
import com.valnezo.sdk.support.ImageUtils;
import com.valnezo.sdk.util.DensityUtil;
import com.valnezo.sdk.util.IdGenerator;
import com.valnezo.sdk.util.ImageDrawable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * View to display a sticker.
 *
 * Usages:
 * <ol>
 *     <li>
 *         Use {@link #load(String, String, String, int, int)} method to asynchronously load a normal
 *         sticker image.
 *     </li>
 *     <li>
 *         Use {@link #applyResult(int, ImageMessage)} method to make it display the
 *         content of the {@link ImageMessage} object.
 *     </li>
 * </ol>
 */
public class DTImageView extends RelativeLayout implements ImageLoadable {

    /**
     * The ids are static and shared by every instance; they only need to be unique among one
     * view's children for the RelativeLayout rules.
     */
    private static final int imageViewId = IdGenerator.nextId();
    private static final int avatarViewId = IdGenerator.nextId();
    private static final int labelViewId = IdGenerator.nextId();

    /**
     * One loader for all instances. The label view gets it in the constructor, so setImageLoader
     * only affects views created afterwards.
     */
    private static ImageLoader imageLoader = new DefaultImageLoader();

    ImageLayerView coverView;

    private TextView badgeText;
    Drawable placeholder;
    Drawable errorDrawable;
    private ImageLayerView leftView;
    String imageUrl;
    private ImageLayerView rightView;
    private LabelView labelView;
    /**
     * Starts at Integer.MIN_VALUE to use the full int range; incrementAndGet wraps back to it on
     * overflow, and ids are only compared for equality in applyResult.
     */
    private AtomicInteger requestCounter = new AtomicInteger(Integer.MIN_VALUE);


    // Task
    ImageDrawable gifTask;
    View avatarView;
    ImageDrawable imageLoaderTask;

    // data
    String url;
    String title;
    String promotionId;
    /**
     * Default size in pixels until load() supplies one.
     */
    private int width = 240;
    private int height = 240;
    ImageMessage data;

    // state
    boolean isLoaded = false;
    boolean showError = false;


    public DTImageView(Context context) {
        this(context, null);
    }

    public DTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Cover image view, which the other views are aligned to
        coverView = new ImageLayerView(context);
        // The cover's id is the anchor every other child aligns to.
        coverView.setId(imageViewId);
        LayoutParams params = new LayoutParams(width, height);
        coverView.setLayoutParams(params);
        addView(coverView);


        // Left sub sticker view
        leftView = new ImageLayerView(context);
        LayoutParams leftViewParams = new LayoutParams(width, height);
        // Aligning all four edges makes the side view match the cover's bounds, including after
        // load() resizes the cover; the size passed above is overridden.
        leftViewParams.addRule(ALIGN_LEFT, imageViewId);
        leftViewParams.addRule(ALIGN_TOP, imageViewId);
        leftViewParams.addRule(ALIGN_RIGHT, imageViewId);
        leftViewParams.addRule(ALIGN_BOTTOM, imageViewId);
        leftView.setLayoutParams(leftViewParams);
        addView(leftView);

        // Right sub sticker view
        rightView = new ImageLayerView(context);
        LayoutParams rightViewParams = new LayoutParams(width, height);
        rightViewParams.addRule(ALIGN_LEFT, imageViewId);
        rightViewParams.addRule(ALIGN_TOP, imageViewId);
        rightViewParams.addRule(ALIGN_RIGHT, imageViewId);
        rightViewParams.addRule(ALIGN_BOTTOM, imageViewId);
        rightView.setLayoutParams(rightViewParams);
        addView(rightView);

        // Avatar view, at the top right corner of the image
        avatarView = new View(context);
        avatarView.setId(avatarViewId);
        int avatarSize = DensityUtil.dipToPixel(context, 25);
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
        avatarParams.addRule(ALIGN_RIGHT, imageViewId);
        avatarParams.addRule(ALIGN_TOP, imageViewId);
        avatarView.setLayoutParams(avatarParams);
        addView(avatarView);

        FrameLayout badgeView = new FrameLayout(context);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The badge spans the cover's width and sits 4dp above its bottom edge.
        badgeParams.addRule(ALIGN_BOTTOM, imageViewId);
        badgeParams.addRule(ALIGN_LEFT, imageViewId);
        badgeParams.addRule(ALIGN_RIGHT, imageViewId);
        int margin = DensityUtil.dipToPixel(context, 4);
        badgeParams.bottomMargin = margin;
        badgeView.setLayoutParams(badgeParams);

        // Sticker badge text view
        badgeText = new TextView(context);
        FrameLayout.LayoutParams textViewLayoutParam = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textViewLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        badgeText.setLayoutParams(textViewLayoutParam);
        badgeText.setPadding(margin, margin, margin, margin);
        badgeText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.addView(badgeText);
        addView(badgeView);

        // Label view
        labelView = new LabelView(context);
        labelView.setId(labelViewId);
        RelativeLayout.LayoutParams labelLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        labelLayoutParams.addRule(RelativeLayout.BELOW, imageViewId);
        labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        labelLayoutParams.topMargin = DensityUtil.dipToPixel(context, 6);
        labelView.setLayoutParams(labelLayoutParams);
        // INVISIBLE, not GONE, so the label row keeps its space and the view's height does not
        // change when labels arrive.
        labelView.setVisibility(View.INVISIBLE);
        addView(labelView);

        // Pass the image loader to the label view
        labelView.setImageLoader(imageLoader);

        setClickable(true);
        setOnClickListener(new ImageClickListener(this, context));
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        DTImageView.imageLoader = imageLoader;
    }

    /**
     * Obtain a new request ID. Used for asynchronously loading an image,
     * such that when load finished, we can determine whether the callback
     * matches the current request or not.
     * @return the next request's ID.
     */
    public final int nextRequestId() {

        // Clean current data
        bindData(null);

        // Obtaining the request ID.
        return requestCounter.incrementAndGet();
    }

    /**
     * Load a normal sticker image with the given size.
     * @param promotionId - the promotion ID
     * @param url - the target sticker's link
     * @param title - the title of the target sticker
     * @param width - the width of the target sticker
     * @param height - the height of the target sticker
     */
    public final void load(String promotionId, String url, String title, int width, int height) {

        // promotionId is stored even when the same URL returns early below.
        this.promotionId = promotionId;

        // A same URL that failed falls through and loads again. null equals null, so load(null) on
        // a fresh view returns at once.
        if (TextUtils.equals(url, this.url) && getLoadState() != LoadState.FAILED) {
            // The same image is already loading or loaded, just return.
            return;
        }

        // Abandon the current task
        if (imageLoaderTask != null) {
            imageLoaderTask.setRunning(false);
        }

        this.url = url;
        this.title = title;
        this.width = width;
        this.height = height;

        // Create the image loader task
        imageLoaderTask = ImageDrawable.create(url, getResources(), isLoaded, placeholder,
                showError, errorDrawable, null);
        coverView.setBackgroundDrawable(imageLoaderTask);
        // The cover's existing layout params are changed in place; the side views follow through
        // their alignment rules.
        coverView.getLayoutParams().width = width;
        coverView.getLayoutParams().height = height;
        coverView.requestLayout();
        invalidate();
    }

    /**
     * Apply a result for displaying a sticker image, which only accepts asynchronous request
     * being the latest request. The outdated ones are just ignored.
     * @param requestId - previous requested ID
     * @param message - target sticker's metadata
     */
    public final void applyResult(int requestId, ImageMessage message) {

        // Only the latest id from nextRequestId() binds; a result for any earlier request is
        // dropped.
        if(requestCounter.get() == requestId) {
            // Make sure the previous request is the last one
            bindData(message);
        }
    }

    /**
     * Data binder, which will convert the ImageMessage data to the DTImageView's real content.
     *
     * @param data - The message's data.
     */
    private void bindData(ImageMessage data) {

        // Cancel the previous avatar task
        if (gifTask != null) {
            // gifTask holds the avatar drawable; it is stopped whenever data changes, including to
            // null.
            gifTask.setRunning(false);
        }

        this.data = data;

        // No data? Reset the views and return
        if (data == null) {
            // No data hides labels, avatar, badge and side stickers; imageUrl keeps its previous
            // value.
            labelView.setVisibility(View.INVISIBLE);
            ViewBinder.setBackground(avatarView, null);
            badgeText.setVisibility(View.GONE);
            leftView.setVisibility(GONE);
            rightView.setVisibility(GONE);
            return;
        }

        // Sticker message
        else if(data.type == 1 && data.sticker != null) {
            // Display the avatar
            if(data.sticker.iconUrl != null) {
                gifTask = new ImageDrawable(data.sticker.iconUrl, getResources(), false, null);
                ViewBinder.setBackground(avatarView, gifTask);
            } else {
                ViewBinder.setBackground(avatarView, null);
            }

            // Display the labels below the image

            String[] labels = data.sticker.labels;

            // labels and labelStyles must each have at least two entries, or this throws.
            String label1 = labels[0];
            String label2 = labels[1];

            labelView.setVisibility(TextUtils.isEmpty(label1) && TextUtils.isEmpty(label2)
                    ? View.INVISIBLE : View.VISIBLE);

            labelView.setFirstLabel(label1, data.sticker.labelStyles[0]);
            labelView.setSecondLabel(label2, data.sticker.labelStyles[1]);

            // Display the badge
            if (data.sticker.extra != null) {
                ImageExtra extra = data.sticker.extra;
                // The badge shows if either text or a background color is present; absent text is
                // cleared, and the text color keeps its previous value when absent.
                if (extra.text != null || extra.backgroundColor != null) {
                    badgeText.setVisibility(View.VISIBLE);

                    // Display the badge text
                    if(extra.text != null) {
                        badgeText.setText(extra.text);
                    } else {
                        badgeText.setText(null);
                    }

                    // Display the badge background
                    if (extra.backgroundColor != null) {
                        badgeText.setBackgroundColor(extra.backgroundColor);
                    } else {
                        ViewBinder.setBackground(badgeText, null);
                    }

                    // Configure the content color
                    if (extra.textColor != null) {
                        badgeText.setTextColor(extra.textColor);
                    }
                } else {
                    badgeText.setVisibility(View.GONE);
                }

                // Setup the left & right sticker
                if (extra.sideImageUrls[0] != null) {
                    leftView.setVisibility(VISIBLE);
                    ViewBinder.setBackground(leftView, new ImageDrawable(extra.sideImageUrls[0], getResources(), false, null));
                } else {
                    leftView.setVisibility(GONE);
                }

                if (extra.sideImageUrls[1] != null) {
                    rightView.setVisibility(VISIBLE);
                    ViewBinder.setBackground(rightView, new ImageDrawable(extra.sideImageUrls[1], getResources(), false, null));
                } else {
                    rightView.setVisibility(GONE);
                }

            } else {
                badgeText.setVisibility(View.GONE);
                leftView.setVisibility(GONE);
                rightView.setVisibility(GONE);
            }


            // imageUrl changes only for stickers with video or type 3 messages with a url;
            // otherwise it keeps its previous value.
            if (data.sticker.video != null) {
                imageUrl = ImageUtils.buildImageUrl(data.sticker.imageUrl, "imagetail_1", null, null);
            }

        }

        // Message of type 3, show image contents only.
        else if(data.type == 3 && data.url != null) {
            imageUrl = ImageUtils.buildImageUrl(data.url, "imagetail_3", null, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restarts tasks stopped in onDetachedFromWindow, so a detach and reattach leaves them
        // running.
        if (imageLoaderTask != null) {
            imageLoaderTask.setRunning(true);
        }

        if(gifTask != null) {
            gifTask.setRunning(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (imageLoaderTask != null) {
            imageLoaderTask.setRunning(false);
        }

        if (gifTask != null) {
            gifTask.setRunning(false);
        }
    }

    /**
     * FAILED wins over LOADED; with no task yet the state is PENDING.
     */
    public final int getLoadState() {
        if (imageLoaderTask != null) {
            if (imageLoaderTask.isFailed()) {
                return LoadState.FAILED;
            } else if (imageLoaderTask.isLoaded()) {
                return LoadState.LOADED;
            }
        }
        return LoadState.PENDING;
    }
}
