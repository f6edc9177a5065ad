/*
 * Builds a group text message from recipient numbers gathered three ways: typed by hand, picked
 * from the unit contact picker (handed over through Cache.conUnitSel and Cache.conPersonSel), or
 * picked from the phone's own contacts. Each accepted recipient becomes a display label in
 * showSet. That set is copied into list for the adapter, and each label is also filed into cMap or
 * notCMap depending on RegexlUtils.isCDMAMobile, and on most paths also ContactDbHelper.getExize.
 * On submit, cMap numbers go to the server through MessageClient in AsySendTask. notCMap numbers
 * are sent by a local SMS service intent, but only after the user confirms in a dialog.
 * InitSelPerson merges picker selections in the background and collects the contacts it skipped
 * into skipNames for a report dialog.
 */
package com.bribetor.androidnma.activityzhjy.message;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.ecp.ECPApplyInputPersonActivity;
import com.bribetor.androidnma.activityzhjy.ecp.OnClickDeleteInterface;
import com.bribetor.androidnma.adapter.MessageSendAdapter;
import com.bribetor.androidnma.client.MessageClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.popmenu.OnPopMenuClickListener;
import com.bribetor.components.popmenu.PopMenu;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.RegexlUtils;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Selection state is shared by the UI callbacks and two AsyncTasks, and every recipient collection
 * is keyed by the same display label, either a bare number or "name(number)".
 */
public class MesSendActivity extends BaseActivity {
    private ListView mListView;
    private MessageSendAdapter mAdapter;
    /**
     * Report text for contacts InitSelPerson could not add. It starts with a fixed prefix ending
     * in "：", so a report dialog is shown only when something was appended after that prefix; the
     * text is then reset for the next merge.
     */
    private StringBuilder skipNames;
    private EditText msgContent;
    private ImageButton receiverBtn;
    private Button submit;
    private TextView sufTextView;
    private EditText receiverName;
    //判断是否从通讯录记录或者单位通讯录中进入
    private boolean bIfFromCon;
    private String userId; private String userName;  private String userPhone;
    //判定是否是部门ID； 部门ID
    private boolean bIfDept;
    private String orgId; private String code;
    private String name;
    private Map<String, Contact> conSel =  new HashMap<String, Contact>();
    /**
     * Department selections copied from Cache.conUnitSel: the outer key is the department id and
     * the inner map holds Contact entries.
     */
    private Map<String, Map<String, Contact>> conUnitSel = new HashMap<String, Map<String, Contact>>();
    /**
     * Person selections copied from Cache.conPersonSel, grouped by unit id; InitSelPerson turns
     * each Contact here into a recipient label.
     */
    private Map<String, Map<String, Contact>> conPerSel = new HashMap<String, Map<String, Contact>>();
    /**
     * Joined recipient labels sent to client.sendMsg. They are rebuilt on each submit, with "," on
     * the dialog paths and ";" on the all-C path.
     */
    private String names =  "";
    /**
     * Joined numbers sent to client.sendMsg, built in the same loop and order as names.
     */
    private String mobiles =  "";
    /**
     * Backing list of MessageSendAdapter. After each addition it is cleared and refilled from
     * showSet, so its order follows HashSet iteration, not insertion.
     */
    private List <String>list = new ArrayList<String>();
    /**
     * Duplicate checks elsewhere do a substring search over these labels joined with commas, so a
     * number already present inside a "name(number)" label counts as existing.
     */
    private Set showSet = new HashSet();// 用于判断是否存在重复人员

    /**
     * Maps each recipient label to its bare number; for typed numbers, key and value are the same
     * string.
     */
    private Map<String, String> phoneMap = new HashMap<String, String>();
    private MessageClient client;
    //短信后缀

    private String msgSuf;

    /**
     * Comma-joined numbers built by InitSelPerson, index-aligned with the comma-joined labels it
     * writes to names.
     */
    private String namePhones;

