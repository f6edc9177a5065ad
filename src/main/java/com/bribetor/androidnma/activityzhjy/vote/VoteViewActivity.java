/*
 * Shows one vote fetched by the voteID extra, lets the user pick options and posts the choice
 * back. CallRestGetDetail loads the vote from /resources/vote/detail into shared fields (isVote,
 * isJoin, maxSize, optionList), then getData and updateUI build one radio or checkbox row per
 * option and addSubmitView wires the submit button. Row click listeners collect the picked option
 * IDs in optList, which callRestSubmit joins into a comma list for /resources/vote/vote and which
 * back() checks before asking to leave. A pull-to-refresh header added by initHeader drives a
 * small state machine from the ScrollView's touch events, reloads the detail, and is reset by
 * onRefreshComplete when each load ends.
 */
package com.bribetor.androidnma.activityzhjy.vote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mine.MineNewsPicViewActivity;
import com.bribetor.androidnma.client.VoteClient;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.GuideMode;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Uses inherited fields such as activity, handler, intent, resInfo, msg and progressDialog, which
 * the request handlers overwrite as each response arrives.
 */
public class VoteViewActivity extends BaseActivity {
    private TextView titleView, contentView, timeView, vote_explain;
    private TextView optionView;
    private LinearLayout optionLinearlayout;
    private List<HashMap<String, String>> mMenuList;
    private Map<String, String> mFastLaunchMap;
    private String voteId = "";
    /**
     * Builds the request parameters for both the detail post and the vote post.
     */
    private VoteClient client = new VoteClient();
    private String voteOptIds = "";// 投票选项 ,分割
    /**
     * IDs of the options currently picked, in pick order; cleared on every load, filled by the row
     * click listeners, and read by the submit checks and by back().
     */
    private List<String> optList = new ArrayList<String>();
    /**
     * One map per option from ITEM_LIST, read by position in updateUI; each holds ITEM_ID,
     * ITEM_TITLE, ITEM_SCALE and a VOTE_RESULT_LIST of voter maps.
     */
    private List<Map<String, Object>> optionList = new ArrayList<Map<String, Object>>();
    private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
    /**
     * Reused for each row to hold that option's voter list, so after updateUI it holds the last
     * option's list.
     */
    private List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
    /**
     * Server flags kept as strings: "1" in isVote means the user has voted and hides submit, while
     * "0" in isJoin disables every option. Both default to "0" when the field is missing.
     */
    private String isVote = "";
    private String isJoin = "";
    /**
     * "0" builds radio rows and any other value builds checkbox rows; the submit checks only act
     * on "0" or "1".
     */
    private String voteMode = "";
    /**
     * Most options a multi-choice vote accepts, taken from VOTE_MAX_SIZE; defaults to 1 when the
     * field is absent.
     */
    public int maxSize = 0;
    private LayoutInflater inflater;
    private LinearLayout voteSub;
    private MyGridView gridView;
    /**
     * Each holds the progress bar of the row built last; each row sets up its own bar before the
     * field moves on to the next row.
     */
    private ProgressBar myProgressRadio;
    private ProgressBar myProgressCheck;
    /**
     * List position passed in from the home screen, -1 otherwise; echoed in the refresh broadcast
     * after a successful vote.
     */
    private int postion = -1;

    // 顶部刷新begin
    private RotateAnimation tipsAnimation;
    /**
     * Turns the arrow back from -180 to 0 degrees when a pull drops below the release point;
     * tipsAnimation turns it the other way.
     */
    private RotateAnimation reverseAnimation;
    private LinearLayout globleLayout;
    private ScrollView scrollView;
    private LinearLayout header;
    private ProgressBar headProgress;
    private ImageView arrowImg;
    private TextView tipsTxt;
    private TextView lastUpdateTxt;
    /**
     * Current top padding of the header: -headerHeight keeps it fully hidden, 0 shows it fully,
     * and a positive value means it has been pulled past the release point.
     */
    private int lastHeaderPadding;
    private int headerHeight;
    /**
     * Set once the header reaches RELEASE_To_REFRESH, so a later drop back to PULL_To_REFRESH
     * plays reverseAnimation only once.
     */
    private boolean isBack;
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    /**
     * Pull-to-refresh state, one of the four constants above; starts at DONE with the header
     * hidden.
     */
    private int headerState = DONE;

