/*
 * Shows one meeting's detail screen and lets the user manage its participants, using the meetingId
 * and meetingState passed in the intent. onCreate checks both extras, initView sets which controls
 * show for state "1" or "2", and MeetViewAsync loads the detail through MeetingPassClient and
 * rebuilds the participant rows. Pending participants come from three pickers (hand entry, unit
 * directory, phone contacts), which the context menu opens and onActivityResult collects into
 * showSet, phoneMap and mPersonList. The joiner button turns that selection into two strings, and
 * addCallAsync sends them and then reloads the detail. Every async task shares the inherited
 * resInfo, msg and progressDialog fields, and each task's onPostExecute reads what its
 * doInBackground left there.
 */
package com.bribetor.androidnma.activityzhjy.meetingpass;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.ecp.ECPApplyInputPersonActivity;
import com.bribetor.androidnma.activityzhjy.ecp.OnClickDeleteInterface;
import com.bribetor.androidnma.adapter.MeetingpassApplyListAdapter;
import com.bribetor.androidnma.client.MeetingPassClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.MeetingPassListInfo;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.ListViewUtil;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议通详情
 * @ClassName: MeetingPassViewActivity 
 */
public class MeetingPassViewActivity extends BaseActivity{

    /**
     * Request codes that onActivityResult switches on to tell which picker returned: hand entry,
     * unit directory or the phone's contacts.
     */
    private static final int REQUEST_HAND_USER = 8343;
    private static final int REQUEST_UNIT_USER = 8345;
    private static final int REQUEST_PERSON_USER = 8346;
    /**
     * Both extras are required: if either is null or empty, onCreate shows a toast, sets
     * RESULT_CANCELED and finishes. meetingState then decides which buttons are visible here and
     * in every participant row.
     */
    private String meetingId;
    private String meetingState;
    private TextView meetpassTheme;
    private TextView meetpassNumber;
    private TextView meetpassPassWord;
    private TextView meetpassStartTime;
    private TextView meetpassEndTime;
    private LinearLayout meetingpassJoinerLL;
    private Button meetingPeopleChooseBtn;
    private Button meetingpassEndBtn;
    private Button meetingpassAgainApplyBtn;
    private ImageView meetingUserRefreshIV;
    private MeetingPassClient client;
    /**
     * List that MeetViewAsync clears and passes to setMeetingPassRowView; it is also aliased into
     * meetingpassNextList after each successful load.
     */
    private List<MeetingPassListInfo> meetingpassList = new ArrayList<MeetingPassListInfo>();
    ///////////////添加人员变量/////////////////
    MeetingpassApplyListAdapter mAdapter;
    ListView mPersonListView;
    private LinearLayout meetingpassSelectPeopleLayout;
    private Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();//单位通讯录已经选择的单位
    private Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();//单位通讯录已经选择的用户
    /**
     * Pending participants, keyed by their display text: "name(phone)" from the pickers, or the
     * bare entry for hand input. It is a list, so duplicates are possible; the pickers guard
     * against them with a substring check before adding. phoneMap maps each key to its phone, and
     * mPersonList is rebuilt as a copy of showSet for the adapter, so all three must change
     * together.
     */
    private List showSet = new ArrayList();//用于存储已经添加人员名称和号码
    private Map<String, String> phoneMap = new HashMap<String, String>();//显示的名称+手机号 与 具体的手机号
    /**
     * Built from showSet right before addCallAsync runs, and read by that task on its background
     * thread.
     */
    private String userList = "";//用户名和号码
    private String participant = "";//用户号码和名字
    List<String> mPersonList = new ArrayList<String>();
    /**
     * Comma-joined parallel lists written by InitSelPerson.doInBackground: entry i of names is the
     * display key and entry i of namePhones is its phone.
     */
    private String names = "";
    private String nameIds = "";
    /**
     * Collects reasons for skipped contacts after a fixed prefix that ends in a full-width colon.
     * InitSelPerson tests for that ending: a message still ending in the colon means no contact
     * was skipped.
     */
    private StringBuilder skipNames;
    private String namePhones;
    ////////////////////////////////////////////////////////////////////////////////////
    private List<MeetingPassListInfo> meetingpassNextList = new ArrayList<MeetingPassListInfo>();//已经参加会议的人员名单
    private List<String> meetingPassUserList = new ArrayList<String>();//重新拟稿时使用的人员信息传递
    private List<String> meetingpassUserPhone = new ArrayList<String>();
    private String meetingPasstheme;
    /**
     * Parsed with Integer.parseInt when the joiner button is pressed, so it must hold a decimal
     * integer at that point or the click throws.
     */
    private String meetingPassMaxNum;
    private String meetingPassHostPassWord;
    private String meetingPassPassword;
    private boolean mIsShowLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.meetingpass_view);
        activity = this;

        // Reads and checks both extras before any view is built. The early return means initView,
        // the client and the first load never run for a bad launch.
        this.meetingId = getIntent().getStringExtra("meetingId");
        this.meetingState = getIntent().getStringExtra("meetingState");
        if(meetingId == null || meetingId.equals("") || meetingState == null || meetingState.equals("")){
            showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            setResult(RESULT_CANCELED);
            activity.finish();
            return;
        }
        initView();

        // The client must exist before MeetViewAsync starts, because doInBackground calls it at
        // once.
        this.client = new MeetingPassClient();

        new MeetViewAsync().execute("");
    }

    /**
     * 初始化页面组件
     */
    private void initView() {
        initCommonTopBar("会议详情");

        // The top bar's back view is turned into the "add people" trigger by giving it another
        // background. It is shown only while the meeting is in progress.
        commonTopBackTV.setBackgroundResource(R.drawable.meetingpass_addpeople_bg);

        if(this.meetingState.equals("1")){ //1：进行中 2：已经结束
            commonTopBackTV.setVisibility(View.VISIBLE);
        }else if(this.meetingState.equals("2")){
            commonTopBackTV.setVisibility(View.GONE);
        }

        // The view is registered for a context menu and its click triggers a long click, so a
        // plain tap opens the menu from onCreateContextMenu.
        registerForContextMenu(commonTopBackTV);
        commonTopBackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonTopBackTV.performLongClick();
            }
        });

        Button leftButton = (Button) findViewById(R.id.common_top_panel_left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        this.meetpassTheme = (TextView) findViewById(R.id.meetingpass_view_title);
        this.meetpassNumber = (TextView) findViewById(R.id.meetingpass_view_number);
        this.meetpassPassWord = (TextView) findViewById(R.id.meetingpass_view_password);
        this.meetpassStartTime = (TextView) findViewById(R.id.meetingpass_view_start_time);
        this.meetpassEndTime = (TextView) findViewById(R.id.meetingpass_view_end_time);
        this.meetingpassJoinerLL = (LinearLayout) findViewById(R.id.meetingpass_joiner_list_ll);
        this.meetingPeopleChooseBtn = (Button) findViewById(R.id.meetingpass_view_joiner_btn);
        this.meetingpassEndBtn = (Button) findViewById(R.id.meetingpass_end);
        this.meetingpassAgainApplyBtn = (Button) findViewById(R.id.meetingpass_again_submit);

        // End and re-apply are mutually exclusive: end is for a running meeting, re-apply for a
        // finished one. Any other state leaves both buttons as the layout defines them.
        if(this.meetingState.equals("1")){//1：进行中 2：已经结束
            this.meetingpassEndBtn.setVisibility(View.VISIBLE);
            this.meetingpassAgainApplyBtn.setVisibility(View.GONE);
        }else if(this.meetingState.equals("2")){
            this.meetingpassEndBtn.setVisibility(View.GONE);
            this.meetingpassAgainApplyBtn.setVisibility(View.VISIBLE);
        }

        this.meetingUserRefreshIV = (ImageView) findViewById(R.id.meetingpass_refresh);
        // The refresh icon is made visible only for a running meeting; otherwise it keeps its
        // layout visibility.
        if(this.meetingState.equals("1")){//1：进行中 2：已经结束
            this.meetingUserRefreshIV.setVisibility(View.VISIBLE);
        }
        
        /**************************显示添加的人员**************************************************/
        this.meetingpassSelectPeopleLayout = (LinearLayout)findViewById(R.id.meetingpass_view_add_person_ll);
        mPersonListView = (ListView)findViewById(R.id.meetingpass_view_person_listview);
        // The delete callback passed here removes a pending person by row position; see the delete
        // field below.
        mAdapter = new MeetingpassApplyListAdapter(activity, mPersonList,delete);
        mPersonListView.setAdapter(mAdapter);
        // Sizes the ListView to fit its rows. The code calls this again after each addition,
        // because the height is not updated automatically.
        ListViewUtil.setListViewHeightBasedOnChildren(mPersonListView);
    }

    @Override
    public void forClick(View v) {

        // Dispatches on the clicked view's id; ids not listed here are ignored.
        if (v.getId() == R.id.meetingpass_end) {
            new endMeetingAsync().execute("");
        }else if(v.getId() == R.id.meetingpass_again_submit){
            // Re-apply hands the current participants' numbers, theme and both passwords to
            // MeetingPassApplyActivity, then closes this screen instead of returning to it.
            meetingPassUserList = dealPersonList();
            Intent it = new Intent(activity, MeetingPassApplyActivity.class);
            it.putStringArrayListExtra("userList",(ArrayList<String>)meetingPassUserList);
            it.putExtra("theme",meetingPasstheme);
            it.putExtra("hostPassWord",meetingPassHostPassWord);
            it.putExtra("meetingPassword",meetingPassPassword);
            startActivity(it);
            finish();
        }else if(v.getId() == R.id.meetingpass_view_joiner_btn){
            if(showSet!=null && phoneMap!=null){
                // Both request strings are built before the limit check, which adds joined and
                // pending people. Example: limit 10, 7 joined and 3 pending gives 10 >= 10, so the
                // add is sent; with 4 pending, a dialog shows the limit instead.
                this.userList = dealPerson();
                this.participant = dealParticipantPerson();
                if(Integer.parseInt(meetingPassMaxNum) >= meetingpassNextList.size()+showSet.size()){
                    new addCallAsync().execute("");
                }else{
                    final AlertDialog dialog = new AlertDialog(this);
                    dialog.setTitle("提示")
                        .setIcon(R.drawable.common_tips)
                        .setMsg("添加人数超过上限"+meetingPassMaxNum+"!")
                        .setMiddleBtnText("确定")              
                        .setMiddleBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });          
                }
            }    
        }else if(v.getId() == R.id.meetingpass_refresh){  
            // Manual refresh reloads the meeting detail and participant rows.
            this.mIsShowLoading = false;
            new MeetViewAsync().execute("");
        }
    }
    
    /**
     * 得到选择的用户姓名和手机号码
     * @return String
     */
    private String dealPerson(){

        // Walks showSet and, for each key, takes the text before the last "(" as the name and the
        // phone from phoneMap. Each entry becomes "name,phone;", or just "phone;" when there is no
        // name (hand-entered keys have no "("). Example: "A(13800000000)" becomes
        // "A,13800000000;". Entries with a blank phone are skipped. An exception, such as a key
        // missing from phoneMap, ends the walk and returns what was built so far.
        final StringBuffer userBUffer = new StringBuffer();

        try {
            Iterator iterator = showSet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                //解析出用户
                if(!StringHelper.isBlank(key)){
                    int index = key.lastIndexOf("(");
                    String nameStr = "";// 名字
                    if (index != -1) {
                        nameStr = key.substring(0, index).trim();
                    }

                    String phone = phoneMap.get(key).trim();
                    if(StringHelper.isNotBlank(phone)){
                        if(StringHelper.isNotBlank(nameStr)){
                            userBUffer.append(nameStr).append(",");// 名字
                        }
                        userBUffer.append(phone).append(";");// 电话
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return userBUffer.toString();
    }

    /**
     * 得到选择的手机号码和用户姓名
     * @return String
     */
    private String dealParticipantPerson(){

        // Same walk as dealPerson, but each entry is "phone(name)," or "phone,". Example:
        // "A(13800000000)" becomes "13800000000(A),", and the trailing comma is kept.
        final StringBuffer userBUffer = new StringBuffer();

        try {
            Iterator iterator2 = showSet.iterator();
            while (iterator2.hasNext()) {
                String key = iterator2.next().toString();
                //解析出用户
                if(!StringHelper.isBlank(key)){
                    int index = key.lastIndexOf("(");
                    String nameStr = "";// 名字
                    if (index != -1) {
                        nameStr = key.substring(0, index).trim();
                    }

                    String phone = phoneMap.get(key).trim();

                    if(StringHelper.isNotBlank(phone)){
                        if(StringHelper.isNotBlank(nameStr)){
                            userBUffer.append(phone).append("(").append(nameStr).append(")").append(",");// 电话
                        }else{
                            userBUffer.append(phone).append(",");
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return userBUffer.toString();
    }

    /**
     * 获取会议用户号码列表
     * @return List
     */
    private List<String> dealPersonList(){

        // Keeps the non-blank phone numbers of the loaded participants, in list order, for the
        // re-apply screen.
        List<String> meetingUserList = new ArrayList<String>();

        try {
            for(int i=0; i<meetingpassNextList.size();i++){
                String phoneNum = meetingpassNextList.get(i).getMeetpassPhoneNum();
                if (!StringHelper.isBlank(phoneNum)) {
                    meetingUserList.add(phoneNum);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return meetingUserList;
    }

    /**
     * 显示参会人员列表
     * @param listLL
     * @param context
     * @param list
     */
    protected void setMeetingPassRowView(LinearLayout listLL,Context context,List<MeetingPassListInfo> list) {
        // A null list adds nothing. Otherwise one inflated row is added per participant, after
        // whatever listLL already holds, so callers clear it first.
        if (list == null) {
            return;
        }

        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LP_FW);
            params.setMargins(2, 2, 2, 2);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view=null;
            Iterator<MeetingPassListInfo> iterator = list.iterator();
            while (iterator.hasNext()) {

                MeetingPassListInfo stu = iterator.next();
                String speakState = stu.getSpeakState();// 发言状态
                String name = stu.getMeetpassName();// 姓名
                String number = stu.getMeetpassPhoneNum();// 对应手机号码
                String isOnline = stu.getIsOnline(); // 在线离线状态
                // The participant's meetpass id is what the server calls use to identify the
                // person. A blank id hides both row buttons, since there is nothing to send.
                String state = stu.getMeetpassId();
                view = inflater.inflate(R.layout.meetingpass_joiner_list_item, null);

                TextView isOnlineTV = (TextView) view.findViewById(R.id.meetingpass_joiner_list_isonline);
                TextView nameTV = (TextView) view.findViewById(R.id.meetingpass_joiner_list_name);
                TextView numberTV = (TextView) view.findViewById(R.id.meetingpass_joiner_list_number);
                Button btnStop = (Button) view.findViewById(R.id.meetingpass_joiner_btn_stop);
                Button btnDel = (Button) view.findViewById(R.id.meetingpass_joiner_btn_delete);

                if(this.meetingState.equals("1")){//1：进行中 2：已经结束
                    if (StringHelper.isBlank(state)) {
                        btnStop.setVisibility(View.INVISIBLE);
                        btnDel.setVisibility(View.INVISIBLE);
                    }else{
                        btnStop.setVisibility(View.VISIBLE);
                        btnDel.setVisibility(View.VISIBLE);
                        // Each button carries the participant id (and the speak state) as tags, so
                        // its click listener reads them from the clicked view.
                        btnStop.setTag(R.id.tag_first, state);
                        btnStop.setTag(R.id.tag_second, speakState);
                        btnDel.setTag(state);
                    }
                }else if(this.meetingState.equals("2")){
                    btnStop.setVisibility(View.INVISIBLE);
                    btnDel.setVisibility(View.INVISIBLE);
                }

                // Speak state "1" labels the button 禁言, anything else 发言. A null speakState or
                // isOnline throws here, and the outer catch then stops adding the remaining rows.
                if (speakState.equals("1")){
                    btnStop.setText("禁言");
                }else{
                    btnStop.setText("发言");
                }
                // Only an online participant gets a clickable 下线 button; offline rows show 已下线.
                if(isOnline.equals("在线")){
                    btnDel.setText("下线");
                    btnDel.setClickable(true);
                }else{
                    btnDel.setText("已下线");
                    btnDel.setClickable(false);
                }

                btnStop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Button btnStop = (Button)v;
                        String state = v.getTag(R.id.tag_first).toString();
                        String speakState = v.getTag(R.id.tag_second).toString();

                        // The request follows the button's current label, not the stored tag: 发言
                        // sends "1" and relabels to 禁言, otherwise "2" and relabels to 发言. The
                        // label changes right away, before stopSpeakAsync reports its result.
                        if (btnStop.getText().equals("发言")){
                            new stopSpeakAsync().execute(state,"1");
                            btnStop.setText("禁言");
                        }else{
                            new stopSpeakAsync().execute(state,"2");
                            btnStop.setText("发言");
                        }
                    }
                });

                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Button btnDel = (Button)v;
                        final String state = (String) v.getTag();
                        // Only the 下线 label opens the confirmation. Confirming starts
                        // deleteMeetingUserAsync with the participant id and relabels the button
                        // 已下线 without waiting for the reply.
                        if (btnDel.getText().equals("下线")){

                            final AlertDialog dialog = new AlertDialog(MeetingPassViewActivity.this);
                            dialog.setTitle("控制下线确认")
                                    .setIcon(R.drawable.common_tips)
                                    .setMsg("你确认要下线吗?")
                                    .setLeftBtnText("确定")
                                    .setRightBtnText("取消")
                                    .setLeftBtnListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            new deleteMeetingUserAsync().execute(state);
                                            dialog.dismiss();
                                            btnDel.setText("已下线");
                                        }
                                    })
                                    .setRightBtnListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                });

                nameTV.setText(name);
                numberTV.setText(number);
                // The status text and its colour both come from the isOnline string, and only the
                // exact value 在线 counts as online.
                if (isOnline.equals("在线")){
                    isOnlineTV.setTextColor(getResources().getColor(R.color.meetingPassIsOnlineTextColor));
                }else{
                    isOnlineTV.setTextColor(getResources().getColor(R.color.meetingPassIsNotOnlineTextColor));
                }
                isOnlineTV.setText(isOnline);
                listLL.addView(view, LP_FW);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // The finish is posted to the inherited handler, so it runs on a later turn of the main
        // loop rather than inside onBackPressed.
        handler.post(new Runnable() {

            @Override
            public void run() {
                MeetingPassViewActivity.this.finish();

            }
        });
    }

    //删除人员
    private OnClickDeleteInterface delete = new OnClickDeleteInterface() {
        @Override
        public void delete(int position) {
            //删除
            String key  = mPersonList.get(position);
            showSet.remove(key);
            mPersonList.remove(key);
            phoneMap.remove(key);
            mAdapter.notifyDataSetChanged();
            if(mPersonList == null || (mPersonList != null && mPersonList.size() < 1)){
               meetingpassSelectPeopleLayout.setVisibility(View.GONE);
            }
        }
    };

    //各请求返回的操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored; only RESULT_OK results are handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PERSON_USER:

                    String phone = "";
                    String nameStr = "";
                    String phones = "";
                    // The picked row is a contact, so _ID is its contact id. The display name,
                    // has-phone flag and id are read from the first row only.
                    Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                    if (cursor.moveToFirst()) {

                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String Phone_Num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)); //是否有电话号码
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)); //获取联系人的ID
                        //查看联系人是否有电话号码
                        boolean flag = Boolean.parseBoolean((Phone_Num.equalsIgnoreCase("1") ? "true" : "false"));
                        //没有联系人的电话号码
                        if (!flag) {
                            String msg = "该人员电话号码为空! ";
                            showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        }else {
                            // All of the contact's numbers are joined with commas and the trailing
                            // comma is cut. Only the first number is used, both in the key
                            // "name(first)" and as the stored phone.
                            Cursor phoneCursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactId, null, null);
                            while (phoneCursor.moveToNext()) {
                                String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                phones += strPhoneNumber + ",";
                            }
                            phoneCursor.close();
                            phones = phones.substring(0, phones.length() - 1); //去除最后一个，
                             nameStr = name + "(" + phones.split(",")[0] + ")";
                            phone = phones.split(",")[0];
                        }
                    }
                    // nameStr stays empty when the cursor has no row or the contact has no number,
                    // so nothing is added and no dialog appears.
                    if(nameStr!=null && !nameStr.equals("")) {
                        skipNames = new StringBuilder("您选择的以下人员：");
                        String msg = skipNames.toString();
                        // Accepts an 11-digit mobile starting 13, 15 (not 154), 17, 18 or 19
                        // followed by 8 or 9, or a fixed line starting 0 plus an area code.
                        // Numbers with spaces, dashes or a "+" prefix match neither pattern and
                        // get the "not a mobile or fixed line" alert.
                        if (phone.split(",")[0].matches("((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9])|(19[8,9]))\\d{8}")
                                || phone.split(",")[0].matches("0(((10|2[0-57-9])\\d{8})|([3-9]\\d{9,10}))")) {
                            // 符合手机或者固话正则,判断是否已经存在
                            String checkNames = "";
                            // All existing keys are joined with commas so the substring test below
                            // can search them in one step.
                            final Iterator iterator = showSet.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next().toString();
                                checkNames += key + ",";
                            }
                            // Counts as a duplicate when the first number appears inside the
                            // joined existing keys.
                            if (checkNames.indexOf(phone) > -1) {
                                //已经存在
                                final AlertDialog alert = new AlertDialog(activity);
                                alert.setTitle("提示")
                                        .setIcon(R.drawable.common_tips)
                                        .setMsg(nameStr + "已经存在！")
                                        .setLeftBtnText("确定")
                                        .setLeftBtnListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                alert.dismiss();
                                            }
                                        });
                            } else {
                                // After adding, mPersonList is rebuilt from showSet so the list
                                // rows keep the same order as showSet.
                                showSet.add(nameStr);
                                phoneMap.put(nameStr, phone.split(",")[0]);

                                mPersonList.clear();
                                Iterator iterator2 = showSet.iterator();
                                while (iterator2.hasNext()) {
                                    String key = iterator2.next().toString();
                                    mPersonList.add(key);
                                }
                                meetingpassSelectPeopleLayout.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                                ListViewUtil.setListViewHeightBasedOnChildren(mPersonListView);
                            }
                        } else {
                            //给与用户提示
                            final AlertDialog alert = new AlertDialog(activity);
                            // The alert text is the skipNames prefix followed by the rejected key.
                            msg += nameStr + "不是手机或固话!";

                            alert.setTitle("提示")
                                    .setIcon(R.drawable.common_tips)
                                    .setMsg(msg)
                                    .setLeftBtnText("确定")
                                    .setLeftBtnListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });
                        }
                    }
                    break;

                case REQUEST_UNIT_USER:
                    // Local selections are replaced with copies of the shared Cache maps. For each
                    // contact in each selected unit, getUserIdAndNameByDeptId is called with the
                    // unit id and dept code. The Cache maps are cleared only after both copies are
                    // taken, and InitSelPerson then reads only the local copies.
                    conUnitSel.clear();
                    conPerSel.clear();
                    this.conUnitSel.putAll(Cache.conUnitSel);
                    if (!conUnitSel.isEmpty()) {
                        for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : conUnitSel.entrySet()) {
                            String id = entry.getKey();
                            LinkedHashMap<String, Contact> deptContact = entry.getValue();
                            for (Map.Entry<String, Contact> entry1 : deptContact.entrySet()) {
                                String deptCode = entry1.getValue().getDeptCode();
                                getUserIdAndNameByDeptId(id, deptCode);
                            }
                        }
                    }
                    this.conPerSel.putAll(Cache.conPersonSel);
                    Cache.conUnitSel.clear();
                    Cache.conPersonSel.clear();

                    new InitSelPerson().execute("");
                    break;

                case REQUEST_HAND_USER: //手动添加的人员
                    // Each hand-entered string is both the key and the phone. No format or
                    // duplicate check happens here; the input screen was given the current count
                    // and keys when it was opened.
                    String[] names = data.getStringArrayExtra("result");
                    for (String name : names) {
                        String number = name;
                        showSet.add(number);
                        phoneMap.put(name, number);
                    }

                    // mPersonList is rebuilt from showSet after the additions, and the panel is
                    // shown and resized as in the other pickers.
                    mPersonList.clear();
                    Iterator it = showSet.iterator();
                    while (it.hasNext()){
                        String key = it.next().toString();
                        mPersonList.add(key);
                    }
                    meetingpassSelectPeopleLayout.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    ListViewUtil.setListViewHeightBasedOnChildren(mPersonListView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1 to 4 are matched in onContextItemSelected. Id 4 has no case there, so
        // choosing it only closes the menu.
        menu.add(Menu.NONE, 1, Menu.FIRST, "手动输入");
        menu.add(Menu.NONE, 2, Menu.FIRST, "单位通讯录");
        menu.add(Menu.NONE, 3, 2, "本机通讯录");
        menu.add(Menu.NONE, 4, 3, "取消");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Hand entry gets the pending count and the comma-joined existing keys, and
                // Cache.conUnitSel is cleared before the screen opens. Its result comes back as
                // REQUEST_HAND_USER.
                String checkNames = "";

                final Iterator iterator = this.showSet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    checkNames += key + ",";
                }

                this.intent = new Intent(activity, ECPApplyInputPersonActivity.class);            //手动输入页面
                intent.putExtra("size", this.showSet.size());
                intent.putExtra("str", checkNames);

                Cache.conUnitSel.clear(); //单位通讯录的人员
                activity.startActivityForResult(this.intent, REQUEST_HAND_USER);
                break;

            case 2: //单位通讯录
                // The shared Cache is filled from this screen's unit selection and nameIds before
                // the directory picker opens. Its result comes back as REQUEST_UNIT_USER.
                copyMapData(conUnitSel, Cache.conUnitSel, false);
                addUserToCacheByUserId(nameIds);
                this.intent = new Intent(activity, ConDeptSelActivity.class);
                activity.startActivityForResult(this.intent, REQUEST_UNIT_USER);
                break;

            case 3:
                // Opens the system contact picker; the chosen contact's URI comes back as
                // REQUEST_PERSON_USER.
                Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                Cache.conUnitSel.clear(); //单位通讯录的人员
                MeetingPassViewActivity.this.startActivityForResult(it, REQUEST_PERSON_USER);
                break;
        }
        // Always returns the superclass result, even after handling the item.
        return super.onContextItemSelected(item);
    }

    /****************************************************************************************************************
     *
     * 在选择单位通讯录 ==》选择正确之后，回写获取到该单位员工的电话号码、名字等。
     * 将查询到的信息，添加到已经选中员工的listview中.
     */
    private class InitSelPerson extends AsyncTask<String, Integer, Boolean> {

        StringBuffer phones;
        StringBuffer users;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The buffers are created on the UI thread before doInBackground fills them, so each
            // run starts empty.
            phones = new StringBuffer();
            users = new StringBuffer();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                // names and namePhones are reset on every run. result becomes true only when
                // conPerSel has entries and no exception occurs; otherwise onPostExecute does
                // nothing.
                names = "";
                namePhones = "";
                if (!conPerSel.isEmpty()) {
                    String checkNames = "";
                    final Iterator iterator = showSet.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        checkNames += key + ",";
                    }
                    skipNames = new StringBuilder("您选择的以下人员：");

                    for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : conPerSel.entrySet()) {
                        LinkedHashMap<String, Contact> deptContact = entry.getValue();
                        // A contact is accepted when its phone is non-empty, is not found inside
                        // the existing keys and matches a pattern. It is then added to both
                        // buffers, using the dept name as its display name. Otherwise one reason
                        // goes to skipNames: already present, bad format, or no number (an empty
                        // phone or "lead"). Example: dept name "A" with an unused 13800000000 adds
                        // "A(13800000000)," and "13800000000,".
                        for (Map.Entry<String, Contact> entry1 : deptContact.entrySet()) {
                            // 号码不为空、未添加过且符合手机或者固话正则
                            if (!entry1.getValue().getPhone().equals("") && checkNames.indexOf(entry1.getValue().getPhone()) < 0
                                    && (entry1.getValue().getPhone().matches("((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9])|(19[8,9]))\\d{8}")
                                    || entry1.getValue().getPhone().matches("0(((10|2[0-57-9])\\d{8})|([3-9]\\d{9,10}))"))) {
                                phones.append(entry1.getValue().getPhone()).append(",");
                                users.append(entry1.getValue().getDeptName() + "(" + entry1.getValue().getPhone() + ")").append(",");
                                continue;
                            }
                            if (!entry1.getValue().getPhone().equals("") && !(entry1.getValue().getPhone().equals("lead"))) {
                                if (checkNames.indexOf(entry1.getValue().getPhone()) > -1) {
                                    skipNames.append(entry1.getValue().getDeptName()).append("(").append(entry1.getValue().getPhone()).append(")").append("已经存在！");
                                } else {
                                    skipNames.append(entry1.getValue().getDeptName()).append("(").append(entry1.getValue().getPhone()).append(")").append("不是正确的手机或固话！");
                                }
                            } else {
                                skipNames.append(entry1.getValue().getDeptName()).append("没有电话号码！");
                            }
                        }
                    }
                    // The two buffers grow together, so after the trailing commas are cut they
                    // hold the same number of entries.
                    if (phones.length() > 0) {
                        names = users.toString();
                        namePhones = phones.toString();
                        names = names.substring(0, names.lastIndexOf(","));
                        namePhones = namePhones.substring(0, namePhones.lastIndexOf(","));
                    }
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                String msg = skipNames.toString();
                if (phones.length() > 0) {
                    // The two arrays are paired by index to add each key to showSet and its phone
                    // to phoneMap.
                    String[] nameArray = names.split(",");
                    String[] phoneArray = namePhones.split(",");
                    int j = 0;
                    for (String name : nameArray) {
                        String namePhone = phoneArray[j];
                        showSet.add(name);
                        phoneMap.put(name, namePhone);
                        j++;
                    }

                    mPersonList.clear();
                    Iterator iterator2 = showSet.iterator();
                    while (iterator2.hasNext()){
                        String key = iterator2.next().toString();
                        mPersonList.add(key);
                    }
                    meetingpassSelectPeopleLayout.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    ListViewUtil.setListViewHeightBasedOnChildren(mPersonListView);

                }
                // The dialog appears only when something was appended after the prefix, that is
                // when at least one contact was skipped.
                if (!msg.endsWith("：")) {
                    final AlertDialog alert = new AlertDialog(activity);
                    alert.setTitle("提示")
                        .setIcon(R.drawable.common_tips)
                        .setMsg(msg)
                        .setLeftBtnText("确定")
                        .setLeftBtnListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                }
                // The prefix is restored so the next selection starts with an empty reason list.
                skipNames = new StringBuilder("您选择的以下人员：");
            }
        }
    }
    /**
     * 控制参会人员下线
     * @ClassName: deleteMeetingUserAsync
     */
    private class deleteMeetingUserAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A blocking progress dialog stays up until onPostExecute dismisses it in its finally
            // block.
            progressDialog = CustomProgressDialog.show(activity, "", "正在下线,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {
                resInfo = null;
                // The server reports success with code 0. On failure msg takes the server message,
                // or a default when that message is empty; an exception's message replaces it.
                resInfo = client.DeleteMeetingUser(meetingId,params[0]);

                if (resInfo != null && resInfo.getSuccess() == 0) {
                    flag = true;
                } else {
                    msg = resInfo.getMsg();
                    if (msg.equals("")) {
                        msg = "控制下线失败";
                    }
                }
            } catch (Exception e) {
                msg = e.getMessage();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    // A toast reports the outcome either way, and the participant's row is not
                    // redrawn here.
                    showToast(activity, "控制下线成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } else {
                    showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        }
    }

    private class endMeetingAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "正在结束,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {
                resInfo = null;
                // Ends the whole meeting, identified by meetingId.
                resInfo = client.endMeeting(meetingId);

                if (resInfo != null && resInfo.getSuccess() == 0) {
                    flag = true;
                } else {
                    msg = resInfo.getMsg();
                    if (msg.equals("")) {
                        msg = "结束会议失败";
                    }
                }
            } catch (Exception e) {
                msg = e.getMessage();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    showToast(activity, "结束会议成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } else {
                    showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only on success does the screen return RESULT_OK to its caller and close; on
                // failure it stays open.
                if(result){
                    setResult(RESULT_OK);
                    finish();
                }

            }
        }
    }

    /**
     * 发言/禁言操作
     * @ClassName: stopSpeakAsync
     */
    private class stopSpeakAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "正在操作,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {
                resInfo = null;
                // params[0] is the participant id and params[1] is "1" or "2", as chosen by the
                // row's speak button.
                resInfo = client.stopSpeak(meetingId,params[0],params[1]);

                if (resInfo != null && resInfo.getSuccess() == 0) {
                    flag = true;
                } else {
                    msg = resInfo.getMsg();
                    if (msg.equals("")) {
                        msg = "操作失败";
                    }
                }
            } catch (Exception e) {
                msg = e.getMessage();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    showToast(activity, "操作成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } else {
                    showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        }
    }

    private class addCallAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "正在添加,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {
                resInfo = null;
                // Sends the userList and participant strings that forClick built just before
                // starting this task.
                resInfo = client.addCall(meetingId,userList,participant);
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    flag = true;
                } else {
                    msg = resInfo.getMsg();
                    if (msg.equals("")) {
                        msg = "添加人员失败";
                    }
                }
            } catch (Exception e) {
                msg = e.getMessage();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    // On success the pending selection and both Cache maps are cleared and the
                    // panel is hidden; on failure they are kept so the user can retry.
                    showSet.clear();
                    phoneMap.clear();
                    mPersonList.clear();
                    Cache.conUnitSel.clear();
                    Cache.conPersonSel.clear();
                    mAdapter.notifyDataSetChanged();
                    meetingpassSelectPeopleLayout.setVisibility(View.GONE);
                    showToast(activity, "添加人员成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } else {
                    showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The detail is reloaded in finally, so the participant rows are refreshed whether
                // or not the add succeeded.
                new MeetViewAsync().execute("");
            }
        }
    }
    /**
     * 获取会议通详情异步类
     * @ClassName: MeetViewAsync
     */
    private class MeetViewAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity, "", "正在获取会议详情,请稍候...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {
                // Success again means code 0. Failure leaves resInfo as it is, so onPostExecute
                // can read its message.
                resInfo = client.getMeetingPassDetail(meetingId);

                if (resInfo != null && resInfo.getSuccess() == 0) {
                    flag = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    if (meetingpassList.size() != 0) {
                        meetingpassList.clear();
                    }
                    if(meetingpassNextList.size()!=0){
                        meetingpassNextList.clear();
                    }
                    if(meetingpassUserPhone!=null && meetingpassUserPhone.size()>0){
                        meetingpassUserPhone.clear();
                    }
                    // After this assignment both fields refer to the same list object, so the
                    // limit check and re-apply read whatever this list holds.
                    meetingpassNextList = meetingpassList;
                    // The old rows are removed before new ones are added, so a refresh does not
                    // duplicate them.
                    meetingpassJoinerLL.removeAllViews();
                    if (meetingpassList != null && meetingpassList.size() > 0) {
                        setMeetingPassRowView(meetingpassJoinerLL, MeetingPassViewActivity.this, meetingpassList);
                    }

                } else {
                    // The error text prefers the server message, then any non-blank msg left by an
                    // earlier task, and falls back to the default text.
                    if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                        msg = resInfo.getMsg();
                    } else if (StringHelper.isBlank(msg)) {
                        msg = "获取会议详情失败!";
                    }
                    showToast(MeetingPassViewActivity.this.activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(MeetingPassViewActivity.this.activity, "获取会议详情失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            }finally {
                // The progress dialog is dismissed in finally, so it closes even when building the
                // rows throws.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

}
