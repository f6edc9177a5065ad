/*
 * Draws one day of a month grid: the day number centred in its rectangle, a lunar date string
 * below it, and an optional mark bitmap. The constructor sizes the text from the bound's height,
 * sets up the paints and works out the centring offsets once. After that, draw only chooses
 * between the normal paints and the white-on-fill paints used for the selected day. The text sizes
 * are static, so each new cell resets them for every cell, using its own bound height. The owning
 * view uses hitTest and the getters to map a touch or a selection back to a year, month and day.
 */
package com.bribetor.components.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.bribetor.androidnma.activityzhjy.R;

public class CalendarCell {
	/**
	 * 代表有效月的位置
	 */
	protected Rect mBound = null;
	protected int mDayOfMonth = 1;
	protected Paint mPaint;
	protected Paint mPaint2; 
	protected Paint mPaint3;
	protected Paint mPaint4;
	protected Paint rectPain;
	/**
	 * dx and dx2 are half the widths of the day text and the lunar text, so centerX minus each one
	 * centres that text horizontally. dy places the day baseline a sixth of the text height below
	 * the centre, and dy2 places the lunar line further down.
	 */
	protected int dx,dy,dx2,dy2;//居中
	protected int year ;
	protected int month;
	protected String lunarDay = ""; 
	protected boolean marked ;
	protected Context mContext; 
	protected Bitmap mBitmap;
	protected LunarCalendar lc = new LunarCalendar();
	/**
	 * 默认为正常颜色
	 */
	public static final int MONTH_DAY_COLOR = Color.BLACK; // 月日颜色
	public static final int OTHER_DAY_COLOR = Color.GRAY; // 非本月颜色
	/**
	 * 被选中的高亮颜色
	 */
	public static  final int SELECTED_DAY_BACKGROUND = Color.GREEN; // 选中背景
	/**
	 * 其他颜色
	 */
	public static final int WEEK_COLOR = Color.BLACK; // 星期
	public static final int HOLIDAY_COLOR = Color.RED;// 放假休息
	/**
	 * These sizes are static and shared by all cells, and every constructor call overwrites them.
	 * draw therefore uses the sizes from the most recently built cell.
	 */
	private static float DAY_TEXT_SIZE;
	private static float LUNARDAY_TEXT_SIZE;
	//日期和农历日期之间的间隔  
	private static float TEXT_SPACE;
	public CalendarCell(Context context,int year,int month,int day, Rect bound, boolean marked) {
		this.year = year;
		this.month = month;
		this.mDayOfMonth = day;
		this.mBound = bound;
		this.marked = marked;
		this.mContext = context; 
		// mBitmap is an instance field, so it is still null here and is decoded once for each
		// cell. If decoding throws, the exception is swallowed and mBitmap stays null.
		if(mBitmap==null){
			try {
				mBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_mark);
			} catch (Exception e) {
				 
			}
		}
		// The sizes are fractions of the cell height. For a 60 px bound the day text is 24 px, the
		// lunar text 15 px and the gap 6 px.
		DAY_TEXT_SIZE = mBound.height() * 0.4F;
		LUNARDAY_TEXT_SIZE = mBound.height() * 0.25F;
		TEXT_SPACE = mBound.height() * 0.1F;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		 
		mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		mPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		rectPain = new Paint();
		rectPain.setStyle(Style.STROKE); 
		rectPain.setColor(context.getResources().getColor(R.color.default_bg));
		
		mPaint.setTextSize(DAY_TEXT_SIZE);
		mPaint.setColor(context.getResources().getColor(R.color.black2));
		mPaint.setAntiAlias(true);

		mPaint2.setTextSize(LUNARDAY_TEXT_SIZE);
		mPaint2.setColor(context.getResources().getColor(R.color.calendar_day_color));
		mPaint.setAntiAlias(true);

	    // The lunar string is computed only once, from the values passed in, so changing year,
	    // month or day later does not update it.
	    lunarDay = lc.getLunarDate(this.year, this.month, mDayOfMonth, true);
	    // For example, if "12" measures 20 px wide, dx is 10, and the text is drawn from centerX
	    // minus 10.
	    dx = (int) (mPaint.measureText(String.valueOf(mDayOfMonth)) / 2);
		dy = (int) ((-mPaint.ascent() + mPaint.descent()) / 6);
	    dx2 = (int) (mPaint2.measureText(lunarDay) / 2);
	    dy2 = (int) (-mPaint2.ascent() + mPaint.descent());
	}

	public CalendarCell(Context context,int year,int month,int day, Rect bound) {
		this(context,year,month, day,bound,false);
	}
	

	/**
	 * 最终绘制视图 其中 drawSelected为当前选中日期，用于填充一个矩形
	 * @param canvas
	 * @param drawSelected
	 */
	protected void draw(Canvas canvas, boolean drawSelected) {
 
		// A selected cell gets a filled rectangle in the title colour with white text from mPaint3
		// and mPaint4, whose sizes are set again on every call. Other cells get an outlined
		// rectangle and the default paints. The style and colour of rectPain are reset on both
		// paths because the same paint object is shared by both.
		if (drawSelected) {
			rectPain.setStyle(Style.FILL);
			rectPain.setColor(mContext.getResources().getColor(R.color.nma_main_title_bg));
			mPaint3.setColor(Color.WHITE);
			mPaint4.setColor(Color.WHITE);
			mPaint3.setTextSize(DAY_TEXT_SIZE);
			mPaint4.setTextSize(LUNARDAY_TEXT_SIZE);
			canvas.drawRect(mBound, rectPain);
			canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX() - dx,
					mBound.centerY() + dy, mPaint3);
			canvas.drawText(lunarDay, mBound.centerX() - dx2,
					mBound.centerY() + dy2 + TEXT_SPACE, mPaint4);
		} else {
			rectPain.setStyle(Style.STROKE);
			rectPain.setColor(mContext.getResources().getColor(R.color.default_bg));
			canvas.drawRect(mBound, rectPain);
			canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX() - dx,
					mBound.centerY() + dy, mPaint);
			canvas.drawText(lunarDay, mBound.centerX() - dx2,
					mBound.centerY() + dy2 + TEXT_SPACE, mPaint2);
		}
 
		if (marked) {//绘制日程标记
			// The mark goes just to the right of the day number, five dy units above the centre.
			canvas.drawBitmap(mBitmap,  mBound.centerX()+dx, mBound.centerY()-dy*5, null);
		}

	}
	

	/**
	 *获取当前天所在的年
	 * @return
	 */
	public int getYear() {
		return year;
		
	}
	/**
	 * 获取当前选择天所在的月
	 * @return
	 */
	public int getMonth() {
		return month;
	}
	/**
	 * 获取当前天
	 * @return
	 */
	public int getDayOfMonth() {
		return mDayOfMonth;
	}
	/**
	 * 判断是否在当前触按的区域
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean hitTest(int x, int y) {
		// Rect.contains includes the left and top edges and excludes the right and bottom ones, so
		// two adjacent cells that share an edge never both match a point.
		return mBound.contains(x, y);
	}

	// 方便调试
	public Rect getBound() {
		return mBound;  
	}

	public String toString() {
		return String.valueOf(mDayOfMonth) + "(" + mBound.toString() + ")";  
	}
}
