/*
 * Stand-in for the emoji SDK's download button (the SDK is not served): a bordered label; while
 * downloading (state 1) it shows the progress text over a bar filled to the progress.
 */
package com.melink.bqmmsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

public class DownloadButton extends TextView {
    private final Paint paint = new Paint();
    private int state;
    private float progress;
    private int progressColor = 0xff1ac6df;
    private int progressBackgroundColor = 0xffe0e0e0;
    private int borderColor = 0xffbcbcbc;

    public DownloadButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(24, 8, 24, 8);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /** format takes the progress in percent. */
    public void setProgressText(String format, float percent) {
        progress = percent / 100f;
        setText(String.format(format, percent));
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressBackgroundColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setColor(progressColor);
            canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        super.onDraw(canvas);
    }
}
