/*
 * Shows a month calendar with the schedule rows of one selected day, and keeps both in step with a
 * remote calendar service. onCreate builds the views, queues the two top-menu entries and calls
 * syncRemote. Each successful sync replaces the shared Cache.calendarList, clears
 * CalendarHelper.schedules, jumps to today and rebuilds the day list through reloadList. Day taps,
 * the date picker, the month arrows and the today buttons all end in reloadList with a yyyy-MM-dd
 * string. The static CalendarHelper.CAN_AGENT flag, set from each sync reply, decides whether the
 * agent drawer, the pop-up agent button and the animated top menu are offered.
 */
package com.bribetor.androidnma.activityzhjy.calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.CalendarDrawerAdapter;
import com.bribetor.androidnma.client.CalendarClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.components.calendar.CalendarCell;
import com.bribetor.components.calendar.CalendarLayout;
import com.bribetor.components.calendar.CalendarView;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 日程安排
 */
public class CalendarActivity extends BaseActivity implements
		CalendarView.OnMonthChangeListener, CalendarLayout.OnDayClickListener {

	/**
	 * Request code checked in onActivityResult; a result with this code and RESULT_OK carries a
	 * ConCernID that the next syncRemote sends.
	 */
	private static final int CALENDAR_CONCERN_TYPE = 0x04;
	private static final int CALENDAR_SHARE_TYPE = 0x05;
	private CalendarLayout mCalendarLayout;
	private TextView mDisplayYearText, mDisplayMonthText;
	private LinearLayout mChooseLayout;
	private LayoutInflater mInflater;

	private TextView mDrawerCloseIV;
	private ImageView mDrawerOPenIV;
	private SimpleAdapter mAdapter;
	/**
	 * Rows for the selected day. reloadList replaces this reference rather than filling it, so the
	 * adapter is rebuilt each time and the click listeners read the field to map a position to its
	 * row.
	 */
	private List<Map> list = new ArrayList<Map>();

	private PopupWindow mPopupWindow;
	private FrameLayout mCanversLayout;
	private View mPopView;

	private CalendarView mView;

	/**
	 * calendarId, scheduleId and index are filled by the long-click handler; deleteRemote later
	 * sends the stored calendarId.
	 */
	private String calendarId;
	private int scheduleId;
	private String calendarType;
	/**
	 * Selected day as yyyy-MM-dd, read by add() and reloadView. It is set by initLayout, the
	 * second branch of onDayClick, pickData and switchMonth; the today buttons reload the list
	 * without changing it.
	 */
	private String date;
	private int index;

	private View mSeperatorLine;
	private RadioGroup mSwithRG;
	private RadioButton mineRadioBtn;
	private RadioButton concernRadioBtn;
	private RadioButton shareRadioBtn;
	private View mCalendarMineV;
	private View mCalendarConcernV;
	private View mCalendarShareV;

	private DrawerLayout mDrawerLayout = null;
	private ListView mDrawerListView;
	private LinearLayout mMineCalendar;
	private CalendarDrawerAdapter mDrawerListViewAdapter;
	/**
	 * Agent users from the last agent_list reply; a drawer row's position indexes this list to
	 * read MANDATORY_ID for syncAgent.
	 */
	private List<Map<String, String>> mAgentUserList = new ArrayList<Map<String, String>>();
	/**
	 * Filled once by getDate with two entries whose type values OptAnimation.toActivity switches
	 * on.
	 */
	private List<Map<String, String>> mMissionList = new ArrayList<Map<String, String>>();

	private CalendarClient client;

	/**
	 * Sent by syncRemote through client.syncCalendarParams. It is set only from a concern result
	 * and cleared to an empty string after every sync attempt and on each tab switch, so a concern
	 * id applies to a single request.
	 */
	private String ConCernID = "";

	/**
	 * Snapshot of the shown day, used only to preset the date picker.
	 */
	private int mYear, mMonth, mDay;

	/**
	 * calendarType starts as MINE. getDate fills mMissionList here, before any sync reply can
	 * reach initAnimation, so the animated menu receives both entries.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_calendar_main);

		activity = this;

		calendarType = "MINE";
		client = new CalendarClient();
		initLayout();
		getDate();
		syncRemote();
	}

	/**
	 * The dialog is dismissed so a sync still running does not keep its window on a finished
	 * activity. CalendarHelper.schedules is static, so it is cleared here rather than left for the
	 * next instance.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		CalendarHelper.schedules.clear();
		super.onDestroy();
	}

	/**
	 * Called by mView after a month move; the labels show mView's year and month as plain numbers
	 * without zero padding.
	 */
	@Override
	public void onMonthChanged() {
		mDisplayYearText.setText(String.valueOf(mView.getYear()));
		mDisplayMonthText.setText(String.valueOf(mView.getMonth()));
	}

	/**
	 * The cell comes from mView's last touch, and invalidate asks it to redraw. When cd is true
	 * the day opens CalendarListActivity with month and day padded to two digits, e.g. year 2024,
	 * month 3, day 7 gives "2024-03-07"; otherwise the day is turned into the date field through
	 * TimeHelper and the list below reloads. A null cell does nothing, and any exception is only
	 * printed.
	 */
	@Override
	public void onDayClick(boolean cd) {
		try {
			CalendarCell cc = mView.getmTouchedCell();
			mView.invalidate();

			if (cc != null) {
				if (cd) {
					Intent it = new Intent(this, CalendarListActivity.class);
					String m = cc.getMonth() < 10 ? "0" + cc.getMonth() : String
							.valueOf(cc.getMonth());
					String d = cc.getDayOfMonth() < 10 ? "0"
							+ cc.getDayOfMonth() : String.valueOf(cc
							.getDayOfMonth());
					it.putExtra("date", cc.getYear() + "-" + m + "-" + d);
					this.startActivityForResult(it, 1);
				} else {
					Long time = TimeHelper.parseDate(
							Integer.valueOf(cc.getYear()),
							Integer.valueOf(cc.getMonth()),
							Integer.valueOf(cc.getDayOfMonth())).getTime();
					date = TimeHelper.getDateFormatForString(time,
							"yyyy-MM-dd");
					reloadList(date);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mView reports months from 1 while DatePickerDialog counts from 0, hence mMonth - 1 here and
	 * m + 1 in the callback; toSameDay takes the 0-based value, as in reloadView. Example: picking
	 * 5 April 2024 gives m = 3, toSameDay(2024, 3, 5), parseDate(2024, 4, 5) and date
	 * "2024-04-05". Years outside 2000 to 2035 only raise an alert and leave the view, the date
	 * field and the list unchanged.
	 */
	public void pickData() {
		mYear = mView.getYear();
		mMonth = mView.getMonth();
		mDay = mView.getDay();
		new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int y, int m, int d) {
						if (y >= 2000
								&& y <= 2035) {
							mCalendarLayout.toSameDay(y, m, d);
							Long time = TimeHelper.parseDate(
									Integer.valueOf(y), Integer.valueOf(m + 1),
									Integer.valueOf(d)).getTime();
							date = TimeHelper.getDateFormatForString(time,
									"yyyy-MM-dd");
							reloadList(date);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									CalendarActivity.this);
							builder.setTitle("错误日期").setMessage("跳转日期范围(2000/1/1-2035/12/31)")
									.setPositiveButton("确认", null).show();
						}
					}
				}, mYear, mMonth - 1, mDay).show();
	}

	/**
	 * Wires every view and listener and shows today's rows from whatever Cache.calendarList holds
	 * before the first sync reply arrives. The top-right slot shows either the "新建" text, which
	 * calls add, or the more button, depending on CAN_AGENT at this moment; syncRemote sets them
	 * again after each reply.
	 */
	public void initLayout() {
		// 设置标题
		initCommonTopOptBar(new String[] { "日程安排" }, null, false, true);
		// 设置"今天"事件监听
		findViewById(R.id.btn_today).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalendarLayout.toToday();
				reloadList(TimeHelper.getCurrentDate());
			}
		});
		if (!CalendarHelper.CAN_AGENT) {
			commonTopOptRightTv.setVisibility(View.VISIBLE);
			commonTopOptRightBtn.setVisibility(View.GONE);
			commonTopOptRightTv.setText("新建");
		} else {
			commonTopOptRightTv.setVisibility(View.GONE);
			commonTopOptRightBtn.setVisibility(View.VISIBLE);
		}
		// 绑定popWindow事件
		mInflater = LayoutInflater.from(this);
		// The pop-up view is inflated once and reused. Its agent button is hidden with INVISIBLE,
		// so it keeps its space in the pop-up layout.
		mPopView = mInflater.inflate(R.layout.app_calendar_view_bottom, null);
		mPopView.findViewById(R.id.btn_agent).setVisibility(
				CalendarHelper.CAN_AGENT ? View.VISIBLE : View.INVISIBLE);
		mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);
		mPopupWindow = new PopupWindow(mPopView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// However the pop-up is dismissed, mCanversLayout is hidden with it.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mCanversLayout.setVisibility(View.GONE);
			}
		});
		// 设置新建事件监听
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add();
			}
		});
		// 更多按钮点击不做处理
		commonTopOptRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		// 切换我的，共享，关注页签布局
		mSwithRG = (RadioGroup) findViewById(R.id.calendar_swith_rg);
		mineRadioBtn = (RadioButton) findViewById(R.id.calendar_mine_switch_rb);
		concernRadioBtn = (RadioButton) findViewById(R.id.calendar_concern_swith_rb);
		shareRadioBtn = (RadioButton) findViewById(R.id.calendar_share_swith_rb);
		mCalendarMineV = findViewById(R.id.calendar_swith_line_mine_v);
		mCalendarConcernV = findViewById(R.id.calendar_swith_line_concern_v);
		mCalendarShareV = findViewById(R.id.calendar_swith_line_share_v);
		// 自定义日历控件
		mCalendarLayout = (CalendarLayout) findViewById(R.id.calendar_view);
		mView = mCalendarLayout.getMainView();
		mView.setMonthChangeListener(this);
		mCalendarLayout.setDayClickListener(this);
		mDisplayYearText = (TextView) findViewById(R.id.tv_year);
		mDisplayMonthText = (TextView) findViewById(R.id.tv_month);
		mDisplayYearText.setText(String.valueOf(mView.getYear()));
		mDisplayMonthText.setText(String.valueOf(mView.getMonth()));
		// 选择日程安排（时间）
		mChooseLayout = (LinearLayout) findViewById(R.id.app_calendar_choose_date);
		mChooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickData();
			}
		});
		// Stores Cache.calendarList as JSON under Constants.CALENDAR_LIST in the cache params, and
		// when the in-memory list is empty reads that stored value back into it.
		Map cache = getCacheParams();
		cache.put(Constants.CALENDAR_LIST, listToJsonMap(Cache.calendarList));
		savaCacheParams(cache);
		if (Cache.calendarList.size() == 0) {
			cache = getCacheParams();
			if (cache.get(Constants.CALENDAR_LIST) != null) {
				Cache.calendarList = jsonToListMap(((String) cache
						.get(Constants.CALENDAR_LIST)).toString());
			}
		}
		date = TimeHelper.getCurrentDate();
		// 当前时间的日程安排
		list = CalendarClient.calcScheduleByDate(date, Cache.calendarList);
		mSeperatorLine = findViewById(R.id.list_speperator_view);
		listView = (ListView) findViewById(R.id.calendar_list_view);
		// The separator line is shown only when the day has at least one row.
		if (list.size() > 0) {
			mSeperatorLine.setVisibility(View.VISIBLE);
		} else {
			mSeperatorLine.setVisibility(View.GONE);
		}
		// SimpleAdapter binds each row's ICON and CONTENT values to the icon and title views of
		// the row layout.
		mAdapter = new SimpleAdapter(this, (List) list,
				R.layout.app_calendar_list_item, new String[] { "ICON",
						"CONTENT" }, new int[] { R.id.iv_icon, R.id.tv_title });
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(onItemClickListener);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerListView = (ListView) findViewById(R.id.right_drawer_lv);
		mMineCalendar = (LinearLayout) findViewById(R.id.mine_calendar);
		mDrawerCloseIV = (TextView) findViewById(R.id.drawer_switch_close);
		mDrawerOPenIV = (ImageView) findViewById(R.id.drawer_switch_open);

		// 获取我的日程安排
		mMineCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				syncRemote();
			}
		});

		// 获取代理日程安排
		mDrawerListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Drawer positions match mAgentUserList because agentUser builds the
						// drawer adapter from that same list.
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
						Map m = mAgentUserList.get(position);
						String mandatoryId = (String) m.get("MANDATORY_ID");
						syncAgent(mandatoryId);
					}
				});

		// 侧滑菜单关闭点击事件
		mDrawerCloseIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});

		// 侧滑菜单打开点击事件
		mDrawerOPenIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});

		// 我的，共享，关注列表切换监听事件
		mineRadioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three tab buttons route through switchTab with their own view id.
				switchTab(v.getId());
			}
		});

		concernRadioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(v.getId());
			}
		});

		shareRadioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(v.getId());
			}
		});
	}

	/**
	 * 切换我的，共享，关注列表
	 * 
	 * @param id
	 */
	private void switchTab(int id) {
		// Clearing ConCernID first means a later sync from any tab runs without a concern id. Only
		// the mine tab fetches data; the concern and share tabs just change calendarType, which
		// view() passes on, and the underline colours, keeping the current rows.
		ConCernID = "";
		if (id == R.id.calendar_mine_switch_rb) {
			calendarType = "MINE";
			syncRemote();
			mCalendarMineV.setBackgroundColor(getResources().getColor(
					R.color.main_line_select_color));
			mCalendarConcernV.setBackgroundColor(getResources().getColor(
					R.color.main_line_normal_color));
			mCalendarShareV.setBackgroundColor(getResources().getColor(
					R.color.main_line_normal_color));
		} else if (id == R.id.calendar_concern_swith_rb) {
			calendarType = "CONCERN";
			mCalendarMineV.setBackgroundColor(getResources().getColor(
					R.color.main_line_normal_color));
			mCalendarConcernV.setBackgroundColor(getResources().getColor(
					R.color.main_line_select_color));
			mCalendarShareV.setBackgroundColor(getResources().getColor(
					R.color.main_line_normal_color));
		} else if (id == R.id.calendar_share_swith_rb) {
			calendarType = "SHARE";
			mCalendarMineV.setBackgroundColor(getResources().getColor(
					R.color.main_line_normal_color));
			mCalendarConcernV.setBackgroundColor(getResources().getColor(
					R.color.main_line_normal_color));
			mCalendarShareV.setBackgroundColor(getResources().getColor(
					R.color.main_line_select_color));
		}
	}


	
	/**
	 * Dispatches by view id, then in every case dismisses the pop-up and, when agents are enabled,
	 * hides mCanversLayout, so a button tapped inside the pop-up also closes it. The agent and add
	 * screens use request code 1, which onActivityResult answers with a resync only when
	 * CalendarHelper.DATA_CHANGED is set.
	 */
	@Override
	public void forClick(View view) {
		// 获取我的日程安排
		if (view.getId() == R.id.btn_sync) {
			syncRemote();
		}
		// 获取代理日程安排（给自己代理某些用户的日程安排）
		else if (view.getId() == R.id.btn_agent) {
			intent = new Intent(this, CalendarAgentActivity.class);
			startActivityForResult(intent, 1);
		}
		// 切换到今天的日程安排
		else if (view.getId() == R.id.btn_today) {
			mCalendarLayout.toToday();
			reloadList(TimeHelper.getCurrentDate());
		}
		// 添加日程安排
		else if (view.getId() == R.id.btn_add) {
			add();
		} 
		// 上一个月按钮
		else if (view.getId() == R.id.iv_pre_month) {
			switchMonth(-1, view);
		}
		// 下一个月按钮
		else if (view.getId() == R.id.iv_next_month) {
			switchMonth(1, view);
		}
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
		if (CalendarHelper.CAN_AGENT) {
			mCanversLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换月份
	 * @param type -1 为上一个月，其他为下一个月
	 * @param view
	 */
	private void switchMonth(int type, View view) {
		// Both arrows stay disabled until the delayed task runs, so a second tap cannot queue
		// another move before the pending reload. After 700 ms the task restores the top-right
		// control for CAN_AGENT, re-enables the arrows and reloads the list for the day mView then
		// reports.
		if (type == -1) {
			findViewById(R.id.iv_pre_month).setEnabled(false);
			findViewById(R.id.iv_next_month).setEnabled(false);
			mCalendarLayout.toPreMonth();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!CalendarHelper.CAN_AGENT) {
						commonTopOptRightTv.setVisibility(View.VISIBLE);
						commonTopOptRightBtn.setVisibility(View.GONE);
						commonTopOptRightTv.setText("新建");
					} else {
						commonTopOptRightTv.setVisibility(View.GONE);
						commonTopOptRightBtn.setVisibility(View.VISIBLE);
					}
					findViewById(R.id.iv_pre_month).setEnabled(true);
					findViewById(R.id.iv_next_month).setEnabled(true);
					Long time = TimeHelper.parseDate(
							Integer.valueOf(mView.getYear()),
							Integer.valueOf(mView.getMonth()),
							Integer.valueOf(mView.getDay())).getTime();
					date = TimeHelper.getDateFormatForString(time, "yyyy-MM-dd");
					reloadList(date);
				}
			}, 700);
		} else {
			findViewById(R.id.iv_pre_month).setEnabled(false);
			findViewById(R.id.iv_next_month).setEnabled(false);
			mCalendarLayout.toNextMonth();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!CalendarHelper.CAN_AGENT) {
						commonTopOptRightTv.setVisibility(View.VISIBLE);
						commonTopOptRightBtn.setVisibility(View.GONE);
						commonTopOptRightTv.setText("新建");
					} else {
						commonTopOptRightTv.setVisibility(View.GONE);
						commonTopOptRightBtn.setVisibility(View.VISIBLE);
					}
					findViewById(R.id.iv_pre_month).setEnabled(true);
					findViewById(R.id.iv_next_month).setEnabled(true);
					Long time = TimeHelper.parseDate(
							Integer.valueOf(mView.getYear()),
							Integer.valueOf(mView.getMonth()),
							Integer.valueOf(mView.getDay())).getTime();
					date = TimeHelper.getDateFormatForString(time, "yyyy-MM-dd");
					reloadList(date);
				}
			}, 700);
		}
	}

	/**
	 * 重新加载日程安排列表根据选择的时间（天）
	 * @param date 
	 */
	private void reloadList(String date) {
		// The field is reassigned to a new list, so a fresh SimpleAdapter is needed each call; the
		// old one would still hold the previous list. If the query throws, the toast shows and the
		// cleared list stays in use, so the view is empty and the separator hidden.
		list.clear();
		try {
			list = CalendarClient.queryByDayList(date);
		} catch (Exception e) {
			e.printStackTrace();
			this.showToast(activity, "查询指定日期日程出错!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
		}
		try {
			if (list.size() > 0) {
				mSeperatorLine.setVisibility(View.VISIBLE);
			} else {
				mSeperatorLine.setVisibility(View.GONE);
			}
			mAdapter = new SimpleAdapter(this, (List) list,
					R.layout.app_calendar_list_item, new String[] { "ICON",
							"CONTENT" }, new int[] { R.id.iv_icon,
							R.id.tv_title });
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(onItemClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新加载视图
	 */
	private void reloadView() {
		// Clears the static schedules, redraws the shown day through toSameDay with a 0-based
		// month, and reloads the rows for the stored date.
		CalendarHelper.schedules.clear();
		mCalendarLayout.toSameDay(mView.getYear(), mView.getMonth() - 1,
				mView.getDay());
		reloadList(date);
	}

	/**
	 * 添加日程
	 */
	private void add() {
		// The edit screen receives the selected date; on return onActivityResult resyncs only if
		// DATA_CHANGED was set.
		intent = new Intent(this, CalendarEditActivity.class);
		intent.putExtra("date", date);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only for the concern request with RESULT_OK. For every other request code,
		// a set DATA_CHANGED flag empties the cache, starts a new sync and resets the flag, so one
		// change leads to one sync.
		if (requestCode == CALENDAR_CONCERN_TYPE) {
			if (resultCode == RESULT_OK) {
				ConCernID = data.getStringExtra("ConCernID");
				syncRemote();
			}
		} else {
			if (CalendarHelper.DATA_CHANGED) {
				Cache.calendarList.clear();
				syncRemote();
				CalendarHelper.DATA_CHANGED = false;
			}
		}
	}

	/**
	 * 初始化顶部操作菜单项（新建、委托），添加到任务列表中
	 */
	private void getDate() {
		// The type strings are the keys OptAnimation.toActivity switches on; onCreate calls this
		// once, so the list holds two entries.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "calendarAdd");
		map.put("name", "新建");
		mMissionList.add(map);
		map = new HashMap<String, String>();
		map.put("type", "calendarDelegate");
		map.put("name", "委托");
		mMissionList.add(map);
	}

	/**
	 * 顶部操作菜单动画回调
	 */
	private class OptAnimation implements IOptAnimation {

		/**
		 * Runs the chosen top-menu entry, then plays antiopenwiseAm on the more button and hides
		 * mCanversLayout; an unknown type only does those last two steps.
		 */
		@Override
		public void toActivity(String type) {
			switch (type) {
			case "calendarAdd":
				add();
				break;
			case "calendarDelegate":
				intent = new Intent(activity, CalendarAgentActivity.class);
				startActivityForResult(intent, 1);
				break;

			default:
				break;
			}
			commonTopOptRightBtn.startAnimation(antiopenwiseAm);
			mCanversLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void disApear(String type) {
			disappear();
		}

	}

	/**
	 * Opens the tapped row. list is read at click time, so the position refers to the rows
	 * reloadList last bound.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!list.isEmpty()) {
				Map m = list.get(position);
				view((String) m.get("CALENDAR_ID"));
			}
		}
	};

	/**
	 * Records the row's position, ID and CALENDAR_ID, then asks for confirmation with delListener
	 * as the confirm action. Returning false reports the long press as not consumed.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListerer = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (!list.isEmpty()) {
				index = position;
				Map m = list.get(position);
				scheduleId = (Integer) m.get("ID");
				calendarId = (String) m.get("CALENDAR_ID");
				mTipDialog = new TipDialog(activity, 0.8, 0.25, "您确认要删除该日程吗？",
						null, null, delListener).getInstance();
			}
			return false;
		}

	};

	/**
	 * 根据日历ID删除事件监听
	 */
	private View.OnClickListener delListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the confirmation dialog, then deletes the entry whose calendarId the long
			// press stored.
			if (mTipDialog != null)
				mTipDialog.dismiss();
			deleteRemote();
		}

	};

	/**
	 *  查看日历
	 * @param calendarId
	 */
	private void view(String calendarId) {
		// pos is always 1 here, and calendarType tells the viewer which tab was active; request
		// code 1 means a return resyncs only when DATA_CHANGED is set.
		intent = new Intent(this, CalendarViewActivity.class);
		intent.putExtra("calendarId", calendarId);
		intent.putExtra("pos", 1);
		intent.putExtra("calendarType", calendarType);
		startActivityForResult(intent, 1);
	}

	/**
	 * 同步远程的数据
	 */
	private void syncRemote() {
		// Posts to the list endpoint with ConCernID and handles the reply on the callbacks;
		// onStart opens the progress dialog that the failure and finally paths dismiss.
		try {
			AsyncHttpclient.post("/resources/calendar/list",
					client.syncCalendarParams(ConCernID),
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog.show(
									CalendarActivity.this, "", "数据同步中,请稍候...",
									true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							showToast(activity, "数据同步失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							ConCernID = "";
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								resInfo = getResult(responseString);
								// A reply counts as successful only when getSuccess() returns 0;
								// anything else shows the failure toast and leaves the cache as it
								// was.
								if (resInfo != null && resInfo.getSuccess() == 0) {
									List<Map<String, String>> receiveResultList = resInfo
											.getList("SCHEDULE");
									String agentFlag = resInfo
											.getString("AGENT_FLAG");
									// AGENT_FLAG "00Y" enables agents and stores AGENT_ID; any
									// other value, empty or missing, disables them.
									if (!TextUtils.isEmpty(agentFlag)
											&& agentFlag
													.equals("00Y")) {
										CalendarHelper.AGENT_ID = resInfo
												.getString("AGENT_ID");
										CalendarHelper.CAN_AGENT = true;
									} else {
										CalendarHelper.CAN_AGENT = false;
									}
									// Cache.calendarList is cleared and refilled in place, so code
									// holding the same list object sees the new rows.
									Cache.calendarList.clear();
									if (receiveResultList != null
											&& receiveResultList.size() > 0) {
										for (int i = 0; i < receiveResultList
												.size(); i++) {
											Cache.calendarList
													.add(receiveResultList
															.get(i));
 
										}
									}
									CalendarHelper.schedules.clear();
									mCalendarLayout.toToday();
									reloadList(TimeHelper.getCurrentDate());
								} else {
									showToast(activity, "数据同步失败!",
											Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, e.getMessage(),
										Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
							} finally {
								// Runs after success, an error reply or an exception. The progress
								// dialog is dismissed before agentUser can open its own, and the
								// top-right control, drawer and pop-up follow CAN_AGENT, which
								// keeps its previous value when the reply could not be used.
								// initAnimation receives mMissionList again on every agent-enabled
								// sync.
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								if (CalendarHelper.CAN_AGENT) {
									agentUser();
									commonTopOptRightTv
											.setVisibility(View.GONE);
									commonTopOptRightBtn
											.setVisibility(View.VISIBLE);
									initAnimation(new OptAnimation(),
											mMissionList, "calendar");
								} else {
									commonTopOptRightTv
											.setVisibility(View.VISIBLE);
									commonTopOptRightBtn
											.setVisibility(View.GONE);
									commonTopOptRightTv.setText("新建");
									mPopView.findViewById(R.id.btn_agent)
											.setVisibility(View.INVISIBLE);
								}
								if (!CalendarHelper.CAN_AGENT) {
									// Without agents the drawer is locked closed and its opener
									// hidden.
									mDrawerLayout
											.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
									mDrawerOPenIV.setVisibility(View.GONE);
								}
								ConCernID = "";
							}
							
						}

					}, true);
		} catch (Exception e) {
			// This outer catch covers errors thrown while building or posting the request, before
			// any callback runs.
			e.printStackTrace();
			this.showToast(activity, "数据同步失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			ConCernID = "";
		}
	}

	/**
	 * 删除远程的数据
	 */
	private void deleteRemote() {
		// Posts the calendarId stored by the long press; the outcome is reported only by a toast.
		try {
			AsyncHttpclient.post("/resources/calendar/delete",
					client.delete(calendarId),
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog.show(activity,
									"", "数据删除中,请稍候...", true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							showToast(activity, "数据删除失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								resInfo = getResult(responseString);
								// As in the other requests, success means getSuccess() returns 0.
								if (resInfo != null && resInfo.getSuccess() == 0) {
									showToast(activity, "数据删除成功！",
											Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								} else {
									showToast(activity, "数据删除失败",
											Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, "数据删除失败",
										Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}

					}, true);
		} catch (Exception e) {
			e.printStackTrace();
			this.showToast(activity, "数据删除失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 同步代理的数据
	 * @param mandatoryId
	 */
	private void syncAgent(String mandatoryId) {
		// Uses the same list endpoint with the mandatory user's parameters. On success it replaces
		// Cache.calendarList and returns to today like syncRemote, but leaves CAN_AGENT, ConCernID
		// and the top-right control as they are.
		try {
			AsyncHttpclient.post("/resources/calendar/list",
					client.syncAgentCalendarParams(mandatoryId),
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog.show(
									CalendarActivity.this, "", "代理日程数据同步中,请稍候...",
									true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							showToast(activity, "获取数据失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								resInfo = getResult(responseString);
								if (resInfo != null && resInfo.getSuccess() == 0) {
									List<Map<String, String>> receiveResultList = resInfo
											.getList("SCHEDULE");
									Cache.calendarList.clear();
									if (receiveResultList != null
											&& receiveResultList.size() > 0) {
										for (int i = 0; i < receiveResultList
												.size(); i++) {
											Cache.calendarList
													.add(receiveResultList
															.get(i));
										}
									}
									CalendarHelper.schedules.clear();
									mCalendarLayout.toToday();
									reloadList(TimeHelper.getCurrentDate());
								} else {
									// The reply message is logged before the failure toast; an
									// exception raised here falls to the catch below, which shows
									// the same toast.
									LogUtils.e("同步日程-查询数据出错:"
											+ resInfo.getMsg());
									showToast(activity, "获取数据失败！",
											Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, "获取数据失败！",
										Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}
					}, true);
		} catch (Exception e) {
			e.printStackTrace();
			this.showToast(activity, "获取数据失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 获取代理用户
	 */
	private void agentUser() {
		// Called from syncRemote's finally block when agents are enabled, after that sync's dialog
		// has been dismissed.
		try {
			AsyncHttpclient.post("/resources/calendar/agent_list",
					client.getAgentUserParams(),
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog.show(
									activity, "",
									"正在同步日程代理,请稍候...", true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							showToast(activity, "日程代理同步失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								resInfo = getResult(responseString);
								if (resInfo != null && resInfo.getSuccess() == 0) {
									mAgentUserList = resInfo
											.getList("AGENT_LIST");
									// CalendarHelper.agentUser takes the reply value before the
									// null check, so it can be null while mAgentUserList becomes
									// an empty list.
									CalendarHelper.agentUser = mAgentUserList;
									if (mAgentUserList == null) {
										mAgentUserList = new ArrayList<Map<String, String>>();
									}
									// The drawer adapter is always replaced, so an empty list
									// clears the previous entries.
									if (mAgentUserList != null) {
										mDrawerListViewAdapter = new CalendarDrawerAdapter(
												activity, mAgentUserList);
										mDrawerListView
												.setAdapter(mDrawerListViewAdapter);
									}
								} else {
									showToast(activity, "日程代理同步失败!",
											Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, "日程代理同步失败!",
										Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}

					}, true);
		} catch (Exception e) {
			// Errors thrown before the request is sent show the same toast as a failed reply.
			e.printStackTrace();
			this.showToast(activity, "日程代理同步失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

}
