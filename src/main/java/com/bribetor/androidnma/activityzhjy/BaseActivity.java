/*
 * Base activity that gives subclass screens shared start-up, header-bar, dialog, caching and
 * contact-selection behaviour. onCreate records the screen width, registers the activity with
 * CompleteQuit so a later exitAll can finish it, and rebuilds the static Cache session fields from
 * the NMA_SETTING preferences whenever Cache.SID is blank; onResume repeats that check. After
 * calling setContentView, subclasses call one of the init*TopBar methods, which fill protected
 * header fields that later helpers depend on: setBtnRight needs commonTopOptTV, initAnimation
 * needs commonTopOptRightBtn, and initAnimationMain needs mainTopOptBtn. Contact choices are
 * gathered from ContactDbHelper cursors into Cache.conPersonSel (type-1 Contacts per org id) and
 * Cache.conUnitSel (type-2 Contacts per org or dept id). Broadcasts registered through
 * registerReceiver(String[]) go to handleReceiver and are unregistered in onDestroy.
 */
package com.bribetor.androidnma.activityzhjy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bribetor.androidnma.activityzhjy.file.FileDownloadActivity;
import com.bribetor.androidnma.activityzhjy.login.SelfHelpActivity;
import com.bribetor.androidnma.activityzhjy.meeting.MeetingViewActivity;
import com.bribetor.androidnma.activityzhjy.sys.CustomServiceOnlineActivity;
import com.bribetor.androidnma.activityzhjy.sys.FindPasswordActivity;
import com.bribetor.androidnma.db.CallDBHelper;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.db.WorkmateDBHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.androidnma.service.ContactService;
import com.bribetor.androidnma.service.NmaService;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.components.animation.OptAnimation;
import com.bribetor.components.crouton.Configuration;
import com.bribetor.components.crouton.Crouton;
import com.bribetor.components.crouton.Style;
import com.bribetor.components.slidingmenu.SlidingMenu;
import com.bribetor.ioop.bcs.agreement.parser.AgreementParserFactory;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.AsyncImageLoader;
import com.bribetor.util.Cache;
import com.bribetor.util.CompleteQuit;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;
import com.bribetor.util.GuideMode;
import com.bribetor.util.GuideUtil;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.NetworkHelper;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.ThreeDES;
import com.bribetor.util.TimeHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 *         远程接口返回匹配基类页面
 */
@SuppressWarnings(value = {"unchecked", "deprecation"})
public class BaseActivity extends FragmentActivity {
    // Static, so it holds the badge view of whichever activity last ran initMainTopBar; the click
    // handler there hides it through this shared reference.
    public static TextView mHeadImg;
    // Parsed from the "list.pagesize" configuration property while the instance is being built; if
    // that value is not a decimal integer, parseInt throws and the activity cannot be created.
    public int PAGE_SIZE = Integer.parseInt(ConfigurationHelper
            .getPropertyByStr("list.pagesize"));
    public TextView mainTopUserNameTv;
    public NotificationManager mNotificationManager;// 通知
    // Static sliding menu that the head icon toggles. The click handler checks it for null, so a
    // screen that never sets it still gets the rest of the click behaviour.
    public static SlidingMenu mAppBackground;

    public static final int KEY_VIDEO_RECEIVE_MESSAGE = 1;
    /**
     * 应用宽度
     */
    public int screenWidth;
    // Set to this in onCreate so that anonymous listeners and the inner TipDialog can reach the
    // activity; it is null before onCreate runs.
    protected Activity activity;
    protected ListView listView;
    protected PopupWindow mPopupWindow;
    protected Intent intent;
    protected Bundle bundle;
    protected LinearLayout mListViewNoDataLL;
    // Only dismissed here, through progressDialogDismiss, which skips the call when the field is
    // null.
    protected Dialog progressDialog;
    // Holds the Dialog returned by TipDialog.getInstance() in exit(), so that exitListener can
    // dismiss it before quitting.
    protected Dialog mTipDialog;
    protected Vibrator vibrator;
    protected LinearLayout commonTopBackLl;
    protected TextView commonTopTitleTV;
    protected TextView commonTopBackTV;
    protected TextView commonTopOptBackTv;
    protected TextView commonTopOptTV;
    protected TextView commonTopOptTV2;
    protected Button commonTopOptRightBtn;
    protected TextView commonTopOptRightTv;
    protected LinearLayout commonTopOptMid1Ll;
    protected LinearLayout commonTopOptMid2Ll;
    protected LinearLayout commonTopOptMid3Ll;
    protected LinearLayout commonTopOptMid4Ll;
    protected TextView commonTopOptMid1Tv;
    protected TextView commonTopOptMid2Tv;
    protected TextView commonTopOptMid3Tv;
    protected TextView commonTopOptMid4Tv;
    protected View commonTopOptMid1View;
    protected View commonTopOptMid2View;
    protected View commonTopOptMid3View;
    protected View commonTopOptMid4View;

