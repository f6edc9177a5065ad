/*
 * Draws an endless spinner: a gray full ring with a white 45-degree arc that moves around it.
 * onDraw insets an oval by padding and stroke width, draws the ring and then the arc, and advances
 * the arc's start by 10 degrees. It then schedules another draw 30 ms later, so redraws keep going
 * for as long as the view draws. One Paint is shared by both draw steps and is rebuilt after each.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.elnoren.mobile.util.DisplayUtil;

public class CircleProgressBar extends ProgressBar {

    /**
     * Degrees; onDraw keeps it in 0..359.
     */
    private int startAngle = 0;
    private int sweepAngle = 45;
    private int bgCircleColor;
    private int progressColor;
    private Paint mPaint;
    private RectF oval;
    /**
     * Starts in dp and is converted to pixels once in init, which each constructor calls exactly
     * once.
     */
    private int borderWidth = 2;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bgCircleColor = Color.rgb(135, 138, 140);
        progressColor = Color.rgb(255, 255, 255);
        borderWidth = DisplayUtil.dp2px(getContext(), borderWidth);
        oval = new RectF();
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        // Transparent is only a neutral default; each draw step sets its own color, style and
        // width.
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int left = getPaddingLeft() + borderWidth;
        int top = getPaddingTop() + borderWidth;
        int right = this.getWidth() - borderWidth - this.getPaddingRight();
        int bottom = this.getHeight() - borderWidth - this.getPaddingBottom();
        oval.set(left, top, right, bottom);

        drawBgCircle(canvas, oval);
        drawProgress(canvas, oval);

        // Example: 350 becomes 360, and the modulo wraps it to 0. A full turn takes 36 frames,
        // about 1.08 s at 30 ms each.
        startAngle += 10;
        postInvalidateDelayed(30);
        startAngle = startAngle % 360;
    }

    private void drawBgCircle(Canvas canvas, RectF oval) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(bgCircleColor);
        mPaint.setStrokeWidth(borderWidth);
        canvas.save();
        canvas.drawArc(oval, 0, 360, false, mPaint);
        canvas.restore();
        resetPaint();
    }

    private void drawProgress(Canvas canvas, RectF oval) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(progressColor);
        mPaint.setStrokeWidth(borderWidth);
        canvas.save();
        canvas.drawArc(oval, startAngle, sweepAngle, false, mPaint);
        canvas.restore();
        resetPaint();
    }

    /**
     * reset() clears the stroke settings and the flags, and initPaint restores the flags, so
     * neither draw step inherits the other's state.
     */
    private void resetPaint() {
        mPaint.reset();
        initPaint();
    }

}
