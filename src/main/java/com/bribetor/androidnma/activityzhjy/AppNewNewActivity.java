package com.bribetor.androidnma.activityzhjy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bribetor.androidnma.activityzhjy.calendar.CalendarActivity;
import com.bribetor.androidnma.activityzhjy.calendar.CalendarEditActivity;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateAllListActivity;
import com.bribetor.androidnma.activityzhjy.doc.DocListActivity;
import com.bribetor.androidnma.activityzhjy.docRead.DocReadListActivity;
import com.bribetor.androidnma.activityzhjy.ecp.ECPInstructionActivity;
import com.bribetor.androidnma.activityzhjy.hyt.HytMainActivity;
import com.bribetor.androidnma.activityzhjy.info.DocumentManagerActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailAddActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailListActivity;
import com.bribetor.androidnma.activityzhjy.meeting.MeetingApplyActivity;
import com.bribetor.androidnma.activityzhjy.meeting.MeetingListActivity;
import com.bribetor.androidnma.activityzhjy.message.MesSendActivity;
import com.bribetor.androidnma.activityzhjy.mine.WageActivity;
import com.bribetor.androidnma.activityzhjy.mission.MissionAddActivity;
import com.bribetor.androidnma.activityzhjy.mission.MissionListActivity;
import com.bribetor.androidnma.activityzhjy.notice.NoticeAddActivity;
import com.bribetor.androidnma.activityzhjy.notice.NoticeListActivity;
import com.bribetor.androidnma.activityzhjy.report.ReportAddActivity;
import com.bribetor.androidnma.activityzhjy.report.ReportListActivity;
import com.bribetor.androidnma.activityzhjy.survey.SurveyListActivity;
import com.bribetor.androidnma.activityzhjy.vote.VoteListActivity;
import com.bribetor.androidnma.activityzhjy.workplan.WorkplanAddActivity;
import com.bribetor.androidnma.activityzhjy.workplan.WorkplanListActivity;
import com.bribetor.androidnma.adapter.MyGridAdapter;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.components.animation.OptAnimation;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class AppNewNewActivity extends BaseActivity implements
		OnTabActivityResultListener {
	private GridView mAppGridView;
	/**
	 * app menu
	 */
	private List<Map<String, String>> appMenuList = new ArrayList<Map<String, String>>();

	private ImageView apptopImg;
	private Map menu;
	private ObjectMapper mapper = new ObjectMapper();

	/**
	 * 应用中的弹出框
	 */
	private LinearLayout mMenuAppLinearLayout;

	private LinearLayout mAppContainLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_application_new);
		activity = this;
		init();
		initData();
		toAppPage();
		registerBoradcastReceiver();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		apptopImg = (ImageView) findViewById(R.id.app_new_topImg);
		String url = "http://www.portal.example/ad.jpg";
		apptopImg.setTag(url);
       ImageHelper.displayImage(apptopImg);

		mAppGridView = (GridView) findViewById(R.id.app_new_gridview);
		initMainTopBar();
		mainTopOptBtn.setVisibility(View.VISIBLE);

		mAnimationTop = AnimationUtils.loadAnimation(this,
				R.anim.opt_top_gradual);
		mAnimationBottom = AnimationUtils.loadAnimation(this,
				R.anim.opt_bottom_gradual);
		final View optAnimation = View.inflate(this, R.layout.opt_animation_scroll,
				null);

		mScrollView = (ScrollView) optAnimation.findViewById(R.id.scroll);
		mMenuAppLinearLayout = (LinearLayout) optAnimation
				.findViewById(R.id.menu_main_ll);

		mAppContainLL = (LinearLayout) findViewById(R.id.app_new_scroll_ll);
		mScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下时收起弹出框
					mAppContainLL.setVisibility(View.INVISIBLE);
					mAppContainLL.startAnimation(mAnimationBottom);
					mainTopOptBtn.startAnimation(antiopenwiseAm);
					return false;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
					return false;
				default:
					return true;
				}
			}
		});
		mScrollView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mMenuAppLinearLayout.performClick();// 触发上面的相同的控件
			}
		});
		mAppContainLL.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下时收起弹出框
					mAppContainLL.setVisibility(View.INVISIBLE);
					mAppContainLL.startAnimation(mAnimationBottom);
					mainTopOptBtn.startAnimation(antiopenwiseAm);
					return false;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
					return false;
				default:
					return true;
				}
			}
		});
		mMenuAppLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMenuAppLinearLayout.getHeight() < AndroidHelper
						.getEqumentHeight(activity)) {
					mAppContainLL.setVisibility(View.INVISIBLE);
					mAppContainLL.startAnimation(mAnimationBottom);
					mainTopOptBtn.startAnimation(antiopenwiseAm);
				}
			}
		});
		mainTopOptBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mAppContainLL.removeAllViews();
				int width = AndroidHelper.getEqumentWidth(activity);
				List<Map<String, String>> hotMenuList = Cache.MENU_LIST;
				IOptAnimation listener = new IOptAnimation() {
					@Override
					public void disApear(String disApear) {
						if (mAppContainLL.getVisibility() == View.INVISIBLE
								|| mAppContainLL.getVisibility() == View.GONE) {
							mAppContainLL.setVisibility(View.VISIBLE);
							mAppContainLL.startAnimation(mAnimationTop);
							mainTopOptBtn.startAnimation(anticlockwiseAm);
						} else {
							mAppContainLL.setVisibility(View.INVISIBLE);
							mAppContainLL.startAnimation(mAnimationBottom);
							mainTopOptBtn.startAnimation(antiopenwiseAm);
						}
					}

					@Override
					public void toActivity(String sysName) {
						Intent intent = new Intent();
						if (sysName.equals("1000")) {//邮件
							intent.setClass(activity, MailAddActivity.class);
							intent.putExtra("bIfNew", true);
						} else if (sysName.equals("1100")) {//通知
							intent.setClass(activity, NoticeAddActivity.class);
						} else if (sysName.equals("1300")) {//会议
							intent.setClass(activity,
									MeetingApplyActivity.class);
						} else if (sysName.equals("1900")) {//报告
							intent.setClass(activity, ReportAddActivity.class);
						} else if (sysName.equals("2700")) {//日历
							intent.setClass(activity,
									CalendarEditActivity.class);
						} else if (sysName.equals("1800")) {//工作计划
							intent.setClass(activity,
									WorkplanAddActivity.class);
						} else if (sysName.equals("1700")) {//任务
							intent.setClass(activity, MissionAddActivity.class);
							intent.putExtra("type", "00A");
							intent.putExtra("missionState", "1");
						} else if (sysName.equals("2000")) {//消息
							intent.setClass(activity, MesSendActivity.class);
						}
						mainTopOptBtn.startAnimation(antiopenwiseAm);
						mAppContainLL.setVisibility(View.INVISIBLE);
						if (intent.getComponent() != null) startActivity(intent);
					}
				};
				new OptAnimation(optAnimation, AppNewNewActivity.this, width,
						hotMenuList, listener).init();
				mAppContainLL.addView(mScrollView);
				if (mAppContainLL.getVisibility() == View.INVISIBLE
						|| mAppContainLL.getVisibility() == View.GONE) {
					mAppContainLL.setVisibility(View.VISIBLE);
					mAppContainLL.startAnimation(mAnimationTop);
					mainTopOptBtn.startAnimation(anticlockwiseAm);
				} else {
					mAppContainLL.setVisibility(View.INVISIBLE);
					mAppContainLL.startAnimation(mAnimationBottom);
					mainTopOptBtn.startAnimation(antiopenwiseAm);
					mAppContainLL.removeAllViews();
				}
			}
		});

		LinearInterpolator lir = new LinearInterpolator(); // 定义变换速率
		anticlockwiseAm = new RotateAnimation(0, 45, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anticlockwiseAm.setDuration(300);
		anticlockwiseAm.setFillAfter(true);
		anticlockwiseAm.setInterpolator(lir); // 设置加减速度

		antiopenwiseAm = new RotateAnimation(45, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		antiopenwiseAm.setDuration(300);
		anticlockwiseAm.setFillAfter(true);
		antiopenwiseAm.setInterpolator(lir); // 设置加减速度
	}

	/**
	 * 加载数据
	 */
	public void initData() {
		menu = SharedPreferenceHelper
				.getParams(activity, "MENU_SETTING");
		try {
			if (StringHelper.isNotBlank((String) menu.get("my_menu_"
					+ Cache.SID))) {
				appMenuList = (List) mapper.readValue(
						(String) menu.get("my_menu_" + Cache.SID),
						new TypeReference<List>() {
						});
			} else {
				appMenuList = (List) mapper.readValue(
						(String) menu.get("all_menu_" + Cache.SID),
						new TypeReference<List>() {
						});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载应用页面
	 */
	public void toAppPage() {
		if (appMenuList == null || appMenuList.size() <= 0) {
			return;
		}
		int hqRgihtIndex = -1;
		for (int i = 0, j = appMenuList.size(); i < j; i++) {
			if (appMenuList.get(i).get("type").equals("2000")) {
				if (Cache.RIGHTS != null && !Cache.RIGHTS.contains("2000")) {
					hqRgihtIndex = i;
					break;
				}
			}
		}
		List<Map<String, String>> mMenuList = new ArrayList<Map<String, String>>();
		mMenuList.addAll(appMenuList);
		Map<String, String> addMap = new HashMap<String, String>();
		addMap.put("add", "true");
		mMenuList.add(addMap);
		if (hqRgihtIndex != -1) {
			mMenuList.remove(hqRgihtIndex);
		}

		final MyGridAdapter adapter = new MyGridAdapter(this, mMenuList,
				new LoginInfoInterface() {
					@Override
					public void checkLoginInfo(int position) {
					}

					@Override
					public void delLoginInfo(int position) {
					}

					@Override
					public void OnItemClick(View v) {
						gridToActivity(v);
					}
				});
		mAppGridView.setAdapter(adapter);

	}

	private void gridToActivity(View v) {
		updateViewUnread();
		Intent intent = new Intent();
		if (v.getTag().equals("1100")) {
			Cache.INFO_COUNT = 0;
			intent.setClass(activity, NoticeListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("1000")) {
			Cache.MAIL_COUNT = 0;
			intent.setClass(activity, MailListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("1501")) {
			Cache.DOC_IN_COUNT = 0;
			intent.putExtra("DOC_KIND", Constants.DOC_KIND_IN);
			intent.setClass(activity, DocListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("1502")) {
			Cache.DOC_OUT_COUNT = 0;
			intent.putExtra("DOC_KIND", Constants.DOC_KIND_OUT);
			intent.setClass(activity, DocListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("1503")) {
			Cache.DOC_RREAD_COUNT = 0;
			intent.setClass(activity, DocReadListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("1600")) {
			Cache.COL_COUNT = 0;
			intent.setClass(activity, CollborateAllListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("1300")) {
			Cache.MEETING_COUNT = 0;
			intent.setClass(activity, MeetingListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("1900")) {
			Cache.REPORT_COUNT = 0;
			intent.setClass(activity, ReportListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("1700")) {
			Cache.MISSION_COUNT = 0;
			intent.setClass(activity, MissionListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("1800")) {
			Cache.WORKPLAN_COUNT = 0;
			intent.setClass(activity, WorkplanListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("1200")) {
			intent.setClass(activity, DocumentManagerActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("2000")) {
			intent.setClass(activity, MesSendActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("2700")) {
			Cache.CALENDAR_COUNT = 0;
			intent.setClass(activity, CalendarActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("2300")) {
			Cache.VOTE_COUNT = 0;
			intent.setClass(activity, VoteListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("2400")) {
			Cache.SURVEY_COUNT = 0;
			intent.setClass(activity, SurveyListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("ecp")) {
			intent.setClass(activity, ECPInstructionActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("7000")) {
			intent.setClass(activity, WageActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("2900")) {
			intent.setClass(activity, HytMainActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("add")) {
			Intent mIntent = new Intent(this, AppAdjustActivity.class);
			getParent().startActivityForResult(mIntent, 1);
		}
	}

	/**
	 * 更新未读消息
	 */
	@SuppressWarnings("deprecation")
	public void updateViewUnread() {
		for (int i = 0; i < mAppGridView.getChildCount(); i++) {
			String sysUid = (String) mAppGridView.getChildAt(i).getTag();
			ImageButton mesBtn = (ImageButton) mAppGridView.getChildAt(i)
					.findViewById(R.id.app_grid_message);
			if (sysUid.equals("1000") && Cache.MAIL_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("1100") && Cache.INFO_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("1300") && Cache.MEETING_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("2700") && Cache.CALENDAR_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("1502") && Cache.DOC_OUT_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("1501") && Cache.DOC_IN_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("1503") && Cache.DOC_RREAD_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("1600") && Cache.COL_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("1700") && Cache.MISSION_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("1800") && Cache.WORKPLAN_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("1900") && Cache.REPORT_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("2400") && Cache.SURVEY_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("2300") && Cache.VOTE_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else if (sysUid.equals("2200") && Cache.ATTENDANCE_COUNT > 0) {
				mesBtn.setVisibility(View.VISIBLE);
			} else {
				mesBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void disApearFastView() {
		if (mAppContainLL.getVisibility() == View.VISIBLE) {
			mAppContainLL.setVisibility(View.GONE);
			mainTopOptBtn.startAnimation(antiopenwiseAm);
		}
	}

	public void ConfirmButton() {
		saveAppMenu();
	}

	@SuppressWarnings("unchecked")
	private void saveAppMenu() {
		try {
			clearMenuParams();
			menu.put("sid_" + Cache.SID, Cache.SID);
			menu.put("all_menu_" + Cache.SID,
					mapper.writeValueAsString(Cache.MENU_LIST));
			menu.put("my_menu_" + Cache.SID,
					mapper.writeValueAsString(appMenuList));
			saveMenuParams(menu);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bribetor.REFRESH_APP_VIEW")) {
				updateViewUnread();
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.bribetor.REFRESH_APP_VIEW");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			initData();
			toAppPage();
		}
	}



	private void iniActivity() {
		mainTopSearchBtn.setBackgroundResource(R.mipmap.activity_icon);
		mainTopSearchBtn.setVisibility(View.VISIBLE);
		mainTopSearchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) AppNewNewActivity.this.getParent()).addActivityGuideView();
			}
		});
	}
	public void goneActivity(){
		mainTopSearchBtn.setVisibility(View.GONE);
	}
}
