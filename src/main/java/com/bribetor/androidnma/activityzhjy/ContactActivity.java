/*
 * Hosts the contacts screen: a TabHost whose three tabs are child activities (department, name and
 * related-unit views) run by a LocalActivityManager, plus a top button that drops down a
 * quick-action menu. The menu entries live in mMenuList, which getData builds and OptAnimation is
 * given. A chosen entry comes back through IOptAnimation.disApear, which toggles the dropdown and
 * then syncs the current child, opens a selection screen for export, or switches between the local
 * and related-unit views by rewriting mMenuList. The search button and the radio group forward
 * their actions to whichever child is current. getBack and combineBack let callers send back
 * presses into the related-unit tab.
 */
package com.bribetor.androidnma.activityzhjy;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.contact.ConCombineActivity;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptActivity;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.contact.ConNameActivity;
import com.bribetor.androidnma.activityzhjy.contact.ConNameSelActivity;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.components.animation.OptAnimation;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactActivity extends BaseActivity{
	/**
	 * The radio group sets this just before it clicks search, so the search handler can tell a tab
	 * switch from a real tap. The department and name branches reset it.
	 */
	private boolean mSwithFlag = false;
	
	private LayoutInflater mInflater;
	private LinearLayout mContainSVLL;
	private View mFastLaunchSV;
	private LinearLayout mSVInLL;
	private Button mFastLaunchBT;
	private OptAnimation optAnimation;
	private RotateAnimation anticlockwiseAm,antiopenwiseAm;
    /**
     * Scratch map for building menu entries. A new map is created for each entry because the list
     * keeps a reference to every one it is given.
     */
    private Map<String,String> mFastLaunchMap;
    /**
     * Replaced with a new list by getData during init.
     */
    private List<Map<String, String>> mMenuList = new ArrayList<Map<String,String>>();
	
	private Button mSearchBT;
	private View mSwithLineDeptV,mSwithLineNameV;
	private RadioGroup mSwithRG;
	private TabHost mSwithTH;
	public LocalActivityManager activityManager;
	private TextView mTopTitleTV;
	private ImageView mOrgLogoIV;
	
	/**
	 * mAnimationTop plays when the dropdown is shown and mAnimationBottom when it is hidden.
	 */
	Animation mAnimationTop=null;
	Animation mAnimationBottom=null;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing true makes the manager single mode. dispatchCreate hands over the saved state
		// and has to come before mSwithTH.setup(activityManager) in init.
		activityManager = new LocalActivityManager(this,true);
		activityManager.dispatchCreate(savedInstanceState);
		activity = ContactActivity.this;
		// isMoudle chooses the aar layout and its top bar over the standard ones.
		if(BuildConfig.isMoudle){
			setContentView(R.layout.aar_contact_main);
			initMainTopBarAar();
		}else{
			setContentView(R.layout.contact_main);
			initMainTopBar();
		}
		mainTopOptBtn.setVisibility(View.VISIBLE);
		init();
		// Tabs exist only after init has added them, so the department tab can be selected only at
		// this point.
		mSwithTH.setCurrentTabByTag(Constants.CONTACT_SWITH_DEPT);
	}
	
	public void init(){
		// Fills mMenuList before the menu can be opened.
		getData();
		mInflater = LayoutInflater.from(activity);
		
		// 动画实例化  
    	mAnimationTop = AnimationUtils.loadAnimation(this, R.anim.opt_top_gradual);
    	mAnimationBottom = AnimationUtils.loadAnimation(this, R.anim.opt_bottom_gradual);
    	
    	
		// Inflated once and reused on every open of the menu.
		mFastLaunchSV = mInflater.inflate(R.layout.opt_animation_scroll, null);
        mSVInLL  = (LinearLayout)mFastLaunchSV.findViewById(R.id.menu_main_ll);
        mSVInLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the menu's inner layout hides the dropdown only while that layout is
				// shorter than the device height.
				if(mSVInLL.getHeight() < AndroidHelper.getEqumentHeight(activity)){
					mContainSVLL.setVisibility(View.INVISIBLE);
					mContainSVLL.startAnimation(mAnimationBottom);
				}
			}
        });
        // Looked up after the listener above is set; that listener reads the field only when it is
        // clicked.
        mContainSVLL = (LinearLayout) findViewById(R.id.contact_scroll_ll);
        
		mFastLaunchBT=(Button) findViewById(R.id.top_opt_bt);
		mFastLaunchBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mFastLaunchSV is the same view on every click, and a view can have only one
				// parent, so it is detached here before addView below.
				mContainSVLL.removeAllViews();
				// Creates a new OptAnimation on every click, using the current menu list and the
				// screen width.
				optAnimation = new OptAnimation(mFastLaunchSV, activity,AndroidHelper.getEqumentWidth(activity),mMenuList,new IOptAnimation() {
					@Override
					public void disApear(String str) {
						// Tapping an entry flips the dropdown in the same way the top button does,
						// and turns the button back or forward.
						if((mContainSVLL.getVisibility() == View.INVISIBLE)||(mContainSVLL.getVisibility() == View.GONE)){
							mContainSVLL.setVisibility(View.VISIBLE);
							mContainSVLL.startAnimation(mAnimationTop);
							mFastLaunchBT.startAnimation(anticlockwiseAm);
						}else{
							mContainSVLL.setVisibility(View.INVISIBLE);
							mContainSVLL.startAnimation(mAnimationBottom);
							mFastLaunchBT.startAnimation(antiopenwiseAm);
						}
						// str is compared with the "type" values that getData and the combine
						// branch put into mMenuList.
						if(str.equals("async")){
							Activity currentActivity=activityManager.getCurrentActivity();
							if(currentActivity instanceof ConDeptActivity){
								((ConDeptActivity)currentActivity).asyncContact();
							}else if(currentActivity instanceof ConNameActivity){
								((ConNameActivity)currentActivity).asyncContact();
							}else if(currentActivity instanceof ConCombineActivity){
								((ConCombineActivity)currentActivity).asyncContact();
							}
						}else if(str.equals("export")){
							// Clears the shared selection caches so a previous selection does not
							// carry into the export screen.
							Cache.conUnitSel.clear();
							Cache.conPersonSel.clear();
							Activity currentActivity=activityManager.getCurrentActivity();
							if(currentActivity instanceof ConDeptActivity){
								// The department tab opens the unit picker limited to the local
								// unit; any other child opens the name picker.
								intent=new Intent(activity,ConDeptSelActivity.class);
								intent.putExtra("bIfChooseMutiUnit", false);
								intent.putExtra("bIflocalunit", true);
							}else{
								intent=new Intent(activity,ConNameSelActivity.class);
							}
							intent.putExtra("export",true);
							startActivity(intent);
						}else if(str.equals("combine")){
							
							// The related-unit view has no department/name switch, so the radio
							// group and both underline views are hidden.
							mSwithRG.setVisibility(View.GONE);
							mSwithLineDeptV.setVisibility(View.GONE);
							mSwithLineNameV.setVisibility(View.GONE);
							
							mSwithTH.setCurrentTabByTag(Constants.CONTACT_SWITH_COMBINE);
							
							// With the defaults [export, async, combine], the two removals leave
							// [async], and the "本单位" entry below makes it [async, local].
							removeMenu("combine");
							removeMenu("export");
							mFastLaunchMap = new HashMap<String, String>();
					        mFastLaunchMap.put("name", "本单位");
					        mFastLaunchMap.put("type", "local");
					        
					        optAnimation.contactInit();
					        mMenuList.add(mFastLaunchMap);
						}else if(str.equals("local")){
							
							mSwithRG.setVisibility(View.VISIBLE);
							mSwithLineDeptV.setVisibility(View.VISIBLE);
							mSwithLineNameV.setVisibility(View.VISIBLE);
							
							mSwithTH.setCurrentTabByTag(Constants.CONTACT_SWITH_DEPT);
							
							// Going back to the local view rebuilds the default entries through
							// getData.
							mMenuList.clear();
							getData();
							optAnimation.contactInit();
						}
					}
					
					@Override
					public void toActivity(String str) {
						
					}
				});
				// Lays out the menu before the view is added to the container and shown.
				optAnimation.contactInit();
				mContainSVLL.addView((ScrollView) mFastLaunchSV);
				if((mContainSVLL.getVisibility() == View.INVISIBLE)||(mContainSVLL.getVisibility() == View.GONE)){
					mContainSVLL.setVisibility(View.VISIBLE);
					mContainSVLL.startAnimation(mAnimationTop);
					mFastLaunchBT.startAnimation(anticlockwiseAm);
				}else{
					mContainSVLL.setVisibility(View.INVISIBLE);
					mContainSVLL.startAnimation(mAnimationBottom);
					mFastLaunchBT.startAnimation(antiopenwiseAm);
				}
			}
		});
		LinearInterpolator lin = new LinearInterpolator();  
        // Turns the button 45 degrees about its centre in 300 ms at a steady rate. fillAfter keeps
        // it at the turned angle; antiopenwiseAm turns it back.
        anticlockwiseAm = new RotateAnimation(0, 45, RotateAnimation.RELATIVE_TO_SELF, (float)0.5, RotateAnimation.RELATIVE_TO_SELF, (float)0.5);
        anticlockwiseAm.setDuration(300);//设置动画持续周期  
        anticlockwiseAm.setFillAfter(true);  
        anticlockwiseAm.setInterpolator(lin);   
        antiopenwiseAm = new RotateAnimation(45, 0, RotateAnimation.RELATIVE_TO_SELF, (float)0.5, RotateAnimation.RELATIVE_TO_SELF, (float)0.5);
        antiopenwiseAm.setDuration(300);//设置动画持续周期  
        anticlockwiseAm.setFillAfter(true);  
        antiopenwiseAm.setInterpolator(lin);  
		
        mSwithLineDeptV = findViewById(R.id.contact_swith_line_dept_v);
        mSwithLineNameV = findViewById(R.id.contact_swith_line_name_v);
		mSearchBT = (Button)findViewById(R.id.top_search_bt);
		mSearchBT.setVisibility(View.VISIBLE);
		
		mSwithRG = (RadioGroup)findViewById(R.id.contact_swith_rg);
		mSwithTH = (TabHost)findViewById(R.id.contact_swith_th);
		// Tabs whose content is an intent need the activity manager passed to setup.
		mSwithTH.setup(activityManager);
		Intent intent = new Intent().setClass(this, ConDeptActivity.class);
		// Each tab uses the same constant as both its tag and its indicator, so setCurrentTabByTag
		// selects it with that constant.
		TabHost.TabSpec spec1=mSwithTH.newTabSpec(Constants.CONTACT_SWITH_DEPT).setIndicator(Constants.CONTACT_SWITH_DEPT).setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		mSwithTH.addTab(spec1);
		
		intent = new Intent().setClass(this, ConNameActivity.class);
		TabHost.TabSpec spec2=mSwithTH.newTabSpec(Constants.CONTACT_SWITH_NAME).setIndicator(Constants.CONTACT_SWITH_NAME).setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		mSwithTH.addTab(spec2);
		
		intent = new Intent().setClass(this, ConCombineActivity.class);
		TabHost.TabSpec spec3=mSwithTH.newTabSpec(Constants.CONTACT_SWITH_COMBINE).setIndicator(Constants.CONTACT_SWITH_COMBINE).setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		mSwithTH.addTab(spec3);
		
		mSwithRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Set before performClick so that the search handler, which runs synchronously,
				// sees that the tab changed.
				mSwithFlag = true;
				if(checkedId == R.id.contact_swith_dept_rb){
					mSwithTH.setCurrentTabByTag(Constants.CONTACT_SWITH_DEPT);
					mSwithLineDeptV.setBackgroundColor(getResources().getColor(R.color.contact_swith_line_selected));
					mSwithLineNameV.setBackgroundColor(getResources().getColor(R.color.contact_swith_line_unselected));
					// Runs the search button's listener against the newly selected child.
					mSearchBT.performClick();
				}else if(checkedId == R.id.contact_swith_name_rb){
					mSwithTH.setCurrentTabByTag(Constants.CONTACT_SWITH_NAME);
					mSwithLineDeptV.setBackgroundColor(getResources().getColor(R.color.contact_swith_line_unselected));
					mSwithLineNameV.setBackgroundColor(getResources().getColor(R.color.contact_swith_line_selected));
					mSearchBT.performClick();
				}
				
			}
		});
		
		mSearchBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The department and name children get btSearchLYState for a real tap and
            	// swithSearchLYState after a tab switch. The related-unit child always gets
            	// btSearchLYState.
            	Activity currentActivity=activityManager.getCurrentActivity();
                if(currentActivity instanceof ConDeptActivity){
                	if(!mSwithFlag){
                		((ConDeptActivity)currentActivity).btSearchLYState();
                	}else{
                		mSwithFlag = false;
                		((ConDeptActivity)currentActivity).swithSearchLYState();
                	}
                }else if(currentActivity instanceof ConNameActivity){
                	if(!mSwithFlag){
                		((ConNameActivity)currentActivity).btSearchLYState();
                	}else{
                		mSwithFlag = false;
                		((ConNameActivity)currentActivity).swithSearchLYState();
                	}
                }else if(currentActivity instanceof ConCombineActivity){
                	((ConCombineActivity)currentActivity).btSearchLYState();
                }
            }
        });
		
		mContainSVLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				
				 // 请求父层不拦截  
			    v.getParent().requestDisallowInterceptTouchEvent(true);  
				
				int action = ev.getAction();
				switch (action) {
					//按下时隐藏动画
					case MotionEvent.ACTION_DOWN: 
						mContainSVLL.setVisibility(View.INVISIBLE);
						mContainSVLL.startAnimation(mAnimationBottom);
						mFastLaunchBT.startAnimation(antiopenwiseAm);
					break;
					//滑动、松开、取消时不消费事件
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						return false;
				    default:
				    	break;
				}
				return true;
			}
		});
		
	}
	
	/**
	 * Builds a new list: export, then async, then "combine" only when Cache.IS_HAVE_RELATIVEORG is
	 * the string "true".
	 */
	public void getData(){
		mMenuList = new ArrayList<Map<String,String>>(); 

		mFastLaunchMap = new HashMap<String, String>();
        mFastLaunchMap.put("name", "导出");
        mFastLaunchMap.put("type", "export");
        mMenuList.add(mFastLaunchMap);
		
        mFastLaunchMap = new HashMap<String, String>();
        mFastLaunchMap.put("name", "同步");
        mFastLaunchMap.put("type", "async");
        mMenuList.add(mFastLaunchMap);
        
        if(Cache.IS_HAVE_RELATIVEORG.equals("true")){
        	mFastLaunchMap = new HashMap<String, String>();
	        mFastLaunchMap.put("name", "关联单位");
	        mFastLaunchMap.put("type", "combine");
	        mMenuList.add(mFastLaunchMap);
        }
	}
	
	/**
	 * 隐藏快捷入口
	 */
	public void disApearFastView(){
		// Hides the dropdown with GONE and no fade, but still turns the button back. Nothing
		// happens when the dropdown is already hidden.
		if(mContainSVLL.getVisibility()==View.VISIBLE){
			mContainSVLL.setVisibility(View.GONE);
			mFastLaunchBT.startAnimation(antiopenwiseAm);
		}
	}
	/**
	 * 按类型删除菜单项
	 */
	public void removeMenu(String str){
		// Compares each entry's "type" value with str, so every entry needs a "type" key.
		for(int i=0;i<mMenuList.size();i++){
			if(mMenuList.get(i).get("type").equals(str)){
				mMenuList.remove(i);
			}
		}
	}
	/**
	 * Delegates to exit() from the base activity.
	 */
	public void back() {
		exit();
	}
	
	/**
	 * Returns true only when the related-unit tab is current and its path row holds more than 2
	 * entries; for example, 3 gives true and 2 gives false.
	 */
	public boolean getBack(){
		Activity currentActivity=activityManager.getCurrentActivity();
		if(currentActivity instanceof ConCombineActivity){
			int pathLlCount=((ConCombineActivity)currentActivity).getPathLlCount();
			if(mSwithTH.getCurrentTabTag().equals(Constants.CONTACT_SWITH_COMBINE)&&pathLlCount>2){
				return true;
			}
		}
		return false;
	}
	
	public void combineBack(){
		// The current child must be a ConCombineActivity or the cast throws, so callers should
		// check getBack first.
		Activity currentActivity=activityManager.getCurrentActivity();
		((ConCombineActivity)currentActivity).backPressed();
	}
}
