/*
 * Lays out a month as a seven-column grid: one row of weekday titles above six rows of
 * CalendarCell objects built from a MonthDisplayHelper. onMeasure sizes the view, makes each cell
 * a seventh of the padded width and height, and rebuilds the cells. onDraw paints the title row
 * and then every cell, highlighting the selected one. The navigation methods move or replace the
 * helper and then call initScheduleData. If CalendarHelper.schedules already holds the month, that
 * call rebuilds the grid at once; otherwise it loads the month in a background task behind a
 * progress dialog. mTouchedCell holds the selection and is carried across rebuilds.
 */
package com.bribetor.components.calendar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.View;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.calendar.CalendarHelper;
import com.bribetor.components.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {

	public static final int PREVIOUS_MOUNT = -1;
	public static final int CURRENT_MOUNT = 0;
	public static final int NEXT_MOUNT = 1;
	// 全局共用字段
	public static final int DEFAULT_BOARD_SIZE = 100; 
	private static final String[] weekTitle = { "日", "一", "二", "三", "四", "五",
			"六" };

	// 绘制星期期间所用
	private Paint mWeekTitle;
	private Paint mBackground;
 
 
	private Paint mLinePaint;

	// 历月的成员变量
	private MonthDisplayHelper mHelper;
	/**
	 * Six rows of seven columns hold every week a month can touch.
	 */
	private CalendarCell[][] mCells = new CalendarCell[6][7];

	// 触摸事件处理
	private Paint mTouchPaint;
	private Paint mBackgroundColorTouched;
	private Paint mWeekTitlePaint;
	private Paint mBackgroundToday;
	private Bitmap mBitmapToday;
	private Bitmap mBitmapTouchToday;

	private boolean isToday = false;
	protected LunarCalendar lc = new LunarCalendar();
	/**
	 * initCells sets isnextMonth, and both the GrayCell constructor and the row-advance check read
	 * it, so it must be set before those points run.
	 */
	boolean isnextMonth = false;
	boolean isNotCurrentMonth = false;
	// 单元格的宽高
	private int mCellWidth;
	private int mCellHeight; 
	private Calendar mRightNow =null;
	private CalendarCell mToday  = null;
	private CalendarCell mTouchedCell = null;
	private boolean mhasDrawToday = false;
	/**
	 * Row and column of the current month's last day, recorded in initCells and used when the
	 * selection has to fall back to that day.
	 */
	int lastWeek =0;
	int lastDay = 0;
	private OnMonthChangeListener monthChangeListener;
	public CalendarView(Context context) {
		this(context, null); 	
		this.context = context;
	}
	public CalendarView(Context context, AttributeSet attris) {
		super(context, attris); 
		this.context = context;
		initCalendarView();
	}
	 
	/**
	 * Runs after the context field has been assigned, because it reads colours through it. It
	 * starts on the current month and then triggers the schedule load.
	 */
	private void initCalendarView() {
		System.out.println("initCalendarView");
		mRightNow = Calendar.getInstance();
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH), mRightNow.getFirstDayOfWeek());

		mBackground = new Paint();
		mWeekTitle = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		mLinePaint = new Paint();  
		mWeekTitlePaint = new Paint();
		mWeekTitlePaint.setStyle(Style.STROKE);
		mWeekTitlePaint.setColor(context.getResources().getColor(R.color.common_bg));
 
		mBackground.setColor(context.getResources().getColor(R.color.calendar_week_color));
 
		mWeekTitle.setColor(context.getResources().getColor(R.color.white));
		mWeekTitle.setFakeBoldText(false);
		initScheduleData();
  
	}

	public Map<String, String> getMaps() {
		return monthMaps;
	}
	public void setMaps(Map<String, String> monthMaps) {
		this.monthMaps = monthMaps;
	}
	/**
	 * 初始化行事历表如 xxxx年x月xx日
	 */
	private void initCells() { 
		// The month here is 1-based. whichMonth is -1 for leading days from the previous month, 0
		// for this month and 1 for trailing days from the next month.
		class CalendarDay {
			public CalendarDay(int year, int month, int day, int whichMonth) {
				this.year =year; this.month = month; this.day = day;this.whichMonth=whichMonth;
			}
			public CalendarDay (int year, int month, int day) {
				this(year, month,day,-1);  
			}
			public int year;
			public int month;
			public int day;
			public int whichMonth ; // 0 为本月，-1 为上一个月，1 为下一个月
		}

		CalendarDay cells[][] = new CalendarDay[6][7];
		for (int i = 0; i < cells.length; i++) {
			int[] digits = mHelper.getDigitsForRow(i);
			for (int j = 0; j < digits.length; j++) {

				// MonthDisplayHelper months are 0-based, while cells and schedule keys are
				// 1-based. So this month is getMonth()+1, the leading days in row 0 use
				// getMonth(), and the trailing days use getMonth()+2. For helper month 4 (May),
				// that gives 5, 4 and 6.
				if (mHelper.isWithinCurrentMonth(i, j)) {
					cells[i][j] = new CalendarDay(mHelper.getYear(), mHelper
							.getMonth() + 1, digits[j], 0);
				} else {
					if (i == 0)
						cells[i][j] = new CalendarDay(mHelper.getYear(),
								mHelper.getMonth(), digits[j]);
					else
						cells[i][j] = new CalendarDay(mHelper.getYear(),
								mHelper.getMonth() + 2, digits[j], 1);
				}
			}
		}
		mToday =null;
		Calendar cal = Calendar.getInstance();
		int todayDigit = 0;
		// todayDigit stays 0 unless the shown month is the current month, so in any other month no
		// cell becomes mToday.
		if (mHelper.getYear() == cal.get(Calendar.YEAR)
				&& mHelper.getMonth() == cal.get(Calendar.MONTH)) {
			todayDigit = cal.get(Calendar.DAY_OF_MONTH);
		}

		// The first date row starts one cell height down, below the weekday title row.
		Rect bound = new Rect(getPaddingLeft(), mCellHeight
				+ getPaddingTop(), mCellWidth + getPaddingLeft(),
				mCellHeight * 2 + getPaddingTop());
		for (int i = 0; i < mCells.length; i++) {
			for (int j = 0; j < mCells[i].length; j++) {
					boolean icon = false;  
					// A day is marked when the schedules map has an entry for the key built from
					// the year, a dash and the unpadded 1-based month, and that entry contains the
					// day.
					icon = CalendarHelper.schedules.get(cells[i][j].year + "-" + cells[i][j].month)!=null? 
									CalendarHelper.schedules.get(cells[i][j].year + "-" + cells[i][j].month)
											.contains( cells[i][j].day) :
										false; 
					if (cells[i][j].whichMonth==0) {
						mCells[i][j] = new CalendarCell(context,cells[i][j].year,
								cells[i][j].month, cells[i][j].day, new Rect(
										bound),icon);
						// The 1-based month is passed where Calendar expects a 0-based one, and
						// day 0 rolls back to the last day of the previous index. The result is
						// the last day of the intended month, so getActualMaximum gives its
						// length. For month 2, index 2 is March, and day 0 lands in February.
						Calendar cal2 = Calendar.getInstance();
						cal2.set(cells[i][j].year, cells[i][j].month, 0);
						if (cal2.getActualMaximum(Calendar.DATE)==cells[i][j].day) {
							// Once the month's last day has been placed, the flag stays true for
							// the rest of the grid. From then on the bound is no longer moved down
							// or back to the left, and the remaining cells keep shifting to the
							// right.
							isnextMonth =true;
							lastDay = j;
							lastWeek =i;
						}else
							isnextMonth =false;
					} else {
						// The flag is set before the GrayCell is built, so every out-of-month cell
						// from this loop gets transparent text.
						isnextMonth =true;
						mCells[i][j] = new GrayCell(cells[i][j].year,
								cells[i][j].month, cells[i][j].day, new Rect(
										bound));
					}
					bound.offset(mCellWidth, 0);

					// Day numbers repeat in the neighbouring months, so only a current-month cell
					// can count as today.
					if (cells[i][j].day == todayDigit&&cells[i][j].whichMonth==0 ) {
						mToday = mCells[i][j];  
					}
					Calendar cal2 = Calendar.getInstance();
					cal2.set(cells[i][j].year, cells[i][j].month, 0);
					int maxday =  cal2.getActualMaximum(Calendar.DATE);
					// The selection is carried over by day number. If the old selected day is
					// larger than this month's length, it falls back to the last day. For example,
					// day 31 moving to a 30-day month selects day 30, whose position was recorded
					// in the same iteration.
					if (mTouchedCell != null
							&& cells[i][j].day == mTouchedCell.getDayOfMonth()&&cells[i][j].whichMonth==0) {  
							mTouchedCell = mCells[i][j];  
					}else if(mTouchedCell!=null && cells[i][j].whichMonth==0 && cells[i][j].day==maxday && mTouchedCell.mDayOfMonth>maxday ){
						mTouchedCell = mCells[lastWeek][lastDay];
					}
			}
			if (!isnextMonth) {
			bound.offset(0, mCellHeight);
			bound.left = getPaddingLeft();
			bound.right = getPaddingLeft() + mCellWidth;
			}
		} 
	}

	/**
	 * 点击下一个月时触发
	 */
	public void nextMonth() {
		mHelper.nextMonth(); 
		initScheduleData();
	}
	/**
	 * 点击上一个月时触发
	 */
	public void previousMonth() { 	 
		mHelper.previousMonth();
		initScheduleData();//刷新日程  
	}
	/**
	 * 同步当天
	 * @param year
	 * @param month
	 * @param day
	 */
	public void toSameDay(int year,int month,int day){
		mRightNow.setTime(new Date(year, month, day));
		mHelper  = new MonthDisplayHelper(year, month, mRightNow.getFirstDayOfWeek());
		initScheduleData();//刷新日程  
 
	}
	/**
	 * 同步到今天
	 */
	public void toToday() { 	
		// Clearing the selection makes onDraw fall back to today's cell.
		mTouchedCell = null;
		Calendar cal = Calendar.getInstance();
		mHelper  = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getFirstDayOfWeek());
		initScheduleData();//刷新日程
	}


	/**
	 * 测量行事历的宽高
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int widthCalendarView = DEFAULT_BOARD_SIZE;
		int heightCalendarView = DEFAULT_BOARD_SIZE;
		// A side that is not EXACTLY copies the other side, then is capped by an AT_MOST limit.
		// For example, an EXACTLY width of 700 with an unspecified height gives a 700 x 700 view
		// and 100 px cells.
		if (widthMode == MeasureSpec.EXACTLY ||
			 ((widthMode == MeasureSpec.AT_MOST)&&(widthCalendarView>widthSize)))
			widthCalendarView = widthSize;
		if (heightMode == MeasureSpec.EXACTLY || 
				((heightMode == MeasureSpec.AT_MOST)
						&& (heightCalendarView > heightSize))) {
			heightCalendarView = heightSize;
		}
		// 未精确指定的一边取另一边的值
		if (widthMode != MeasureSpec.EXACTLY)
			widthCalendarView = heightCalendarView;
		if (heightMode != MeasureSpec.EXACTLY)
			heightCalendarView = widthCalendarView;
		if (widthMode == MeasureSpec.AT_MOST && widthCalendarView > widthSize)
			widthCalendarView = widthSize;
		if (heightMode == MeasureSpec.AT_MOST
				&& heightCalendarView > heightSize)
			heightCalendarView = heightSize;

		mCellWidth = (widthCalendarView - getPaddingLeft() - getPaddingRight()) / 7;
		// The height is divided by seven: one title row plus six date rows.
		mCellHeight = (heightCalendarView - getPaddingTop() - getPaddingBottom()) / 7;

		setMeasuredDimension(widthCalendarView, heightCalendarView);
		// The cells are rebuilt on every measure because their bounds depend on the cell size.
		initCells();
		mWeekTitle.setTextSize(mCellWidth*0.30f);
	}

	
	private Map<String, String> monthMaps = new HashMap<String,String>();
 
	/**
	 * 重绘整个 行事历 视图的背景，并在当前日期则显示
	 */
	protected void onDraw(Canvas canvas) {
		// The title row begins mCellHeight/5 + mCellHeight/6 below the padding. With 60 px cells
		// that is 12 + 10, so the row spans 22 to 60.
		Rect bound = new Rect(getPaddingLeft(),getPaddingTop()+mCellHeight/5+mCellHeight/6,mCellWidth+ getPaddingLeft(), getPaddingTop()+mCellHeight);
		  	
		// 绘制星期栏
		canvas.drawRect(getPaddingLeft(),getPaddingTop()+mCellHeight/5+mCellHeight/6,getPaddingLeft()+mCellWidth*7, getPaddingTop()+mCellHeight, mBackground);
		for (String day:weekTitle ) {
			int offx = (int) (mWeekTitle.measureText(day) / 2);
			int offy = (int) ((-mWeekTitle.ascent() + mWeekTitle.descent()) / 2);

			canvas.drawRect( bound,mWeekTitlePaint);
			canvas.drawText(day, bound.centerX()-offx, bound.centerY() + offy+mCellHeight/5-mCellHeight/4, mWeekTitle);
			bound.offset(mCellWidth, 0);
		}
 
		// When nothing has been touched, today becomes the default selection.
		if (mToday != null && mTouchedCell == null)
			mTouchedCell = mToday;
		
		// 绘制日期
		for (CalendarCell[] row : mCells)
			for (CalendarCell day : row)
				if (day != null) {
					// Cells are matched by year, month and day rather than by identity, so a
					// selection survives the rebuilds that replace the cell objects.
					if (mTouchedCell != null
							&& day.mDayOfMonth == mTouchedCell.mDayOfMonth
							&& day.year == mTouchedCell.year
							&& day.month == mTouchedCell.month) { 
						day.draw(canvas, true);
					} else {
						day.draw(canvas, false);
					}
				}
		 
	}

	/**
	 * 点击特定的cell以区分当前日期，只选中与当前选中日期同月的cell
	 * 
	 * @param x
	 * @param y
	 */
	public void getCellAtPoint(int x, int y) {
		Calendar.getInstance(); 
		x -= getPaddingLeft();
		y -= getPaddingTop();
		// Row 0 is the title row. For example, y = 130 after padding with 60 px cells gives row 2,
		// which reads mCells[1]. A tap changes the selection only if it lands in the same year and
		// month as the current selection. A tap outside the grid clears the selection.
		int row = (y) / mCellHeight;
		int column = x / mCellWidth;
		if (((column >= 0&&column < 7) && row >= 1 && row < 7)) {
			CalendarCell cell = mCells[row - 1][column]; 
			if (mTouchedCell != null && cell.year == mTouchedCell.year && cell.month == mTouchedCell.month) {
				mTouchedCell = cell; 
			}

		} else {
			mTouchedCell = null; 
		}

	}
 
	public CalendarCell getmTouchedCell() {
		return this.mTouchedCell;
	}

	public void setmTouchedCell(CalendarCell mTouchedCell) {
		this.mTouchedCell = mTouchedCell;
	}
	
	/**
	 * 切换到其他月份时触发
	 *
	 */
	public interface OnMonthChangeListener{
		public void onMonthChanged();
	}
 
	public void setMonthChangeListener( OnMonthChangeListener monthChangeListener) {
		this.monthChangeListener = monthChangeListener;
	}
	public int getYear(){
		return mHelper.getYear();
	}
	public int getMonth(){
		// Converts the helper's 0-based month to the 1-based month used for keys and cells.
		return mHelper.getMonth()+1;
	}
	public  int getDay(){
		if (mTouchedCell!=null) {
			return mTouchedCell.getDayOfMonth();
		}
		// With no selection, this falls back to the day stored in mRightNow.
		return mRightNow.get(Calendar.DAY_OF_MONTH);
	}
	private Context context;
	SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd");
	public void initScheduleData() {
			// Builds the same year-dash-month key that initCells uses for its lookups.
			String date  = this.getYear()+"-"+this.getMonth();
			if (CalendarHelper.schedules.containsKey(date)) {
				initCells();
				invalidate();
					if (monthChangeListener!=null) {
						monthChangeListener.onMonthChanged();
					}
			}else if(!dosync){ 
				new ScheduleTask().execute("");
			}
		}
	
	private boolean dosync = false;
	
	private  Dialog progressDialog ;
	private class ScheduleTask extends  AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			dosync = true;
			progressDialog = CustomProgressDialog.show(context, "", "数据加载中,请稍候...", false);
		}
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. The returned string is not used.
			CalendarHelper.getSchedules(context,getYear(),getMonth());
			return "true";
		}
		@Override
		protected void onPostExecute(String result) {
			// The Handler is created in onPostExecute on the UI thread. The rebuild runs after 500
			// ms, and only then are the dialog dismissed and dosync cleared.
			new Handler().postDelayed(
					new Runnable() {
						public void run() {
							initCells();
							invalidate();
							if (monthChangeListener!=null) {
								monthChangeListener.onMonthChanged();
							}
							progressDialog.dismiss();	
							dosync =false;
						}
						
					}, 500
					);
				 			
		}
	}

	/**
	 * Reads the outer isnextMonth at construction time: if it is true the text paints are
	 * transparent, otherwise the default colours are set.
	 */
	private class GrayCell extends CalendarCell {

		public GrayCell(int year,int month,int day, Rect bound) {
			super(CalendarView.this.context, year, month,day, bound);
			if (isnextMonth) {
				mPaint.setColor(Color.TRANSPARENT);
				mPaint2.setColor(Color.TRANSPARENT);
			}else{
				rectPain.setStyle(Style.STROKE);
				rectPain.setColor(mContext.getResources().getColor(R.color.default_bg));
				mPaint2.setColor(mContext.getResources().getColor(R.color.calendar_day_color));
				mPaint.setColor(mContext.getResources().getColor(R.color.black2));
			}
		}

		public GrayCell(int year,int month,int day, Rect bound, boolean marked) {
			super(CalendarView.this.context, year, month,day, bound,marked); 
			if (isnextMonth) {
				mPaint.setColor(Color.TRANSPARENT);
				mPaint2.setColor(Color.TRANSPARENT);
			}else{
				rectPain.setStyle(Style.STROKE);
				rectPain.setColor(mContext.getResources().getColor(R.color.default_bg));
				mPaint2.setColor(mContext.getResources().getColor(R.color.calendar_day_color));
				mPaint.setColor(mContext.getResources().getColor(R.color.black2));
			}
		}
	}


}