    // 后台返回数据
    protected ResponseObject resInfo = null;
    // Drawable resource id kept for a default head image.
    protected int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
    // Page counter kept as text. It starts at "1" and is read and written through getPageNum and
    // setPageNum.
    protected String pageNum = "1";
    // 下一页的值
    protected String pageNextNum = "";
    // Bound to the looper of the thread that builds the activity, which for an activity is the
    // main thread, so posted runnables may touch views.
    protected Handler handler = new Handler();
    protected Button mainTopBackBtn, mainTopOptBtn, mainTopSearchBtn;
    protected TextView mainTopTitleTV, mainTopOptTV;
    // Shared layout-param presets: the first letter after LP_ is the width and the second is the
    // height (F = FILL_PARENT, W = WRAP_CONTENT). setFileRowView reuses the single LP_FW object
    // for every row it adds, so changing a preset at runtime changes every view that was given it.
    protected LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT);
    protected LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    protected LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    protected LinearLayout.LayoutParams LP_WF = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.FILL_PARENT);
    // Full width and a height of exactly one pixel, the shape of a thin divider row.
    protected LinearLayout.LayoutParams LP_FW_1_H = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, 1);

    protected String msg;
    protected PullToRefreshListView mPullToRefreshListView;
    // 唤醒屏幕
    private WakeLock mWakeLock;
    /**
     * 声明键盘管理器
     */
    private KeyguardLock mKeyguardLock = null;
    // Filled by initProwerManager, which creates both the wake lock and this manager.
    // enterIncallMode dereferences both and sets the keyguard lock, and releaseWakeLock clears it
    // again, so initProwerManager must run before either of them.
    private KeyguardManager mKeyguardManager = null;

    //图片网格
    protected int width = 60;
    // Grid cell size in pixels, default 60 by 60. initGrid and initOption overwrite it from the
    // device width and leave it unchanged when the width is below their lowest bucket.
    protected int height = 60;
    protected ImageView mainTopHeadIV;
    /**
     * 内部接受者
     */
    private InternalReceiver internalReceiver;
    // Confirm action for the exit() dialog. It dismisses the tip dialog first and then calls
    // quit(true), which tells NmaService to stop the session (code -1) before every registered
    // activity is finished.
    private View.OnClickListener exitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mTipDialog != null) {
                mTipDialog.dismiss();
            }
            quit(true);
        }

    };
    // Chooses how addGuideView shows the guide: IMAGE wraps guideResourceId in a full-screen
    // ImageView, while VIEW inflates it as a layout.
    private GuideMode guideMode = GuideMode.IMAGE;
    // Zero until setGuideResId is called; with zero, addGuideView adds no overlay but still
    // records the key for this class, SID and 0 as guided.
    private int guideResourceId;

    // Order matters here. super.onCreate runs first, then activity is set before any helper that
    // reads it, then the session is restored and the image loader configured.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // 计算应用界面宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the default display's metrics into screenWidth, which is in pixels and not
        // adjusted for density.
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        /**
         * 启动app时，先检查一边session是否已经丢失，如果丢失则先进行session恢复
         */
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Registering with CompleteQuit lets quit(), quit(true) and clearUserCache close this
        // screen through exitAll. requestWindowFeature runs next, and it only takes effect because
        // it runs inside super.onCreate of the subclass, before the subclass calls setContentView.
        CompleteQuit.getInstance().pushActivity(this);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A blank SID means the static Cache is empty, for example after the process restarts or
        // after clearUserCache. assignCacheData then copies the saved session back from
        // NMA_SETTING; on the login-type screens it returns at once.
        if (StringHelper.isBlank(Cache.SID)) {
            assignCacheData();
        }
        // 初始化服务
        initService();
        // 初始化图片加载组建
        initImageLoader(activity);
    }

    // Runs from every onCreate and passes the same configuration to the ImageLoader singleton each
    // time. Tasks are LIFO, so the most recently requested image starts first. Each image is kept
    // in memory at one size only, disc-cache file names are MD5 hashes of the image URI, and debug
    // logging is on.
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(0, 0)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化服务
     */
    private void initService() {
        // Only the notification manager is fetched here; clearNotify relies on it having been set
        // in onCreate.
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Repeats the SID check from onCreate. A screen that was paused while Cache was cleared or the
    // process was recreated gets its session fields reloaded before it is used again.
    @Override
    protected void onResume() {
        super.onResume();
        if (StringHelper.isBlank(Cache.SID)) {
            assignCacheData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * onDestory 取消Crouton
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any Crouton messages still queued or showing are cancelled so that none appears after
        // the screen is gone.
        Crouton.cancelAllCroutons();

        // The receiver is created lazily by registerReceiver, so it is only unregistered when that
        // method ran at least once.
        if (internalReceiver != null) {
            activity.unregisterReceiver(internalReceiver);
        }
    }

    /**
     * 初始化主页面顶部头部工具栏
     */
    protected void initMainTopBar() {

        // Must be called after setContentView with a layout that contains all of these ids; a
        // missing id leaves a null field, and the calls further down then throw
        // NullPointerException.
        mainTopTitleTV = (TextView) findViewById(R.id.top_title);
        mainTopOptBtn = (Button) findViewById(R.id.top_opt_bt);
        mainTopSearchBtn = (Button) findViewById(R.id.top_search_bt);
        mainTopHeadIV = (ImageView) findViewById(R.id.main_letf_head_iv);
        mainTopUserNameTv = (TextView) findViewById(R.id.main_top_user_name_iv);

        mHeadImg = (TextView) findViewById(R.id.main_tab_message_head);
        // Badge rule traced: TOP_USER_IMG_FLAG "true" and Cache.MINE_ACTIVITY_STATE false, with
        // the saved MINE_ACTIVITY_STATE "true", shows the badge; any other value of the saved flag
        // hides it. If TOP_USER_IMG_FLAG is not "true", the badge keeps the visibility set in the
        // layout.
        Map settingParams = SharedPreferenceHelper.getParams(activity,
                "NMA_SETTING");
        String topImgFlag = settingParams.get("TOP_USER_IMG_FLAG") == null ? "" : settingParams.get("TOP_USER_IMG_FLAG").toString();
        String menuFlag = settingParams.get(Constants.MINE_ACTIVITY_STATE) == null ? "" : settingParams.get(Constants.MINE_ACTIVITY_STATE).toString();
        if (topImgFlag.equals("true")) {
            if (Cache.MINE_ACTIVITY_STATE) {
                mHeadImg.setVisibility(View.GONE);
            } else {
                if (menuFlag.equals("true")) {
                    mHeadImg.setVisibility(View.VISIBLE);
                } else {
                    mHeadImg.setVisibility(View.GONE);
                }
            }
        }
        // A click toggles the sliding menu when there is one. On the first click only, it saves
        // TOP_USER_IMG_FLAG as "true", hides the badge and sets Cache.MINE_ACTIVITY_STATE, so
        // every later initMainTopBar keeps the badge hidden.
        mainTopHeadIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mAppBackground) {
                    mAppBackground.toggle();
                }
                //只显示一次名称
                Map settingParams = SharedPreferenceHelper.getParams(activity,
                        "NMA_SETTING");
                String topImgFlag = settingParams.get("TOP_USER_IMG_FLAG") == null ? "" : settingParams.get("TOP_USER_IMG_FLAG").toString();
                if (!topImgFlag.equals("true")) {
                    settingParams.put("TOP_USER_IMG_FLAG", "true");
                    SharedPreferenceHelper.saveParams(activity,
                            "NMA_SETTING", settingParams);
                    mHeadImg.setVisibility(View.GONE);
                    Cache.MINE_ACTIVITY_STATE = true;
                }
            }
        });

        mainTopOptTV = (TextView) findViewById(R.id.top_opt_tv);
        // The title comes from Cache and falls back to the NMA_CACHE preference file, not
        // NMA_SETTING, when the cached name is blank; the value written there is reused by every
        // later top bar.
        if (StringHelper.isBlank(Cache.ORG_DISPLAY_NAME)) {
            Map cacheMap = SharedPreferenceHelper.getParams(activity,
                    "NMA_CACHE");
            Cache.ORG_DISPLAY_NAME = (String) cacheMap
                    .get(Constants.ORG_DISPLAY_NAME);
        }
        mainTopTitleTV.setText(Cache.ORG_DISPLAY_NAME);
        //设置头像图片
        String photoPathString = FileHelper.HEADER_PATH;
        String photoFileName = Cache.SID + ".png";
        File dir = new File(photoPathString);
        if (!dir.exists()) {
            dir.mkdirs(); // 创建文件夹
        }
        File file = new File(photoPathString + photoFileName);
        if (!file.exists()) {
            // When there is no local file but a download address exists, the image is loaded
            // asynchronously and set as the icon background in the callback, and the name text is
            // cleared so it does not overlap the picture. With no address, a plain colour
            // background shows the last two characters of the user name instead.
            if (!TextUtils.isEmpty(Cache.PHOTO_DOWNLOAD_ADDRESS)) {
                //异步下载头像图片
                new AsyncImageLoader().loadDrawableLocaleFile(Cache.PHOTO_DOWNLOAD_ADDRESS, mainTopHeadIV, false, new AsyncImageLoader.ImageCallback() {
                    public void imageLoaded(Drawable imageDrawable, View imageView,
                                            String imageUrl) {
                        if (imageDrawable != null) {
                            imageView.setBackgroundDrawable(imageDrawable);
                        }
                    }
                }, 3);
                mainTopUserNameTv.setText("");
            } else {
                mainTopHeadIV.setBackgroundResource(R.color.contact_person_head_color17);
                // getName keeps only the last two characters, so a three-character name "ABC"
                // shows as "BC".
                mainTopUserNameTv.setText(getName(Cache.USER_NAME));
            }
        } else {
            // The saved avatar file is decoded straight into a Drawable; no download happens in
            // this branch.
            Drawable bd = Drawable.createFromStream(FileHelper.loadFileNew(photoPathString + photoFileName), "src");
            mainTopHeadIV.setBackgroundDrawable(bd);
        }
    }

    /**
     * 初始化主页面顶部头部工具栏 没有后退按钮
     */
    protected void initMainTopBarAar() {

        // Same title handling as initMainTopBar, without the avatar, badge or menu toggle. The
        // common back view is bound to finish(), so the layout must contain
        // common_top_opt_panel_back_tv.
        mainTopTitleTV = (TextView) findViewById(R.id.top_title);
        mainTopOptBtn = (Button) findViewById(R.id.top_opt_bt);
        mainTopSearchBtn = (Button) findViewById(R.id.top_search_bt);
        commonTopOptBackTv = (TextView) findViewById(R.id.common_top_opt_panel_back_tv);

        mainTopOptTV = (TextView) findViewById(R.id.top_opt_tv);
        if (StringHelper.isBlank(Cache.ORG_DISPLAY_NAME)) {
            Map cacheMap = SharedPreferenceHelper.getParams(activity,
                    "NMA_CACHE");
            Cache.ORG_DISPLAY_NAME = (String) cacheMap
                    .get(Constants.ORG_DISPLAY_NAME);
        }
        mainTopTitleTV.setText(Cache.ORG_DISPLAY_NAME);
        commonTopOptBackTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    /**
     * 初始化公共顶部头部工具栏(2表示没有下拉菜单和搜索按钮)
     *
     * @param topTitle 顶部标题
     */
    protected void initCommonTopBar(String topTitle) {

        // The title view is checked for null, but the back view is not, so any layout using this
        // bar must contain common_top_panel_left_btn or the next line throws.
        commonTopTitleTV = (TextView) findViewById(R.id.common_top_panel_middle_tv);
        if (commonTopTitleTV != null) {
            commonTopTitleTV.setText(topTitle);
        }

        commonTopBackTV = (TextView) findViewById(R.id.common_top_panel_left_btn);
        commonTopBackTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonTopOptTV = (TextView) findViewById(R.id.common_top_panel_right_btn);
        commonTopOptTV2 = (TextView) findViewById(R.id.common_top_panel_right_tv);

    }

    /**
     * 初始化公共顶部头部工具栏颜色为蓝色
     *
     * @param topTitle 顶部标题
     */
    protected void initCommonTopBlueBar(String topTitle) {

        // Blue variant. The whole back LinearLayout is the click target, and it must exist in the
        // layout.
        commonTopBackLl = (LinearLayout) findViewById(R.id.common_top_blue_back_ll);
        commonTopBackLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commonTopTitleTV = (TextView) findViewById(R.id.common_top_panel_middle_tv);
        if (commonTopTitleTV != null) {
            commonTopTitleTV.setText(topTitle);
        }
        // The cast is to Button, so in this layout the right control must be a Button; in
        // initCommonTopBar the same id is only cast to TextView.
        commonTopOptTV = (Button) findViewById(R.id.common_top_panel_right_btn);
        commonTopOptTV2 = (TextView) findViewById(R.id.common_top_panel_right_tv);

    }

    /**
     * 初始化公用顶部工具栏 中间选择
     *
     * @param titles      标题集合
     * @param rightTitle  右上角标题
     * @param showLeft    是否显示右上角标题
     * @param isCheckout  是否需要切换按钮默认为不需要true 需要
     */
    protected void initCommonTopOptBar(String[] titles, String rightTitle,
                                       boolean showLeft, boolean isCheckout) {
        // Builds a tab header of up to four titles. All fifteen views are looked up first, because
        // the visibility rules below read and change several of them together.
        commonTopOptBackTv = (TextView) findViewById(R.id.common_top_opt_panel_back_tv);
        commonTopOptMid1Ll = (LinearLayout) findViewById(R.id.common_top_opt_panel_mid1_ll);
        commonTopOptMid1Tv = (TextView) findViewById(R.id.common_top_opt_panel_mid1_tv);
        commonTopOptMid1View = findViewById(R.id.common_top_opt_panel_mid1_view);
        commonTopOptMid2Ll = (LinearLayout) findViewById(R.id.common_top_opt_panel_mid2_ll);
        commonTopOptMid2Tv = (TextView) findViewById(R.id.common_top_opt_panel_mid2_tv);
        commonTopOptMid2View = findViewById(R.id.common_top_opt_panel_mid2_view);
        commonTopOptMid3Ll = (LinearLayout) findViewById(R.id.common_top_opt_panel_mid3_ll);
        commonTopOptMid3Tv = (TextView) findViewById(R.id.common_top_opt_panel_mid3_tv);
        commonTopOptMid3View = findViewById(R.id.common_top_opt_panel_mid3_view);
        commonTopOptMid4Ll = (LinearLayout) findViewById(R.id.common_top_opt_panel_mid4_ll);
        commonTopOptMid4Tv = (TextView) findViewById(R.id.common_top_opt_panel_mid4_tv);
        commonTopOptMid4View = findViewById(R.id.common_top_opt_panel_mid4_view);
        commonTopOptRightTv = (TextView) findViewById(R.id.common_top_opt_panel_right_tv);
        commonTopOptRightBtn = (Button) findViewById(R.id.common_top_opt_panel_right_btn);
        // Despite its name, showLeft controls the right-hand title. When it is false the title
        // becomes INVISIBLE, which keeps its space so the centre tabs do not shift.
        if (showLeft) {
            commonTopOptRightTv.setText(rightTitle);
            commonTopOptRightTv.setVisibility(View.VISIBLE);
        } else {
            commonTopOptRightTv.setVisibility(View.INVISIBLE);
        }

        // With isCheckout false, the right button is GONE when the right title is showing, so the
        // two do not take the same slot, and INVISIBLE otherwise so the layout still reserves its
        // width. With isCheckout true, the button keeps its layout visibility.
        if (!isCheckout) {
            commonTopOptRightBtn
                    .setVisibility(commonTopOptRightTv.getVisibility() == View.VISIBLE ? View.GONE
                            : View.INVISIBLE);
        }

        // Unused tab slots are hidden by title count. For example two titles hide slots 3 and 4,
        // and one title also hides the divider after slot 1. An empty array or one with four or
        // more titles hides nothing here.
        if (titles.length == 1) {
            commonTopOptMid1View.setVisibility(View.GONE);
            commonTopOptMid2Ll.setVisibility(View.GONE);
            commonTopOptMid3Ll.setVisibility(View.GONE);
            commonTopOptMid4Ll.setVisibility(View.GONE);
        } else if (titles.length == 2) {
            commonTopOptMid3Ll.setVisibility(View.GONE);
            commonTopOptMid4Ll.setVisibility(View.GONE);
        } else if (titles.length == 3) {
            commonTopOptMid4Ll.setVisibility(View.GONE);
        }

        // Titles are written by index, and the switch ignores anything past index 3, so a fifth
        // title is silently dropped.
        for (int i = 0; i < titles.length; i++) {
            switch (i) {
                case 0:
                    commonTopOptMid1Tv.setText(titles[i]);
                    break;
                case 1:
                    commonTopOptMid2Tv.setText(titles[i]);
                    break;
                case 2:
                    commonTopOptMid3Tv.setText(titles[i]);
                    break;
                case 3:
                    commonTopOptMid4Tv.setText(titles[i]);
                    break;
            }
        }

        // The back control finishes this activity, the same behaviour as the other top bars.
        commonTopOptBackTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    /**
     * set pop window position
     * <p>
     * '@param' popWindow 弹出窗口
     */
    public void setPopWindow(PopupWindow popupWindow, TextView mTvTitle) {
        // 弹出popup
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
        // The window is shown 5 pixels below the title first. update() is called last so that the
        // focus and outside-touch settings made after showAsDropDown reach the window that is
        // already on screen.
        popupWindow.showAsDropDown(mTvTitle, 0, 5);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style); // 设置加载动画
        popupWindow.setFocusable(true);
        // 强制获取焦点
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Swaps the right control to its selected icon with empty text; this needs commonTopOptTV
        // from one of the common top bars.
        setBtnRight(
                R.drawable.skin_conversation_title_right_btn_selected, "");
    }

    /**
     * set pop window position
     * <p>
     * '@param' resId resource id
     */
    public void setBtnRight(int resId, String name) {

        // A resId of -1 leaves the current icon in place and only changes the text.
        if (resId != -1) {
            // 重画右边图标,使图标伸缩适应屏幕
            Drawable drawable = activity.getResources().getDrawable(resId);
            // 加*.5f是为了四舍五入
            float density = activity.getResources().getDisplayMetrics().density;
            // The icon is scaled to 30 dp high, with +0.5f rounding to the nearest pixel. Example:
            // density 2.0 gives 60.5, truncated to 60 pixels.
            int size = (int) (30f * density + 0.5f);
            // The width keeps the aspect ratio with integer maths. An intrinsic size of 40x50 at
            // size 60 gives 40*60/50 = 48, so the bounds are 48 by 60. The drawable must report a
            // positive intrinsic height.
            drawable.setBounds(
                    0,
                    0,
                    drawable.getIntrinsicWidth() * size
                            / drawable.getIntrinsicHeight(),
                    size);

            commonTopOptTV.setCompoundDrawables(drawable, null, null, null);
        }
        commonTopOptTV.setText(name);
    }

    // Extracts the simple class name from an Object.toString()-style text. "a.b.MainActivity@41e3"
    // gives "MainActivity". The text must contain '@' after its last '.', or substring throws;
    // blank input returns "".
    protected String getCurActivityName(String currentActivityName) {
        String name = "";
        if (StringHelper.isNotBlank(currentActivityName)) {
            int dian = currentActivityName.lastIndexOf(".");
            int act = currentActivityName.indexOf("@");
            name = currentActivityName.substring(dian + 1, act);
        }
        return name;
    }

    /**
     * json 转化为list集合
     *
     * @param 需转化的json数组
     * @return 转化后的list
     */
    @SuppressWarnings("rawtypes")
    protected List<Map<String, String>> jsonToList(String json) {
        // Jackson reads the JSON array into a raw List whose elements are maps. The
        // Map<String,String> type is only an unchecked cast, so numeric JSON values arrive as
        // numbers, not strings. On any parse error, null input included, the empty list from this
        // line is returned.
        List result = new ArrayList();
        ObjectMapper mapper = new ObjectMapper();
        try {
            result = mapper.readValue(json, List.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * List<Map>集合 转化为 json数组
     *
     * @param 需转化的
     *            list集合
     * @return 转化后的json数组
     */
    protected String listToJsonMap(List<Map> list) {
        // Returns null instead of throwing when Jackson cannot serialise the list, because the
        // exception is swallowed.
        String json = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            json = mapper.writeValueAsString(list);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 新增缓存文件 NMA_CACHE
     */
    protected void savaCacheParams(Map params) {
        // A null or empty map writes nothing. Each key and value is stored with toString() as a
        // string in NMA_CACHE, so a null key or value throws, and commit() writes to disk
        // synchronously before the method returns.
        if (null != params && !params.isEmpty()) {
            SharedPreferences share = getSharedPreferences(
                    "NMA_CACHE", Context.MODE_PRIVATE);
            Editor editor = share.edit();
            Set entries = params.entrySet();
            for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                Entry entity = (Entry) iterator.next();
                String key = entity.getKey().toString();
                String value = entity.getValue().toString();
                editor.putString(key, value);
            }
            editor.commit();
        }
    }

    // The telephony reads sit in their own try block. If one of them throws, for example without
    // phone-state permission, the fields after it keep their old values, but the model and
    // resolution below are still set. Resolution is stored as width*height, for example
    // "1080*1920".
    protected void initMobileInfo() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

            Cache.NMAVERSION = this.getVersion();
            Cache.HANDSYS = telephonyManager.getDeviceSoftwareVersion();//获取手机操作系统版本
            Cache.IMEI = telephonyManager.getDeviceId() == null ? "" : telephonyManager.getDeviceId().toString();  //取出IMEI
            Cache.IMSI = telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cache.HANDMODEL = android.os.Build.MODEL; //手机型号
        Cache.RESOLUTION = AndroidHelper.getEqumentWidth(this) + "*" + AndroidHelper.getEqumentHeight(this); //手机分辨
    }

    // Returns the installed versionName. The "1.0.0" fallback is used only when the package
    // manager cannot find this app's own package.
    protected String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    /**
     * 获取基地编码
     *
     * @return
     */
    public static String getVerCode() {
        // The result is "_" plus the platform.code property, and "_JT" is kept only when reading
        // the property throws.
        String verCode = "_JT";
        try {
            verCode = "_" + ConfigurationHelper.getPropertyByStr("platform.code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    // ActionBar 右侧设置网络类型
    protected void setNetConnection() {
        // Builds a network chooser dialog from four image views. Each touch listener swaps to the
        // pressed image on ACTION_DOWN, acts at once, and restores the normal image on ACTION_UP.
        // They return false so normal click handling still runs.
        View layout = LayoutInflater.from(this).inflate(R.layout.sys_switch_network, null);
        ImageView mWifiCB = (ImageView) layout.findViewById(R.id.sys_switch_network_wifi_iv);
        ImageView mMobileCB = (ImageView) layout.findViewById(R.id.sys_switch_network_cell_iv);
        ImageView mSystemCB = (ImageView) layout.findViewById(R.id.sys_switch_network_setting_iv);
        ImageView mCancel = (ImageView) layout.findViewById(R.id.sys_switch_network_cancel_iv);

        // Pressing Wi-Fi shows a Crouton inside sys_switch_network_ll, asks NetworkHelper to
        // switch Wi-Fi on and closes the dialog straight away.
        mWifiCB.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.sys_network_wifi1);
                    Crouton.showText(BaseActivity.this, "正在打开Wifi网络，请稍侯...", Style.INFO,
                            R.id.sys_switch_network_ll);
                    NetworkHelper.toggleWifi(BaseActivity.this, true);
                    dialog.dismiss();
                    // 松开
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.sys_network_wifi);
                }
                return false;
            }

        });

        // Same pattern for the mobile-data option, which goes through NetworkHelper.toggle3G.
        mMobileCB.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.sys_network_cell1);
                    Crouton.showText(BaseActivity.this, "正在打开3G网络，请稍侯...", Style.INFO,
                            R.id.sys_switch_network_ll);
                    NetworkHelper.toggle3G(BaseActivity.this, true);
                    dialog.dismiss();
                    // 松开
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.sys_network_cell);
                }
                return false;
            }
        });

        // Both this click listener and the touch listener below open the system settings screen
        // and dismiss the dialog.
        mSystemCB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到系统设置界面
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                dialog.dismiss();
            }
        });
        mSystemCB.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.sys_network_settings1);
                    startActivity(new Intent(
                            Settings.ACTION_SETTINGS));
                    dialog.dismiss();
                    // 松开
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.sys_network_settings);
                }
                return false;
            }
        });
        // Cancel only dismisses the dialog; it changes nothing else.
        mCancel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.sys_network_undo1);
                    dialog.dismiss();
                    // 松开
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.sys_network_undo);
                }
                return false;
            }
        });
        // The listeners above read the dialog field when the event fires, not when they are
        // created, so they dismiss the dialog assigned here, which is the most recent one this
        // method built.
        builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        dialog.setView(layout, 0, 0, 0, 0);
        dialog.show();
    }

    // Written by setNetConnection and read by its touch listeners.
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private TextView mSayNotifyNum;
    private LinearLayout mSayNotify;

    /**
     * 通知提醒
     *
     * @param broadcastType
     */
    protected void notifyRemind(String broadcastType) {
        // Reads the stored call messages for the broadcast type. A non-empty list shows the banner
        // with the count, for example 3 rows give "3条喊话信息" with underlined text. An empty or null
        // result leaves the banner as it already was.
        List<Map<String, String>> list = getCallList(broadcastType);
        if (list != null && list.size() > 0) {
            mSayNotify = (LinearLayout) findViewById(R.id.work_top_notify_tv);
            mSayNotify.setVisibility(View.VISIBLE);

            mSayNotifyNum = (TextView) findViewById(R.id.work_top_notify_visible_tv);
            mSayNotifyNum.setText(list.size() + "条喊话信息");
            mSayNotifyNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Tapping the banner sends the call broadcast and hides the banner; the rows in
            // CallDBHelper are not marked as read here.
            mSayNotify.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            "com.bribetor.ACTION_NAME_CALL");
                    sendBroadcast(intent);
                    mSayNotify.setVisibility(View.GONE);

                }
            });
        }
    }

    // Any difference from the installed version counts as an update, whether the given version is
    // older or newer. A null argument raises NullPointerException, which is caught, so the method
    // returns false.
    protected boolean isUpdate(String versionName) {
        try {
            if (!versionName.equals(this.getVersion())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // The broadcast action selects the row type: the workmate dynamic action gives "0", the FAQ
    // action gives "1", and any other action passes "" to the query.
    protected List<Map<String, String>> getWorkmateList(String broadcastType) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String type = "";
        if (broadcastType
                .equals("com.bribetor.nma.action.WORKMATE_DYNAMIC")) {
            type = "0";
        } else if (broadcastType
                .equals("com.bribetor.nma.action.WORKMATE_FAQS")) {
            type = "1";
        }

        WorkmateDBHelper workmateDBHelper = new WorkmateDBHelper(this);
        workmateDBHelper.open();
        list = workmateDBHelper.getListByType(type);
        return list;
    }

    // Uses the same action-to-type mapping as getWorkmateList, so read flags are cleared for the
    // same rows that method returns.
    protected void setWorkmateReaded(String broadcastType) {
        String type = "";
        if (broadcastType
                .equals("com.bribetor.nma.action.WORKMATE_DYNAMIC")) {
            type = "0";
        } else if (broadcastType
                .equals("com.bribetor.nma.action.WORKMATE_FAQS")) {
            type = "1";
        }
        WorkmateDBHelper workmateDBHelper = new WorkmateDBHelper(this);
        workmateDBHelper.open();
        workmateDBHelper.setReadedByType(type);
    }

    // Only the call action maps to type "0"; any other action queries with "".
    protected List<Map<String, String>> getCallList(String broadcastType) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String type = "";
        if (broadcastType.equals("com.bribetor.nma.action.CALL")) {
            type = "0";
        }

        CallDBHelper callDBHelper = new CallDBHelper(this);
        callDBHelper.open();
        list = callDBHelper.getListByType(type);
        return list;
    }

    // Uses the same mapping as getCallList.
    protected void setCallReaded(String broadcastType) {
        String type = "";
        if (broadcastType.equals("com.bribetor.nma.action.CALL")) {
            type = "0";
        }
        CallDBHelper callDBHelper = new CallDBHelper(this);
        callDBHelper.open();
        callDBHelper.setReadedByType(type);
    }

    // Cancels every notification this app has posted. It needs mNotificationManager, which
    // onCreate set through initService.
    public void clearNotify() {
        mNotificationManager.cancelAll();
    }

    // A department code ending in "a" marks an organisation's root node. The third query argument
    // is true only when the code is exactly orgId + "a"; for example orgId "o1" and code "o1a"
    // give true, while "d7" gives false.
    protected void getUserIdAndNameByDeptId(String orgId, String deptCode) {
        ContactDbHelper contactDbHelper = new ContactDbHelper(this);
        contactDbHelper.open();
        // The query runs with the code including its suffix, and the stripped form computed below
        // is not passed to it.
        Cursor deptCursor = contactDbHelper.queryPersonsByDeptId(orgId,
                deptCode,
                deptCode.endsWith("a")
                        && deptCode.substring(0, deptCode.length() - 1)
                        .equals(orgId));
        String deptCodeNoSfix = deptCode;
        if (deptCode.endsWith("a")) {
            deptCodeNoSfix = deptCode.substring(0, deptCode.length() - 1);
        }

        if (deptCursor != null) {
            while (deptCursor.moveToNext()) {
                String phone = deptCursor.getString(deptCursor
                        .getColumnIndex("phone"));
                String id = deptCursor.getString(deptCursor
                        .getColumnIndex("id"));
                String name = deptCursor.getString(deptCursor
                        .getColumnIndex("name"));
                String code = deptCursor.getString(deptCursor
                        .getColumnIndex("code"));
                Contact contact = new Contact(1, orgId, id, code, name,
                        phone);
                // Each person is added to the LinkedHashMap for orgId under its id. A repeated id
                // replaces the earlier Contact but keeps its original position in the order.
                if (Cache.conPersonSel.get(orgId) == null) {
                    Map<String, Contact> contactsMap = new LinkedHashMap<String, Contact>();
                    contactsMap.put(id, contact);
                    Cache.conPersonSel.put(orgId, (LinkedHashMap<String, Contact>) contactsMap);
                } else {
                    Cache.conPersonSel.get(orgId).put(id, contact);
                }
            }
            deptCursor.close();
        }

    }

    // Both branches call exitAll(true). On SDK versions up to ECLAIR_MR1 (7) the package is also
    // restarted through the activity manager and this screen finished. Build.VERSION.SDK is the
    // text form of the API level.
    @SuppressWarnings("deprecation")
    protected void quit() {
        try {
            // If the SDK string cannot be parsed, the catch below skips everything after it,
            // including the preference write and the cache-folder delete.
            if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR_MR1) {
                CompleteQuit.getInstance().exitAll(true);
            } else {
                CompleteQuit.getInstance().exitAll(true);
                ActivityManager activityMgr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                activityMgr.restartPackage(this.getPackageName());
                this.finish();
            }
            //退出登陆,置空存在微服上标识
            Cache.LOGIN_USER_ID_WEI_PAI = "";
            // The cleared id is written back to NMA_SETTING so that assignCacheData or a later
            // login does not see the old value, and then the app's external cache folder is
            // deleted.
            Map params = SharedPreferenceHelper.getParams(activity,
                    "NMA_SETTING");
            params.put("LOGIN_USER_ID_WEI_PAI", Cache.LOGIN_USER_ID_WEI_PAI);
            SharedPreferenceHelper.saveParams(activity,
                    "NMA_SETTING", params);
            FileHelper.deleteDir(getExternalCacheDir());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 创建一个crouton and return
     *
     * @param activity 待显示Activity
     * @param msg      显示信息
     * @param style    Style样式
     * @param duration 第四个参数
     * @return
     */
    protected Crouton createCrouton(Activity activity, String msg, Style style, int duration) {
        // Only builds the Crouton and does not show it; pass the result to showCrouton.
        return Crouton.makeText(activity, msg, style, duration);
    }

    // 显示创建的crouton
    protected void showCrouton(Crouton crouton, int duration) {
        // The duration given here replaces the one passed to createCrouton, because a fresh
        // Configuration is set on the Crouton before show().
        Configuration croutonConfiguration = new Configuration.Builder()
                .setDuration(duration).build();
        crouton.setConfiguration(croutonConfiguration).show();
    }

    /**
     * 自定义Toast提示(activity 上下文, msg 显示内容, TOAST_TYPE 提示类型, duration 显示时间)
     *
     * @param activity
     * @param msg       内容
     * @param alertType 显示类型
     */
    public void showToast(Activity activity, String msg, Constants.TOAST_TYPE alertType, int duration) {
        // ALERT and INFO currently pick the same background drawable. The toast view is inflated
        // and shown on the application context, so it does not depend on the activity parameter.
        int resId = -1;
        if (alertType == Constants.TOAST_TYPE.ALERT) {
            resId = R.drawable.common_blue_btn_normal;
        } else if (alertType == Constants.TOAST_TYPE.INFO) {
            resId = R.drawable.common_blue_btn_normal;
        }
        // Uses the custom common_toast layout instead of Toast.makeText, so the background and
        // text are styled by that layout.
        View toastRoot = View.inflate(getApplicationContext(), R.layout.common_toast, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(toastRoot);
        LinearLayout linearLayout = (LinearLayout) toastRoot
                .findViewById(R.id.common_toast_ll);
        linearLayout.setBackgroundResource(resId);
        TextView message = (TextView) toastRoot
                .findViewById(R.id.common_toast_tv);
        message.setText(msg);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 新增菜单缓存文件 MENU_SETTING
     */
    protected void saveMenuParams(Map params) {
        // Same write pattern as savaCacheParams, but into the MENU_SETTING file. Values become
        // strings, and a null or empty map writes nothing.
        if (null != params && !params.isEmpty()) {
            SharedPreferences share = getSharedPreferences(
                    "MENU_SETTING", Context.MODE_PRIVATE);
            Editor editor = share.edit();
            Set entries = params.entrySet();
            for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                Entry entity = (Entry) iterator.next();
                String key = entity.getKey().toString();
                String value = entity.getValue().toString();
                editor.putString(key, value);
            }
            editor.commit();
        }

    }

    /**
     * 获取菜单缓存文件 MENU_SETTING
     */
    protected Map getMenuParams() {
        // Returns every MENU_SETTING entry. Android states that the map returned by getAll() must
        // not be modified, so copy it before changing it.
        SharedPreferences share = getSharedPreferences(
                "MENU_SETTING", Context.MODE_PRIVATE);
        return share.getAll();
    }

    /**
     * 删除对应key值的菜单缓存
     *
     * @param key
     */
    protected void removeMenuParams(String key) {
        // Null or empty keys are ignored; any other key is removed and committed synchronously.
        if (null != key && !"".equals(key)) {
            SharedPreferences share = getSharedPreferences(
                    "MENU_SETTING", Context.MODE_PRIVATE);
            Editor editor = share.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * 清空菜单缓存
     */
    protected void clearMenuParams() {
        // Removes every entry in MENU_SETTING; the other preference files are untouched.
        SharedPreferences share = getSharedPreferences(
                "MENU_SETTING", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.clear();
        editor.commit();
    }

    // Lower bound included, upper bound excluded. Example: width 720 falls in 720 to 1079 and
    // gives 150 by 150, and 1080 or more gives 200. Below 240 the previous size is kept.
    public void initGrid() {
        if (AndroidHelper.getEqumentWidth(activity) >= 240
                && AndroidHelper.getEqumentWidth(activity) < 320) {
            width = 45;
            height = 45;
        } else if (AndroidHelper.getEqumentWidth(activity) >= 320
                && AndroidHelper.getEqumentWidth(activity) < 480) {
            width = 60;
            height = 60;
        } else if (AndroidHelper.getEqumentWidth(activity) >= 480
                && AndroidHelper.getEqumentWidth(activity) < 540) {
            width = 80;
            height = 80;
        } else if (AndroidHelper.getEqumentWidth(activity) >= 540
                && AndroidHelper.getEqumentWidth(activity) < 720) {
            width = 100;
            height = 100;
        } else if (AndroidHelper.getEqumentWidth(activity) >= 720
                && AndroidHelper.getEqumentWidth(activity) < 1080) {
            width = 150;
            height = 150;
        } else if (AndroidHelper.getEqumentWidth(activity) >= 1080) {
            width = 200;
            height = 200;
        }
    }

    // Lower bound excluded, upper bound included, with smaller sizes than initGrid. Example: width
    // 720 falls in 541 to 720 and gives 100, where initGrid gives 150. Widths of 240 or less keep
    // the previous size.
    public void initOption() {
        int screenWidth = AndroidHelper.getEqumentWidth(activity);
        Log.i("phone with", "" + screenWidth);

        if (AndroidHelper.getEqumentWidth(activity) > 240
                && AndroidHelper.getEqumentWidth(activity) <= 320) {
            width = 45;
            height = 45;
        } else if (AndroidHelper.getEqumentWidth(activity) > 320
                && AndroidHelper.getEqumentWidth(activity) <= 480) {
            width = 60;
            height = 60;
        } else if (AndroidHelper.getEqumentWidth(activity) > 480
                && AndroidHelper.getEqumentWidth(activity) <= 540) {
            width = 70;
            height = 70;
        } else if (AndroidHelper.getEqumentWidth(activity) > 540
                && AndroidHelper.getEqumentWidth(activity) <= 720) {
            width = 100;
            height = 100;
        } else if (AndroidHelper.getEqumentWidth(activity) > 720
                && AndroidHelper.getEqumentWidth(activity) <= 960) {
            width = 110;
            height = 110;
        } else if (AndroidHelper.getEqumentWidth(activity) > 960) {
            width = 140;
            height = 140;
        }
    }

    // Reads the same NMA_SETTING file as getCacheParams.
    protected Map getInitParams() {
        SharedPreferences share = getSharedPreferences(
                "NMA_SETTING", Context.MODE_PRIVATE);
        return share.getAll();
    }

    // Sizes are truncated by integer division, not rounded. 1023 gives "1023B", 1536 gives "1KB",
    // and 5,500,000 gives 5 ("5MB") because 5,500,000 / 1,048,576 is 5.24.
    public String getShowFileSize(long fileSize) {
        String showFileSize = "";
        if (fileSize < 1024) {
            showFileSize = fileSize + "B";
        } else if (fileSize < 1024 * 1024) {
            fileSize = fileSize / 1024;
            showFileSize = fileSize + "KB";
        } else {
            fileSize = fileSize / (1024 * 1024);
            showFileSize = fileSize + "MB";
        }
        return showFileSize;
    }

    /*
     * 从assets 文件夹中获取文件并读取数据
     */
    protected String getFromAssets(String fileName) {
        // Reads a whole asset as UTF-8 text. It assumes available() reports the full size and that
        // one read() fills the buffer; any failure returns "", and the stream is closed in
        // finally.
        String result = "";
        InputStream in = null;
        try {
            in = getResources().getAssets().open(fileName);
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // Builds a confirm dialog at 80% of the screen width and 25% of its height. The null button
    // texts fall back to the TipDialog defaults, and only the left button leads to exitListener.
    protected void exit() {
        mTipDialog = new TipDialog(activity, 0.80, 0.25, "您确定要退出吗?", null, null,
                exitListener).getInstance();
    }

    protected void tabExit() {
        // The dialog is built on getParent(), the activity that embeds this one as a child, so
        // this form is meant for screens hosted inside a tab container.
        final com.bribetor.components.AlertDialog dialog = new com.bribetor.components.AlertDialog(this.getParent());
        dialog.setTitle("提示").setIcon(R.drawable.common_tips)
                .setMsg("您确定要退出吗?").setLeftBtnText("确定").setRightBtnText("取消")
                .setLeftBtnListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        quit(true);

                        dialog.dismiss();
                    }
                }).setRightBtnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 刷新菜单角标
     */
    protected void refreshUnread(String menuCode, int count) {
        // Adds count, which may be negative, to one counter and clamps the result at zero.
        // Example: CALENDAR_COUNT 3 and count -5 give -2, which is stored as 0. An unknown menu
        // code changes no counter, but the refresh broadcast below is still sent.
        if (menuCode.equals("2700")) {
            Cache.CALENDAR_COUNT = Cache.CALENDAR_COUNT + count >= 0 ? Cache.CALENDAR_COUNT
                    + count
                    : 0;
        } else if (menuCode.equals("1000")) {
            Cache.MAIL_COUNT = Cache.MAIL_COUNT + count >= 0 ? Cache.MAIL_COUNT
                    + count
                    : 0;
        } else if (menuCode.equals("1100")) {//信息
            Cache.INFO_COUNT = Cache.INFO_COUNT + count >= 0 ? Cache.INFO_COUNT
                    + count
                    : 0;
        } else if (menuCode.equals("1501")) { // 收文
            Cache.DOC_IN_COUNT = Cache.DOC_IN_COUNT + count >= 0 ? Cache.DOC_IN_COUNT
                    + count : 0;
        } else if (menuCode.equals("1503")) {//收文阅读 -- 阅文
            Cache.DOC_RREAD_COUNT = Cache.DOC_RREAD_COUNT + count >= 0 ? Cache.DOC_RREAD_COUNT
                    + count : 0;
        } else if (menuCode.equals("1502")) { // 发文
            Cache.DOC_OUT_COUNT = Cache.DOC_OUT_COUNT + count >= 0 ? Cache.DOC_OUT_COUNT
                    + count : 0;
        } else if (menuCode.equals("1600")) { // 公文待收藏
            Cache.COL_COUNT = Cache.COL_COUNT + count >= 0 ? Cache.COL_COUNT
                    + count : 0;
        } else if (menuCode.equals("1300")) { // 会议
            Cache.MEETING_COUNT = Cache.MEETING_COUNT + count >= 0 ? Cache.MEETING_COUNT
                    + count
                    : 0;
        } else if (menuCode.equals("1700")) {// 督查督办
            Cache.MISSION_COUNT = Cache.MISSION_COUNT + count >= 0 ? Cache.MISSION_COUNT
                    + count : 0;
        } else if (menuCode.equals("1800")) {//工作计划
            Cache.WORKPLAN_COUNT = Cache.WORKPLAN_COUNT + count >= 0 ? Cache.WORKPLAN_COUNT
                    + count : 0;
        } else if (menuCode.equals("1900")) {//工作总结
            Cache.REPORT_COUNT = Cache.REPORT_COUNT + count >= 0 ? Cache.REPORT_COUNT
                    + count : 0;
        } else if (
                menuCode.equals("8300")) {
            Cache.NEWS_COUNT = Cache.NEWS_COUNT + count >= 0 ? Cache.NEWS_COUNT
                    + count : 0;
        } else if (menuCode.equals("2200")) {//考勤
            Cache.ATTENDANCE_COUNT = Cache.ATTENDANCE_COUNT + count >= 0 ? Cache.ATTENDANCE_COUNT
                    + count
                    : 0;
        }
        // Sent after every call so that listeners can redraw the badges from the updated Cache
        // counters.
        Intent nmaService = new Intent(
                "com.bribetor.nma.action.NOTIFY_REFRESH");
        sendBroadcast(nmaService);
    }

    // Splits a comma-separated receiver list and adds each entry to the selection caches, keeping
    // whatever they already hold. The prefix checks use contains() in the order USER, DEPT, ORG,
    // and any other token is treated as a bare user id.
    protected void addUserToCacheByUserId(String users) {
        ContactDbHelper mContactDbHelper = new ContactDbHelper(this);
        mContactDbHelper.open();
        // Example input "ACCOUNTUSER_u1,ACCOUNTORG_x_o9,u2" adds person u1, the root units of org
        // o9, and person u2.
        String[] us = users.split(",");
        for (String u : us) {
            // For "ACCOUNTUSER_<id>" the id is the second '_' part; only the first row of the
            // query is used.
            if (u.contains("ACCOUNTUSER_")) {// A接收方 : 用户
                Cursor mCursor = mContactDbHelper
                        .queryPersonByUserId(u.split("_")[1]);
                if (mCursor != null && mCursor.getCount() > 0) {
                    //选择人员
                    mCursor.moveToFirst();
                    String org_id = mCursor.getString(mCursor
                            .getColumnIndex("org_id"));
                    String user_id = mCursor.getString(mCursor
                            .getColumnIndex("user_id"));
                    String user_name = mCursor.getString(mCursor
                            .getColumnIndex("user_name"));
                    String user_phone = mCursor.getString(mCursor
                            .getColumnIndex("user_phone"));
                    String dept_code = mCursor.getString(mCursor
                            .getColumnIndex("dept_code"));
                    Contact contact = new Contact(1, org_id, user_id,
                            dept_code, user_name, user_phone);
                    if (Cache.conPersonSel.get(org_id) == null) {
                        Map<String, Contact> contactsMap = new LinkedHashMap<String, Contact>();
                        contactsMap.put(user_id, contact);
                        Cache.conPersonSel.put(org_id, (LinkedHashMap<String, Contact>) contactsMap);
                    } else {
                        Cache.conPersonSel.get(org_id).put(user_id, contact);
                    }
                    mCursor.close();
                } else if (mCursor != null) {
                    mCursor.close();
                }
            } else if (u.contains("ACCOUNTDEPT_")) {// 部门(非组织机构)
                // Department tokens need at least three '_' parts because index 2 is used as the
                // id. The cache key is the id column of each row returned, not the token id.
                String[] a = u.split("_");
                Cursor mCursor = mContactDbHelper.queryRootDeptInfo(a[2]);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        //选择部门
                        String code = mCursor.getString(mCursor
                                .getColumnIndex("code"));
                        String id = mCursor.getString(mCursor
                                .getColumnIndex("id"));
                        String name = mCursor.getString(mCursor
                                .getColumnIndex("name"));
                        if (Cache.conUnitSel.get(id) != null) {
                            Cache.conUnitSel.get(id)
                                    .put(code, new Contact(2, id, a[2], code,
                                            name, ""));
                        } else { // root map里没有多这个组织机构的部门选择数据
                            Map<String, Contact> deptMap = new LinkedHashMap<String, Contact>();
                            deptMap.put(code, new Contact(2, id, "", code,
                                    name, ""));
                            Cache.conUnitSel.put(id, (LinkedHashMap<String, Contact>) deptMap);
                        }
                    }
                }
                mCursor.close();
            } else if (u.contains("ACCOUNTORG_")) {// 组织机构(非部门)
                // Organisation tokens also take the org id from index 2. That id keys the
                // conUnitSel entry, so all rows of one organisation go into one map.
                String[] accountOrg = u.split("_");
                Cursor mCursor = mContactDbHelper
                        .queryRootOrgInfo(accountOrg[2]);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        //选择部门
                        String code = mCursor.getString(mCursor
                                .getColumnIndex("code"));
                        String id = mCursor.getString(mCursor
                                .getColumnIndex("id"));
                        String name = mCursor.getString(mCursor
                                .getColumnIndex("name"));
                        if (Cache.conUnitSel.get(accountOrg[2]) != null) {
                            Cache.conUnitSel.get(accountOrg[2])
                                    .put(code, new Contact(2, accountOrg[2], id,
                                            code, name, ""));
                        } else { // root map里没有多这个组织机构的部门选择数据
                            // When this org has no unit map yet, a new one is started. A
                            // 32-character code gets the "a" suffix here, the same root marker
                            // that getUserIdAndNameByDeptId and getPersonByDeptId strip off.
                            Map<String, Contact> deptMap = new LinkedHashMap<String, Contact>();
                            // 跟节点
                            deptMap.put(code.length() == 32 ? code + "a" : code, new Contact(2, accountOrg[2],
                                    "", code, name, ""));
                            Cache.conUnitSel.put(accountOrg[2], (LinkedHashMap<String, Contact>) deptMap);
                        }
                    }
                }
                mCursor.close();
            } else { // userId
                // A token with none of the prefixes is used as the user id itself, and the same
                // first-row-only rule applies.
                Cursor mCursor = mContactDbHelper.queryPersonByUserId(u);
                if (mCursor != null && mCursor.getCount() > 0) {
                    //选择人员
                    mCursor.moveToFirst();
                    String org_id = mCursor.getString(mCursor
                            .getColumnIndex("org_id"));
                    String user_id = mCursor.getString(mCursor
                            .getColumnIndex("user_id"));
                    String user_name = mCursor.getString(mCursor
                            .getColumnIndex("user_name"));
                    String user_phone = mCursor.getString(mCursor
                            .getColumnIndex("user_phone"));
                    String dept_code = mCursor.getString(mCursor
                            .getColumnIndex("dept_code"));
                    Contact contact = new Contact(1, org_id, user_id,
                            dept_code, user_name, user_phone);
                    if (Cache.conPersonSel.get(org_id) == null) {
                        Map<String, Contact> contactsMap = new LinkedHashMap<String, Contact>();
                        contactsMap.put(user_id, contact);
                        Cache.conPersonSel.put(org_id, (LinkedHashMap<String, Contact>) contactsMap);
                    } else {
                        Cache.conPersonSel.get(org_id).put(user_id, contact);
                    }
                    mCursor.close();
                } else if (mCursor != null) {
                    mCursor.close();
                }
            }
        }
    }

    /**
     * 转发所有人的URL分解为userid，群组，部门类型
     */
    protected void dealMailViewRecallAll(String users) {
        // Variant of addUserToCacheByUserId for forwarding lists. Here the prefixes have no
        // trailing underscore and are tested ORG first, then DEPT, then bare user id.
        ContactDbHelper mContactDbHelper = new ContactDbHelper(this);
        mContactDbHelper.open();
        String[] us = users.split(",");
        for (String u : us) {
            // For org tokens the query takes part 1 while the cache key and Contact parent take
            // part 2, so a token must have at least three '_' parts.
            if (u.contains("ACCOUNTORG")) {// 组织机构_version
                String[] accountDept = u.split("_");
                Cursor mCursor = mContactDbHelper
                        .queryRootOrgInfo(accountDept[1]);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        //选择部门
                        String code = mCursor.getString(mCursor
                                .getColumnIndex("code"));
                        String id = mCursor.getString(mCursor
                                .getColumnIndex("id"));
                        String name = mCursor.getString(mCursor
                                .getColumnIndex("name"));
                        if (Cache.conUnitSel.get(accountDept[2]) != null) {
                            Cache.conUnitSel
                                    .get(accountDept[2])
                                    .put(code,
                                            new Contact(2, accountDept[2], id,
                                                    code, name, ""));
                        } else { // root map里没有多这个组织机构的部门选择数据
                            Map<String, Contact> deptMap = new LinkedHashMap<String, Contact>();
                            // 跟节点
                            deptMap.put(code.length() == 32 ? code + "a" : code, new Contact(2, accountDept[2], "",
                                    code, name, ""));
                            Cache.conUnitSel.put(accountDept[2], (LinkedHashMap<String, Contact>) deptMap);
                        }
                    }
                }
                mCursor.close();
            } else if (u.contains("ACCOUNTDEPT")) {// 部门_version
                // Department tokens query by part 1; part 2 is read only when a unit map already
                // exists for the row id.
                String[] a = u.split("_");
                Cursor mCursor = mContactDbHelper.queryRootDeptInfo(a[1]);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        //选择部门
                        String code = mCursor.getString(mCursor
                                .getColumnIndex("code"));
                        String id = mCursor.getString(mCursor
                                .getColumnIndex("id"));
                        String name = mCursor.getString(mCursor
                                .getColumnIndex("name"));
                        if (Cache.conUnitSel.get(id) != null) {
                            Cache.conUnitSel.get(id)
                                    .put(code, new Contact(2, id, a[2], code,
                                            name, ""));
                        } else { // root map里没有多这个组织机构的部门选择数据
                            Map<String, Contact> deptMap = new LinkedHashMap<String, Contact>();
                            deptMap.put(code, new Contact(2, id, "", code,
                                    name, ""));
                            Cache.conUnitSel.put(id, (LinkedHashMap<String, Contact>) deptMap);
                        }
                    }
                }
                mCursor.close();
            } else {
                // A bare user id adds one person, using the first matching row, under that
                // person's org id.
                Cursor mCursor = mContactDbHelper.queryPersonByUserId(u);
                if (mCursor != null && mCursor.getCount() > 0) {
                    //选择人员
                    mCursor.moveToFirst();
                    String org_id = mCursor.getString(mCursor
                            .getColumnIndex("org_id"));
                    String user_id = mCursor.getString(mCursor
                            .getColumnIndex("user_id"));
                    String user_name = mCursor.getString(mCursor
                            .getColumnIndex("user_name"));
                    String user_phone = mCursor.getString(mCursor
                            .getColumnIndex("user_phone"));
                    String dept_code = mCursor.getString(mCursor
                            .getColumnIndex("dept_code"));
                    Contact contact = new Contact(1, org_id, user_id,
                            dept_code, user_name, user_phone);
                    if (Cache.conPersonSel.get(org_id) == null) {
                        Map<String, Contact> contactsMap = new LinkedHashMap<String, Contact>();
                        contactsMap.put(user_id, contact);
                        Cache.conPersonSel.put(org_id, (LinkedHashMap<String, Contact>) contactsMap);
                    } else {
                        Cache.conPersonSel.get(org_id).put(user_id, contact);
                    }
                    mCursor.close();
                } else if (mCursor != null) {
                    mCursor.close();
                }
            }
        }
    }

    // Deep-copies two levels of the selection structure. The inner LinkedHashMaps are new, but the
    // Contact objects are shared with the source. toMap must not be the same object as fromMap,
    // because it is cleared first.
    protected void copyMapData(Map<String, LinkedHashMap<String, Contact>> fromMap,
                               Map<String, LinkedHashMap<String, Contact>> toMap, boolean isClear) {

        // Clearing first means the copy replaces the previous contents instead of merging with
        // them.
        toMap.clear();
        Set<Entry<String, LinkedHashMap<String, Contact>>> mapSet = fromMap.entrySet();

        for (Iterator<Entry<String, LinkedHashMap<String, Contact>>> iterator = mapSet
                .iterator(); iterator.hasNext(); ) {
            Entry<String, LinkedHashMap<String, Contact>> entry = iterator
                    .next();

            String key = entry.getKey();

            Set<Entry<String, Contact>> contactSet = entry.getValue().entrySet();
            for (Iterator<Entry<String, Contact>> it = contactSet.iterator(); it
                    .hasNext(); ) {
                Entry<String, Contact> c = it.next();
                // Copying entry by entry also means an outer key whose inner map is empty is not
                // copied at all.
                if (toMap.get(entry.getKey()) != null) {
                    toMap.get(entry.getKey()).put(c.getKey(), c.getValue());
                } else {
                    Map<String, Contact> mp = new LinkedHashMap<String, Contact>();
                    mp.put(c.getKey(), c.getValue());
                    toMap.put(entry.getKey(), (LinkedHashMap<String, Contact>) mp);
                }
            }
        }

        // With isClear the source is emptied after copying; for example this moves a pending
        // selection into the confirmed one.
        if (isClear) {
            fromMap.clear();
        }
    }

    // With isClear true, NmaService is started with the current sid, the session id and code -1
    // before the activities are closed. The SDK branch below is the same as in quit().
    protected void quit(boolean isClear) {
        try {
            if (isClear) {
                Intent nmaService = new Intent(
                        BaseActivity.this,
                        NmaService.class);
                nmaService.putExtra("sid", Cache.SID);
                nmaService.putExtra("sessionId",
                        Cache.SESSION_ID);
                nmaService
                        .putExtra(
                                "code",
                                -1);
                startService(nmaService);
            }
            if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR_MR1) {
                CompleteQuit.getInstance().exitAll(true);
            } else {
                CompleteQuit.getInstance().exitAll(true);
                ActivityManager activityMgr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                activityMgr.restartPackage(this.getPackageName());
                this.finish();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 将选中的部门或人员写入选择缓存
     */
    protected void getJoiner(boolean isRoot, String parentId, String code,
                             String id, String realname, String phone) {
        // Root selection: adds the unit under parentId, then getPersonByDeptId loads its sub-units
        // and replaces the person selection with the people of that unit. The unit map must exist
        // before that call, which the else branch here makes sure of.
        if (isRoot) {
            if (Cache.conUnitSel.get(parentId) != null) {
                Cache.conUnitSel.get(parentId).put(
                        code,
                        new Contact(2, parentId, id, code, realname, ""));
            } else { // root map里没有多这个组织机构的部门选择数据
                // A new map starts with a root Contact whose id and name are empty. A 32-character
                // code gets the "a" suffix, so a root entry and a normal department with the same
                // code use different keys.
                Map<String, Contact> deptMap = new LinkedHashMap<String, Contact>();
                // 跟节点
                deptMap.put(code.length() == 32 ? code + "a" : code, new Contact(2, parentId, "", code, "", ""));
                Cache.conUnitSel.put(parentId, (LinkedHashMap<String, Contact>) deptMap);
            }
            getPersonByDeptId(parentId, code);
        } else {
            // Choosing a single person wipes every earlier person selection in every organisation
            // and keeps just this one.
            Cache.conPersonSel.clear();
            Contact contact = new Contact(1, parentId, id, "", realname,
                    phone);
            Map<String, Contact> contactsMap = new LinkedHashMap<String, Contact>();
            contactsMap.put(id, contact);
            Cache.conPersonSel.put(parentId, (LinkedHashMap<String, Contact>) contactsMap);
        }
    }

    // The "a" root suffix is removed before querying. For example deptId "<32 chars>a" becomes the
    // plain 32-character code.
    protected void getPersonByDeptId(String orgId, String deptId) {
        ContactDbHelper contactDbHelper = new ContactDbHelper(this);
        contactDbHelper.open();
        String deptCodeVersion = deptId;
        if (deptId.endsWith("a")) {
            deptCodeVersion = deptId.substring(0, deptId.length() - 1);
        }
        Cursor mCursor = contactDbHelper.queryRootDept(orgId,
                deptCodeVersion);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                //选择部门
                String code = mCursor.getString(mCursor
                        .getColumnIndex("code"));
                String id = mCursor.getString(mCursor
                        .getColumnIndex("id"));
                String name = mCursor.getString(mCursor
                        .getColumnIndex("name"));
                // Sub-units go into the existing map for orgId; if getJoiner has not created it
                // first, this get returns null and the put throws.
                Cache.conUnitSel.get(orgId).put(code,
                        new Contact(2, orgId, id, code, name, ""));
            }
        }
        mCursor.close();
        Cursor cursor = contactDbHelper.queryPersons(orgId,
                deptCodeVersion);
        if (cursor != null) {
            // Cleared only when the person cursor is not null, so the new list replaces all
            // earlier person choices across every organisation.
            Cache.conPersonSel.clear();
            while (cursor.moveToNext()) {
                String phone = cursor.getString(cursor
                        .getColumnIndex("phone"));
                String id = cursor.getString(cursor
                        .getColumnIndex("id"));
                Contact contact = new Contact(1, orgId, id, "",
                        cursor.getString(cursor.getColumnIndex("name")),
                        phone);
                Map<String, Contact> contactsMap = new LinkedHashMap<String, Contact>();
                contactsMap.put(id, contact);
                // The first person creates the org map; later people are added into it under their
                // id.
                if (Cache.conPersonSel.get(orgId) == null) {
                    Cache.conPersonSel.put(orgId, (LinkedHashMap<String, Contact>) contactsMap);
                } else {
                    Cache.conPersonSel
                            .get(orgId)
                            .put(id,
                                    new Contact(1, orgId, id, "",
                                            cursor.getString(cursor
                                                    .getColumnIndex("name")),
                                            phone));
                }
            }
        }
        cursor.close();
    }

    // Returns the id column of the first root-organisation row for the department, or "" when the
    // query returns no row.
    protected String getPersonByDeptId(String deptId) {
        ContactDbHelper contactDbHelper = new ContactDbHelper(this);
        contactDbHelper.open();
        String orgId = "";
        Cursor deptCursor = contactDbHelper.queryRootOrgId(deptId);
        if (deptCursor != null && deptCursor.moveToNext()) {
            orgId = deptCursor.getString(deptCursor
                    .getColumnIndex("id"));
        }
        deptCursor.close();
        return orgId;
    }

    // Returns the id column of the first matching row, or "" when there is none.
    protected String getDeptIdByDeptCode(String deptId, String deptCode) {
        ContactDbHelper contactDbHelper = new ContactDbHelper(this);
        contactDbHelper.open();
        String deptIdVersion = "";
        Cursor deptCursor = contactDbHelper
                .queryRootDeptId(deptId, deptCode);
        if (deptCursor != null && deptCursor.moveToNext()) {
            deptIdVersion = deptCursor.getString(deptCursor
                    .getColumnIndex("id"));
        }
        deptCursor.close();
        return deptIdVersion;
    }

    // Returns the root organisation's name for the department, or "" when the query returns no
    // row.
    protected String getOrgNameByDeptId(String deptId) {
        ContactDbHelper contactDbHelper = new ContactDbHelper(this);
        contactDbHelper.open();
        String deptName = "";
        Cursor deptCursor = contactDbHelper.queryRootOrgName(deptId);
        if (deptCursor != null && deptCursor.moveToNext()) {
            deptName = deptCursor.getString(deptCursor
                    .getColumnIndex("name"));
        }
        deptCursor.close();
        return deptName;
    }

    // Logout sequence: clear the selections, persist the cleared id, zero the counters, close
    // every registered activity, stop both background services, and blank the session fields last.
    protected void clearUserCache() {
        try {
            Cache.conUnitSel.clear();
            Cache.conPersonSel.clear();
            //退出登陆,置空存在微服上标识
            Cache.LOGIN_USER_ID_WEI_PAI = "";
            Map params = SharedPreferenceHelper.getParams(activity,
                    "NMA_SETTING");
            params.put("LOGIN_USER_ID_WEI_PAI", Cache.LOGIN_USER_ID_WEI_PAI);
            SharedPreferenceHelper.saveParams(activity,
                    "NMA_SETTING", params);

            // Counters are reset without a NOTIFY_REFRESH broadcast, which refreshUnread sends;
            // any listeners keep their old badge values until another refresh.
            clearUnread();
            // The false argument is passed to exitAll here, whereas quit() passes true.
            CompleteQuit.getInstance().exitAll(false);// 关闭所有页面
            stopService(new Intent(this, NmaService.class)); // 停止后台service
            stopService(new Intent(this, ContactService.class));
            // A blank SID makes the next BaseActivity onCreate or onResume call assignCacheData,
            // which reloads the session from NMA_SETTING if those preferences still hold it.
            Cache.SID = "";
            Cache.ORG_ID = "";
            Cache.USER_NAME = "";
            Cache.ORG_DISPLAY_NAME = "";

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 重置待阅数据
     */
    protected void clearUnread() {
        // Sets every menu counter to zero and replaces COL_MAP with a new empty HashMap instead of
        // clearing the old one.
        Cache.COL_COUNT = 0;
        Cache.DOC_IN_COUNT = 0;
        Cache.DOC_OUT_COUNT = 0;
        Cache.MEETING_COUNT = 0;
        Cache.MAIL_COUNT = 0;
        Cache.INFO_COUNT = 0;
        Cache.CALENDAR_COUNT = 0;
        Cache.MISSION_COUNT = 0;
        Cache.WORKPLAN_COUNT = 0;
        Cache.REPORT_COUNT = 0;
        Cache.NEWS_COUNT = 0;
        Cache.ATTENDANCE_COUNT = 0;
        Cache.COL_MAP = new HashMap<>();
    }

    /**
     * 在父布局中添加详细的列表条目视图(不适合大数据量的操作)
     *
     * @param parentLayout 父布局
     * @param context      页面上下文
     * @param fileList     文件列表
     */
    @SuppressWarnings("deprecation")
    protected void setFileRowView(final LinearLayout parentLayout, Context context, List<FileInfo> fileList, final int downloadType) {
        // Adds one row per file to parentLayout without removing existing rows, so calling it
        // twice shows each file twice. The try wraps the whole loop, so an exception in one row
        // skips all the rows after it.
        if (fileList == null) {
            return;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View fileItemView = null;
            for (FileInfo file : fileList) {
                final String fileName = file.getFileName();
                final String fileSize = file.getFileSize();
                final String fileId = file.getFileId();
                final String aUrl = file.getaUrl();
                final String viewUrl = file.getViewUrl();
                // The row text is HTML in grey, "name(size)"; for example "plan.doc" with size
                // "12K" shows as plan.doc(12K).
                String fileInfo = "<font color='#858e99'>" + fileName + "(" + fileSize + ")</font>";
                String suffix = null;
                fileItemView = inflater.inflate(R.layout.list_item_file_view, null);
                final TextView fileNameTv = (TextView) fileItemView.findViewById(R.id.tv_title);
                ImageView iconImageView = (ImageView) fileItemView.findViewById(R.id.iv_icon);

                fileNameTv.setSingleLine(false);
                fileNameTv.setText(Html.fromHtml(fileInfo));
                // The suffix is everything from the last '.', lower-cased, for example
                // "Report.PDF" gives ".pdf". A name without '.' makes substring(-1) throw; that is
                // caught and the suffix becomes "", so the generic icon is used.
                try {
                    suffix = fileName.substring(fileName.lastIndexOf("."), fileName.length()).toLowerCase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(suffix)) {
                    suffix = "";
                }
                // The icon comes from AndroidHelper.getTypePic, which is given the suffix
                // including its leading dot.
                iconImageView.setBackgroundResource(AndroidHelper.getTypePic(suffix));
                fileItemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A size of exactly "0.00K" is treated as a broken file, and a name with
                        // no '.' as an unknown type. Both show an alert toast and open no popup.
                        if (fileSize.equals("0.00K")) {
                            showToast(activity, "该文件已损坏，不能打开！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                        } else if (fileName.indexOf(".") < 0) {
                            showToast(activity, "未知文件类型,不能操作!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                        } else {
                            final Intent intent = new Intent(BaseActivity.this, FileDownloadActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            View view = View.inflate(activity, R.layout.item_popupwindows, null);
                            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
                            final PopupWindow pw = new PopupWindow(activity);
                            pw.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
                            pw.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
                            pw.setBackgroundDrawable(new BitmapDrawable());
                            pw.setFocusable(true);
                            pw.setOutsideTouchable(true);
                            pw.setContentView(view);
                            pw.setAnimationStyle(R.style.AnimBottom);
                            pw.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                            pw.update();
                            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
                            View bt1View = view.findViewById(R.id.item_popupwindows_Photo_view);
                            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
                            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
                            View bt4View = view.findViewById(R.id.item_popupwindows_file_view);
                            Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_file);
                            // In the meeting screen with province code "JWY", the download button
                            // is hidden and only open and cancel remain.
                            if (BaseActivity.this instanceof MeetingViewActivity) {// 判断为会议模块
                                if (Cache.COMMON_PROVINCE_CODE.equals("JWY")) {
                                    bt2.setVisibility(View.GONE);
                                }
                            }
                            bt1.setText("打开");
                            bt2.setText("下载");
                            bt4.setVisibility(View.GONE);
                            bt4View.setVisibility(View.GONE);
                            bt1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pw.dismiss();
                                    // Open prefers the online viewer when viewUrl is set.
                                    // Otherwise FileDownloadActivity is started with isOpen true,
                                    // so the file is fetched and then opened.
                                    if (StringHelper.isNotBlank(viewUrl)) {
                                        DocTextActivity.startViewActivity(BaseActivity.this, viewUrl, "附件");
                                    } else {
                                        Intent intent = new Intent(BaseActivity.this, FileDownloadActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("fileId", fileId);
                                        intent.putExtra("fileName", fileName);
                                        intent.putExtra("isOpen", true);
                                        intent.putExtra("downloadType", downloadType);
                                        intent.putExtra("url", aUrl);
                                        startActivity(intent);
                                    }
                                }
                            });
                            // Download sends isOpen false plus the display size string to the same
                            // download activity.
                            bt2.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    pw.dismiss();
                                    Intent intent = new Intent(BaseActivity.this, FileDownloadActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("fileId", fileId);
                                    intent.putExtra("fileName", fileName);
                                    intent.putExtra("isOpen", false);
                                    intent.putExtra("downloadType", downloadType);
                                    intent.putExtra("url", aUrl);
                                    intent.putExtra("fileSize", fileSize);
                                    startActivity(intent);
                                }
                            });

                            bt3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pw.dismiss();
                                }
                            });

                            // Tapping outside the buttons on the full-screen popup also dismisses
                            // it.
                            view.findViewById(R.id.item_popupwindows_ll).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pw.dismiss();
                                }
                            });
                        }
                    }
                });
                // The shared LP_FW instance gives every row full width and its natural height.
                parentLayout.addView(fileItemView, LP_FW);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统OA地址
     */
    protected String getOaUrl() {
        // Returns the OA address that assignCacheData copied from NMA_SETTING; it is null or stale
        // until that has run.
        return Cache.OA_URL;
    }

    // pageNum and pageNextNum are plain strings with no parsing or checks.
    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageNextNum() {
        return pageNextNum;
    }

    public void setPageNextNum(String pageNextNum) {
        this.pageNextNum = pageNextNum;
    }

    /**
     * 统一加载缓存方法
     */
    protected boolean assignCacheData() {
        // The login, password recovery, online service, error and self-help screens return false
        // straight away, because they run before a session exists.
        if (this instanceof LoginActivity
                || this instanceof FindPasswordActivity
                || this instanceof CustomServiceOnlineActivity
                || this instanceof NmaErrorActivity
                || this instanceof SelfHelpActivity) {// 登录页面,找回密码页面,在线客服,登陆异常
            return false;
        }
        // Reads NMA_SETTING; an empty or missing file returns false and leaves Cache unchanged.
        Map cacheMap = getCacheParams();
        if (cacheMap != null && cacheMap.size() != 0) {
            // The unconditional get(...).toString() reads in this method need their keys present
            // in the file, or NullPointerException leaves the method. Only the fields from
            // NEWS_LAST_REFRESH_TIME to HELP_URL fall back to "".
            Cache.SID = cacheMap.get("sid").toString();
            try {
                // These fields are stored 3DES-encoded and decoded with the same key string that
                // getToken uses to encrypt. If one decode throws, the decodes after it are
                // skipped, but the plain fields below are still assigned.
                Cache.USER_ACCOUNT = ThreeDES.getDecode(
                        "YOUR_3DES_KEY",
                        cacheMap.get("login_name")
                                .toString());
                Cache.USER_NAME = ThreeDES.getDecode("YOUR_3DES_KEY",
                        cacheMap.get(Constants.USER_NAME).toString());
                Cache.USER_PHONE = ThreeDES.getDecode("YOUR_3DES_KEY",
                        cacheMap.get(Constants.USER_PHONE).toString());
                Cache.ECP_USER_PHONE = ThreeDES.getDecode("YOUR_3DES_KEY",
                        cacheMap.get(Constants.ECP_USER_PHONE).toString());
                Cache.ECP_ORG_PHONE = ThreeDES.getDecode("YOUR_3DES_KEY",
                        cacheMap.get(Constants.ECP_ORG_PHONE).toString());
                Cache.USER_PWD = ThreeDES.getDecode("YOUR_3DES_KEY",
                        cacheMap.get("login_pwd").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The remaining fields are copied as plain strings: addresses for documents,
            // attachments and photos, organisation data and permission flags.
            Cache.ECP_ORG_OR_USER = cacheMap.get(Constants.ECP_ORG_OR_USER)
                    .toString();
            Cache.FULL_ORG_NAME = cacheMap.get(Constants.FULL_ORG_NAME)
                    .toString();
            Cache.DOC_CONTENT_DOWNLOAD_ADDRESS = cacheMap.get(Constants.DOC_CONTENT_DOWNLOAD_ADDRESS)
                    .toString();
            Cache.ECP_TOKEN = cacheMap.get(Constants.ECP_TOKEN).toString();
            Cache.OA_URL = cacheMap.get(Constants.OA_URL).toString();
            Cache.UNREAD_URL = cacheMap.get(Constants.UNREAD_URL).toString(); // 独立待阅地址
            // 下载资源地址
            Cache.ATTACHMENT_DOWNLOAD_ADDRESS = cacheMap.get(Constants.ATTACHMENT_DOWNLOAD_ADDRESS).toString();
            // 上传资源地址
            Cache.ATTACHMENT_UPLOAD_ADDRESS = cacheMap.get(Constants.ATTACHMENT_UPLOAD_ADDRESS).toString();
            //删除附件地址
            Cache.FILE_DELETE_URL = cacheMap.get(Constants.ATTACHMENT_DELETE_ADDRESS).toString();
            // 下载文档地址
            Cache.DOCUMENT_DOWNLOAD_ADDRESS = cacheMap.get(Constants.DOCUMENT_DOWNLOAD_ADDRESS).toString();
            // 上传文档地址
            Cache.DOCUMENT_UPLOAD_ADDRESS = cacheMap.get(Constants.DOCUMENT_UPLOAD_ADDRESS).toString();
            // 下载照片地址
            Cache.PHOTO_DOWNLOAD_ADDRESS = cacheMap.get(Constants.PHOTO_DOWNLOAD_ADDRESS).toString();
            // 上传照片/头像地址
            Cache.PHOTO_UPLOAD_ADDRESS = cacheMap.get(Constants.PHOTO_UPLOAD_ADDRESS).toString();
            Cache.ORG_ID = cacheMap.get(Constants.ORG_ID).toString();
            Cache.ORG_DISPLAY_NAME = cacheMap.get(Constants.ORG_DISPLAY_NAME).toString();
            Cache.ORG_DEFAULT_LOGO = cacheMap.get(Constants.ORG_DEFAULT_LOGO).toString();
            Cache.ORG_LOGO_URL = cacheMap.get(Constants.ORG_LOGO_URL).toString();
            Cache.ORG_BG_URL = cacheMap.get(Constants.ORG_BG_URL).toString();
            Cache.SESSION_ID = cacheMap.get("sessionId").toString();
            //是否拥有短信中心
            Cache.IS_HAVE_SMS_RIGHT = cacheMap.get(Constants.SMS_RIGHT).toString();
            //是否相关信息权限
            Cache.IS_HAVE_RELATIVEORG = cacheMap.get(Constants.IS_HAVE_RELATIVEORG).toString();
            //移动版通信录同步PC端通讯录数据地址
            Cache.ADDRESS_PC_URL = cacheMap.get(Constants.ADDRESS_PC_URL).toString();
            //在线客服地址
            Cache.CUST_SERVICE_ONLINE = cacheMap.get("cust_service_online").toString();

            // These fields may be missing and fall back to "".
            Cache.NEWS_LAST_REFRESH_TIME = cacheMap.get(
                    Constants.NEWS_LAST_REFRESH_TIME) != null ? (String) cacheMap
                    .get(Constants.NEWS_LAST_REFRESH_TIME) : "";

            Cache.MINE_ACTIVITY_URL = cacheMap.get(
                    Constants.MINE_ACTIVITY_URL) != null ? (String) cacheMap
                    .get(Constants.MINE_ACTIVITY_URL) : "";
            Cache.MINE_ACTIVITY_START_TIME = cacheMap.get(
                    Constants.MINE_ACTIVITY_START_TIME) != null ? (String) cacheMap
                    .get(Constants.MINE_ACTIVITY_START_TIME) : "";
            Cache.MINE_ACTIVITY_END_TIME = cacheMap.get(
                    Constants.MINE_ACTIVITY_END_TIME) != null ? (String) cacheMap
                    .get(Constants.MINE_ACTIVITY_END_TIME) : "";

            Cache.HELP_URL = cacheMap.get(
                    Constants.HELP_URL) != null ? (String) cacheMap
                    .get(Constants.HELP_URL) : "";
            // The menu and calendar lists are stored as JSON text. The parse helpers return empty
            // lists on bad JSON, but a missing key still throws before the parse is reached.
            Cache.MENUS_RIGHT = jsonToList(cacheMap.get(
                    Constants.MENUS_RIGHT).toString());
            Cache.MENU_LIST = jsonToList(cacheMap.get(
                    Constants.MENU_LIST).toString());
            Cache.calendarList = jsonToListMap(cacheMap.get(Constants.CALENDAR_LIST).toString());
        } else {
            return false;
        }
        return true;
    }

    // Same file as getInitParams; the returned map must be treated as read-only.
    protected Map getCacheParams() {
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "NMA_SETTING", Context.MODE_PRIVATE);
        return mSharedPreferences.getAll();
    }

    // Same parse as jsonToList, typed as List<Map>, and it returns an empty list on any failure.
    protected List<Map> jsonToListMap(String json) {
        List l = new ArrayList();
        ObjectMapper mapper = new ObjectMapper();
        try {
            l = mapper.readValue(json, List.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    // Returns the parsed object or, on a Jackson or IO error, the empty String "". Check the
    // result with instanceof before casting it to cls.
    public static Object stringToObject(String json, @SuppressWarnings("rawtypes") Class cls) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(json, cls);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the three listed exceptions are caught here; any other runtime exception from
        // Jackson reaches the caller.
        return "";
    }

    /**
     * 判断是否符合要求
     *
     * @param value    待检测的值
     * @param patterns 规则表达式
     * @return 符合为true, 不符合为false
     */
    protected boolean ifMeetRequire(String value, String[] patterns) {
        // String.matches requires the whole value to match the pattern, and the first pattern that
        // matches ends the loop. An empty pattern array returns false.
        boolean flag = false;
        for (String pattern : patterns) {
            if (value.matches(pattern)) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * 添加使用指南
     */
    public void addGuideView() {
        // Runs from every onStart, and does nothing unless the decor view contains the R.id.guide
        // anchor.
        View guideAnchor = getWindow().getDecorView().findViewById(R.id.guide);
        if (guideAnchor == null) {
            return;
        }
        // The guided key is the class name plus SID plus resource id, so every user, screen and
        // guide image is recorded separately. For example sid "s1" with id 0 gives the key
        // <class>s1 followed by 0.
        if (GuideUtil.activityIsGuided(this, this.getClass().getName() + Cache.SID + guideResourceId)) {
            return;
        }
        // The guide is marked as seen before the parent type and resource id are checked, so it is
        // recorded even when no overlay gets added.
        setGuided();
        final ViewParent parent = guideAnchor.getParent();
        // The overlay is added to the anchor's FrameLayout parent so that it covers the content;
        // any other parent type gets no overlay.
        if (parent instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) parent;
            final LayoutInflater inflater = LayoutInflater
                    .from(BaseActivity.this);
        /* add guide layout to activity contentView */
            if (guideResourceId != 0 && guideMode == GuideMode.VIEW) {
                // VIEW mode inflates guideResourceId as a layout, so in this mode the id must be a
                // layout resource.
                View guideView = inflater.inflate(guideResourceId, null);

                eventDeal(frameLayout, guideView);

                frameLayout.addView(guideView);
            } else if (guideResourceId != 0 && guideMode == GuideMode.IMAGE) {
                // IMAGE mode stretches the drawable over the whole frame with FIT_XY, ignoring its
                // aspect ratio.
                ImageView guideView = new ImageView(this);
                LayoutParams lp = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                guideView.setLayoutParams(lp);
                guideView.setScaleType(ImageView.ScaleType.FIT_XY);
                guideView.setImageResource(guideResourceId);

                eventDeal(frameLayout, guideView);

                frameLayout.addView(guideView);
            }
        }
    }

    // Call this before onStart, for example in onCreate, because addGuideView reads the id during
    // onStart.
    protected void setGuideResId(int resId) {
        guideResourceId = resId;
    }

    /**
     * 事件处理(此方法仅为参考)
     *
     * @param parent    父视图容器--当按钮覆盖在父视图容器之上时使用
     * @param guideView 子视图 按钮
     */
    public void eventDeal(final FrameLayout parent, final View guideView) {
        // Any tap on the overlay removes it from its parent frame; no other state changes.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(guideView);

            }
        });
    }

    // Like the resource id, the mode must be set before onStart to take effect.
    public void setGuideMode(GuideMode mode) {
        guideMode = mode;
    }

    // Stored under the application context with the same key that addGuideView checks.
    public void setGuided() {
        GuideUtil.setIsGuided(getApplicationContext(), this.getClass().getName() + Cache.SID + guideResourceId);
    }

    // The guide is checked on each start, and the stored flag keeps it from appearing again.
    @Override
    protected void onStart() {
        super.onStart();
        addGuideView();
    }

    /**
     * 请求失败时提示后台返回的错误信息,无信息时提示默认内容
     */
    public void requestFailTips(ResponseObject responseobj, String defaultTip) {
        // The server message is preferred and also logged; a missing, empty or blank message falls
        // back to defaultTip, shown as a long INFO toast.
        String errorMsg = "";
        if (responseobj != null && !TextUtils.isEmpty(responseobj.getMsg())) {
            errorMsg = responseobj.getMsg();
            LogUtils.e(errorMsg);
        }
        errorMsg = StringHelper.isBlank(errorMsg) ? defaultTip : errorMsg;
        showToast(this, errorMsg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
    }

    /**
     * 将后台返回的json,转换成ResponseObject
     *
     * @param json 后台返回的数据
     * @return ResponseObject对象
     * @throws Exception
     */
    public ResponseObject getResult(String json) throws Exception {
        // Parser failures are wrapped in a new Exception carrying the cause. A null result from
        // the parser is returned as it is.
        ResponseObject rs = null;
        try {
            rs = AgreementParserFactory.getAgreementParser().stringToResponse(json);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("解析服务端响应数据出错!", e);
        }
        return rs;
    }

    // Parses a JSON object into a raw Map with Jackson; bad JSON returns the empty HashMap instead
    // of throwing.
    public Map<String, Object> getLiveChatResult(String json) throws Exception {

        Map<String, Object> rs = new HashMap<String, Object>();
        ObjectMapper m = new ObjectMapper();
        try {
            rs = m.readValue(json, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
            return rs;
        }
        return rs;
    }

    // Keeps only the last two characters: "ABCD" gives "CD", "A" stays "A", and null gives "".
    protected String getName(String str) {
        if (str != null) {
            str = str.length() > 2 ? str.substring(str.length() - 2, str.length()) : str;
        } else {
            str = "";
        }
        return str != null ? str : "";
    }

    // Adds a grey divider 2 pixels high after each item except the last. Margins are raw pixels:
    // 20 on the left, 10 above and 10 below.
    public void drawLinefine(boolean isLast, Context context, LinearLayout layout) {
        if (!isLast) {
            TextView line = new TextView(context);
            line.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 10, 0, 10);
            line.setLayoutParams(params);
            line.setHeight(2);
            layout.addView(line);
        }

    }

    // 初始化的画布
    protected FrameLayout mCanversLayout;
    // 向上（顶部）展开的动画
    protected Animation mAnimationTop;
    // 向下（底部）展开的动画
    protected Animation mAnimationBottom;
    // Scrollable content panel that the option menu inside mCanversLayout shows.
    protected ScrollView mScrollView;

    // 初始化动画
    protected void initAnimation(IOptAnimation listener, List codes, String currentMenuCode) {
        // 获取辅助显示的各个控件模块
        this.mAnimationTop = AnimationUtils.loadAnimation(this, R.anim.opt_top_gradual);
        // Needs an R.id.rl_canvers FrameLayout in the layout and commonTopOptRightBtn from
        // initCommonTopOptBar. The rotations created next are also used by disappear().
        this.mAnimationBottom = AnimationUtils.loadAnimation(this, R.anim.opt_bottom_gradual);

        // 找到能装下这些控件的最外层父控件
        mCanversLayout = (FrameLayout) this.findViewById(R.id.rl_canvers);
        //设置common样式
        setCommonOptBtnAnimation();

        // Inflated once per call; each button click builds a new OptAnimation on this same view.
        View optV = LayoutInflater.from(this).inflate(R.layout.opt_animation_scroll, null);

        mScrollView = (ScrollView) optV.findViewById(R.id.scroll);

        // requestDisallowInterceptTouchEvent(true) keeps the parent from taking scroll gestures.
        // Any ACTION_DOWN hides the panel with the bottom animation and rotates the button back,
        // and only actions outside the four handled ones return true.
        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 父控件不拦截
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 隐藏 俩个控件
                        mCanversLayout.setVisibility(View.INVISIBLE);
                        mCanversLayout.startAnimation(mAnimationBottom);
                        commonTopOptRightBtn.startAnimation(antiopenwiseAm);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                return false;
            }
        });

        // The backdrop passes false so that parents may intercept again; a touch on it closes the
        // panel in the same way as the scroll view.
        mCanversLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 父控件拦截
                v.getParent().requestDisallowInterceptTouchEvent(false);
                switch (event.getAction()) {
                    // 隐藏 俩个控件
                    case MotionEvent.ACTION_DOWN:
                        // 隐藏 俩个控件
                        mCanversLayout.setVisibility(View.INVISIBLE);
                        mCanversLayout.startAnimation(mAnimationBottom);
                        commonTopOptRightBtn.startAnimation(antiopenwiseAm);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                return false;
            }
        });


        // Each click clears the canvas, rebuilds the option grid for the current menu code, adds
        // the panel back and toggles it open or closed through disappear().
        commonTopOptRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mCanversLayout.removeAllViews();
                OptAnimation oa = new OptAnimation(optV, activity, AndroidHelper.getEqumentWidth(activity), codes, listener);
                oa.commonInit(currentMenuCode);
                mCanversLayout.addView(mScrollView);
                // 判断将要出现的控件是否需要缩小
                BaseActivity.this.disappear();
            }
        });
    }

    // 初始化动画
    protected void initAnimationMain(IOptAnimation listener, List codes, String currentMenuCode) {
        // 获取辅助显示的各个控件模块
        this.mAnimationTop = AnimationUtils.loadAnimation(this, R.anim.opt_top_gradual);
        // Same as initAnimation, but it drives mainTopOptBtn, so initMainTopBar must have run
        // first.
        this.mAnimationBottom = AnimationUtils.loadAnimation(this, R.anim.opt_bottom_gradual);

        // 找到能装下这些控件的最外层父控件
        mCanversLayout = (FrameLayout) this.findViewById(R.id.rl_canvers);
        //设置common样式
        setCommonOptBtnAnimation();

        View optV = LayoutInflater.from(this).inflate(R.layout.opt_animation_scroll, null);

        mScrollView = (ScrollView) optV.findViewById(R.id.scroll);

        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 父控件不拦截
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 隐藏 俩个控件
                        mCanversLayout.setVisibility(View.INVISIBLE);
                        mCanversLayout.startAnimation(mAnimationBottom);
                        mainTopOptBtn.startAnimation(antiopenwiseAm);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                return false;
            }
        });

        mCanversLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 父控件拦截
                v.getParent().requestDisallowInterceptTouchEvent(false);
                switch (event.getAction()) {
                    // 隐藏 俩个控件
                    case MotionEvent.ACTION_DOWN:
                        // 隐藏 俩个控件
                        mCanversLayout.setVisibility(View.INVISIBLE);
                        mCanversLayout.startAnimation(mAnimationBottom);
                        mainTopOptBtn.startAnimation(antiopenwiseAm);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return true;
                }
                return false;
            }
        });


        // Rebuilds and toggles the panel in the same way, using disappearMain.
        mainTopOptBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mCanversLayout.removeAllViews();
                new OptAnimation(optV, activity, AndroidHelper.getEqumentWidth(activity), codes, listener).commonInit(currentMenuCode);

                mCanversLayout.addView(mScrollView);
                // 判断将要出现的控件是否需要缩小
                BaseActivity.this.disappearMain();
            }
        });
    }

    /**
     * opt common btn animation设置
     */
    protected void setCommonOptBtnAnimation() {
        // Two 300 ms linear rotations around the view centre: 0 to 45 degrees when opening and 45
        // back to 0 when closing. setFillAfter on the opening rotation holds the button at 45
        // degrees after it ends.
        LinearInterpolator lir = new LinearInterpolator();
        anticlockwiseAm = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anticlockwiseAm.setDuration(300);
        anticlockwiseAm.setFillAfter(true);
        anticlockwiseAm.setInterpolator(lir);

        antiopenwiseAm = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        antiopenwiseAm.setDuration(300);
        anticlockwiseAm.setFillAfter(true);
        antiopenwiseAm.setInterpolator(lir);
    }

    // Created by setCommonOptBtnAnimation and null until then, so disappear and disappearMain need
    // one of the initAnimation methods to have run first.
    protected RotateAnimation anticlockwiseAm;
    protected RotateAnimation antiopenwiseAm;

    // An INVISIBLE or GONE panel is shown with the top animation and the button rotated open; a
    // visible one is hidden and the button rotated back.
    protected void disappear() {

        if (mCanversLayout.getVisibility() == View.INVISIBLE || mCanversLayout.getVisibility() == View.GONE) {
            // 出现 两个控件
            mCanversLayout.setVisibility(View.VISIBLE);
            mCanversLayout.startAnimation(mAnimationTop);
            commonTopOptRightBtn.startAnimation(anticlockwiseAm);
        } else {
            // 隐藏 两个控件
            mCanversLayout.setVisibility(View.INVISIBLE);
            mCanversLayout.startAnimation(mAnimationBottom);
            commonTopOptRightBtn.startAnimation(antiopenwiseAm);
        }
    }

    // Same toggle for the main header, rotating mainTopOptBtn.
    protected void disappearMain() {

        if (mCanversLayout.getVisibility() == View.INVISIBLE || mCanversLayout.getVisibility() == View.GONE) {
            // 出现 两个控件
            mCanversLayout.setVisibility(View.VISIBLE);
            mCanversLayout.startAnimation(mAnimationTop);
            mainTopOptBtn.startAnimation(anticlockwiseAm);
        } else {
            // 隐藏 两个控件
            mCanversLayout.setVisibility(View.INVISIBLE);
            mCanversLayout.startAnimation(mAnimationBottom);
            mainTopOptBtn.startAnimation(antiopenwiseAm);
        }
    }

    // Three choices under the key "itemname" in order: take a photo, pick from the album, pick a
    // local file.
    protected List getFileUploadList() {
        List list = new ArrayList();
        Map map = new HashMap();
        map.put("itemname", "手机拍照");
        list.add(map);
        map = new HashMap();
        map.put("itemname", "本机相册");
        list.add(map);
        map = new HashMap();
        map.put("itemname", "选择本地文件");
        list.add(map);
        return list;

    }

    // Empty hooks for subclasses to override; calling them on this class does nothing.
    public void forClick(View view) {
    }

    public void camera() {
    }

    public void photoWall() {
    }

    public void file() {
    }

    /**
     * 判断所在页面是否需要展示相应的功能模块的引导使用说明,typekey(含义见@Constants)
     */
    public void isShowFunctionGuide(Context context, String typekey) {
        // Reads NMA_SETTING, where the saved JSON holds one state map per sid. With no entry at
        // all, the tips screen always opens.
        Map cacheMap = SharedPreferenceHelper.getParams(context,
                "NMA_SETTING");
        if (cacheMap.get(Constants.FUNCTION_GUIDE_TIPS_STATE) != null) {
            List<Map<String, String>> sidList = JsonHelper.jsonToList(cacheMap
                    .get(Constants.FUNCTION_GUIDE_TIPS_STATE).toString());//后台返回的json值Map
            if (sidList != null && sidList.size() > 0) {
                Map targetMap = null;
                // The last map whose "sid" equals Cache.SID wins; each map must have a "sid" value
                // or equals throws.
                for (Map<String, String> map : sidList) {//遍历当前map
                    if (map.get("sid").equals(Cache.SID)) {//与登陆成功后唯一标识,如果相同则拿到状态表
                        targetMap = map;
                    }
                }
                //过滤之后的数据为空
                if (targetMap != null && targetMap.get(typekey) != null && ((String) targetMap.get(typekey)).equals("1")) {
                    // Example: [{"sid":"s1","mail":"1"}] with SID "s1" and typekey "mail" returns
                    // here without showing tips, while typekey "doc" falls through and opens them.
                    return;
                }
            }
        }
        Intent intent = new Intent(context, CommonFunctionTipsActivity.class);
        intent.putExtra("typekey", typekey);
        startActivity(intent);
    }


    // 用sid和时间戳生成加密并URL编码的令牌
    protected String getToken() {
        // Uses Cache.SID or, when it is empty, the saved sid. With no sid anywhere it returns ""
        // without encrypting, and any exception also gives "".
        String token = "";
        String sid = "";
        try {
            if (TextUtils.isEmpty(Cache.SID)) {
                Map cacheMap = SharedPreferenceHelper.getParams(
                        activity, "NMA_SETTING");
                sid = cacheMap.get("sid") == null ? "" : cacheMap
                        .get("sid").toString();
                if (TextUtils.isEmpty(sid)) {
                    return "";
                }
            } else {
                sid = Cache.SID;
            }
            // The plaintext is "sid=<sid>&timestamp=<current time>", with spaces in the time
            // replaced by '_'. It is 3DES-ECB encrypted and then URL-encoded with the one-argument
            // encode, which uses the platform default charset.
            String timeStamp = TimeHelper.getCurrentTime().replaceAll(" ", "_");
            String dtoken = "sid=" + sid + "&timestamp=" + timeStamp;
            String pwd = ThreeDES.encryptThreeDESECB(dtoken, "YOUR_3DES_KEY");
            token = URLEncoder.encode(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }


    /**
     * 注册相关广播
     *
     * @param actions
     */
    protected final void registerReceiver(String[] actions) {
        // A null array registers nothing. All calls share one receiver, so every action from every
        // call ends up in handleReceiver.
        if (actions == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Created once and reused, so onDestroy has a single receiver to unregister.
        if (internalReceiver == null) {
            internalReceiver = new InternalReceiver();
        }
        // Each call registers the receiver again with a new filter instead of replacing the
        // previous one.
        activity.registerReceiver(internalReceiver, filter);
    }

    /**
     * 内部接受者
     */
    private class InternalReceiver extends BroadcastReceiver {

        /**
         * Intents that have no action are dropped, so handleReceiver may assume getAction() is not
         * null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                handleReceiver(context, intent);
            }
        }
    }

    /**
     * 处理
     *
     * @param context
     * @param intent
     */
    protected void handleReceiver(Context context, Intent intent) {
    }

    // initProwerManager must have run first, or the wake lock is null here. With reference
    // counting off, one release frees the lock however many times it was acquired.
    protected void enterIncallMode() {
        if (!mWakeLock.isHeld()) {
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
        // Creates a new keyguard lock on each call, and it replaces the previous one held in
        // mKeyguardLock.
        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    protected void initProwerManager() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and SCREEN_DIM
        // keeps it on at low brightness. The tag includes the runtime class name, because
        // super.getClass() still returns the subclass.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "CALL_ACTIVITY" + "#" + super.getClass().getName());
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    // Does nothing unless the lock is held. The keyguard is re-enabled and cleared before the wake
    // lock is released, and any exception, including a missing lock, is swallowed.
    protected void releaseWakeLock() {
        try {
            if (mWakeLock.isHeld()) {

                if (mKeyguardLock != null) {
                    mKeyguardLock.reenableKeyguard();
                    mKeyguardLock = null;
                }
                mWakeLock.release();
            }
        } catch (Exception e) {

        }
    }

    // Safe to call when no progress dialog was set, because of the null check.
    public void progressDialogDismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    // Sets up a WebView with JavaScript, DOM storage and pinch zoom without on-screen controls,
    // and lays wide pages out to fit the screen width.
    public void webViewAdaptNoCache(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 支持Html5的sessionStorage和localStorage
        webSettings.setDomStorageEnabled(true);
        // 是否支持双击缩放
        webSettings.setSupportZoom(true);
        // 是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 是否支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 是否支持适应手机宽度
        webSettings.setUseWideViewPort(true);
        // 是否加载概览 页面
        webSettings.setLoadWithOverviewMode(true);
        // NARROW_COLUMNS wraps text columns to the screen width where the WebView supports it.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置自适应屏幕
        // 不使用缓存：
        webView.clearCache(true);
        // clearCache(true) just before this also deletes the disk cache files, so every page is
        // loaded fresh from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许加载图片
        webSettings.setBlockNetworkImage(false);
        // 仅在可调试版本中允许远程调试WebView
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // https页面按兼容模式加载http资源
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    // A Dialog subclass whose constructors build and show a separate transparent Dialog, mDialog.
    // Callers use getInstance() to dismiss or keep that visible dialog. getWindowManager and
    // activity refer to the enclosing BaseActivity.
    public class TipDialog extends Dialog {

        /**
         * Size is a fraction of the display, and -1 selects 0.80 by 0.25. Example: a 1080x1920
         * display with the defaults gives 864 by 480 pixels. The right button only dismisses; the
         * left listener must dismiss the dialog itself.
         */
        @SuppressWarnings("deprecation")
        public TipDialog(Context context, double ratioWidth, double ratioHeight, String msg, String leftBtn, String rightBtn, View.OnClickListener listener) {
            super(context);
            int height = 0;
            int width = 0;
            // Uses the outer activity's default display, so the ratios refer to the whole screen.
            Display display = getWindowManager().getDefaultDisplay();
            // Only the exact value -1 picks the default; any other number, 0 included, is used as
            // given.
            ratioWidth = ratioWidth == -1 ? 0.80 : ratioWidth;
            ratioHeight = ratioHeight == -1 ? 0.25 : ratioHeight;
            //宽高
            width = (int) (display.getWidth() * ratioWidth);
            height = (int) (display.getHeight() * ratioHeight);
            // 创建窗口
            mDialog = new Dialog(activity, R.style.dialog_bg_transparent);
            // 根据id在布局中找到控件对象
            View view = View.inflate(activity, R.layout.common_del_dialog, null);
            // 将布局设置给Dialog
            TextView msgTv = (TextView) view.findViewById(R.id.common_del_dialog_msg_tv);
            msgTv.setText(TextUtils.isEmpty(msg) ? "提示" : msg);
            TextView leftTv = (TextView) view.findViewById(R.id.common_del_dialog_left_tv);
            leftTv.setText(TextUtils.isEmpty(leftBtn) ? "确定" : leftBtn);

            TextView rightTv = (TextView) view.findViewById(R.id.common_del_dialog_right_tv);
            rightTv.setText(TextUtils.isEmpty(rightBtn) ? "取消" : rightBtn);

            // The left button runs the caller's listener without closing the dialog, so the
            // listener has to dismiss it, as exitListener does.
            leftTv.setOnClickListener(listener);
            rightTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.setContentView(view);
            mDialog.getWindow().setLayout(width, height);
            mDialog.show();
        }

        /**
         * Same layout, but the right button can be hidden, and the dialog cannot be cancelled with
         * back or an outside tap, so a listener must close it.
         */
        public TipDialog(Context context, double ratioWidth, double ratioHeight, String msg, String leftBtn, boolean isShowRigthBtn, View.OnClickListener listener) {
            super(context);
            int height = 0;
            int width = 0;
            Display display = getWindowManager().getDefaultDisplay();
            ratioWidth = ratioWidth == -1 ? 0.80 : ratioWidth;
            ratioHeight = ratioHeight == -1 ? 0.25 : ratioHeight;
            //宽高
            width = (int) (display.getWidth() * ratioWidth);
            height = (int) (display.getHeight() * ratioHeight);
            // 创建窗口
            mDialog = new Dialog(activity, R.style.dialog_bg_transparent);
            // 根据id在布局中找到控件对象
            View view = View.inflate(activity, R.layout.common_del_dialog, null);
            // 将布局设置给Dialog
            TextView msgTv = (TextView) view.findViewById(R.id.common_del_dialog_msg_tv);
            msgTv.setText(TextUtils.isEmpty(msg) ? "提示" : msg);
            TextView leftTv = (TextView) view.findViewById(R.id.common_del_dialog_left_tv);
            leftTv.setText(TextUtils.isEmpty(leftBtn) ? "确定" : leftBtn);

            TextView rightTv = (TextView) view.findViewById(R.id.common_del_dialog_right_tv);
            // When hidden, the right button is GONE and the message and left button take the full
            // row.
            if (!isShowRigthBtn) {
                rightTv.setVisibility(View.GONE);
            }

            leftTv.setOnClickListener(listener);
            rightTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.setContentView(view);
            mDialog.getWindow().setLayout(width, height);
            // Not cancelable: the back key and outside taps leave the dialog open.
            mDialog.setCancelable(false);//设置点击窗口外部不消失
            mDialog.show();
        }

        /**
         * Both buttons run caller listeners and neither closes the dialog by itself, and it is not
         * cancelable, so each listener has to call dismiss on getInstance().
         */
        @SuppressWarnings("deprecation")
        public TipDialog(Context context, double ratioWidth, double ratioHeight, String msg, String leftBtn, String rightBtn, View.OnClickListener listener1,
                         View.OnClickListener listener2) {
            super(context);
            int height = 0;
            int width = 0;
            Display display = getWindowManager().getDefaultDisplay();
            ratioWidth = ratioWidth == -1 ? 0.80 : ratioWidth;
            ratioHeight = ratioHeight == -1 ? 0.25 : ratioHeight;
            //宽高
            width = (int) (display.getWidth() * ratioWidth);
            height = (int) (display.getHeight() * ratioHeight);
            // 创建窗口
            mDialog = new Dialog(activity, R.style.dialog_bg_transparent);
            // 根据id在布局中找到控件对象
            View view = View.inflate(activity, R.layout.common_del_dialog, null);
            // 将布局设置给Dialog
            TextView msgTv = (TextView) view.findViewById(R.id.common_del_dialog_msg_tv);
            msgTv.setText(TextUtils.isEmpty(msg) ? "提示" : msg);
            TextView leftTv = (TextView) view.findViewById(R.id.common_del_dialog_left_tv);
            leftTv.setText(TextUtils.isEmpty(leftBtn) ? "确定" : leftBtn);

            TextView rightTv = (TextView) view.findViewById(R.id.common_del_dialog_right_tv);
            rightTv.setText(TextUtils.isEmpty(rightBtn) ? "取消" : rightBtn);

            leftTv.setOnClickListener(listener1);
            rightTv.setOnClickListener(listener2);
            mDialog.setContentView(view);
            mDialog.getWindow().setLayout(width, height);
            mDialog.setCancelable(false);
            mDialog.show();
        }

        /**
         * The dialog actually shown on screen; it is set by every constructor before show().
         */
        public Dialog mDialog;

        /**
         * Returns the shown dialog, not this TipDialog instance.
         */
        public Dialog getInstance() {
            return mDialog;
        }

    }

    // Full-screen bottom popup that lists the "title" value of each map. It is shown from inside
    // its constructor, so building one is enough to display it.
    @SuppressWarnings("deprecation")
    public class PopupWindows extends PopupWindow {

        /**
         * parent is only used as the anchor window for showAtLocation; the popup is placed at the
         * bottom of the screen.
         */
        public PopupWindows(Context mContext, View parent, List<Map<String, String>> list, AdapterView.OnItemClickListener listener) {

            super(mContext);

            View view = View.inflate(mContext, R.layout.item_popupwindows_list, null);
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

            setWidth(LinearLayout.LayoutParams.FILL_PARENT);
            setHeight(LinearLayout.LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            setAnimationStyle(R.style.AnimBottom);
            // Shown before the listeners below are attached, so setup must finish on the same
            // thread before any touch arrives.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            //设置按钮监听
            Button item_popupwindows_list_cancel = (Button) view.findViewById(R.id.item_popupwindows_list_cancel);
            item_popupwindows_list_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            view.findViewById(R.id.item_popupwindows_list_ll).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            ListView itemPopupwindowsListLv = (ListView) view.findViewById(R.id.item_popupwindows_list_listview);
            // Each row binds only the "title" key. Item clicks go to the caller's listener, which
            // has to dismiss the popup itself, while cancel and taps on the outer container
            // dismiss it here.
            itemPopupwindowsListLv.setAdapter(new SimpleAdapter(mContext, list, R.layout.item_popupwindows_list_item, new String[]{"title"}, new int[]{R.id.item_popupwindows_list_item_tv}));
            itemPopupwindowsListLv.setOnItemClickListener(listener);

        }


    }

}
