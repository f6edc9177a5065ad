/*
 * Builds a tappable grid of menu icons inside the view's menu_main_ll container, three cells per
 * row, and reports taps through the IOptAnimation callback. One of the init methods must run
 * first: each one clears the container, resets the row cursor, fills mMenusRights from the
 * constructor's menu list (some filter it, some copy it all) and then calls addMenu. addMenu asks
 * calcRow how many rows are needed and calls addRow that many times. Each addRow takes up to three
 * entries through the shared pos cursor and builds each cell with addCell, which sizes the button
 * from the screen width and picks its icon by the entry's type.
 */
package com.bribetor.components.animation;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptAnimation {
    /**
     * Root view that holds menu_main_ll; every init method makes it VISIBLE before building the
     * grid.
     */
    private View mView;
    private Context mContext;
    private LinearLayout mOptLL;
    /**
     * Source entries, read by their "type" and "name" keys; only the init methods read this list,
     * and it is never changed here.
     */
    private List<? extends Map<String, String>> mMenuList;
    /**
     * The entries actually rendered, each a new map holding only "type" and "name"; each init
     * method clears and refills it, so repeated inits do not stack entries.
     */
    private List<Map<String, String>> mMenusRights = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> mMailMenuList;
    private LayoutInflater mInflater;
    private int cellIndex = 0;
    /**
     * Index of the next mMenusRights entry that addRow will place; the init methods reset it to 0
     * and addRow advances it once per real cell.
     */
    int pos = 0;
    /**
     * Screen width that calwidth maps to a button size.
     */
    private int mScreenWidth;
    /**
     * Receives disApear and then toActivity with the cell's type string when a cell is released.
     */
    private IOptAnimation iOptAnimation;



    /**
     * Only stores its arguments; no views are touched until one of the init methods runs.
     */
    public OptAnimation(View view, Context context, int screenWidth, List<? extends Map<String, String>> menuList, IOptAnimation iOptAnimation) {
        this.mView = view;
        this.mContext = context;
        this.mScreenWidth = screenWidth;
        this.mMenuList = menuList;
        this.iOptAnimation = iOptAnimation;


    }

    public void init(){
        // The container is looked up again on every init, so a fresh call always rebuilds into the
        // current view.
        mOptLL = (LinearLayout) mView.findViewById(R.id.menu_main_ll);
        // Clearing the old rows and entries and resetting pos together keeps a second init from
        // appending below the previous grid or starting partway through the list.
        mOptLL.removeAllViews();
        mMenusRights.clear();
        pos = 0;
        mInflater = LayoutInflater.from(mContext);



        mView.setVisibility(View.VISIBLE);


        for (int i = 0; i < mMenuList.size(); i++) {
            // Drops type "1600" entirely; an entry with no "type" key throws a
            // NullPointerException here because equals is called on the looked-up value.
            if (!mMenuList.get(i).get("type").equals("1600") ){
                // Keeps only the types listed in Cache.RIGHTS; for example, source types 1000,
                // 1600 and 2000 with only 1000 in RIGHTS leave one cell.
                if (Cache.RIGHTS.contains(mMenuList.get(i).get("type"))) {
                    Map<String, String> menu_Map = new HashMap<String, String>();
                    menu_Map.put("type", mMenuList.get(i).get("type"));
                    menu_Map.put("name", mMenuList.get(i).get("name"));
                    mMenusRights.add(menu_Map);
                }
            }
        }
        // Builds the rows from the filtered list; if nothing passed the filters, addMenu adds no
        // rows and the container stays empty.
        addMenu();
    }

    /**
     * With appType "mainApp" this applies the same 1600 and Cache.RIGHTS filter as init; any other
     * value, including null, renders every source entry unfiltered.
     */
    public void commonInit(String appType){
        mOptLL = (LinearLayout) mView.findViewById(R.id.menu_main_ll);
        mOptLL.removeAllViews();
        mMenusRights.clear();
        pos = 0;
        mInflater = LayoutInflater.from(mContext);
        mView.setVisibility(View.VISIBLE);
        for (int i = 0; i < mMenuList.size(); i++) {
            Map<String, String> menu_Map = new HashMap<String, String>();
            menu_Map.put("type", mMenuList.get(i).get("type"));
            menu_Map.put("name", mMenuList.get(i).get("name"));
            // The constant is on the left of equals, so a null appType takes the else branch
            // instead of throwing.
            if ("mainApp".equals(appType)){
                if (!mMenuList.get(i).get("type").equals("1600") ){
                    if (Cache.RIGHTS.contains(mMenuList.get(i).get("type"))) {
                        Map<String, String> menu_Map1 = new HashMap<String, String>();
                        menu_Map1.put("type", mMenuList.get(i).get("type"));
                        menu_Map1.put("name", mMenuList.get(i).get("name"));
                        mMenusRights.add(menu_Map1);
                    }
                }
            }else{
                // In the non-mainApp branch every entry is copied in source order with no rights
                // check.
                mMenusRights.add(menu_Map);
            }

        }
        addMenu();
    }

    /**
     * Renders every source entry in order with no filtering.
     */
    public void contactInit(){
        mOptLL = (LinearLayout) mView.findViewById(R.id.menu_main_ll);
        mOptLL.removeAllViews();
        mMenusRights.clear();
        pos = 0;
        mInflater = LayoutInflater.from(mContext);
        mView.setVisibility(View.VISIBLE);
        for (int i = 0; i < mMenuList.size(); i++) {
            Map<String, String> menu_Map = new HashMap<String, String>();
            menu_Map.put("type", mMenuList.get(i).get("type"));
            menu_Map.put("name", mMenuList.get(i).get("name"));

            mMenusRights.add(menu_Map);

        }
        addMenu();
    }
    /**
     * Renders every source entry in order with no filtering, the same as contactInit.
     */
    public void mailListInit(){
        mOptLL = (LinearLayout) mView.findViewById(R.id.menu_main_ll);
        mOptLL.removeAllViews();
        mMenusRights.clear();
        pos = 0;
        mInflater = LayoutInflater.from(mContext);
        mView.setVisibility(View.VISIBLE);
        for (int i = 0; i < mMenuList.size(); i++) {
            Map<String, String> menu_Map = new HashMap<String, String>();
            menu_Map.put("type", mMenuList.get(i).get("type"));
            menu_Map.put("name", mMenuList.get(i).get("name"));

            mMenusRights.add(menu_Map);

        }
        addMenu();
    }

    /**
     * Renders every source entry in order with no filtering, the same as contactInit.
     */
    public void noticeListInit(){
        mOptLL = (LinearLayout) mView.findViewById(R.id.menu_main_ll);
        mOptLL.removeAllViews();
        mMenusRights.clear();
        pos = 0;
        mInflater = LayoutInflater.from(mContext);
        mView.setVisibility(View.VISIBLE);
        for (int i = 0; i < mMenuList.size(); i++) {
            Map<String, String> menu_Map = new HashMap<String, String>();
            menu_Map.put("type", mMenuList.get(i).get("type"));
            menu_Map.put("name", mMenuList.get(i).get("name"));

            mMenusRights.add(menu_Map);

        }
        addMenu();
    }
    //添加菜单方法
    public void addMenu() {
        // With an empty list no rows are added. pos is reset only by the init methods, so calling
        // addMenu again without one starts at the end of the list and produces rows of blank cells
        // only.
        if (mMenusRights.size() != 0) {
            // Each addRow places at most three entries, so the row count is the entry count
            // divided by three, rounded up.
            int rows = calcRow();
            for (int i = 0; i < rows; i++) {
                addRow();
            }
        }
    }
    //添加行
    public void addRow() {
        // Builds one horizontal row with its cells centred and appends it to mOptLL after all
        // three cells are added.
        LinearLayout ll = new LinearLayout(mContext);
        ll.setGravity(Gravity.CENTER);
        ll.removeAllViews();;

        for (int i = 0; i < 3; i++) {
            // Once pos has passed the last entry, the remaining slots get blank cells; with 7
            // entries the third row holds entry 7 and two blanks.
            if (mMenusRights.size() >= pos+1) {
                addCell(ll, cellIndex, mMenusRights.get(pos).get("name"), mMenusRights.get(pos).get("type"));
                pos++;
            } else {

                // Blank cells pass empty name and type so addCell can recognise them and hide
                // them.
                addCell(ll, cellIndex, "", "");
            }
        }
        mOptLL.addView(ll);
    }

    //添加列
    public void addCell(final LinearLayout ll, final int i, String name, String type) {
        //加载每个按钮单元视图
        View view = mInflater.inflate(R.layout.opt_animation_view, null);
        // Zero width with weight 1 makes the three cells of a row split its width equally,
        // whatever the inflated layout declares.
        LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(cell);

        //单元格布局
        final LinearLayout optAnimationLL = (LinearLayout) view.findViewById(R.id.opt_animation_ll);

        Button btn = (Button) view.findViewById(R.id.btn_mes);
        // The button's params come from the inflated layout and are changed in place, so both
        // sides get the same calwidth value and the button is square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btn.getLayoutParams();
        params.height = calwidth();
        params.width = calwidth();

        btn.setLayoutParams(params);
        TextView text = (TextView) view.findViewById(R.id.text);
        // The cell layout's tag carries the entry's type; both touch listeners read it back to
        // tell the callback which entry was tapped.
        optAnimationLL.setTag(type);
        text.setText(name);
        text.setTextColor(mContext.getResources().getColor(R.color.main_text_grey_color));
        // Chooses the button background from the type; types with no case keep the inflated
        // layout's background.
        initLayout(optAnimationLL, btn, text, type, name);

        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Acts only on release; returning true for every event also consumes ACTION_DOWN,
                // which the view must do to receive the later ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_UP){
                    iOptAnimation.disApear((String) optAnimationLL.getTag());
                   iOptAnimation.toActivity(optAnimationLL.getTag()+"");
                }
                return true;
            }
        });
        // The surrounding cell layout gets the same handling, so a release on the label or padding
        // fires the same two callbacks in the same order.
        optAnimationLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    iOptAnimation.disApear((String) optAnimationLL.getTag());
                    iOptAnimation.toActivity((String) optAnimationLL.getTag());
                }
                return true;
            }
        });

        // A null name would throw here; entries built from maps without a "name" key reach this
        // point with null.
        if (!name.equals("")) {

            ll.addView(view);
        } else {
            // Blank cells are still added but made INVISIBLE, which keeps their share of the row
            // width so the real cells of a short last row stay in the same columns; invisible
            // views get no touch events.
            ll.addView(view);
            view.setVisibility(View.INVISIBLE);
        }

    }

    private void initLayout(LinearLayout optAnimationLL, Button btn, TextView text, String type, String name) {
        text.setText(name);
        optAnimationLL.setTag(type);
        // Switching on a String throws a NullPointerException for a null type; the empty type of
        // blank cells falls through to default.
        switch (type) {
            // 邮件
            case "1000":
                // Several types share one icon, for example the delete types all use
                // main_app_mail_del and mReportExamine and mReportRead both use report_examine.
                btn.setBackgroundResource(R.mipmap.main_app_mail_short);
                break;
            case "mailAdd":
                btn.setBackgroundResource(R.mipmap.main_app_mail_add);
                break;
            case "mailDel":
                btn.setBackgroundResource(R.mipmap.main_app_mail_del);
                break;
            case "mailReply":
                btn.setBackgroundResource(R.mipmap.main_app_mail_reply);
                break;
            case "mailResend":
                btn.setBackgroundResource(R.mipmap.main_app_mail_reply);
                break;
            case "mailRevoke":
                btn.setBackgroundResource(R.mipmap.main_app_mail_revoke);
                break;
            case "mailViewEdit":
                btn.setBackgroundResource(R.mipmap.main_app_mail_edit);
                break;
            case "mailViewDel":
                btn.setBackgroundResource(R.mipmap.main_app_mail_del);
                break;
            case "mailReplyContent":
                btn.setBackgroundResource(R.mipmap.main_app_mail_resend);
                break;
            case "mailReplyAll":
                btn.setBackgroundResource(R.mipmap.main_app_mail_reply_all);
                break;
            case "mHytFree":
                btn.setBackgroundResource(R.mipmap.hyt_free);
                break;
            case "mHytNoFree":
                btn.setBackgroundResource(R.mipmap.hyt_nofree);
                break;
            case "rollBack":
                btn.setBackgroundResource(R.mipmap.rollback);
                break;
            // 通知
            case "1100":
                btn.setBackgroundResource(R.mipmap.main_app_notice_short);
                break;
            // 短信
            case "2000":
                btn.setBackgroundResource(R.mipmap.main_app_sms_short);
                break;
            // 会议
            case "1300":
                btn.setBackgroundResource(R.mipmap.main_app_meeting_short);
                break;
            // 计划
            case "1800":
                btn.setBackgroundResource(R.mipmap.main_app_plan_short);
                break;
            // 日程
            case "2700":
                btn.setBackgroundResource(R.mipmap.main_app_calendar_short);
                break;
            case "calendarAdd":
                btn.setBackgroundResource(R.mipmap.calendar_add);
                break;
            case "calendarDelegate":
                btn.setBackgroundResource(R.mipmap.calendar_delegate);
                break;
            // 汇报
            case "1900":
                btn.setBackgroundResource(R.mipmap.main_app_report_short);
                break;
            case "2200":
                btn.setBackgroundResource(R.mipmap.main_app_att_short);
                break;
            // 任务
            case "1700":
                btn.setBackgroundResource(R.mipmap.main_app_mission_short);
                break;
            case "missionAdd":
                btn.setBackgroundResource(R.mipmap.mission_add);
                break;
            case "missionCheck":
                btn.setBackgroundResource(R.mipmap.mission_check);
                break;
            case "missionDel":
                btn.setBackgroundResource(R.mipmap.main_app_mail_del);
                break;
            case "missionAssigned":
                btn.setBackgroundResource(R.mipmap.mission_assigned);
                break;
            case "missionShare":
                btn.setBackgroundResource(R.mipmap.mission_share);
                break;
            case "missionMine":
                btn.setBackgroundResource(R.mipmap.mission_mine);
                break;
            case "missionTemp":
                btn.setBackgroundResource(R.mipmap.mission_temp);

                break;

            // 车辆
            case "carsManage":
                btn.setBackgroundResource(R.mipmap.cars);
                break;
            case "dirverManage":
                btn.setBackgroundResource(R.mipmap.dirver);
                break;
            case "carsApply":
                btn.setBackgroundResource(R.mipmap.apply);
                break;

            // 签到
            case "sign":
                btn.setBackgroundResource(R.mipmap.app_sign);
                break;
            case "mToReport":
                btn.setBackgroundResource(R.mipmap.plan_to_report);
                break;

            case "mPlanDel":
                btn.setBackgroundResource(R.mipmap.main_app_mail_del);
                break;
            case "mPlanEdit":
                btn.setBackgroundResource(R.mipmap.main_app_mail_edit);
                break;
            case "mPlanCancel":
                btn.setBackgroundResource(R.mipmap.plan_cancel);
                break;
            case "mPlanExamine":
                btn.setBackgroundResource(R.mipmap.report_examine);
                break;

            // 汇报用的
            case "mReportAduit":
                btn.setBackgroundResource(R.mipmap.report_aduit);
                break;
            case "mReportDel":
                btn.setBackgroundResource(R.mipmap.main_app_mail_del);
                break;
            case "mReportEdit":
                btn.setBackgroundResource(R.mipmap.main_app_mail_edit);
                break;
            case "mReportExamine":
                btn.setBackgroundResource(R.mipmap.report_examine);
                break;
            case "mReportRead":
                btn.setBackgroundResource(R.mipmap.report_examine);
                break;

            // 公告
            case "bulletin_audit":
                btn.setBackgroundResource(R.mipmap.bulletin_audit);
                break;
            case "bulletin_del":
                btn.setBackgroundResource(R.mipmap.main_app_mail_del);
                break;
            case "bulletin_share":
                btn.setBackgroundResource(R.mipmap.mission_share);
                break;

            // 通讯录
            case "local":
                // The only case that uses a drawable resource rather than a mipmap.
                btn.setBackgroundResource(R.drawable.contact_local_pressed);
                break;
            case "combine":
                btn.setBackgroundResource(R.mipmap.contact_combine_pressed);
                break;
            case "async":
                btn.setBackgroundResource(R.mipmap.contact_async_pressed);
                break;
            case "export":
                btn.setBackgroundResource(R.mipmap.contact_export_pressed);
                break;
            case "submit":
                btn.setBackgroundResource(R.mipmap.submit);
                break;

            case "viewFlow":
                btn.setBackgroundResource(R.mipmap.viewflow);
                break;
            case "viewContent":
                btn.setBackgroundResource(R.mipmap.content);
                break;
            case "viewOptions":
                btn.setBackgroundResource(R.mipmap.viewoption);
                break;
            case "attach":
                btn.setBackgroundResource(R.mipmap.attach);
                break;
            // Unknown types are not an error; the cell is still shown, with its text and with the
            // background from the layout.
            default:
                break;
        }

    }


    //计算行数
    public int calcRow() {
        int rows;
        // Ceiling division by three: 6 entries give 6 / 3 = 2 rows, and 7 give 7 / 3 + 1 = 3 rows.
        if (mMenusRights.size() % 3 == 0) {
            rows = mMenusRights.size() / 3;
        } else {
            rows = mMenusRights.size() / 3 + 1;
        }
        return rows;
    }

    /**
     * Maps the stored screen width to a button edge length, which addCell assigns directly to the
     * button's LayoutParams width and height.
     */
    private int calwidth() {
        int width = 0;
        // Each range is closed at its lower bound and open at its upper one, so a width of exactly
        // 320 takes the 60 bucket and exactly 720 takes 130.
        if (mScreenWidth >= 240 && mScreenWidth < 320) {
            width = 45;
        } else if (mScreenWidth >= 320 && mScreenWidth < 480) {
            width = 60;
        } else if (mScreenWidth >= 480 && mScreenWidth < 540) {
            width = 75;
        } else if (mScreenWidth >= 540 && mScreenWidth < 720) {
            width = 100;
        } else if (mScreenWidth >= 720 && mScreenWidth < 1080) {
            width = 130;
        } else if (mScreenWidth >= 1080) {
            width = 180;
        }
        // Widths below 240 match no branch and return 0, which gives the button zero height and
        // width.
        return width;
    }

}
