/*
 * A transparent overlay that outlines each detected code from a ScanResult and places a looping
 * animated arrow at its centre. markScanResult() replaces the current result, redraws the outlines
 * and rebuilds the arrow views. Taps on either a code's area or its arrow are reported to
 * OnCodeClickListener with the result and the code's index. Corner points are used directly as
 * coordinates in this view.
 */
package com.elnoren.android.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 用于标记识别码位置的View
 */
public class MarkerOverlayView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Red outline, 1dp wide, set up in init().
     */
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    private ScanResult scanResult;

    private OnCodeClickListener onCodeClickListener;

    /**
     * All other constructors chain to this one. Drawing is enabled here because a FrameLayout
     * skips onDraw by default.
     */
    public MarkerOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setWillNotDraw(false);
        init();
    }

    public MarkerOverlayView(@NonNull Context context) {
        this(context, null);
    }

    public MarkerOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkerOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    protected void init() {
        pathPaint.setColor(Color.RED);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.scanResult != null) {
            // The down event is consumed only while a result is shown, so that the matching up
            // event reaches this view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float x = event.getX(), y = event.getY();
                ScanResult.Scan[] scans = this.scanResult.scans;
                for (int i = 0; i < scans.length; i++) {
                    ScanResult.Scan scan = scans[i];
                    Point[] points = scan.cornerPoints;
                    // Builds a rectangle inside the quadrilateral from the corners, with points
                    // taken in the order 0, 1, 2, 3 as top-left, top-right, bottom-right and
                    // bottom-left. Example: (100,100),(300,110),(290,300),(110,290) gives left
                    // 110, top 110, right 290, bottom 290.
                    int left = Math.max(points[0].x, points[3].x);
                    int top = Math.max(points[0].y, points[1].y);
                    int right = Math.min(points[1].x, points[2].x);
                    int bottom = Math.min(points[2].y, points[3].y);
                    // min and max put the edges in order, so the rectangle is valid even if the
                    // corners come in another order.
                    RectF rectF = new RectF(
                            Math.min(left, right),
                            Math.min(top, bottom),
                            Math.max(left, right),
                            Math.max(top, bottom)
                    );
                    if (rectF.contains(x, y)) {
                        if (this.onCodeClickListener != null) {
                            this.onCodeClickListener.onClick(this.scanResult, i);
                        }
                        // When areas overlap, only the first matching code in array order is
                        // reported.
                        break;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarker(canvas);
    }

    private void drawMarker(Canvas canvas) {
        if (scanResult != null) {
            for (ScanResult.Scan scan : scanResult.scans) {
                Point[] points = scan.cornerPoints;
                // One Path is reused: it is reset for each code and closed back to corner 0 to
                // draw its outline.
                path.reset();
                path.moveTo(points[0].x, points[0].y);
                path.lineTo(points[1].x, points[1].y);
                path.lineTo(points[2].x, points[2].y);
                path.lineTo(points[3].x, points[3].y);
                path.lineTo(points[0].x, points[0].y);
                canvas.drawPath(path, pathPaint);
            }
        }
    }

    public void markScanResult(ScanResult scanResult) {
        // The field is set first, because both the redraw and the arrows' click listeners read it.
        this.scanResult = scanResult;
        postInvalidate();
        // Arrows from a previous result are removed before new ones are added. A null result
        // clears both the arrows and the outlines.
        removeAllViews();
        if (scanResult == null) return;
        final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        for (int j = 0; j < scanResult.scans.length; j++) {
            ScanResult.Scan scan = scanResult.scans[j];
            Point[] points = scan.cornerPoints;
            // Uses the same inner rectangle as the touch test. With the example corners, the
            // centre is (110 + 180/2, 110 + 180/2) = (200, 200).
            final int left = Math.max(points[0].x, points[3].x);
            final int top = Math.max(points[0].y, points[1].y);
            final int right = Math.min(points[1].x, points[2].x);
            final int bottom = Math.min(points[2].y, points[3].y);
            final int centerX = left + (right - left) / 2;
            final int centerY = top + (bottom - top) / 2;
            // Translating by half the 42dp size centres the arrow on the code.
            float halfSize = size / 2F;

            LottieAnimationView animationView = new LottieAnimationView(getContext());
            animationView.setAnimation(R.raw.cx_scan_result_arrow);
            // The index is copied into a final variable for the lambda. The listener reads
            // this.scanResult at click time.
            final int index = j;
            // The spoken description gives the code's position, counting from 1, and its content.
            animationView.setContentDescription("第" + (index + 1) + "个识别码" + scan.content);
            animationView.setOnClickListener(v -> {
                if (onCodeClickListener != null) {
                    onCodeClickListener.onClick(this.scanResult, index);
                }
            });
            addView(animationView, size, size);
            animationView.setTranslationX(centerX - halfSize);
            animationView.setTranslationY(centerY - halfSize);
            // Integer.MAX_VALUE makes the animation repeat for as long as the view is shown.
            animationView.setRepeatCount(Integer.MAX_VALUE);
            animationView.playAnimation();
        }
    }

    public void setOnCodeClickListener(OnCodeClickListener onCodeClickListener) {
        this.onCodeClickListener = onCodeClickListener;
    }

    public interface OnCodeClickListener {
        void onClick(ScanResult scanResult, int position);
    }

}
