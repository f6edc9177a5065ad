/*
 * Shows a floating caller-info window while the phone rings for a number found in the local
 * contact database, and removes it when the call is answered or ends, or after 15 seconds. One
 * shared instance opens the database and builds the window layout parameters in init.
 * onCallStateChanged adds a CallingTipView on RINGING, and either the delayed handler message or
 * the OFFHOOK/IDLE case removes it, each also broadcasting CLEAR_LISTENER. A non-null view field
 * means a window is showing, which blocks a second one.
 */
package com.bribetor.androidnma.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.bribetor.androidnma.activityzhjy.NmaApplication;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.components.CallingTipView;
import com.bribetor.util.Constants;

import java.util.Map;

//监听来电
class TelListener extends PhoneStateListener {
	/**
	 * Created on the first getInstance call, so any context passed to later calls is ignored.
	 */
	private static TelListener telListener;
	
	private ContactDbHelper dbHelper;
	//窗体管理器
	private WindowManager winManager;
	//布局参数
	private WindowManager.LayoutParams params;
	//来电提示窗体
	private CallingTipView view;
	
	private Context mContext;
	
	public TelListener(Context context){
		this.mContext = context;
		init();
	}
	
	public static TelListener getInstance(Context context) {
		if (telListener == null) {
			telListener = new TelListener(context);
		}
		return telListener;
	}
	
	/**
	 * Each member is built only while it is still null, so a later init call does not rebuild
	 * them.
	 */
	private void init(){
		//初始化数据库连接
		if( dbHelper == null ){
			dbHelper = new ContactDbHelper(mContext);
			// Opens the database only when it is not already open.
			if(!dbHelper.bIfDBOpen()){
				ContactDbHelper.open();
			}
		}
		if( winManager == null){
			winManager = (WindowManager) mContext.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
		if( params == null){
			
			NmaApplication app = (NmaApplication) mContext.getApplicationContext();  
		    params = app.getWindowParams();  
		    
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			params.format = PixelFormat.RGBA_8888;  
			// The window takes no focus, and FLAG_NOT_TOUCH_MODAL lets touches outside it reach
			// the call screen underneath.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;  
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;  
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;  
	  
			params.alpha = 80;   
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;       
      
			// With TOP gravity, y is an offset down from the top edge, so a 1920-pixel-high screen
			// gives y = 960. This needs winManager, which is set just above.
			params.y = getEqumentHeight() / 2;//参考 Android_Y(向下即Y正向)
		}
	}
	
	/**
	 * 等待超过此时间 清除所有显示UI
	 */
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	try{
	            // -1 is the timeout message posted when the window is added, and the view is
	            // removed only if it is still showing.
	            if(msg.what == -1) {  
	
	            	// 发送监听清除广播
					mContext.sendBroadcast(new Intent("com.bribetor.nma.action.CLEAR_LISTENER"));
					
					if (winManager != null && view != null) {  
					    winManager.removeView(view);  
					    view = null;  
					}
	            }   
        	}catch(Exception e){
				e.printStackTrace();
			}
            super.handleMessage(msg);  
        }  
    };  
    
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
		super.onCallStateChanged(state, incomingNumber);
		
		try{
			switch (state) {
			//电话等待接听  
			case TelephonyManager.CALL_STATE_RINGING:
				// Skipping when a view already exists keeps repeated RINGING callbacks from
				// stacking windows.
				if (TextUtils.isEmpty(incomingNumber) || view != null) {
					Log.d("nma_log", "无法获取来电号码");
					break;
				}
				//处理来电显示，通过传入来电号码，获取来电人员信息。  
				if( view == null){  
					Map parseInfo = dbHelper.getUnitDeptStaff(incomingNumber);//从数据库查询来电人员信息
					// A null or empty result means the caller is unknown, so no window is shown.
					if( parseInfo == null || parseInfo.isEmpty() ){
						break;
					}
					Log.d("nma_log", parseInfo+".........来电");	
					//查询screenPopup（来电提醒）设置，未设置时默认提醒
					if(getInitParams().get(Constants.SCREEN_POPUP) == null){
						view = new CallingTipView(mContext, parseInfo);  
						winManager.addView(view, params);  
						// 15 * 1000 = 15000 ms until the handler removes the window.
						handler.sendEmptyMessageDelayed(-1, 15*1000); 
					}
					else{
						if(!TextUtils.isEmpty((CharSequence) getInitParams().get(Constants.SCREEN_POPUP)) && (getInitParams().get(Constants.SCREEN_POPUP).equals("1"))){
							view = new CallingTipView(mContext, parseInfo);  
							winManager.addView(view, params);  
							handler.sendEmptyMessageDelayed(-1, 15*1000); 
							break;
						}
						break;
					}
				}
				break;
			//通话中 
			case TelephonyManager.CALL_STATE_OFFHOOK:
			//电话闲置   
			case TelephonyManager.CALL_STATE_IDLE: 
				// Cancels the pending timeout so it cannot fire after this removal and tear down a
				// window shown for a later call.
				handler.removeMessages(-1);
				// 发送清除监听广播
				mContext.sendBroadcast(new Intent("com.bribetor.nma.action.CLEAR_LISTENER"));  
				if (winManager != null && view != null) {  
				    winManager.removeView(view);  
				    view = null; 
				}
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		} 
	}
	/**
	 * 获取屏幕的高度
	 * @return 屏幕高度（像素）
	 */
	private int getEqumentHeight(){
		DisplayMetrics dm = new DisplayMetrics();  
		winManager.getDefaultDisplay().getMetrics(dm);  
		return dm.heightPixels; 
	}
	
	protected Map getInitParams(){
		// Reads every entry of the NMA_SETTING preferences each time, so setting changes take
		// effect on the next ring.
		SharedPreferences sp = mContext.getSharedPreferences("NMA_SETTING",Context.MODE_PRIVATE);
		return sp.getAll();
	}
}
