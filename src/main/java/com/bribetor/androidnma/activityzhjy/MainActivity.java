package com.bribetor.androidnma.activityzhjy;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.mine.AttachManageActivity;
import com.bribetor.androidnma.activityzhjy.mine.ChangePasswordActivity;
import com.bribetor.androidnma.activityzhjy.mine.CloudBackupActivity;
import com.bribetor.androidnma.activityzhjy.mine.FeedbackActivity;
import com.bribetor.androidnma.activityzhjy.mine.HelpActivity;
import com.bribetor.androidnma.activityzhjy.mine.MineDoingActivity;
import com.bribetor.androidnma.activityzhjy.mine.PersonInfoActivity;
import com.bribetor.androidnma.activityzhjy.mine.SettingActivity;
import com.bribetor.androidnma.activityzhjy.mine.SignActivity;
import com.bribetor.androidnma.activityzhjy.mine.SwitchUserActivity;
import com.bribetor.androidnma.activityzhjy.mine.UnitWebsiteActivity;
import com.bribetor.androidnma.service.ContactService;
import com.bribetor.androidnma.service.NmaService;
import com.bribetor.components.slidingmenu.SlidingMenu;
import com.bribetor.util.Cache;
import com.bribetor.util.CompleteQuit;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 首页：底部三个标签页(工作 WorkActivity、应用 AppNewNewActivity、通讯录 ContactActivity)，
 * 左侧滑出"我的"菜单(个人信息、设置等页面)。
 * 标签页通过 getParent().startActivityForResult 打开的页面返回时，结果转给当前标签页
 * (OnTabActivityResultListener)。
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	public static final String TAB_WORK = "work";
	public static final String TAB_APP = "app";
	public static final String TAB_CONTACT = "contact";

	protected TabHost mTabHost;
	protected SlidingMenu mSlidingMenu;
	private View mActivityGuideView;

	/**
	 * 侧滑菜单：名称和打开的页面(null 表示退出)
	 */
	private static final String[] MENU_NAMES = {"个人信息", "设置", "修改密码", "意见反馈", "云备份",
			"下载中心", "帮助", "活动", "单位网站", "签到", "切换用户", "退出"};
	private static final Class<?>[] MENU_PAGES = {PersonInfoActivity.class, SettingActivity.class,
			ChangePasswordActivity.class, FeedbackActivity.class, CloudBackupActivity.class,
			AttachManageActivity.class, HelpActivity.class, MineDoingActivity.class, UnitWebsiteActivity.class,
			SignActivity.class, SwitchUserActivity.class, null};

	/**
	 * 各页面改变未读数后发出 NOTIFY_REFRESH，转为应用页面的角标刷新广播
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.NMA_ACTION_REFRESH.equals(intent.getAction())) {
				sendBroadcast(new Intent(Constants.ACTION_NAME_APP));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CompleteQuit.getInstance().pushActivity(this);
		// 平台编码决定各标签页的布局(模块方式登录时尚未读取)
		if (StringHelper.isBlank(Cache.COMMON_PROVINCE_CODE)) {
			Cache.COMMON_PROVINCE_CODE = ConfigurationHelper.getPropertyByStr("platform.code");
		}
		initMenuSetting();
		// 登录后进入首页：同步本单位通讯录(通讯录页面和选人页面等待同步完成)，开始轮询未读消息
		if (StringHelper.isNotBlank(Cache.ORG_ID)) {
			startService(new Intent(this, ContactService.class).putExtra("org_id", Cache.ORG_ID));
			startService(new Intent(this, NmaService.class).putExtra("code", NmaService.CODE_UNREAD));
		}
		setContentView(R.layout.main_tab);
		initSideMenu();
		initTabs();
		if (TAB_WORK.equals(getIntent().getStringExtra("index"))
				|| "office".equals(getIntent().getStringExtra("index"))) {
			mTabHost.setCurrentTabByTag(TAB_WORK);
		}
		IntentFilter filter = new IntentFilter(Constants.NMA_ACTION_REFRESH);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		if (BaseActivity.mAppBackground == mSlidingMenu) {
			BaseActivity.mAppBackground = null;
		}
		super.onDestroy();
	}

	/**
	 * 应用页面读取 MENU_SETTING 中本用户的菜单(all_menu_、my_menu_)：
	 * 用户第一次进入首页时，以登录返回的菜单作为全部应用和我的应用。
	 */
	private void initMenuSetting() {
		String sid = Cache.SID;
		List<Map<String, String>> menuList = Cache.MENU_LIST;
		if (StringHelper.isBlank(sid)) { // 进程重建后从登录时保存的设置中读取
			Map settings = SharedPreferenceHelper.getParams(this, "NMA_SETTING");
			sid = settings.get("sid") == null ? "" : settings.get("sid").toString();
			Object menuJson = settings.get(Constants.MENU_LIST);
			menuList = menuJson == null ? null : JsonHelper.jsonToList(menuJson.toString());
		}
		if (StringHelper.isBlank(sid) || menuList == null) {
			return;
		}
		SharedPreferences share = getSharedPreferences("MENU_SETTING", Context.MODE_PRIVATE);
		if (share.contains("sid_" + sid)) {
			return;
		}
		try {
			String menuJson = new ObjectMapper().writeValueAsString(menuList);
			share.edit().putString("sid_" + sid, sid)
					.putString("all_menu_" + sid, menuJson)
					.putString("my_menu_" + sid, menuJson)
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 左侧"我的"菜单，由各标签页顶部的头像按钮(BaseActivity.mAppBackground)打开
	 */
	private void initSideMenu() {
		mSlidingMenu = (SlidingMenu) findViewById(R.id.main_sliding_menu);
		BaseActivity.mAppBackground = mSlidingMenu;

		((TextView) findViewById(R.id.main_menu_user_name_tv)).setText(Cache.USER_NAME);
		((TextView) findViewById(R.id.main_menu_org_name_tv)).setText(Cache.ORG_DISPLAY_NAME);

		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (String name : MENU_NAMES) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", name);
			items.add(item);
		}
		ListView menuLv = (ListView) findViewById(R.id.main_menu_lv);
		menuLv.setAdapter(new SimpleAdapter(this, items, R.layout.main_menu_item,
				new String[]{"name"}, new int[]{R.id.main_menu_item_tv}));
		menuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSlidingMenu.toggle();
				if (MENU_PAGES[position] == null) {
					exitHome();
				} else {
					startActivity(new Intent(MainActivity.this, MENU_PAGES[position]));
				}
			}
		});
	}

	private void initTabs() {
		mTabHost = getTabHost();
		addTab(TAB_WORK, "工作", WorkActivity.class);
		addTab(TAB_APP, "应用", AppNewNewActivity.class);
		addTab(TAB_CONTACT, "通讯录", ContactActivity.class);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				onTabShown(getLocalActivityManager().getActivity(tabId));
				// 离开的标签页收起快捷入口
				Activity app = getLocalActivityManager().getActivity(TAB_APP);
				if (app instanceof AppNewNewActivity && !TAB_APP.equals(tabId)) {
					((AppNewNewActivity) app).disApearFastView();
				}
				Activity contact = getLocalActivityManager().getActivity(TAB_CONTACT);
				if (contact instanceof ContactActivity && !TAB_CONTACT.equals(tabId)) {
					((ContactActivity) contact).disApearFastView();
				}
			}
		});
		mTabHost.setCurrentTabByTag(TAB_WORK);
		onTabShown(getLocalActivityManager().getActivity(TAB_WORK));
	}

	private void addTab(String tag, String label, Class<?> page) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(label)
				.setContent(new Intent(this, page)));
	}

	/**
	 * 没有进行中的活动时，隐藏标签页顶部的活动入口
	 */
	private void onTabShown(Activity tab) {
		if (StringHelper.isNotBlank(Cache.MINE_ACTIVITY_URL)) {
			return;
		}
		if (tab instanceof WorkActivity) {
			((WorkActivity) tab).goneActivity();
		} else if (tab instanceof AppNewNewActivity) {
			((AppNewNewActivity) tab).goneActivity();
		}
	}

	/**
	 * 标签页打开的页面返回时，把结果交给当前标签页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) current).onTabActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示活动入口：点击进入活动页面，点击其他位置关闭
	 */
	public void addActivityGuideView() {
		final FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
		if (mActivityGuideView != null) {
			content.removeView(mActivityGuideView);
		}
		mActivityGuideView = LayoutInflater.from(this).inflate(R.layout.main_activity_guide, content, false);
		mActivityGuideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeActivityGuideView();
			}
		});
		mActivityGuideView.findViewById(R.id.main_activity_guide_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeActivityGuideView();
				startActivity(new Intent(MainActivity.this, MineDoingActivity.class));
			}
		});
		content.addView(mActivityGuideView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void removeActivityGuideView() {
		Cache.isShowActivity = "false";
		if (mActivityGuideView != null) {
			((ViewGroup) mActivityGuideView.getParent()).removeView(mActivityGuideView);
			mActivityGuideView = null;
		}
	}

	/**
	 * 返回键先于标签页处理：关闭活动入口；通讯录关联单位中返回上一级；否则退出首页
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Activity current = getLocalActivityManager().getCurrentActivity();
				if (mActivityGuideView != null) {
					removeActivityGuideView();
				} else if (current instanceof ContactActivity && ((ContactActivity) current).getBack()) {
					((ContactActivity) current).combineBack();
				} else {
					exitHome();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 退出：确认后注销并关闭所有页面(标签页的退出对话框)
	 */
	protected void exitHome() {
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof BaseActivity) {
			((BaseActivity) current).tabExit();
		}
	}
}
