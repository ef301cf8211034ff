/*
 * Draws a translucent full-screen mask and cuts a transparent, blurred-edge hole in it for each
 * highlight, so the views beneath show through only there. The host supplies the highlight list
 * and an optional vertical offset, and setBackgroundColor sets the mask color; each draw pass
 * reads all three.
 */
package com.app.hubert.library;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class GuideLayout extends RelativeLayout {

    private List<HighLight> highLights;
    private Paint paint;
    private int maskColor = 0xb2000000;
    private int offset;

    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true); //Flags值为ANTI_ALIAS_FLAG的画笔为抗锯齿的画笔
        // With CLEAR, each shape erases the mask pixels it covers instead of painting over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(Color.WHITE);
        paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        // A software layer gives the view its own bitmap, so the cleared shapes become transparent
        // holes in this view's layer and the blur mask filter is applied when drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Being clickable, the overlay consumes touches, so they do not reach the views under the
        // mask.
        setClickable(true);
        setWillNotDraw(false); //设置当前控件是否会调用ondraw()方法.true时不会调用
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColor);
        if (highLights != null) {
            for (HighLight highLight : highLights) {
                RectF rectF = highLight.getRect();
                // Each rect is moved down by offset before drawing; with offset 50, a rect
                // spanning 100 to 200 is drawn from 150 to 250.
                rectF.top += offset;
                rectF.bottom += offset;
                int shape = highLight.getShape();
                if (shape == HighLight.HighLightShape.CIRCLE) {
                    canvas.drawCircle(rectF.centerX(), rectF.centerY(), highLight.getRadius(), paint);
                } else if (shape == HighLight.HighLightShape.OVAL) {
                    canvas.drawOval(rectF, paint);
                } else if (shape == HighLight.HighLightShape.ROUND_RECTANGLE) {
                    canvas.drawRoundRect(rectF, highLight.getCorner(), highLight.getCorner(), paint);
                } else {
                    canvas.drawRect(rectF, paint);
                }
            }
        }
    }

    /**
     * Stores the list without invalidating, so the change shows on the next redraw; setOffset does
     * trigger one.
     */
    public void setHighLights(List<HighLight> highLights) {
        this.highLights = highLights;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (color != Color.TRANSPARENT) {
            this.maskColor = color;
        } else {
            this.maskColor = 0xb2000000;
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
        this.invalidate();
    }
}
