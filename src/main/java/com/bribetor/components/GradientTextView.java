/*
 * Draws its text with a vertical gradient. setGray builds a LinearGradient, sets it as the text
 * paint's shader and invalidates the view so the text is redrawn with it.
 */
package com.bribetor.components;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {

	public GradientTextView(Context context) {
		super(context);
	}

	public GradientTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

    /**
     * 主要是通过LinearGradient进行渐变率设置，渐变的颜色取决于-3420462和-16777216
     * @param locationY 渐变结束位置再向下200的纵坐标
     */
	public void setGray(float locationY) {

		TextPaint paint = getPaint();
		float startY = locationY - 200.0F;
		// The gradient runs from locationY - 400 to locationY - 200; locationY 600, for example,
		// gives 200 to 400. CLAMP repeats the end colours above and below that band.
		LinearGradient linearGradient=new LinearGradient(0, startY-200, 0, startY, -16777216, -3420462, Shader.TileMode.CLAMP);
		paint.setShader(linearGradient);
		invalidate();
	}

}
