/*
 * Lets the user create or edit one schedule entry. onCreate reads the entry's values from the
 * launching intent. initLayout wires the date pickers, spinners and save button, and
 * initDefaultValue fills the form either from those values or with a rounded current time. save
 * validates the form and hands it to saveRemote, which posts it and finishes with a result. The
 * pickers, spinners and popup listeners share fields such as titleContent, startTime, endTime,
 * remindType, remindTime, isImport and calendarId: they write them, and save and saveRemote read
 * them. A null calendarId marks a new entry in every branch that checks it. A drawer lists
 * delegate names taken from the intent, and setType and setAgentType fill the category spinner
 * from Cache.
 */
package com.bribetor.androidnma.activityzhjy.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.CalendarClient;
import com.bribetor.androidnma.db.CalendarDBHelper;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;

/**
 * Extends BaseActivity, whose inherited fields activity, progressDialog, intent, resInfo, msg,
 * mPopupWindow, mTipDialog and listView this class assigns and reads.
 */
public class CalendarEditActivity extends BaseActivity {

    /**
     * 日期显示格式
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final static int END_TIME_DIALOG = 3;
    /**
     * 0 for normal and 1 for important. It is written straight from a spinner or popup position,
     * whose two labels come in that order.
     */
    private int isImport;                                       // 是否重要
    /**
     * Repeat code taken from remind_type_value. The popup path writes "0" to "3" directly, and
     * getRemindType returns an empty string for an out-of-range index.
     */
    private String remindType;                                  // 提醒状态
    /**
     * Numeric value parsed from remind_time_value at the chosen position. It is 0 when the index
     * is past the end of the array.
     */
    private int remindTime;                                     // 提醒时间
    private EditText mTitleEt;                                  // 日程内容
    private EditText mContentEt;                                // 内容键盘
    private EditText mRemindTypeEt;                             // 提醒类型
    private EditText mRemindTimeEt;                             // 提醒时间
    private EditText mImportEt;                                 // 特殊要求键盘(是否重要)
    private EditText mCategoryEt;                               // 分类键盘
    private ImageButton categoryBtn;
    private Spinner mSelRemindTime;                             // 提醒时间下拉框
    private Spinner mSelRemindType;                             // 提醒类型下拉框
    private Spinner mSelImport;                                 // 特殊要求
    private Spinner mCateSchSpinner;                            // 日程分类下拉框
    private final List<Map<String, String>> catList = new ArrayList<>();
    /**
     * categoryId and categoryName are parallel arrays indexed by spinner position. onItemSelected
     * copies the pair at the chosen index into categoryid and categoryname.
     */
    private String[] categoryId;
    private String[] categoryName;
    private String[] categoryUserId;
    private TextView categoryTextView;
    private RelativeLayout categoryRL;
    private String categoryid;
    private String categoryname;
    /**
     * onCreate overwrites this with getStringExtra, which yields null when the extra is missing.
     * Null, not this empty default, selects the new-entry branches in initDefaultValue, saveRemote
     * and typeSelectedListener.
     */
    private String calendarId = "";                     // 日程ID
    private String date;                                // 日程标记日期
    private String titleContent;                        // 日程标题
    private String content;                             // 日程内容
    /**
     * Holds "yyyy-MM-dd HH:mm" after a picker choice, or the field text with ":00" seconds once
     * save reads it back. saveRemote normalises both forms to the same length.
     */
    private String startTime;                           // 日程起始时间
    private String endTime;                             // 日程结束时间
    /**
     * Comma-separated ids from the intent, with the last character cut off in onCreate. When
     * non-blank it shows the delegate drawer and is sent with the save request.
     */
    private String agentUsers = "";                     // 委托人
    private ImageView startDateIv;                      // 开始日期提示
    private ImageView endDateIv;                        // 结束日期提示
    private EditText startDateBtn;                      // 开始日期键盘
    private EditText endDateBtn;                        // 结束日期键盘
    private TextView startTimeBtn;                      // 开始时间键盘
    private TextView endTimeBtn;                        // 结束时间键盘
    private Button saveBtn;                             // 保存按钮
    private CalendarDBHelper dbHelper;                  // 数据操作类
    /**
     * Row id used by saveLocal: -1 inserts a new row and bumps the unread count, and any other
     * value edits that row.
     */
    private int dbId;                                   // 本地数据库记录ID
    private int count = 0;
    private final int START_DATE_DIALOG = 0;
    private final int END_DATE_DIALOG = 1;
    private final int START_TIME_DIALOG = 2;
    /**
     * Start and end calendars. initDefaultValue resets both, and the repeat listeners reload ec
     * from endTime while editing.
     */
    private Calendar sc = Calendar.getInstance();
    private Calendar ec = Calendar.getInstance();
    private CalendarClient client;
    /**
     * Returned to the caller as the "edit" extra after a successful save.
     */
    private boolean bIfEdit = false;
    /**
     * Combined with a null calendarId, decides whether saving a new entry bumps the unread count.
     */
    private boolean bIfFromHome = false;
    private SlidingDrawer drawer;
    /**
     * Same pattern as df. The two time pickers use it to parse the current value and to format the
     * chosen one, while save parses with df in strict mode.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Shared backing list for the three popup menus. Each add*Data builder clears and refills it,
     * so a click listener reads the rows of the most recently opened popup.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    private TimePopupWindow pwStartTime;
    private TimePopupWindow pwEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_calendar_edit);
        activity = this;
        // Extras are read before any view work because initDefaultValue fills the form from these
        // fields.
        Intent intent = getIntent();
        date = intent.getStringExtra("date"); // 选中的时间
        bIfFromHome = intent.getBooleanExtra("bIfFromHome", false);
        bIfEdit = intent.getBooleanExtra("bIfEdit", false);
        calendarId = intent.getStringExtra("calendarId"); // 选中日程Id
        remindType = intent.getStringExtra("remindStatus"); // 提醒类型
        remindTime = intent.getIntExtra("remindTime", 0); // 提醒时间
        isImport = intent.getIntExtra("isImport", 0); // 是否重要日程
        titleContent = intent.getStringExtra("content"); // 日程标题
        startTime = intent.getStringExtra("startTime"); // 日程开始时间
        endTime = intent.getStringExtra("endTime"); // 日程结束时间
        // 委托人不为空，切去掉最后的逗号
        agentUsers = intent.getStringExtra("MANDATORY_ID");
        // Drops the final character, expected to be the trailing comma: "u1,u2," becomes "u1,u2".
        // An empty or null extra is left as it is.
        if (!TextUtils.isEmpty(agentUsers)) {
            agentUsers = agentUsers.substring(0, agentUsers.length() - 1);
        }

        client = new CalendarClient();
        dbHelper = new CalendarDBHelper(this);
        // initLayout must run first because initDefaultValue and initAgentUser write into the
        // views it finds. Any exception is only printed, which leaves the screen partly set up.
        try {
            initLayout();
            initDefaultValue();
            initAgentUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing from a save in flight, so it does not outlive the
        // activity's window.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * 初始化布局
     */
    @SuppressWarnings("ConstantConditions")
    private void initLayout() {
        String[] titles = {"日程设置"};
        initCommonTopOptBar(titles, null, false, false);
        // The title-bar back text goes through leave, just like the system back key, so unsaved
        // input triggers the confirmation.
        commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                leave();
            }
        });
        // Type.ALL pickers choose date and time together. Each picker writes only its own time
        // field.
        pwStartTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
        pwEndTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
        categoryTextView = (TextView) findViewById(R.id.text_category);
        categoryRL = (RelativeLayout) findViewById(R.id.category_rl);
        mTitleEt = (EditText) findViewById(R.id.et_title);
        mContentEt = (EditText) findViewById(R.id.et_content);
        mRemindTypeEt = (EditText) findViewById(R.id.et_remindType);
        mRemindTimeEt = (EditText) findViewById(R.id.et_remindTime);
        mImportEt = (EditText) findViewById(R.id.et_import);
        mCategoryEt = (EditText) findViewById(R.id.et_category);
        AndroidHelper.setEditTextReadOnly(mRemindTypeEt);
        AndroidHelper.setEditTextReadOnly(mRemindTimeEt);
        AndroidHelper.setEditTextReadOnly(mImportEt);

        mSelRemindTime = (Spinner) findViewById(R.id.sel_remind_time);
        mSelRemindType = (Spinner) findViewById(R.id.sel_remind_type);
        mSelImport = (Spinner) findViewById(R.id.sel_import);
        mCategoryEt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        mCateSchSpinner = (Spinner) findViewById(R.id.category_spinner);
        categoryBtn = (ImageButton) findViewById(R.id.et_category_btn);
        categoryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image button just opens the category spinner's dropdown.
                mCateSchSpinner.performClick();
            }
        });
        startDateBtn = (EditText) findViewById(R.id.btn_start_date);
        startDateIv = (ImageView) findViewById(R.id.calendar_date_start_btn);
        startDateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Opens the picker at the current startTime, or at the present moment when
                    // none is set yet. A value sdf cannot parse is printed and the picker does not
                    // open.
                    Date date = !(TextUtils.isEmpty(startTime)) ? sdf.parse(startTime) : new Date();
                    pwStartTime.showAtLocation(startDateBtn, Gravity.BOTTOM, 0, 0, date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        pwStartTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // startTime keeps minute precision while the field shows ":00" seconds. This
                // matches the "yyyy-MM-dd HH:mm:00" text that initDefaultValue and changeTime put
                // there.
                startTime = sdf.format(date);
                startDateBtn.setText(startTime + ":00");
            }
        });

        startDateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding the click gives the icon exactly the field's behaviour.
                startDateBtn.performClick();
            }
        });

        endDateBtn = (EditText) findViewById(R.id.btn_end_date);
        endDateIv = (ImageView) findViewById(R.id.calendar_date_end_btn);
        endDateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Mirror of the start picker, working on endTime and endDateBtn.
                    Date date = !(TextUtils.isEmpty(endTime)) ? sdf.parse(endTime) : new Date();
                    pwEndTime.showAtLocation(endDateBtn, Gravity.BOTTOM, 0, 0, date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        pwEndTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                endTime = sdf.format(date);
                endDateBtn.setText(endTime + ":00");
            }
        });

        endDateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDateBtn.performClick();
            }
        });
        saveBtn = (Button) findViewById(R.id.btn_save);

        // The text arrays supply the labels, and the listeners map a position into
        // remind_time_value and remind_type_value. Each text array must therefore keep the same
        // order and length as its value array.
        ArrayAdapter<String> remindTimeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.remind_time_text)) {
        };

        ArrayAdapter<String> remindTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.remind_type_text)) {
        };

        // Label order matches isImport: position 0 is normal and position 1 is important.
        ArrayAdapter<String> importAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[]{"一般", "重要"}) {
        };

        mSelRemindTime.setAdapter(remindTimeAdapter);
        mSelRemindType.setAdapter(remindTypeAdapter);
        mSelImport.setAdapter(importAdapter);
        remindTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        remindTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        importAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Listeners are attached after the adapters. Spinner reports its current selection to them
        // once laid out, so the selections made in initDefaultValue also reach remindTime,
        // remindType and isImport through here.
        mSelRemindTime.setOnItemSelectedListener(timeSelectedListener);
        mSelRemindType.setOnItemSelectedListener(typeSelectedListener);
        mSelImport.setOnItemSelectedListener(importSelectedListener);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void setType(boolean flag) {
        // With delegates, categories come from the Cache.calAgentList entry keyed by agentUsers
        // minus its last character. Without delegates, they come from Cache.calList.
        if (agentUsers != null) {
            String agentKey = agentUsers.substring(0, agentUsers.length() - 1);
            String str = "";
            // Keys of a matching map have the form "id#position". They are joined with "%", split
            // again, and the position part chooses the array slot. For keys "a#1" and "b#0", str
            // becomes "a#1%b#0", so categoryId is {"b","a"} and each name is looked up by its full
            // key. Ids must contain neither "%" nor "#", and positions must run from 0 to size
            // minus one, each used once.
            for (Map<String, Map<String, String>> map : Cache.calAgentList) {
                if (map.get(agentKey) != null) {
                    Map<String, String> agentCategories = map.get(agentKey);
                    categoryId = new String[agentCategories.size()];
                    categoryName = new String[agentCategories.size()];
                    Iterator<String> keyIterator = agentCategories.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        str += keyIterator.next() + "%";
                    }
                    str = str.substring(0, str.length() - 1);
                    String[] keys = str.split("%");
                    for (String key : keys) {
                        String[] idAndPos = key.split("#");
                        categoryId[Integer.parseInt(idAndPos[1])] = idAndPos[0];
                        categoryName[Integer.parseInt(idAndPos[1])] = agentCategories.get(idAndPos[0] + "#" + idAndPos[1]);
                    }
                }
            }
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, categoryName) {
            };
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCateSchSpinner.setAdapter(categoryAdapter);

            // Selecting an item copies the id and name at that position and mirrors the name into
            // mCategoryEt.
            mCateSchSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    categoryid = categoryId[position];
                    categoryname = categoryName[position];
                    mCategoryEt.setText(categoryName[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // Each calList element is a map expected to hold one id-to-name pair. If a map holds
            // several pairs, the last one iterated fills slot i.
            if (Cache.calList != null && Cache.calList.size() > 0) {
                categoryId = new String[Cache.calList.size()];
                categoryName = new String[Cache.calList.size()];
                for (int i = 0; i < Cache.calList.size(); i++) {
                    Map<String, String> map = Cache.calList.get(i);
                    Iterator<String> keyIterator = map.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        categoryId[i] = key;
                        categoryName[i] = map.get(key);
                        if (flag) {
                            key.equals(categoryid);
                        }
                    }
                }

                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, categoryName) {
                };
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mCateSchSpinner.setAdapter(categoryAdapter);
                mCateSchSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        categoryid = categoryId[position];
                        categoryname = categoryName[position];
                        mCategoryEt.setText(categoryName[position]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                // With no categories at all, both the label and the category row are hidden.
                categoryTextView.setVisibility(View.GONE);
                categoryRL.setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("unused")
    private int setAgentType(boolean flag) {
        // Reads Cache.calAgentList as a map from user id to that user's category list.
        Map<String, List<Map<String, String>>> map = null;
        map = (Map<String, List<Map<String, String>>>) Cache.calAgentList;
        int p = 0;
        if (Cache.calAgentList != null && Cache.calAgentList.size() > 0) {
            categoryUserId = new String[Cache.calAgentList.size()];
            categoryId = new String[Cache.calAgentList.size()];
            categoryName = new String[Cache.calAgentList.size()];
            int offset = 0;
            for (Entry<String, List<Map<String, String>>> userlist : map.entrySet()) {
                List<Map<String, String>> caltemp = userlist.getValue();
                for (String key : map.keySet()) {
                    categoryUserId[offset] = key;
                }
                if (caltemp != null && caltemp.size() > 0) {
                    for (int i = 0; i < caltemp.size(); i++) {
                        for (String key : caltemp.get(i).keySet()) {
                            categoryId[i] = key;
                            categoryName[i] = caltemp.get(i).get(key);
                            // When flag is set, p records the index, within its user's list, of
                            // the entry whose id equals categoryid. The method returns 0 when
                            // nothing matches or when flag is false.
                            if (flag) {
                                if (key.equals(categoryid)) {
                                    p = i;
                                }
                            }
                        }
                    }
                    offset = offset + caltemp.size();
                }
            }

            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, categoryName) {
            };
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Same selection wiring as in setType, over the arrays filled above.
            mCateSchSpinner.setAdapter(categoryAdapter);
            mCateSchSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    categoryid = categoryId[position];
                    categoryname = categoryName[position];
                    mCategoryEt.setText(categoryName[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // An empty or null agent list hides the category label and row.
            categoryTextView.setVisibility(View.GONE);
            categoryRL.setVisibility(View.GONE);
        }
        return p;
    }

    /**
     * 初始化变量
     */
    private void initDefaultValue() {
        sc = Calendar.getInstance();
        ec = Calendar.getInstance();
        String temp;
        // A non-null calendarId means an existing entry. The form is filled from the intent
        // values, and the spinners are pointed at the matching positions, falling back to position
        // 0 for unknown codes.
        if (calendarId != null) {
            try {
                mTitleEt.setText(titleContent);
                mContentEt.setText(content);
                mSelRemindType.setSelection(getDefaultType(remindType));
                mSelRemindTime.setSelection(getDefaultTime(String.valueOf(remindTime)));
                mSelImport.setSelection(isImport);
                sc.setTime(TimeHelper.convertToTime2(startTime));
                ec.setTime(TimeHelper.convertToTime2(startTime));

                startDateBtn.setText(startTime);
                // An end at exact midnight is shown as 23:55 of the same date. substring(0, 11)
                // keeps "yyyy-MM-dd ", so "...-dd 00:00:00" becomes "...-dd 23:55:00". A null
                // endTime throws here and is caught below, which leaves the end field empty.
                if (endTime.endsWith("00:00:00"))
                    endTime = endTime.substring(0, 11) + "23:55:00";
                endDateBtn.setText(endTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For a new entry, both fields start at the current time rounded by changeTime, so
            // start equals end until the user changes one.
            temp = TimeHelper.getCurrentTime();
            temp = changeTime(temp);
            if (date == null || date.equals("")) {
                date = TimeHelper.getCurrentDate();
            }

            TimeHelper.getCurrentTime();
            startDateBtn.setText(temp);
            endDateBtn.setText(temp);

            // Index 0 of each value array gives the defaults, the same positions the spinners
            // start at.
            remindType = getRemindType(0);
            remindTime = getRemindTime(0);
        }
    }

    /**
     * 将时间字符串中的分钟向上取整到5分钟
     *
     * @param startTime 时间字符串
     * @return 取整后的时间字符串
     */
    private String changeTime(String startTime) {
        // Expects "yyyy-MM-dd HH:mm..." text, so characters 14 and 15 are the minutes and the
        // first 14 characters end with "HH:".
        String element = startTime.substring(14, 16);
        String startT = startTime.substring(0, 14);
        // Strips a leading zero before parsing, so minute "07" becomes 7.
        if (element.startsWith("0"))
            element = element.substring(1, element.length());
        int ele = Integer.parseInt(element);
        // Minutes fall into buckets of five. A minute of 7 lands in 6..10 and yields "HH:10:00",
        // 1..5 gives 05, and 0 stays 00. Minutes 51 through 59 all give 55, so the hour part is
        // never changed.
        if (ele == 0) {
            startT += "00:00";
        } else if (ele > 0 && ele < 6) {
            startT += "05:00";
        } else if (ele > 5 && ele < 11) {
            startT += "10:00";
        } else if (ele > 10 && ele < 16) {
            startT += "15:00";
        } else if (ele > 15 && ele < 21) {
            startT += "20:00";
        } else if (ele > 20 && ele < 26) {
            startT += "25:00";
        } else if (ele > 25 && ele < 31) {
            startT += "30:00";
        } else if (ele > 30 && ele < 36) {
            startT += "35:00";
        } else if (ele > 35 && ele < 41) {
            startT += "40:00";
        } else if (ele > 40 && ele < 46) {
            startT += "45:00";
        } else if (ele > 45 && ele < 51) {
            startT += "50:00";
        } else {
            startT += "55:00";
        }
        return startT;
    }

    // 重复日程选择弹出
    public void remindType(View v) {
        // Refills dataList with the four repeat rows before the popup is built on it.
        // repeatListener then reads the clicked row from the same list.
        addRepeatData();
        mPopupWindow = new PopupWindows(activity,
                mRemindTypeEt, dataList, repeatListener);
    }

    // 提前提醒选择弹出
    public void remindTime(View v) {
        // Refills dataList with the seven reminder rows. remindListener turns the clicked position
        // into a value from remind_time_value.
        addRemindData();
        mPopupWindow = new PopupWindows(activity,
                mRemindTimeEt, dataList, remindListener);
    }

    // 重要标志选择弹出
    public void important(View v) {
        // Two rows, whose positions become isImport directly.
        addImportSignData();
        mPopupWindow = new PopupWindows(activity,
                mImportEt, dataList, importantListener);
    }

    /**
     * 获取提醒类型
     *
     * @param id 选项位置
     * @return 0:不提醒;1:每天;2:每周;3:每月
     */
    private String getRemindType(int id) {
        String[] tmp = getResources().getStringArray(R.array.remind_type_value);
        // An index past the end of the array yields an empty string instead of an exception.
        if (id > tmp.length - 1) {
            return "";
        }
        return tmp[id];

    }


    /**
     * 获取提前时间
     *
     * @param id 选项位置
     * @return 提前提醒时间
     */
    private int getRemindTime(int id) {
        String[] tmp = getResources().getStringArray(R.array.remind_time_value);
        if (id > tmp.length - 1) {
            return 0;
        }
        // Each array entry must be an integer string. One that is not throws NumberFormatException
        // to the caller.
        return Integer.parseInt(tmp[id]);

    }

    /**
     * 获取默认提醒重复类型选项
     */
    private int getDefaultType(String value) {
        String[] tmp = getResources().getStringArray(R.array.remind_type_value);
        for (int i = 0; i < tmp.length; i++) {
            // Linear search by exact string match. A null or unknown value falls back to position
            // 0.
            if (tmp[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取默认提醒时间选项
     */
    private int getDefaultTime(String value) {
        String[] tmp = getResources().getStringArray(R.array.remind_time_value);
        // Called with String.valueOf(remindTime), so the int 0 is matched as "0".
        for (int i = 0; i < tmp.length; i++) {
            if (tmp[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 保存日程安排
     */
    private void save() {
        try {
            // Moves focus to the save button, off the text fields, before their text is read.
            saveBtn.requestFocus();
            int starthour, startminutes, endhour, endminutes;
            titleContent = mTitleEt.getText().toString();
            content = mContentEt.getText().toString();
            // The field text, not the startTime field, is the source here, so whatever a picker or
            // initDefaultValue last wrote there wins.
            startTime = startDateBtn.getText().toString();  //将文本值改为Date值
            // Strict parsing makes a malformed date throw ParseException. The catch below shows it
            // as a toast before any check or upload runs. Trailing ":00" seconds are left unparsed
            // and accepted.
            df.setLenient(false);   //完全解析所有的输入
            Date stime = df.parse(startTime);
            starthour = stime.getHours();
            startminutes = stime.getMinutes();
            endTime = endDateBtn.getText().toString();
            df.setLenient(false);
            Date endtime = df.parse(endTime);
            endhour = endtime.getHours();
            endminutes = endtime.getMinutes();

            // Checks run in this order, and each failure shows its message and returns: blank
            // title, then "<" or ">" in the title, then in a non-blank content, then an end that
            // is not after the start.
            if (StringHelper.isBlank(titleContent)) {
                // Requesting content focus and then title focus leaves the cursor in the title.
                mContentEt.requestFocus();
                mTitleEt.requestFocus();
                showCrouton(createCrouton(activity, "日程内容不能为空！", Style.ALERT, R.id.calendar_title_fl), 1000);
                return;
            } else if (titleContent.indexOf("<") != -1 || titleContent.indexOf(">") != -1) {
                mContentEt.requestFocus();
                mTitleEt.requestFocus();
                showCrouton(createCrouton(activity, "请不要输入非法字符！", Style.ALERT, R.id.calendar_title_fl), 1000);
                return;
            } else if (!StringHelper.isBlank(content) && (content.indexOf("<") != -1 || content.indexOf(">") != -1)) {
                mTitleEt.requestFocus();
                mContentEt.requestFocus();
                mContentEt.setError("请不要输入非法字符！");
                return;
            } else if (!StringHelper.isBlank(startTime) && !StringHelper.isBlank(endTime)) {
                // A result of zero or more means the start is not before the end, which is the
                // case the message rejects.
                if (TimeHelper.compareToDate(startTime, endTime, "yyyy-MM-dd HH:mm") >= 0) {
                    endDateBtn.requestFocus();
                    showCrouton(createCrouton(activity, "结束时间不能早于或等于开始时间！", Style.ALERT, R.id.calendar_end_text_fl), 1000);

                    return;
                }
            }

            //限制日程日期在2001-01-01至2035-12-31之间
            if (TimeHelper.compareToDate(startTime.substring(0, 10), "2001-01-01", "yyyy-MM-dd") < 0 ||
                    TimeHelper.compareToDate(endTime.substring(0, 10), "2035-12-31", "yyyy-MM-dd") > 0) {
                // Reached when the start's "yyyy-MM-dd" prefix is before 2001-01-01 or the end's
                // prefix is after 2035-12-31. Only the date part is compared.
                endDateBtn.requestFocus();
                showCrouton(createCrouton(activity, "日期范围须介于2000至2035年！", Style.ALERT, R.id.calendar_end_text_fl), 1000);
                return;
            }
            // The keyboard is hidden and the upload started only once every check above has
            // passed.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            saveRemote();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, e.getMessage(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
        }
    }

    private void saveRemote() {
        String url = "/resources/calendar/save";
        // Times are normalised to 19 characters, "yyyy-MM-dd HH:mm:ss". A 16-character picker
        // value gains ":00", while a 19-character field value becomes 22 characters and is cut
        // back to the same 19.
        AsyncHttpclient.post(url, client.saveParams(calendarId, titleContent, (startTime + ":00").substring(0, 19), (endTime + ":00").substring(0, 19), isImport, remindType, remindTime, agentUsers), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // Shows the progress dialog that onFailure, the finally block in onSuccess and
                // onDestroy dismiss.
                progressDialog = CustomProgressDialog.show(activity, "", "正在提交数据,请稍候...", true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(activity, "日程保存失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    resInfo = getResult(responseString);
                    // A getSuccess() of 0 marks success. An empty server message is replaced by a
                    // default text.
                    if (null != resInfo && resInfo.getSuccess() == 0) { // 成功
                        msg = resInfo.getMsg();
                        msg = "".equals(msg) ? "日程保存成功" : msg;
                        showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        // The result intent carries the saved values back to the caller.
                        // remindTime and isImport travel as strings.
                        intent = new Intent(CalendarEditActivity.this, CalendarViewActivity.class);
                        intent.putExtra("calendarId", calendarId);
                        intent.putExtra("remindType", remindType);
                        intent.putExtra("remindTime", String.valueOf(remindTime));
                        intent.putExtra("isImport", String.valueOf(isImport));
                        intent.putExtra("content", titleContent);
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        intent.putExtra("edit", bIfEdit);

                        setResult(RESULT_OK, intent);
                        // The flag and the broadcast tell other calendar screens to reload before
                        // this one finishes.
                        CalendarHelper.DATA_CHANGED = true;
                        // The unread count is bumped only for a new entry (calendarId == null) opened
                        // from the home screen.
                        if (bIfFromHome && calendarId == null)
                            refreshUnread("2700", 1);
                        sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
                        finish();
                    } else {
                        // A reply with a non-zero success code leaves the activity open with the
                        // form intact.
                        showToast(activity, "日程保存失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } finally {
                    // The finally block dismisses the dialog on every onSuccess path, including an
                    // exception while parsing the reply.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, true);
    }

    private void saveLocal() {
        try {
            if (dbId != -1) {
                // Null categoryid and calendarId are stored as empty strings.
                dbHelper.edit(dbId, titleContent, categoryid == null ? "" : categoryid, "", content, startTime, endTime, isImport, remindType,
                        remindTime, calendarId != null ? calendarId : "");
            } else {
                dbHelper.insert(titleContent, categoryid == null ? "" : categoryid, "", content, startTime, endTime, isImport, remindType,
                        remindTime, calendarId != null ? calendarId : "");
            }
            // Sends the same refresh signals as the remote path.
            CalendarHelper.DATA_CHANGED = true;
            showToast(activity, "保存日程成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            // 新建日程时更新未读信息条目
            if (dbId == -1)
                refreshUnread("2700", 1);

            // 发广播通知刷新
            sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));

            // Returns an empty result intent: unlike saveRemote, no values go back to the caller.
            intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, e.getMessage(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key and the title-bar back both go through leave.
        leave();
    }

    private OnItemSelectedListener timeSelectedListener = new OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the value from remind_time_value and mirrors the label into the read-only
            // text field.
            remindTime = getRemindTime(position);
            mRemindTimeEt.setText((String) parent.getItemAtPosition(position));
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private OnItemSelectedListener typeSelectedListener = new OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            remindType = getRemindType(position);
            mRemindTypeEt.setText((String) parent.getItemAtPosition(position));
            if (StringHelper.isBlank(remindType) && calendarId != null) {
                ec.setTime(TimeHelper.convertToTime2(endTime));
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private OnItemSelectedListener importSelectedListener = new OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The spinner position is the flag itself: 0 for normal, 1 for important.
            isImport = position;
            mImportEt.setText((String) parent.getItemAtPosition(position));
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private OnItemClickListener repeatListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // Popup row ids map to repeat codes "0" to "3". An id not listed leaves remindType
            // unchanged.
            switch (dataList.get(position).get("id")) {
                case "repeat_no":
                    remindType = "0";
                    break;
                case "repeat_everyday":
                    remindType = "1";
                    break;
                case "repeat_week":
                    remindType = "2";
                    break;
                case "repeat_month":
                    remindType = "3";
                    break;
            }
            mRemindTypeEt.setText(dataList.get(position).get("title"));
            if (StringHelper.isBlank(remindType) && calendarId != null) {
                ec.setTime(TimeHelper.convertToTime2(endTime));
            }
        }
    };

    private OnItemClickListener remindListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // Uses the popup position as the index into remind_time_value, so the popup rows and
            // that array are matched only by order.
            remindTime = getRemindTime(position);
            mRemindTimeEt.setText(dataList.get(position).get("title"));
        }
    };

    private OnItemClickListener importantListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // The clicked position in the two-row list becomes isImport.
            isImport = position;
            mImportEt.setText(dataList.get(position).get("title"));
        }
    };


    /**
     * 离开
     */
    private void leave() {
        // Only title and content count as input. With both blank the screen closes at once;
        // otherwise the TipDialog asks first and its confirm button runs listener.
        if (StringHelper.isBlank(mTitleEt.getText().toString())
                && StringHelper.isBlank(mContentEt.getText().toString())) {
            finish();
        } else {
            mTipDialog = new TipDialog(activity, 0.8, 0.35, "离开后您填写的数据将会丢弃，您确定要离开吗?", null, null, listener).getInstance();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Confirming discards the form: the dialog is dismissed and the activity finishes
            // without saving.
            if (mTipDialog != null) {
                mTipDialog.dismiss();
            }
            finish();
        }
    };

    private void initAgentUser() {
        // Applies only when delegates exist. The right title-bar button replaces the title-bar
        // text and toggles the drawer.
        if (StringHelper.isNotBlank(agentUsers)) {
            try {
                drawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
                commonTopOptRightBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drawer.isOpened()) {
                            drawer.close();
                        } else {
                            drawer.open();
                        }
                    }
                });
                drawer.setVisibility(View.VISIBLE);
                commonTopOptRightBtn.setVisibility(View.VISIBLE);
                commonTopOptRightTv.setVisibility(View.GONE);

                // listView
                String agentName = getIntent().getStringExtra("MANDATORY_NAME");
                // Names come from MANDATORY_NAME split on commas. A missing extra throws here and
                // is caught below, leaving the drawer visible but empty.
                String[] args = agentName.split(",");

                listView = (ListView) findViewById(R.id.content);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.online_user_list_item,
                        R.id.online_user_list_item_textview, Arrays.asList(args));
                TextView head = new TextView(this);
                head.setText("已选委托人列表");
                head.setTextColor(Color.BLUE);
                head.setTextSize(18);
                head.setGravity(Gravity.CENTER);
                // The header is added before setAdapter, as older ListView versions require. It
                // occupies position 0, shifting every name down by one.
                listView.addHeaderView(head); // 设置表头
                listView.setAdapter(adapter);
                // An alpha of 150 out of 255 leaves the list background partly see-through.
                listView.getBackground().setAlpha(150);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addImportSignData() {
        // Each builder clears dataList first, so rows never pile up across popups.
        dataList.clear();
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "一般");
        data.put("id", "sign_normal");
        dataList.add(data);
        data = new HashMap<String, String>();
        data.put("title", "重要");
        data.put("id", "sign_important");
        dataList.add(data);
    }

    private void addRepeatData() {
        dataList.clear();
        // These ids, not the row positions, decide the repeat code through repeatListener's
        // switch.
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "不重复");
        data.put("id", "repeat_no");
        dataList.add(data);
        data = new HashMap<String, String>();
        data.put("title", "每天重复");
        data.put("id", "repeat_everyday");
        dataList.add(data);
        data = new HashMap<String, String>();
        data.put("title", "每周重复");
        data.put("id", "repeat_week");
        dataList.add(data);
        data = new HashMap<String, String>();
        data.put("title", "每月重复");
        data.put("id", "repeat_month");
        dataList.add(data);
    }

    private void addRemindData() {
        dataList.clear();
        // Row order must match remind_time_value, because remindListener indexes that array by
        // position.
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "不提醒");
        data.put("id", "remind_no");
        dataList.add(data);
        data = new HashMap<String, String>();
        data.put("title", "提前5分钟");
        data.put("id", "remind_five");
        dataList.add(data);
        data = new HashMap<String, String>();
        data.put("title", "提前10分钟");
        data.put("id", "remind_ten");
        dataList.add(data);
        data = new HashMap<String, String>();
        data.put("title", "提前30分钟");
        data.put("id", "remind_thirty");
        dataList.add(data);
        data = new HashMap<String, String>();
        data.put("title", "提前一小时");
        data.put("id", "remind_one");
        dataList.add(data);
        data = new HashMap<String, String>();
        data.put("title", "提前两小时");
        data.put("id", "remind_two");
        dataList.add(data);
        data = new HashMap<String, String>();
        data.put("title", "提前一天");
        data.put("id", "remind_one_day");
        dataList.add(data);
    }

}
