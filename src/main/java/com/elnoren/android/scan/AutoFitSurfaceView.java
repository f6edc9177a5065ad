/*
 * A SurfaceView whose measured size follows a preview aspect ratio set at runtime.
 * setAspectRatio() stores the ratio, fixes the surface buffer size and requests a new layout.
 * onMeasure() then enlarges one side so the view covers the offered space at that ratio. Until a
 * ratio is set, the view simply takes the size it is offered.
 */
package com.elnoren.android.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.elnoren.android.logger.Logger;

/**
 * 能自动适配宽高的SurfaceView，达到等比例显示画面
 */
public class AutoFitSurfaceView extends SurfaceView {

    /**
     * Width divided by height of the source. 0 means unset.
     */
    private float aspectRatio = 0;

    public AutoFitSurfaceView(Context context) {
        super(context);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio == 0) {
            setMeasuredDimension(width, height);
        } else {
            // 如果是竖屏显示
            float aspectRatio = width > height ? this.aspectRatio : 1f / this.aspectRatio;
            int newWidth, newHeight;

            // The view grows rather than shrinks, so it can be larger than offered. Example:
            // offered 1080x1920 with ratio 640x480 flipped to 0.75; since 1080 < 1440, the height
            // stays 1920 and the width becomes 1440.
            if (width < height * aspectRatio) {
                newHeight = height;
                newWidth = Math.round(height * aspectRatio);
            } else {
                newWidth = width;
                newHeight = Math.round(width / aspectRatio);
            }
            setMeasuredDimension(newWidth, newHeight);
        }
        Logger.report()
                .tag(CxScan.TAG)
                .i("onMeasure: " + getMeasuredWidth() + "x" + getMeasuredHeight());
    }

    /**
     * Non-positive sizes are ignored apart from the log line. Otherwise the surface buffer is
     * fixed to exactly width x height, and requestLayout() triggers onMeasure with the new ratio.
     */
    public void setAspectRatio(int width, int height) {
        if (width > 0 && height > 0) {
            aspectRatio = width / (float) height;
            getHolder().setFixedSize(width, height);
            requestLayout();
        }
        Logger.report()
                .tag(CxScan.TAG)
                .i("setAspectRatio: " + width + "x" + height);
    }

}
