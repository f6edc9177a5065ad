/*
 * Shows a user's name and department in a floating tip that can be dragged around the screen. The
 * two-argument constructor inflates the tip layout and fills in its text. It takes the
 * WindowManager and a WindowManager.LayoutParams object held by the application. Each touch
 * gesture moves the window: ACTION_DOWN records where the finger sits inside the view, and
 * ACTION_MOVE and ACTION_UP set the window's x and y so that point stays under the finger. The
 * view must already be added to that WindowManager with those params, or updateViewLayout cannot
 * reposition it.
 */
package com.bribetor.components;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.NmaApplication;
import com.bribetor.androidnma.activityzhjy.R;

import java.util.Map;

public class CallingTipView extends RelativeLayout {

	private Context mContext;
	private WindowManager.LayoutParams params;
	private WindowManager winManager;
	/**
	 * Must hold String values under "user_name" and "dept_name"; any other value type fails the
	 * casts in init.
	 */
	private Map user;
	private int statusBarHeight;
	private float rawX;
	private float rawY;
	private float mTouchStartX;
	private float mTouchStartY;

	/**
	 * This constructor does not run init, so user, params and winManager stay null.
	 */
	public CallingTipView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param userInfo
	 *            用户信息
	 */
	public CallingTipView(Context context, Map userInfo) {
		this(context);
		user = userInfo;
		init();
	}

	/**
	 * 初始化操作
	 */
	private void init() {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// Measured in init and again on each touch down, then subtracted from every raw touch Y.
		statusBarHeight = frame.top;// 状态栏高度

		String userName = (String) user.get("user_name");
		String userDep = (String) user.get("dept_name");

		winManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The application hands over its params object, and updateTips writes x and y into it
		// directly.
		params = ((NmaApplication) mContext.getApplicationContext())
				.getWindowParams();

		RelativeLayout tipView = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_calling_tip, null);
		TextView nameTv = (TextView) tipView.findViewById(R.id.tv_name);
		TextView depTv = (TextView) tipView.findViewById(R.id.tv_dept);
		nameTv.setText(userName);
		depTv.setText(userDep);
		addView(tipView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		rawX = event.getRawX();
		// This is computed before the switch, so ACTION_DOWN uses the old height; the value is
		// refreshed before any move uses it.
		rawY = event.getRawY() - statusBarHeight;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			Rect frame = new Rect();
			getWindowVisibleDisplayFrame(frame);
			statusBarHeight = frame.top;
			break;
		case MotionEvent.ACTION_MOVE:
			updateTips();
			break;
		case MotionEvent.ACTION_UP:
			updateTips();
			// 初始化数据
			mTouchStartY = mTouchStartX = 0;
			break;
		}
		// Returning true consumes the whole gesture, so the move and up events keep arriving.
		return true;
	}

	/**
	 * 根据拖动事件更改提示浮窗位置
	 */
	private void updateTips() {
		// For example, a raw touch at (300, 500) with a 50 px status bar and a start offset of
		// (20, 30) gives x = 280 and y = 420.
		params.x = (int) (rawX - mTouchStartX);
		params.y = (int) (rawY - mTouchStartY);
		winManager.updateViewLayout(this, params);
	}
}