    private TextView mTitleTextView;
    private Dialog dialog;
    private ContactDbHelper mDbHelper;
    //选择按钮
    private Button personChooseButton;
    private String msg;
    //手动输入返回值
    private final int REQUEST_HAND_USER = 2456;
    //单位通讯录返回值
    private final int REQUEST_UNIT_USER = 4365;
    //手机通讯录返回值
    private final int REQUEST_PERSON_USER = 4643;
    private String step2Title="";
    /**
     * Labels whose number passed the C-network test, mapped to the number; these are sent through
     * the server in AsySendTask.
     */
    private Map<String,String> cMap=new HashMap<>();
    /**
     * Labels whose number failed the C-network test; sending to them goes through the local SMS
     * service and needs the user's confirmation.
     */
    private Map<String,String> notCMap=new HashMap<>();
    /**
     * Entries of the recipient-source popup; each "id" value must match a case in
     * itemClickListener.
     */
    private List<Map<String, String>> operList = new ArrayList<>();
    private final int REQUEST_CODE_OK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.message_send);
        this.activity = this;
        // When opened from a contact screen, the extras below describe one preselected person or
        // department, which getJoiner receives before the picker caches are copied.
        bIfFromCon = getIntent().getBooleanExtra("ifFromCon", false);
        mDbHelper = new ContactDbHelper(this.activity);
        initView();
        initPopMenuBtn();
        if (bIfFromCon) {
            userId = getIntent().getStringExtra("userId");
            bIfDept = getIntent().getBooleanExtra("bIfDept", false);
            userName = getIntent().getStringExtra("name");
            userPhone = getIntent().getStringExtra("phone");
            orgId =  getIntent().getStringExtra("orgId");
            code =  getIntent().getStringExtra("code");
            getJoiner(bIfDept,orgId,code, userId, userName, userPhone);
        }

        // Copies any picker selections left in the shared cache so the first InitSelPerson run can
        // turn them into recipients.
        conUnitSel.putAll(Cache.conUnitSel);
        conPerSel.putAll(Cache.conPersonSel);

        // Runs even with empty selections; in that case doInBackground leaves names empty and
        // onPostExecute only refreshes the title count.
        new InitSelPerson().execute("");
    }

    private void initView() {
        initCommonTopOptBar(new String[]{"短信群发"},null,false,false);
        // Builds the three popup entries in display order: hand input, unit directory, local
        // contacts.
        Map<String, String> item = new HashMap<String, String>();
        item.put("title", "手动输入");
        item.put("id", "hand");
        operList.add(item);

        item = new HashMap<String, String>();
        item.put("title", "单位通讯录");
        item.put("id", "unit");
        operList.add(item);

        item = new HashMap<String, String>();
        item.put("title", "本机通讯录");
        item.put("id", "local");
        operList.add(item);

        mTitleTextView = (TextView)findViewById(R.id.message_send_title);
        mTitleTextView.setText("已选择的号码(0)");

        mListView = (ListView)findViewById(R.id.message_send_select_listview);
        // The delete-confirmation size handed to the adapter is 80% of the screen width and 25% of
        // its height; for example, 1080x1920 gives 864x480.
        Display d = getWindowManager().getDefaultDisplay();
        int deleteDialogWidth = (int) (d.getWidth() * 0.8);
        int deleteDialogHeight = (int) (d.getHeight() * 0.25);
        mAdapter = new MessageSendAdapter(activity, list, del, deleteDialogWidth, deleteDialogHeight);
        mListView.setAdapter(mAdapter);

        // The prefix ends with "："; onPostExecute relies on this to tell an empty report from one
        // with entries.
        skipNames = new StringBuilder("从通讯录中选择的以下人员：");
        msgContent = (EditText)findViewById(R.id.message_content);
        submit = (Button) findViewById(R.id.message_submit);
        sufTextView = (TextView) findViewById(R.id.message_suf);
        // Shows the suffix added to every outgoing message, which is the current user's name in
        // square brackets.
        sufTextView.setText("短信后缀：[" + Cache.USER_NAME +"]");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both partitions empty means no recipient has been chosen yet.
                if (cMap.size() == 0&&notCMap.size()==0) {
                    showToast(activity, "请选择要发送短信的号码!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                    return;
                }
                // Content that is empty after trimming is rejected, so a message of only spaces is
                // never sent.
                if(msgContent.getText().toString().trim().equals("")){
                    showToast(activity, "请输入短信发送内容!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                    return;
                }


                if (notCMap.size() > 0||cMap.size() > 0) {
                    // Clears the joined strings from any earlier submit before they are rebuilt
                    // below.
                    names = "";
                    mobiles = "";
                    // If any recipient is outside the C network, the user chooses what to send
                    // before anything leaves the device.
                    if(notCMap.size()>0){
                        int i=0;
                        String tipTv="接收短信手机号码【";
                        for (Map.Entry <String, String>entry : notCMap.entrySet()) {
                            // Only the first three numbers are listed; any more are shown as
                            // "...". substring then drops the trailing character, the last comma,
                            // e.g. "【a,b】" or "【a,b,c...】".
                            if(i==3){
                                tipTv=tipTv.substring(0,tipTv.length()-1)+"...,";
                                break;
                            }else{
                                tipTv=tipTv+entry.getValue()+",";
                                i++;
                            }
                        }
                        // Removes the last trailing comma and closes the bracket. The text then
                        // warns that messages to these numbers are charged to the user's own phone
                        // bill and asks for confirmation.
                        tipTv=tipTv.substring(0,tipTv.length()-1)+"】不是电信号码或者不是本单位的电信号码,为以上号码发送短信的费用将会从您的手机话费中扣除,资费详情请拨打10000号咨询,您确认要发送吗？";
                        Display d = getWindowManager().getDefaultDisplay();
                        int resendDialogWidth = (int) (d.getWidth() * 0.85); // 宽度为屏幕宽度的0.85
                        int resendDialogHeight = (int) (d.getHeight() * 0.5); // 高度为屏幕高度的0.5
                        // A transparent-styled dialog offers three choices: send to all, send to
                        // C-network numbers only, or cancel.
                        final Dialog mDialog = new Dialog(activity, R.style.dialog_bg_transparent);
                        View view = View.inflate(activity,R.layout.common_del_dialog, null);
                        TextView tv = (TextView) view.findViewById(R.id.common_del_dialog_msg_tv);
                        tv.setText(tipTv);
                        tv.setGravity(Gravity.CENTER_VERTICAL);

                        TextView leftTv = (TextView) view.findViewById(R.id.common_del_dialog_left_tv);
                        leftTv.setText("全部发送");
                        leftTv.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // Joins every notCMap number with commas. notCMap is non-empty on
                                // this path, so cutting off the last character always removes a
                                // comma.
                                String notC="";
                                for (Map.Entry<String, String> entry : notCMap.entrySet()) {
                                        notC=notC+entry.getValue()+",";
                                }
                                notC = notC.substring(0,notC.length()-1);
                                // Builds the message body with the user-name suffix for the local
                                // service; AsySendTask builds the same text again in onPreExecute.
                                msgSuf = msgContent.getText().toString().trim() + "[" + Cache.USER_NAME+"]";

                                //调取服务发送短信
                                intent = new Intent();
                                intent.setAction("com.bribetor.androidnma.SEND_SMS_SERVICE");
                                intent.setPackage(getPackageName());
                                intent.putExtra("phones", notC);
                                intent.putExtra("msg", msgSuf);
                                startService(intent);
                                // If C-network numbers are also selected, they are sent through
                                // the server next. Otherwise the screen closes right after handing
                                // the numbers to the service.
                                if(cMap.size()>0){
                                    for (Map.Entry <String, String>entry : cMap.entrySet()) {
                                        // For a "name(number)" label, the text from "(" onward is
                                        // kept; for example, "ab(123)" has "(" at index 2 and
                                        // gives "(123)". A bare-number label is kept whole.
                                        if(entry.getKey().indexOf("(")>0){
                                            names=names+entry.getKey().substring(entry.getKey().indexOf("("))+",";
                                        }else{
                                            names=names+entry.getKey()+",";
                                        }
                                        mobiles=mobiles+entry.getValue()+",";
                                    }
                                    // Removes the trailing separators; cMap is non-empty here, so
                                    // both strings end with a comma.
                                    names = names.substring(0,names.length()-1);
                                    mobiles = mobiles.substring(0,mobiles.length()-1);
                                    new AsySendTask().execute("");
                                }else{
                                    showToast(activity, "短信已经发送!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                                    finish();
                                }

                                mDialog.dismiss();
                            }
                        });
                        TextView rightTv = (TextView) view.findViewById(R.id.common_del_dialog_right_tv);
                        rightTv.setText("只发C网");
                        rightTv.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // Without C-network numbers this choice only shows a toast, and
                                // the dialog still closes below.
                                if(cMap.size()==0){
                                    showToast(activity, "您没有选择C网号码!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                                }else{

                                    // On this path only cMap numbers are sent, and the notCMap
                                    // numbers are dropped from this submit. names and mobiles were
                                    // cleared before the dialog opened.
                                    for (Map.Entry <String, String>entry : cMap.entrySet()) {
                                        if(entry.getKey().indexOf("(")>0){
                                            names=names+entry.getKey().substring(entry.getKey().indexOf("("))+",";
                                        }else{
                                            names=names+entry.getKey()+",";
                                        }
                                        mobiles=mobiles+entry.getValue()+",";
                                    }
                                    names = names.substring(0,names.length()-1);
                                    mobiles = mobiles.substring(0,mobiles.length()-1);
                                    new AsySendTask().execute("");
                                }

                                mDialog.dismiss();
                            }
                        });
                        // Shows the third option and its divider so the shared dialog layout can
                        // hold three buttons.
                        view.findViewById(R.id.common_del_dialog_view).setVisibility(View.VISIBLE);
                        TextView thirdTv = (TextView) view.findViewById(R.id.common_del_dialog_third_tv);
                        thirdTv.setVisibility(View.VISIBLE);
                        thirdTv.setText("取消");
                        thirdTv.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                        mDialog.setContentView(view);
                        // The dialog is sized to 85% of the screen width and 50% of its height.
                        mDialog.getWindow().setLayout(resendDialogWidth, resendDialogHeight);
                        mDialog.show();
                    }else{
                        // All recipients are C-network numbers, so they are sent without a prompt.
                        // Entries are joined with ";", and a "name(number)" label keeps only the
                        // name; for example, "ab(123)" becomes "ab".
                        for (Map.Entry <String, String>entry : cMap.entrySet()) {
                            if(entry.getKey().indexOf("(")>0){
                                names=names+entry.getKey().substring(0,entry.getKey().indexOf("("))+";";
                            }else{
                                names=names+entry.getKey()+";";
                            }
                            mobiles=mobiles+entry.getValue()+";";
                        }
                        names = names.substring(0,names.length()-1);
                        mobiles = mobiles.substring(0,mobiles.length()-1);
                        new AsySendTask().execute("");
                    }


                }


            }
        });

    }

    /**
     * 初始化图标按钮选择事件
     */
    private void initPopMenuBtn() {

        // The button opens a popup anchored to itself that lists operList; the user's choice is
        // handled by itemClickListener.
        personChooseButton = (Button) findViewById(R.id.message_send_select_btn);
        personChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow = new PopupWindows(activity, personChooseButton, operList, itemClickListener);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Numbers returned by the hand-input activity, whose "result" array holds bare
                // numbers; each one is used as both its label and its number.
                case REQUEST_HAND_USER:

                    for (String n : data.getStringArrayExtra("result")) {
                        showSet.add(n);
                        phoneMap.put(n,n);
                        // A number goes to cMap only when it is a CDMA mobile and getExize does
                        // not return -1; otherwise it goes to notCMap.
                        int exize = ContactDbHelper.getExize(n);
                        if(RegexlUtils.isCDMAMobile(n)&&exize!=-1){
                            cMap.put(n,n);
                        }else{
                            notCMap.put(n,n);
                        }

                    }
                    // Rebuilds the adapter list from the set, so repeated numbers appear once; the
                    // title then shows the new count.
                    list.clear();
                    Iterator itr = showSet.iterator();
                    while(itr.hasNext())
                    {
                        list.add(itr.next().toString());
                    }
                    mAdapter.notifyDataSetChanged();
                    step2Title="已选择的号码("+showSet.size()+")";
                    mTitleTextView.setText(step2Title);

                    break;
                case REQUEST_UNIT_USER:
                    // The unit picker returns its choice through the shared cache. The local maps
                    // are replaced with it and the cache is cleared so the same selection is not
                    // merged a second time, then InitSelPerson turns it into recipients.
                    conUnitSel.clear();
                    conUnitSel.putAll(Cache.conUnitSel);
                    Cache.conUnitSel.clear();
                    conPerSel.clear();
                    conPerSel.putAll(Cache.conPersonSel);
                    Cache.conPersonSel.clear();
                    new InitSelPerson().execute("");

                    break;
                case REQUEST_PERSON_USER:
                    // The picked contact's URI returns one contact row, which gives its display
                    // name, its has-phone flag and its id.
                    Uri uri = data.getData();
                    Cursor c = managedQuery(uri, null, null,null, null);
                    String phoneNum = "", name = "", hasPhone = "";
                    if (c.moveToFirst()) {
                        name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number; any
                        // other value counts as none.
                        boolean bIfHasPhone = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
                        if (bIfHasPhone) {
                            Cursor phones =  getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            // Only the first phone row of the contact is read.
                            if (phones.moveToNext()) {
                                phoneNum += phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            phones.close();
                            // Spaces are removed so that a number stored in a formatted style can
                            // still match the mobile pattern.
                            phoneNum =phoneNum.replaceAll(" ","");
                            // Accepts a number with a 13, 15, 17, 18 or 19 prefix, a third
                            // character restricted per prefix, and then eight digits. Any other
                            // number is rejected and the method returns without adding anything.
                            String regex="((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9])|(19[8,9]))\\d{8}";
                            if(!phoneNum.matches(regex)){
                                showToast(activity, "请选择手机号码!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                                return;
                            }
                            // The label becomes "name(number)", using the part of the number
                            // before any comma.
                            name += "(" + phoneNum.split(",")[0] + ")";
                        } else {
                            showToast(activity, "该人员电话号码为空! ", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                            // Leaves the switch, so a contact without a number is never added.
                            break;
                        }
                    }
                    // An empty cursor leaves the name empty, so nothing is added.
                    if (name == null || name.equals("")) {
                        break;
                    }
                    CharSequence str = skipNames.toString();
                    // Joins the existing labels so the picked number can be searched for inside
                    // them.
                    Iterator itr1 = showSet.iterator();
                    String s = "";
                    while(itr1.hasNext())
                    {
                        s += itr1.next().toString() + ",";
                    }
                    // This is a substring test, so the number counts as existing whether it
                    // appears as a bare label or inside a "name(number)" label.
                    if (s.indexOf(phoneNum) > -1) {
                        final AlertDialog dialog = new AlertDialog(activity);
                        dialog.setTitle("提示").setIcon(R.drawable.common_tips).setMsg(name + "已经存在！").setLeftBtnText("确定").setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    }
                    // Keeps only the part before any comma as the stored number.
                    phoneNum=phoneNum.split(",")[0];

                    showSet.add(name);
                    phoneMap.put(name,phoneNum);

                    // Uses the same CDMA-plus-getExize rule as typed numbers to choose the
                    // partition.
                    int exize = ContactDbHelper.getExize(phoneNum);
                    if(RegexlUtils.isCDMAMobile(phoneNum)&&exize!=-1){
                        cMap.put(name,phoneNum);
                    }else{
                        notCMap.put(name,phoneNum);
                    }
                    list.clear();
                    Iterator itr2 = showSet.iterator();
                    while(itr2.hasNext())
                    {
                        list.add(itr2.next().toString());
                    }
                    mAdapter.notifyDataSetChanged();
                    step2Title="已选择的号码("+showSet.size()+")";
                    mTitleTextView.setText(step2Title);

                    break;
                default:break;
            }
            
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both the local copies and the shared cache so a later screen using Cache does not
        // inherit this screen's picker selection.
        conUnitSel.clear();
        conPerSel.clear();
        Cache.conUnitSel.clear();
        Cache.conPersonSel.clear();
    }
    /**
     * 选人线程
     */
    private class InitSelPerson extends AsyncTask<String, Integer, Boolean> {

        /**
         * The buffers collect accepted labels and numbers in the same order, each followed by a
         * comma.
         */
        StringBuffer users, phones;
        /**
         * Snapshot of the labels already chosen, taken on the UI thread before doInBackground
         * runs; the background duplicate check reads only this copy.
         */
        List shownLabels;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            users = new StringBuffer();
            phones = new StringBuffer();
            shownLabels = new ArrayList(showSet);
        }
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                names = "";
                namePhones = "";
                // For each department selection, getUserIdAndNameByDeptId is called once per
                // contact, with the department id and that contact's department code.
                if (!conUnitSel.isEmpty()) {
                    Iterator itr = conUnitSel.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry entry = (Map.Entry) itr.next();
                        String deptId = (String) entry.getKey();
                        Map<String, Contact> unitPerson = (Map<String, Contact>) entry.getValue();
                        Iterator unitItr = unitPerson.entrySet().iterator();
                        while (unitItr.hasNext()) {
                            Map.Entry unitEntry = (Map.Entry) unitItr.next();
                            Contact contact = (Contact) unitEntry.getValue();
                            getUserIdAndNameByDeptId(deptId, contact.getDeptCode());
                        }
                    }
                }
                // Picks up anything written to the shared person cache since it was last copied,
                // then clears the cache so it is not read twice.
                conPerSel.putAll(Cache.conPersonSel);
                Cache.conPersonSel.clear();
                if (!conPerSel.isEmpty()) {
                    Iterator itr1 = shownLabels.iterator();
                    String s = "";
                    while(itr1.hasNext())
                    {
                        s += itr1.next().toString() + ",";
                    }
                    Iterator itrx = conPerSel.entrySet().iterator();
                    while (itrx.hasNext()) {
                        Map.Entry entry = (Map.Entry) itrx.next();
                        String unitId = (String) entry.getKey();
                        Map<String, Contact> unitPerson = conPerSel.get(unitId);
                        Iterator itrx1 = unitPerson.entrySet().iterator();
                        while (itrx1.hasNext()) {
                            final Map.Entry entry1 = (Map.Entry) itrx1.next();
                            Contact contact = (Contact) entry1.getValue();
                            // A contact is accepted only when its phone is non-empty, not found in
                            // the joined snapshot, and matching the mobile pattern. Otherwise the
                            // first failing reason is appended to skipNames: empty phone, already
                            // existing, or not a mobile number.
                            if (!contact.getPhone().equals("") && s.indexOf(contact.getPhone()) < 0 && contact.getPhone().matches("((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9])|(19[8,9]))\\d{8}")) {
                                phones.append(contact.getPhone()).append(",");
                                users.append(contact.getDeptName() + "(" + contact.getPhone() + ")").append(",");
                            } else if (contact.getPhone().equals("")) {
                                skipNames.append(contact.getDeptName()).append("电话号码为空！");
                            } else if(s.indexOf(contact.getPhone()) > -1) {
                                skipNames.append(contact.getDeptName()).append("(").append(contact.getPhone()).append(")").append("已经存在！");
                            }else{
                                // A phone value of "lead" is shown as asterisks in the report
                                // instead of the raw value.
                                skipNames.append(contact.getDeptName()).append("(").append(contact.getPhone().equals("lead") ? "***********" : contact.getPhone()).append(")").append("不是手机号码！");
                            }
                        }
                    }
                    // lastIndexOf removes the final comma. For example, "a(1),b(2)," becomes
                    // "a(1),b(2)" and "1,2," becomes "1,2", and the two lists stay aligned by
                    // index.
                    if (phones.length() > 0) {
                        names = users.toString();
                        namePhones = phones.toString();
                        names = names.substring(0, names.lastIndexOf(","));
                        namePhones = namePhones.substring(0, namePhones.lastIndexOf(","));
                    }
                } else {
                    // No person selections means nothing is added and the lists stay empty.
                    names = "";
                    namePhones = "";
                }
            } catch (Exception e) {
                // On any exception the task returns false, and onPostExecute then skips every
                // update, including the report and the title.
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result) {
                // The report text is read before the entries are added, so it reflects this run
                // only.
                String sTemp = skipNames.toString();
                if (phones.length() > 0) {
                    // Pairs labels and numbers by position; for example, names "a(1),b(2)" with
                    // numbers "1,2" maps "a(1)" to "1" and "b(2)" to "2".
                    String[] namesArr = names.split(",");
                    String[] namePhonesArr = namePhones.split(",");
                    int i=0;
                    for (String str : namesArr) {
                         String phone = namePhonesArr[i];
                        i++;
                        showSet.add(str);
                        phoneMap.put(str,phone);

                        // Here only RegexlUtils.isCDMAMobile decides the partition; the getExize
                        // check used on the other paths is not applied.
                        if (RegexlUtils.isCDMAMobile(phone)) {
                            cMap.put(str,phone);
                        } else {
                            notCMap.put(str,phone);
                        }
                    }
                    list.clear();
                    Iterator itr = showSet.iterator();
                    while(itr.hasNext()){
                        list.add(itr.next().toString());
                    }

                    mAdapter.notifyDataSetChanged();
                }
                // Shows the report only when entries were appended after the prefix, which ends
                // with "：".
                if (!sTemp.endsWith("：")) {
                    // The report dialog takes 80% of the screen width, and 35% of its height for
                    // text under 50 characters or 70% otherwise.
                    double messageHeight = 0.35;
                    if (sTemp.length() < 50) {
                        messageHeight = 0.35;
                    } else {
                        messageHeight = 0.7;
                    }
                    mTipDialog = new TipDialog(activity, 0.8, messageHeight, sTemp, null, null, clickListener).getInstance();
                }
                step2Title="已选择的号码("+showSet.size()+")";
                mTitleTextView.setText(step2Title);
                 // Resets the report text so the next merge starts with only the prefix.
                 skipNames = new StringBuilder("从通讯录中选择的以下人员：");
            }
        }
    }
    /**
     * Closes the skipped-contacts report opened by InitSelPerson.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTipDialog != null) {
                mTipDialog.dismiss();
            }
        }
    };


    /**
     * Called by the adapter with a row position. It removes that label from the set, the list and
     * both partitions, then refreshes the count in the title.
     */
    private OnClickDeleteInterface del=new OnClickDeleteInterface() {

        @Override
        public void delete(int index) {
            String name=list.get(index);
            showSet.remove(name);
            // Removes by value, which matches the row just read by index because the labels are
            // unique.
            list.remove(name);
            cMap.remove(name);
            notCMap.remove(name);
            mAdapter.notifyDataSetChanged();
            step2Title="已选择的号码("+showSet.size()+")";
            mTitleTextView.setText(step2Title);
        }
    };

    /**
     * Dispatches a popup choice using the entry's "id" from operList.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            String item = operList.get(position).get("id");
            switch (item) {
                case "hand":
                    // The existing labels, joined with commas, are captured once when the dialog
                    // opens and are used for the substring duplicate test on confirm.
                    Iterator itr = showSet.iterator();
                    String s = "";
                    while(itr.hasNext())
                    {
                        s += itr.next().toString() + ",";
                    }
                    final String exitNumber = s;
                    Display d = getWindowManager().getDefaultDisplay();
                    int dialogWidth = (int) (d.getWidth() * 0.8); // 宽度为屏幕宽度的0.8
                    int dialogHeight = (int) (d.getHeight() * 0.7); // 高度为屏幕高度的0.7
                    dialog = new Dialog(activity, R.style.dialog_bg_transparent);
                    View inputDialogView = View.inflate(activity,R.layout.common_pop_input_dialog, null);
                    inputDialogView.findViewById(R.id.common_pop_input_dialog_cancel_iv).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    TextView titleTv = (TextView) inputDialogView.findViewById(R.id.common_pop_input_dialog_title_tv);
                    TextView leftTv = (TextView) inputDialogView.findViewById(R.id.common_pop_input_dialog_left_tv);
                    TextView rightTv = (TextView) inputDialogView.findViewById(R.id.common_pop_input_dialog_right_tv);
                    View dividerView = inputDialogView.findViewById(R.id.common_pop_input_dialog_divide_view);
                    final EditText mEditText = (EditText)inputDialogView.findViewById(R.id.common_pop_input_dialog_input_et);
                    mEditText.setHint("请输入电话号码，多个号码中间以英文逗号分隔");
                    titleTv.setText("手动输入");
                    leftTv.setText("确定");
                    leftTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty input only sets the flag false and shows a toast; the split
                            // and checks below still run, but nothing is added.
                            String number = mEditText.getText().toString();
                            boolean flag=true;
                            if(number.equals("")){
                                showToast(activity, "请输入手机号码!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                                flag=false;
                            }
                            // Full-width commas are converted to ASCII commas first, so both
                            // separators work; for example, "a，b" splits into "a" and "b".
                            String [] numberArr=number.replaceAll("，",",").split(",");
                            for(String str:numberArr){
                                // Each piece must pass isCDMAMobile or isMobile and must not
                                // already appear in the existing labels. The first failure shows a
                                // toast and stops the loop, and the dialog stays open for
                                // correction.
                                if (!RegexlUtils.isCDMAMobile(str)&&!RegexlUtils.isMobile(str)) {
                                    showToast(activity, "请输入正确的手机号码!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                                    flag=false;
                                    break;
                                }else if(exitNumber.indexOf(str)>-1){
                                    showToast(activity, "电话号码："+str+"已经存在！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                                    flag=false;
                                    break;
                                }
                            }
                            // Only when every piece passed are they added, using the same
                            // CDMA-plus-getExize partition rule as the other paths; the dialog
                            // then closes.
                            if (flag) {
                                for(String str:numberArr){
                                    showSet.add(str);
                                    phoneMap.put(str,str);
                                    int exize = ContactDbHelper.getExize(str);
                                    if(RegexlUtils.isCDMAMobile(str)&&exize!=-1){
                                        cMap.put(str,str);
                                    }else{
                                        notCMap.put(str,str);
                                    }
                                }
                                list.clear();
                                Iterator itr = showSet.iterator();
                                while(itr.hasNext())
                                {
                                    list.add(itr.next().toString());
                                }
                                mAdapter.notifyDataSetChanged();
                                step2Title="已选择的号码("+showSet.size()+")";
                                mTitleTextView.setText(step2Title);
                                dialog.dismiss();
                                }
                            }
                    });
                    // The input dialog has a single confirm button, so the second button and its
                    // divider are hidden.
                    rightTv.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    dialog.setContentView(inputDialogView);
                    dialog.getWindow().setLayout(dialogWidth, dialogHeight);
                    dialog.show();
                    break;
                case "unit":
                    // The shared caches are cleared before the unit picker opens, so the picker
                    // starts empty and its result reflects only this visit.
                    Cache.conUnitSel.clear();
                    Cache.conPersonSel.clear();
                    intent = new Intent(activity, ConDeptSelActivity.class);
                    activity.startActivityForResult(intent, REQUEST_UNIT_USER);
                    break;
                case "local":
                    // Opens the system contact picker; its result comes back as
                    // REQUEST_PERSON_USER.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    Cache.conUnitSel.clear();
                    startActivityForResult(pickIntent, REQUEST_PERSON_USER);
                    break;
                default:
                    break;
            }
        }
    };

    private OnPopMenuClickListener onMenuClickListener = new OnPopMenuClickListener() {
        @Override
        public void onClick(View v, Object object) {
            // Menu ids 1 to 3 mirror the hand, unit and local choices of itemClickListener; any
            // other id is ignored.
            int id = ((PopMenu)object).getId();
            switch (id) {
                case 1:
                    String s = "";
                    Iterator itr = showSet.iterator();
                    while(itr.hasNext())
                    {
                        s += itr.next().toString() + ",";
                    }
                    final String exitNumber = s;
                    // Launches the hand-input activity with the current C-network count, the
                    // joined existing labels for duplicate checks, and a message-mode flag; its
                    // result comes back as REQUEST_HAND_USER.
                    intent = new Intent(activity, ECPApplyInputPersonActivity.class);
                    intent.putExtra("size",cMap.size());
                    intent.putExtra("str",exitNumber);
                    intent.putExtra("ifMessage", true);
                    Cache.conPersonSel.clear();
                    activity.startActivityForResult(intent, REQUEST_HAND_USER);
                    break;
                case 2:
                    Cache.conUnitSel.clear();
                    Cache.conPersonSel.clear();
                    intent = new Intent(activity, ConDeptSelActivity.class);
                    activity.startActivityForResult(intent, REQUEST_UNIT_USER);
                    break;
                case 3:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    Cache.conUnitSel.clear();
                    startActivityForResult(pickIntent, REQUEST_PERSON_USER);
                    break;
            }
        }
    };
    /**
     * 群发线程
     */
    private class AsySendTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is dismissed in the finally block of onPostExecute, whatever the
            // outcome.
            progressDialog = CustomProgressDialog.show(activity, "", "正在发送短信,请稍候...", true);
            // The final text is the trimmed content followed by the user's name in square
            // brackets.
            msgSuf = msgContent.getText().toString().trim() + "[" + Cache.USER_NAME+"]";

        }
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The network send runs on the background thread, and its response is kept in
                // resInfo for onPostExecute.
                client = new MessageClient();
                resInfo = client.sendMsg(mobiles, names, msgSuf);
            } catch (Exception e) {
                e.printStackTrace();
                // Stores a failure message for the result handling in onPostExecute.
                msg="短信发送失败!";
                return true;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // A success code of 0 counts as sent: the server's message, or a default one,
                    // is shown as a toast and the screen closes. Any other code shows the server's
                    // message and keeps the screen open.
                    if(resInfo != null && resInfo.getSuccess() == 0) {
                        if(StringHelper.isNotBlank(resInfo.getMsg())) {
                            showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                        } else {
                            showToast(activity, "短信发送成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                        }
                        activity.finish();
                    }else {
                        showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                    }
                } else {
                    // A stored failure message takes priority, then the server's message, then a
                    // generic failure text.
                    if(StringHelper.isNotBlank(msg)){
                        showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                    }else if(resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                        showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                    } else {
                        showToast(activity, "短信发送失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                    }
                }
            } catch (Exception e) {
                // A failure while showing the result still ends with a failure toast, and the
                // finally block still closes the progress dialog.
                e.printStackTrace();
                showToast(activity, "短信发送失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
            }finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

}
