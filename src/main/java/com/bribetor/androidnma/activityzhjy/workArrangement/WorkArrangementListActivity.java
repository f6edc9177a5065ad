/*
 * Shows one leader's work schedule a week at a time, with the leader picked from a horizontal
 * strip. onCreate starts GetLeaderList. When that finishes, changeUI fills the strip and starts
 * GetWorkList for the first leader, and setDate appends the result to workHaveList for
 * WorkListAdapter. The week buttons, strip clicks and a RESULT_OK return from the add or detail
 * screens each clear workHaveList, set num (the week offset) and leaderID, then start GetWorkList
 * again. Both tasks share the inherited resInfo, msg and progressDialog fields, and isFirst limits
 * reading and applying the admin flag to the first successful schedule load.
 */
package com.bribetor.androidnma.activityzhjy.workArrangement;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.WorkArrangementClient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.navigation.NavigationHorizontalScrollView;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkArrangementListActivity extends BaseActivity implements NavigationHorizontalScrollView.OnNavigationItemClickListener {
    private NavigationHorizontalScrollView mHorizontalScrollView;   //横向滚动导航冲见
    private ListView lvWork; //工作安排列表
    private WorkArrangementClient client; //Client
    private TextView tvPreWeek; //上一周
    private TextView tvNextWeek; //下一周
    private TextView tvThisWeek; //本周
    /**
     * Leader records from LEADER_LIST; each map is read here for M_LEADER_ID and M_LEADER_NAME,
     * and strip position i corresponds to entry i.
     */
    private List<Map<String,String>> workMenList=new ArrayList<Map<String,String>>(); //获取人员信息
    /**
     * Raw WORK_LIST from the latest successful load, replaced each time; what the list actually
     * shows is workHaveList.
     */
    private List<Map<String,String>> workList=new ArrayList<Map<String,String>>(); //获取列表信息
    /**
     * Rows for WorkListAdapter, one per day map holding a comma-separated "time" string and a
     * "schedule" list; every caller clears it before a fetch because setDate only appends.
     */
    private ArrayList<Map<String, ArrayList>> workHaveList = new ArrayList<Map<String, ArrayList>>();
    /**
     * Week offset sent to the server as a string: 0 is the current week, the previous-week button
     * adds one and the next-week button subtracts one, so two previous clicks then one next leaves
     * 1.
     */
    private int num=0; //周数

    private WorkListAdapter adapter; //适配器
    private String isAdmin; //判断是否为管理员
    /**
     * Never reassigned in this class; passed unchanged as the third argument of every schedule
     * request.
     */
    private String meetDate="";

    /**
     * Reused buffer for the publish button; it is cleared on each click before the leaders are
     * wrapped again, so repeated clicks do not duplicate entries.
     */
    private ArrayList<SerializableMap> serializableMaps = new ArrayList<SerializableMap>(); //序列化的map

    /**
     * Leader whose schedule is shown; set to the first leader by changeUI and to the tapped one by
     * navItemClick, and kept across week changes and refreshes.
     */
    private String leaderID=""; //选中人员ID
    /**
     * Used for both the add screen and the detail screen, so a RESULT_OK from either triggers the
     * same reload.
     */
    private final int REQUEST_CODE_REFRESH = 10010; //刷新页面的resquestCode

    /**
     * True until the first setDate call; it gates reading IS_ADMIN and setting the publish
     * button's visibility.
     */
    private boolean isFirst=true; //记录是否第一次进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_arrangement_list);
        this.client = new WorkArrangementClient();
        this.activity=this;

        //获取人员列表
        new GetLeaderList().execute();

        // The leader task is started before initView, but its onPostExecute is posted to the main
        // thread and cannot run before onCreate returns, so mHorizontalScrollView is set by the
        // time changeUI needs it.
        initView();
    }

    //初始化页面view
    public void initView(){
        //头部
        String[] names = {"","领导工作安排","", };
        // The right-hand text of this bar becomes the publish button, whose visibility setDate
        // later sets from IS_ADMIN.
        initCommonTopOptBar(names, "发布", true, false);
        //滚动导航
        mHorizontalScrollView = (NavigationHorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        mHorizontalScrollView.setArrow((ImageView) findViewById(R.id.pre_arrow_iv), (ImageView) findViewById(R.id.next_arrow_iv));
        mHorizontalScrollView.setOnNavigationItemClickListener(this);
        lvWork= (ListView) findViewById(R.id.lv_work);
        mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
        tvPreWeek= (TextView) findViewById(R.id.meeting_list_pre_week);
        tvNextWeek= (TextView) findViewById(R.id.meeting_list_next_week);
        tvThisWeek= (TextView) findViewById(R.id.meeting_list_this_week);

        //发布按钮点击时间
        this.commonTopOptRightTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click rebuilds the wrapped leader list from workMenList, using the bundle
                // layout (extra "bundle", key "workManList") that
                // WorkArrangementSelectUserActivity reads.
                serializableMaps.clear();
                intent= new Intent(WorkArrangementListActivity.this,WorkArrangementAddActivity.class);
                if (workMenList.size()>0){
                    for (int i=0;i<workMenList.size();i++){
                        SerializableMap map = new SerializableMap();
                        map.setMap(workMenList.get(i));
                        serializableMaps.add(map);
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("workManList", serializableMaps);
                intent.putExtra("bundle", bundle);
                // Started for result so that a RESULT_OK return reloads the current week through
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_REFRESH);
            }
        });

        //上一周
        tvPreWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear and notify before fetching so the list empties while loading; setDate only
                // appends, so without this two weeks would mix.
                workHaveList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Previous week: num goes from 0 to 1, then 1 to 2 and so on, and the fetch keeps
                // the current leaderID.
                num++;
                new GetWorkList().execute(leaderID);
            }
        });

        //下一周
        tvNextWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workHaveList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Next week: num goes down and can drop below zero, for example from 0 to -1.
                num--;
                new GetWorkList().execute(leaderID);
            }
        });

        //本周
        tvThisWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workHaveList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                num=0;
                new GetWorkList().execute(leaderID);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; any other result leaves the list as it is. A refresh
        // returns to the current week (num 0) for the same leader.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REFRESH://刷新页面
                    workHaveList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    num=0;
                    new GetWorkList().execute(leaderID);
                    break;
                default:
                    break;
            }
        }
    }

    //点击导航项
    @Override
    public void navItemClick(int position) {
        // Picking another leader resets to the current week and loads that leader's schedule;
        // position indexes workMenList directly because NavigationAdapter lists it in the same
        // order.
        workHaveList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        num=0;
        leaderID=workMenList.get(position).get("M_LEADER_ID");
        new GetWorkList().execute(leaderID);
    }

    //改变UI
    public void changeUI() {
        // Called only after GetLeaderList found at least one leader, so index 0 exists here.
        mHorizontalScrollView.setAdapter(new NavigationAdapter());
        leaderID=workMenList.get(0).get("M_LEADER_ID"); //默认获取第一个人员的工作安排
        new GetWorkList().execute(leaderID);
    }

    //获取数据
    public void setDate(List<Map<String,String>> workList) {
        // isAdmin was just read from the same response in GetWorkList.onPostExecute, which checks
        // isFirst before this method clears it. Only the value "1" shows the publish button; any
        // other string hides it.
        if (isFirst){
            if (isAdmin.equals("1")){ //判断是否为管理员 1为管理员
                commonTopOptRightTv.setVisibility(View.VISIBLE);
            }else {
                commonTopOptRightTv.setVisibility(View.GONE);
            }
            isFirst=false;
        }

        // Empty day maps are skipped; the rest are appended to whatever workHaveList already
        // holds.
        for (int i=0;i<workList.size();i++){
            Map workFormat = workList.get(i);
            if (workFormat.size() > 0) {
                workHaveList.add(workFormat);
            }
        }
        // The adapter is created once on the first load and only notified afterwards, since it
        // reads workHaveList directly.
        if (adapter == null) {
            adapter = new WorkListAdapter();
            lvWork.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    //顶部导航适配器
    class NavigationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return workMenList.size();
        }
        @Override
        public Object getItem(int position) {
            return workMenList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.common_navigation_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.menu_title);
            // Only position 0 gets the highlight color, matching the first leader that changeUI
            // loads by default.
            if ( position==0 ){
                title.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
            }
            title.setText(workMenList.get(position).get("M_LEADER_NAME"));
            return convertView;
        }
    }

    //工作安排列表适配器
    public class WorkListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return workHaveList.size();
        }
        @Override
        public Object getItem(int position) {
            return workHaveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call rather than reusing convertView, so the schedule
            // items added to ll_count never pile up on a recycled row.
            View view = View.inflate(WorkArrangementListActivity.this, R.layout.work_list_items, null);

            Map weekDayMap = workHaveList.get(position);


            // The "time" value is split on commas: the first part goes to tv_week and the second
            // to tv_day, so "a,b" shows a and b.
            String timeStr = (String) weekDayMap.get("time");
            String[] str = timeStr.split(",");
            TextView tvWeek= (TextView) view.findViewById(R.id.tv_week);
            TextView tvDay= (TextView) view.findViewById(R.id.tv_day);
            tvWeek.setText(str[0]);
            tvDay.setText(str[1]);


            LinearLayout llCount= (LinearLayout) view.findViewById(R.id.ll_count);
            TextView tvDateNo=(TextView) view.findViewById(R.id.tv_no_date);

            ArrayList weekday = (ArrayList) weekDayMap.get("schedule");

            // A day with entries gets one inflated work_list_item per entry; an empty day hides
            // the container and shows the no-data text instead.
            if (weekday.size() > 0) {

                for (int j = 0; j < weekday.size(); j++) {
                    // One SerializableMap per entry, declared final so that the click listener
                    // below sends this entry's own data.
                    final SerializableMap serializableMap = new SerializableMap();
                    //为item赋值
                    View itemView = View.inflate(activity, R.layout.work_list_item, null);

                    TextView tvTitle= (TextView) itemView.findViewById(R.id.meeting_list_item_meet_title);
                    TextView tvTimes= (TextView) itemView.findViewById(R.id.meeting_list_item_meet_date);
                    TextView tvPlace= (TextView) itemView.findViewById(R.id.work_list_item_meet_room);
                    TextView tvNext= (TextView) itemView.findViewById(R.id.work_list_item_meet_join);
                    tvNext.setVisibility(View.GONE);

                    View vLine=itemView.findViewById(R.id.v_line);
                    // The divider under the day's last entry is hidden.
                    if (j==weekday.size()-1){
                        vLine.setVisibility(View.GONE);
                    }

                    HashMap<String,String> map= (HashMap<String, String>) weekday.get(j);
                    serializableMap.setMap(map);
                    tvTitle.setText((String)((Map) weekday.get(j)).get("workTitle"));
                    String start=(String)((Map) weekday.get(j)).get("workStartTime");
                    String end=(String)((Map) weekday.get(j)).get("workEndTime");
                    // When both times are longer than ten characters, only the part from index 10
                    // on is shown, so a 16-character value keeps its last six characters.
                    // Otherwise the day's workDate is put in front of each time, and spaces are
                    // removed from the start time only.
                    if (start.length()>10&& end.length()>10){
                        String startTime=start.substring(10,start.length());
                        String endTime=end.substring(10,end.length());
                        tvTimes.setText("时间:  "+startTime+"--"+endTime);
                    }else{
                        String startNoSpace = start.replace(" ", ""); //去掉空格
                        String startDateTime=(String)((Map) weekday.get(j)).get("workDate")+" "+startNoSpace; //拼接年月日
                        String endDateTime=(String)((Map) weekday.get(j)).get("workDate")+" "+end; //拼接年月日
                        tvTimes.setText("时间:  "+startDateTime+"--"+endDateTime);
                    }
                    // A place that is blank or the literal text "null" shows as empty after the
                    // label.
                    tvPlace.setText("地点:  "+("null".equals(((Map) weekday.get(j)).get("workPlace")) || !StringHelper.isNotBlank((String) ((Map) weekday.get(j)).get("workPlace")) ? "" : ((Map) weekday.get(j)).get("workPlace")));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen receives the entry map and the admin flag, and it
                            // is started with the refresh code so that a RESULT_OK from it reloads
                            // the list.
                            intent = new Intent(WorkArrangementListActivity.this, WorkArrangementViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("map", serializableMap);
                            bundle.putString("isAdmin", isAdmin);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQUEST_CODE_REFRESH);
                        }
                    });
                    llCount.addView(itemView);
                }
            } else {
                llCount.setVisibility(View.GONE);
                tvDateNo.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    //异步获取工作安排列表
    private class GetWorkList extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "正在获取工作安排列表,请稍候...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // num and meetDate are read on the worker thread when the task runs. Only a response
            // whose getSuccess() is 0 counts as success; a null response or an exception counts as
            // failure.
            try {
                resInfo = client.getWokrList(String.valueOf(num), params[0], meetDate);
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                if (success) {
                    // WORK_LIST is read from the shared resInfo that doInBackground wrote;
                    // IS_ADMIN is taken only while isFirst is set, because setDate applies it
                    // once.
                    workList = (List<Map<String, String>>)resInfo.getData().get("WORK_LIST");
                    if (isFirst){
                        isAdmin = (String) resInfo.getData().get("IS_ADMIN");
                    }
                    setDate(workList);
                } else {
                    // The error text prefers the server message, then keeps an earlier non-blank
                    // msg, and only then falls back to the default text.
                    if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                        msg = resInfo.getMsg();
                    } else if (StringHelper.isBlank(msg)) {
                        msg = "获取列表失败!";
                    }
                    showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "获取工作安排列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                // The dialog is dismissed in finally so that it closes even when reading the
                // response throws.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    //异步获取人员列表
    private class GetLeaderList extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "正在获取人员列表,请稍候...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                resInfo = client.getList();
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                if (success) {
                    // On failure workMenList keeps its previous value, which on the first call is
                    // the empty initial list.
                    workMenList = (List<Map<String, String>>)resInfo.getData().get("LEADER_LIST");
                } else {
                    if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                        msg = resInfo.getMsg();
                    } else if (StringHelper.isBlank(msg)) {
                        msg = "获取列表失败!";
                    }
                    showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "获取人员列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Runs whether or not the load succeeded: with no leaders a toast is shown and no
                // schedule is loaded; otherwise changeUI fills the strip and loads the first
                // leader.
                if(workMenList.size()<=0){
                    showToast(activity, "暂无人员!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }else{
                    changeUI();
                }

            }
        }
    }


}