    // 顶部刷新end

    DisplayImageOptions options;
    private MyAdapter adapter;

    /**
     * Set from the bIfFromHome extra; decides whether leaving sets a result code and whether
     * postion is read.
     */
    private boolean bIfFromHome = false;

    /**
     * Needs a voteID extra; without one the screen shows a toast and closes. requestWindowFeature
     * has to run before setContentView, as Android requires, and init must run after it because it
     * looks up views in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        Intent intent = getIntent();
        voteId = intent.getStringExtra("voteID");
        bIfFromHome = getIntent().getBooleanExtra("bIfFromHome", false);
        setContentView(R.layout.vote_view);
        if (bIfFromHome) {
            // The position is read only when the screen was opened from home, so postion stays -1
            // otherwise.
            postion = getIntent().getIntExtra("postion", -1);
        }
        if (voteId != null) {
            init();
            // An empty type leaves optionList as it is until the response replaces it.
            CallRestGetDetail("");
        } else {
            showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * Finds the vote views, sets a three-column picture grid and image options that cache in
     * memory and on disk and show a default picture on failure or an empty URI, then adds the
     * pull-to-refresh header. The top bar starts without the refresh label; getData redraws it
     * after the first load.
     */
    private void init() {
        String[] names = {"投票详情"};
        initCommonTopOptBar(names, "", false, false);
        inflater = LayoutInflater.from(this);
        titleView = (TextView) findViewById(R.id.vote_title);
        contentView = (TextView) findViewById(R.id.vote_content);
        vote_explain = (TextView) findViewById(R.id.vote_explain);
        timeView = (TextView) findViewById(R.id.vote_time);
        optionLinearlayout = (LinearLayout) findViewById(R.id.vote_opt_linearlayout);
        optionView = (TextView) findViewById(R.id.vote_opt);
        voteSub = (LinearLayout) findViewById(R.id.vote_sub_linerLayout);
        gridView = (MyGridView) findViewById(R.id.gridview);
        gridView.setNumColumns(3);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(
                R.drawable.mine_news_pic_default).showImageForEmptyUri(R.drawable.mine_news_pic_default).build();
        initHeader();
        setGuideMode(GuideMode.VIEW);
        setGuideResId(R.layout.guide_pull_refresh_layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, not auto-repeats; returning true stops the default
        // back action, so the screen closes only through back().
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // Leaving asks for confirmation only while options are picked.
        if (!optList.isEmpty()) {
            final AlertDialog dialog = new AlertDialog(activity);
            dialog.setTitle("提示").setMsg("离开后您填写的数据将会丢弃，您确定要离开吗？").setLeftBtnText("确定").setRightBtnText("取消")
                    .setLeftBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Leaving is posted to the handler. When opened from home, a result
                            // code from StringHelper.stringToInt("2300") is set for the caller;
                            // otherwise, if this screen is the root of its task, MainActivity is
                            // started so closing does not leave the task empty.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (bIfFromHome) {
                                        setResult(StringHelper.stringToInt("2300"));
                                    } else if (isTaskRoot()) {
                                        intent = new Intent(activity, MainActivity.class);
                                        startActivity(intent);
                                    }
                                    finish();
                                }

                            });

                            // The dialog is dismissed right away, while the posted exit runs on a
                            // later pass of the handler.
                            dialog.dismiss();
                        }
                    }).setRightBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        } else {
            // Same exit as the confirm button, but with no dialog, because nothing picked would be
            // lost.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (bIfFromHome) {
                        setResult(StringHelper.stringToInt("2300"));
                    } else if (isTaskRoot()) {
                        intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }

            });
        }
    }

    /**
     * Loads the vote and rebuilds the screen. Type "0" comes from the refresh button and
     * OptAnimation and clears optionList first, while onCreate and pull-to-refresh pass "". Both
     * callbacks end by dismissing the progress dialog and calling onRefreshComplete, so a pull
     * refresh does not stay in REFRESHING.
     */
    private void CallRestGetDetail(final String type) {
        AsyncHttpclient.post("/resources/vote/detail", client.getJoinView(voteId), new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                progressDialog = CustomProgressDialog.show(activity, "", "正在获取数据,请稍候...", false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                if (progressDialog != null)
                    progressDialog.dismiss();
                onRefreshComplete();

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    resInfo = getResult(responseString);
                    // A getSuccess() value of 0 is treated as success; anything else, or no
                    // result, takes the else branch.
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        if (type.equals("0")) {
                            optionList.clear();
                        }

                        titleView.setText(resInfo.getString("VOTE_SUBJECT"));
                        contentView.setText(resInfo.getString("VOTE_SUBJECT"));
                        timeView.setText(resInfo.getString("EXPIRATION_TIME"));
                        // Missing flags fall back to "0", so a vote without IS_VOTE shows submit
                        // and one without IS_JION is locked.
                        isVote = resInfo.getString("IS_VOTE") == null ? "0" : resInfo.getString("IS_VOTE");
                        isJoin = resInfo.getString("IS_JION") == null ? "0" : resInfo.getString("IS_JION");
                        // Integer.parseInt throws on text that is not a number; the catch below
                        // turns that into a toast with the exception message.
                        maxSize = Integer.parseInt(resInfo.getString("VOTE_MAX_SIZE") == null ? "1" : resInfo.getString("VOTE_MAX_SIZE"));
                        // Picks are cleared on every load, so a refresh drops the user's choices
                        // and back() stops asking for confirmation.
                        optList.clear();
                        optionList = resInfo.getList3("ITEM_LIST");
                        // getData draws the option rows first, then addSubmitView shows or hides
                        // submit based on the fresh isVote.
                        getData();
                        addSubmitView();
                    } else {
                        // A response not marked as success is taken to mean the vote no longer
                        // exists: RESULT_OK is returned and the screen closes, starting
                        // MainActivity first when this screen is the task root.
                        setResult(RESULT_OK);
                        showToast(activity, "该数据可能已不存在!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        if (isTaskRoot()) {
                            intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                } catch (Exception e) {
                    // On a parse or UI error the message is shown, and the screen closes here only
                    // when it is the task root, after MainActivity starts.
                    e.printStackTrace();
                    showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    if (isTaskRoot()) {
                        intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } finally {
                    // Runs after either branch and after the catch, so the dialog and the header
                    // are always reset.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    onRefreshComplete();
                }
            }
        }, true);
    }

    /**
     * Backing list shared with MyAdapter; showPicGrid refills it in place.
     */
    public List<String> fileList = new ArrayList<>();

    /**
     * Replaces the grid's pictures and sets a new adapter. Exactly one picture switches the grid
     * to a single column; otherwise the three columns set in init stay.
     */
    private void showPicGrid(List<String> pics) {
        fileList.clear();
        fileList.addAll(pics);
        adapter = new MyAdapter(activity, fileList);
        gridView.setAdapter(adapter);
        if (fileList.size() == 1) {
            gridView.setNumColumns(1);
        }
        gridView.setVisibility(View.VISIBLE);
    }

    /**
     * Feeds picture URLs to gridView; each cell shows one image loaded by the shared ImageLoader
     * and opens a viewer when tapped.
     */
    private class MyAdapter extends BaseAdapter {
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private Context mContext;
        private List<String> mList;

        public MyAdapter(Context context, List<String> list) {
            mContext = context;
            mList = list;
        }

        public class Holder {
            private ImageView image;
        }

        /**
         * Reads the URL from the view tag set in getView, so the tag has to be set before this
         * call. A tap opens MineNewsPicViewActivity with a one-item PIC_RES list at position 0, so
         * only that picture is shown.
         */
        public void displayImage(ImageView mImageView) {
            final String url = (String) mImageView.getTag();
            ImageLoader.getInstance().displayImage(url, mImageView, options);
            mImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MineNewsPicViewActivity.class);
                    ArrayList<String> urlList = new ArrayList<String>();
                    urlList.add(url);
                    intent.putStringArrayListExtra("PIC_RES", urlList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new single_image_item row on every call. A non-empty path is stored as the
         * image tag and loaded through displayImage; an empty or null path gets the local
         * ImageHelper.getPersonHeadRandom() image and no click handler.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder = new Holder();
            final View view = View.inflate(mContext, R.layout.single_image_item, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);

            String path = mList.get(position);
            if (!TextUtils.isEmpty(path)) {
                holder.image.setTag(path);
                displayImage(holder.image);
            } else {
                holder.image.setImageResource(ImageHelper.getPersonHeadRandom());
            }
            return view;
        }
    }


    /**
     * Rebuilds every option row from optionList into voteSub after removing the old rows, so
     * repeated loads do not stack rows. voteMode "0" builds radio rows; any other value builds
     * checkbox rows and shows the "at most N" hint.
     */
    public void updateUI() {
        voteMode = resInfo.getString("VOTE_MODE");
        voteSub.removeAllViews();
        if (voteMode.equals("0")) {// 单选
            for (int i = 0; i < optionList.size(); i++) {
                View view = inflater.inflate(R.layout.vote_add_detail_radio, null);
                TextView optionTitle = (TextView) view.findViewById(R.id.vote_option_title_radio);
                myProgressRadio = (ProgressBar) view.findViewById(R.id.ProgressBarRadio);
                TextView numView = (TextView) view.findViewById(R.id.vote_img_num);
                final RadioButton radioButton = (RadioButton) view.findViewById(R.id.vote_img_radio);

                // Each row is a separately inflated layout rather than part of one RadioGroup, so
                // exclusivity is handled here: optList is reset, the tapped button's tag is
                // matched against each option's ITEM_ID by child index, its ID becomes the only
                // pick, and every other row's radio is unchecked.
                radioButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        voteOptIds = "";
                        optList.clear();
                        for (int j = 0; j < voteSub.getChildCount(); j++) {
                            if (radioButton.getTag().equals(optionList.get(j).get("ITEM_ID"))) {
                                radioButton.setChecked(true);
                                // voteOptIds only carries the ID into optList here and is emptied
                                // again; callRestSubmit rebuilds it from optList.
                                voteOptIds = optionList.get(j).get("ITEM_ID").toString();
                                optList.add(voteOptIds);
                                voteOptIds = "";
                            } else {
                                View childView = voteSub.getChildAt(j);
                                final RadioButton childRadio = (RadioButton) childView.findViewById(R.id.vote_img_radio);
                                childRadio.setChecked(false);
                            }
                        }
                    }
                });
                // Bar colours cycle through five drawables by row index; for example, row 7 gets 7
                // % 5 = 2, the third drawable.
                if (i % 5 == 0) {
                    myProgressRadio.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable_vote_01));
                }
                if (i % 5 == 1) {
                    myProgressRadio.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable_vote_02));
                }
                if (i % 5 == 2) {
                    myProgressRadio.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable_vote_03));
                }
                if (i % 5 == 3) {
                    myProgressRadio.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable_vote_04));
                }
                if (i % 5 == 4) {
                    myProgressRadio.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable_vote_05));
                }
                // ITEM_SCALE is turned into text and parsed to set how full this option's bar is.
                Integer scale = Integer.valueOf(String.valueOf(optionList.get(i).get("ITEM_SCALE")));
                if (scale == null) {
                    scale = 0;
                }
                myProgressRadio.setProgress(scale);
                String title = (String) optionList.get(i).get("ITEM_TITLE");
                resultList = (List<Map<String, String>>) optionList.get(i).get("VOTE_RESULT_LIST");
                // The count shown is the number of entries in the option's voter list.
                int num = resultList.size();
                // The ITEM_ID tag is what the click listener matches against optionList.
                radioButton.setTag(optionList.get(i).get("ITEM_ID"));
                // If the current user's Cache.SID appears among this option's voters, the row is
                // shown checked and locked.
                for (Map<String, String> map : resultList) {// 遍历list集合中的所有map
                    if (map.get("USER_ID").equals(Cache.SID)) {
                        radioButton.setChecked(true);
                        radioButton.setEnabled(false);
                        break;
                    }
                }
                // Once the user has voted, or is not allowed to join, the option cannot be
                // changed.
                if (isVote.equals("1")) {
                    radioButton.setEnabled(false);
                }
                if (isJoin.equals("0")) {
                    radioButton.setEnabled(false);
                }
                numView.setText(String.valueOf(num));
                optionTitle.setText(title);
                voteSub.addView(view);
            }
        } else {// 多选
            // The hint shows maxSize; for example, VOTE_MAX_SIZE 3 reads as "最多可投3项".
            optionLinearlayout.setVisibility(View.VISIBLE);
            optionView.setText("最多可投" + maxSize + "项");
            for (int i = 0; i < optionList.size(); i++) {
                View view = inflater.inflate(R.layout.vote_add_detail_checkbox, null);
                TextView optionTitle = (TextView) view.findViewById(R.id.vote_option_title_check);
                TextView numView = (TextView) view.findViewById(R.id.vote_img_num);
                final CheckBox checkButton = (CheckBox) view.findViewById(R.id.vote_img_check);
                resultList = (List<Map<String, String>>) optionList.get(i).get("VOTE_RESULT_LIST");
                int num = resultList.size();
                checkButton.setTag(optionList.get(i).get("ITEM_ID"));
                // isChecked already holds the new state when onClick runs, so checking adds this
                // option's ID to optList and unchecking removes it; List.remove(Object) drops the
                // first equal entry.
                checkButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (checkButton.isChecked()) {
                            for (int j = 0; j < optionList.size(); j++) {
                                if (checkButton.getTag().equals(optionList.get(j).get("ITEM_ID"))) {
                                    optList.add((String) optionList.get(j).get("ITEM_ID"));// 获取ID
                                    checkButton.setChecked(true);
                                }
                            }
                        } else {
                            for (int j = 0; j < optionList.size(); j++) {
                                if (checkButton.getTag().equals(optionList.get(j).get("ITEM_ID"))) {
                                    optList.remove(optionList.get(j).get("ITEM_ID"));
                                    checkButton.setChecked(false);
                                }
                            }
                        }
                    }
                });
                myProgressCheck = (ProgressBar) view.findViewById(R.id.ProgressBarCheck);
                // Same five-colour cycle by row index as the radio rows.
                if (i % 5 == 0) {
                    myProgressCheck.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable_vote_01));
                }
                if (i % 5 == 1) {
                    myProgressCheck.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable_vote_02));
                }
                if (i % 5 == 2) {
                    myProgressCheck.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable_vote_03));
                }
                if (i % 5 == 3) {
                    myProgressCheck.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable_vote_04));
                }
                if (i % 5 == 4) {
                    myProgressCheck.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_drawable_vote_05));
                }
                Integer scale = Integer.valueOf(String.valueOf(optionList.get(i).get("ITEM_SCALE")));
                if (scale == null) {
                    scale = 0;
                }
                myProgressCheck.setProgress(scale);
                // A checkbox the current user has already voted for starts checked and locked.
                for (Map<String, String> map : resultList) {// 遍历list集合中的所有map
                    if (map.get("USER_ID").equals(Cache.SID)) {
                        checkButton.setChecked(true);
                        checkButton.setEnabled(false);
                        break;
                    }
                }
                if (isVote.equals("1")) {
                    checkButton.setEnabled(false);
                }
                if (isJoin.equals("0")) {
                    checkButton.setEnabled(false);

                }
                numView.setText(String.valueOf(num));
                String title = (String) optionList.get(i).get("ITEM_TITLE");
                optionTitle.setText(title);
                voteSub.addView(view);
            }
        }
        voteSub.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the submit bar only while isVote is "0", and sets a new click listener on each load. A
     * click with no picks shows a toast; in mode "0" it posts only when exactly one ID is picked;
     * in mode "1" it posts when the count is within maxSize, so maxSize 3 with 4 picks gives a
     * toast instead.
     */
    private void addSubmitView() {
        if (isVote.equals("0")) {// 已经投票了就不显示该提交按钮
            findViewById(R.id.submit).setVisibility(View.VISIBLE);
            Button submit = (Button) findViewById(R.id.submit_btn);
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (optList.size() == 0) {
                        showToast(activity, "您没有选择投票项！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    } else {
                        if (voteMode.equals("0")) {
                            if (optList.size() == 1) {
                                callRestSubmit();
                            }
                        } else if (voteMode.equals("1")) {
                            if (maxSize >= optList.size()) {
                                callRestSubmit();
                            } else {
                                showToast(activity, "超出最大的可投票项数！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                    }
                }
            });
        } else {
            findViewById(R.id.submit).setVisibility(View.GONE);
        }
    }

    /**
     * Joins optList into voteOptIds and posts it with voteId.
     */
    private void callRestSubmit() {
        voteOptIds = "";
        if (optList != null && optList.size() > 0) {
            for (int i = 0; i < optList.size(); i++) {
                // The IDs are joined with commas and the trailing comma is cut off, so ["a","b"]
                // becomes "a,b," and then "a,b". voteOptIds is emptied before joining.
                voteOptIds += optList.get(i) + ",";
            }
            voteOptIds = voteOptIds.substring(0, voteOptIds.length() - 1);
        }
        AsyncHttpclient.post("/resources/vote/vote", client.subVote(voteId, voteOptIds), new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                progressDialog = CustomProgressDialog.show(activity, "", "正在投票,请稍候...", false);
            }

            // A failed request also closes the screen with RESULT_OK, starting MainActivity first
            // when this screen is the task root.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(activity, "投票失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                if (progressDialog != null)
                    progressDialog.dismiss();
                setResult(RESULT_OK);
                if (isTaskRoot()) {
                    intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    resInfo = getResult(responseString);
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        // Tells listeners of REFRESH_OFFICE_LIST to reload, passing postion so the
                        // caller can find the row; postion is -1 when the screen was not opened
                        // from home.
                        Intent refreshIntent = new Intent("com.bribetor.REFRESH_OFFICE_LIST");
                        refreshIntent.putExtra("postion", postion);
                        sendBroadcast(refreshIntent);
                        showToast(activity, "投票成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    } else {
                        // msg is an inherited field; an empty value falls back to the default
                        // failure text. The screen stays open so the user can try again.
                        if (msg.equals("")) {
                            msg = "投票失败！";
                        }
                        showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } finally {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // Only a successful vote closes the screen here; the result is checked again
                    // because finally also runs after the catch.
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        setResult(RESULT_OK);
                        if (isTaskRoot()) {
                            intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                }
            }
        }, true);
    }

    /**
     * Wires the top bar's right text to a type "0" reload, redraws the bar with the refresh label
     * while showing the text instead of the button, then builds the option rows.
     */
    public void getData() {
        commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CallRestGetDetail("0");
            }
        });
        String[] names = {"投票详情"};
        initCommonTopOptBar(names, "刷新", false, false);
        commonTopOptRightBtn.setVisibility(View.GONE);
        commonTopOptRightTv.setVisibility(View.VISIBLE);
        updateUI();
    }

    /**
     * Measures drag_drop_header before layout so its height is known, hides it with a top padding
     * of -headerHeight, and inserts it at index 0 of the globle layout, above the rest. Both arrow
     * animations last 200 ms and keep their end angle because of fillAfter.
     */
    private void initHeader() {//globle 全局的

        globleLayout = (LinearLayout) findViewById(R.id.globle);
        scrollView = (ScrollView) globleLayout.findViewById(R.id.scrollView);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        header = (LinearLayout) inflater.inflate(R.layout.drag_drop_header, null);
        measureView(header);
        headerHeight = header.getMeasuredHeight();
        lastHeaderPadding = -1 * headerHeight;
        header.setPadding(0, lastHeaderPadding, 0, 0);
        header.invalidate();
        globleLayout.addView(header, 0);

        headProgress = (ProgressBar) header.findViewById(R.id.head_progressBar);
        arrowImg = (ImageView) header.findViewById(R.id.head_arrowImageView);
        arrowImg.setMinimumHeight(50);
        arrowImg.setMinimumWidth(50);
        tipsTxt = (TextView) header.findViewById(R.id.head_tipsTextView);
        lastUpdateTxt = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);

        tipsAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        tipsAnimation.setInterpolator(new LinearInterpolator());
        tipsAnimation.setDuration(200);
        tipsAnimation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(-180, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private int beginY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Releasing in PULL_To_REFRESH snaps the header back to hidden; releasing in
                    // RELEASE_To_REFRESH starts a reload. Releases during REFRESHING or DONE
                    // change nothing.
                    case MotionEvent.ACTION_UP:// 抬起
                        if (headerState != REFRESHING) {
                            switch (headerState) {
                                case DONE:
                                    break;
                                case PULL_To_REFRESH:
                                    headerState = DONE;
                                    lastHeaderPadding = -1 * headerHeight;
                                    header.setPadding(0, lastHeaderPadding, 0, 0);
                                    changeHeaderViewByState();
                                    break;
                                case RELEASE_To_REFRESH:
                                    isBack = false;
                                    headerState = REFRESHING;
                                    changeHeaderViewByState();
                                    onRefresh();
                                    break;
                            }
                        }

                        break;
                    case MotionEvent.ACTION_DOWN:
                        // beginY adds 1.5 times the scroll offset to the touch Y, so a pull that
                        // starts below the top has to travel further; for example, y 300 with
                        // scrollY 40 gives 360.
                        beginY = (int) ((int) motionEvent.getY() + (scrollView.getScrollY() * 1.5));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A pull counts only at the top of the scroll, or while the header is
                        // already partly shown.
                        if (scrollView.getScrollY() == 0 || lastHeaderPadding > -1 * headerHeight) {

                            if (headerState != REFRESHING) {
                                float currentY = motionEvent.getY();
                                int offsetY = (int) (currentY - beginY);
                                if (offsetY > 0) {
                                    // The header opens by half the finger travel. With
                                    // headerHeight 80, an offset of 100 gives padding -30
                                    // (PULL_To_REFRESH) and 200 gives 20, past zero
                                    // (RELEASE_To_REFRESH). Integer division drops odd pixels.
                                    lastHeaderPadding = -1 * headerHeight + (offsetY / 2);
                                    header.setPadding(0, lastHeaderPadding, 0, 0);
                                    if (lastHeaderPadding > 0) {
                                        headerState = RELEASE_To_REFRESH;
                                        // The header is redrawn only on the first move past the
                                        // release point, so the arrow animation does not restart
                                        // on every later move.
                                        if (!isBack) {
                                            isBack = true;
                                            changeHeaderViewByState();
                                        }
                                    } else {
                                        headerState = PULL_To_REFRESH;
                                        changeHeaderViewByState();
                                    }
                                }
                            }

                        }
                        break;
                }
                // Consumes the event while the header is partly shown and not refreshing, so the
                // ScrollView does not scroll during a pull; otherwise the ScrollView handles the
                // event.
                if (lastHeaderPadding > -1 * headerHeight && headerState != REFRESHING) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * A pull reload passes "", so optionList is replaced by the response but not cleared first.
     */
    private void onRefresh() {
        CallRestGetDetail("");
    }

    /**
     * Applies headerState to the header views. REFRESHING pins the padding at 0 so the whole
     * header and its spinner stay visible until onRefreshComplete; DONE hides the header again at
     * -headerHeight.
     */
    private void changeHeaderViewByState() {
        switch (headerState) {
            case RELEASE_To_REFRESH:
                arrowImg.setVisibility(View.VISIBLE);
                headProgress.setVisibility(View.GONE);
                tipsTxt.setVisibility(View.VISIBLE);
                lastUpdateTxt.setVisibility(View.VISIBLE);
                arrowImg.clearAnimation();
                arrowImg.startAnimation(tipsAnimation);
                tipsTxt.setText("松开刷新");
                break;
            case PULL_To_REFRESH:
                // 是由RELEASE_To_REFRESH状态转变来的
                if (isBack) {
                    isBack = false;
                    arrowImg.startAnimation(reverseAnimation);
                    tipsTxt.setText("下拉刷新");
                }
                tipsTxt.setText("下拉刷新");
                break;

            case REFRESHING:
                lastHeaderPadding = 0;
                header.setPadding(0, lastHeaderPadding, 0, 0);
                header.invalidate();
                headProgress.setVisibility(View.VISIBLE);
                arrowImg.clearAnimation();
                arrowImg.setVisibility(View.INVISIBLE);
                tipsTxt.setText("正在刷新...");
                lastUpdateTxt.setVisibility(View.VISIBLE);
                break;
            case DONE:
                lastHeaderPadding = -1 * headerHeight;
                header.setPadding(0, lastHeaderPadding, 0, 0);
                header.invalidate();
                headProgress.setVisibility(View.GONE);
                arrowImg.clearAnimation();
                arrowImg.setVisibility(View.VISIBLE);
                tipsTxt.setText("下拉刷新");
                lastUpdateTxt.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Called at the end of every detail load, whether it succeeded or failed; stamps the time in
     * the default locale format and hides the header.
     */
    public void onRefreshComplete() {
        headerState = DONE;
        lastUpdateTxt.setText("最近更新:" + new Date().toLocaleString());
        changeHeaderViewByState();
    }

    /**
     * Measures a view that has no parent yet; missing layout params default to MATCH_PARENT width
     * and WRAP_CONTENT height. A parent spec of 0 is UNSPECIFIED, so the width is left to the
     * view.
     */
    public void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Height is EXACTLY only for a positive pixel value; MATCH_PARENT and WRAP_CONTENT are
        // negative constants, so both fall to UNSPECIFIED and the view takes its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * IOptAnimation callback: disApear hands off to disappear(), and toActivity maps "submit" to
     * the same checks as the submit button and "refresh" to a type "0" reload. Any other value
     * does nothing.
     */
    private class OptAnimation implements IOptAnimation {
        @Override
        public void disApear(String value) {
            disappear();
        }

        @Override
        public void toActivity(String value) {
            Intent intent = new Intent();
            if (value.equals("submit")) {
                if (optList.size() == 0) {
                    showToast(activity, "您没有选择投票项！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } else {
                    if (voteMode.equals("0")) {
                        if (optList.size() == 1) {
                            callRestSubmit();
                        }
                    } else if (voteMode.equals("1")) {
                        if (maxSize >= optList.size()) {
                            callRestSubmit();
                        } else {
                            showToast(activity, "超出最大的可投票项数！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                }

            } else if (value.equals("refresh")) {
                CallRestGetDetail("0");
            }
        }
    }

}
