/*
 * Draws one dot per page in a row centred in the view, plus a selected dot that follows the pager
 * and slides between neighbouring dots as the scroll offset grows. Size, spacing and dot drawables
 * are set through chainable setters. setupWithViewPager reads the page count and registers
 * pageListener, whose callbacks store position and offset and then redraw. A drawable must be set
 * through setColors or setDrawables before the first draw.
 */
package com.zenroro.club.sv.base.ui.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description: Custom drawable dots according to ViewPager page number, and automatically select the dot of the current page
 */
public class ViewPagerIndicator extends View {

    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int position;
    private float positionOffset = 0;
    private int pageCount;
    private int itemWidth;
    private int itemHeight;
    private int itemSpacing;
    /**
     * Width of the whole dot row, computed in onMeasure and used again in onDraw to centre the
     * row.
     */
    int contentWidth = 0;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 根据pageCount, 计算本View的宽度
        if (pageCount > 1) {
            // The measured size ignores the parent's specs: the width is the dot row and the
            // height is one dot. Dots 10 wide with spacing 6 and three pages give 3 * 16 - 6 = 42.
            contentWidth = (itemWidth + itemSpacing) * pageCount - itemSpacing;
        } else if (pageCount == 1) {
            contentWidth = itemWidth;
        } else {
            contentWidth = 0;
        }
        setMeasuredDimension(contentWidth, itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int saveFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Canvas.ALL_SAVE_FLAG : 0;
        // Drawing goes into an offscreen layer covering the view, which is restored in one step at
        // the end; the save flag depends on the SDK level.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, saveFlags);

        // 一次性摆放
        int spacing = itemWidth + itemSpacing;
        // Half of the leftover space on each axis centres the row when the view is larger than its
        // content.
        int widthOffset = (getWidth() - contentWidth) / 2;
        int heightOffset = (getHeight() - itemHeight) / 2;
        normalDrawable.setBounds(0, 0, itemWidth, itemHeight);
        selectedDrawable.setBounds(0, 0, itemWidth, itemHeight);
        for (int i = 0; i < pageCount; i++) {
            canvas.save();
            canvas.translate(spacing * i + widthOffset, heightOffset);
            normalDrawable.draw(canvas);
            canvas.restore();
        }

        // 计算当前应该绘制的 selected dot的位置
        canvas.save();
        // The fractional offset puts the selected dot between two dots: position 1, offset 0.5 and
        // spacing 16 place it at 24 plus the centring offset.
        canvas.translate((position + positionOffset) * spacing + widthOffset, heightOffset);
        selectedDrawable.draw(canvas);
        canvas.restore();

        canvas.restoreToCount(saveCount);
    }

    /**
     * 将当前Indicator View和ViewPager关联一起
     * <p>
     * 必须在ViewPager设置Adapter后使用
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // Must run after the adapter is set. With a LoopViewPager, getAdapter returns the unpadded
        // adapter, so this is the real count.
        pageCount = viewPager.getAdapter().getCount();
        // Removing first keeps a repeated call from registering the listener twice.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);

        // Layout is requested because the measured width depends on pageCount.
        requestLayout();
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            ViewPagerIndicator.this.position = position;
            ViewPagerIndicator.this.positionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            ViewPagerIndicator.this.position = position;
            // A selection resets the offset so the selected dot sits exactly on its page's dot.
            ViewPagerIndicator.this.positionOffset = 0;
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 单独使用时, 直接设置position更新
     */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    /**
     * These setters only store values; sizes take effect at the next measure and drawables at the
     * next draw.
     */
    public final ViewPagerIndicator setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        return this;
    }

    public final ViewPagerIndicator setItemSpacing(int spacing) {
        itemSpacing = spacing;
        return this;
    }

    public final ViewPagerIndicator setColors(@ColorInt int normalDotColor, @ColorInt int selectedDotColor) {
        normalDrawable = createDotDrawable(normalDotColor);
        selectedDrawable = createDotDrawable(selectedDotColor);
        return this;
    }

    public final ViewPagerIndicator setDrawables(@NonNull Drawable normalDrawable, @NonNull Drawable selectedDrawable) {
        this.normalDrawable = normalDrawable;
        this.selectedDrawable = selectedDrawable;
        return this;
    }

    /**
     * Builds an anti-aliased oval filled with the colour; its size comes from the setBounds calls
     * in onDraw.
     */
    private static Drawable createDotDrawable(int colorValue) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(colorValue);
        drawable.getPaint().setAntiAlias(true);
        return drawable;
    }
}
