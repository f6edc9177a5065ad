/*
 * Startup screen that first asks for privacy consent and then opens MainActivity after a delay.
 * Each onResume replays tasks queued while paused and then calls firstStart. firstStart shows the
 * consent dialog while the "First" flag in "FirstStart" is true; otherwise it runs setup once.
 * setup posts a start delayed by 2000 ms, and if the activity is paused by then, the start is
 * queued in mResumeRunnable and retried on the next onResume.
 */
package com.elnoren.mobile.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnoren.mobile.MainActivity;
import com.elnoren.mobile.zhijiaogansu.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends DefaultFragmentActivity {
    /**
     * True between onResume and onPause; startActivities only launches while it is set.
     */
    private boolean mActive;
    /**
     * Set by setup, so repeated onResume calls or a tap on agree schedule the delayed start only
     * once.
     */
    private boolean mSetup;
    private List<Runnable> mResumeRunnable = new ArrayList<>();
    private Handler mHandler = new Handler();
    private String mPromotionData;
    private AlertDialog mPrivacyDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.n_activity_splash);

        if (MainActivity.isStarted()) { // 如果MainActivity已经启动，则关闭自己
            finish();
        }

    }
    private void firstStart() {
        final SharedPreferences sharedPreferences = getSharedPreferences("FirstStart", MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean("First", true);
        if (isFirst) {
            // firstStart runs on every onResume, so this check keeps a second dialog from being
            // stacked over one still showing.
            if (mPrivacyDialog == null || !mPrivacyDialog.isShowing()) {
                startDialog(sharedPreferences);
            }
        } else {
            if (!mSetup) {
                setup();
            }
        }
    }
    private void startDialog(final SharedPreferences sharedPreferences) {
        //得到对话框实例并显示
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        mPrivacyDialog = dialog;
        dialog.show();
        // Not cancelable, so the dialog can only be left through its two buttons.
        dialog.setCancelable(false);
        //将自定义布局融入对话框中
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_intimate);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置对话框宽度和背景变暗
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces the window's existing flags with FLAG_DIM_BEHIND alone;
            // dimAmount 0.5 darkens the screen behind by half.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
            //设置弹出框内的内容以及位置和监听事件等
            TextView tv = window.findViewById(R.id.tv_1);
            TextView tvCancel =  window.findViewById(R.id.tv_cancel);
            TextView tvAgree =  window.findViewById(R.id.tv_agree);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "First" stays true, so the dialog is still shown at the next onResume.
                    moveTaskToBack(true);
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes synchronously, so the flag is stored before setup starts the
                    // countdown, and the dialog will not return on the next resume.
                    sharedPreferences.edit().putBoolean("First", false).commit();
                    if (!mSetup) {
                        setup();
                    }
                    dialog.cancel();
                }
            });
            String text = "感谢您选择智教甘肃APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:\n" +
                    "1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; \n" +
                    "2. 约定我们的限制责任、免责条款;\n" +
                    "3.其他以颜色或加粗进行标识的重要条款。\n" +
                    "如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!";
            tv.setText(text);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
        // 执行在后台期间被推迟的任务
        if (!mResumeRunnable.isEmpty()) {
            // The list is copied and cleared before running. A task that queues itself again, such
            // as startActivities while inactive, therefore lands in the fresh list instead of the
            // one being iterated.
            List<Runnable> pending = new ArrayList<>(mResumeRunnable);
            mResumeRunnable.clear();
            for (Runnable runnable : pending) {
                runnable.run();
            }
        }
        // firstStart runs after the replay, so a pending start from an earlier setup fires before
        // the consent check; mSetup keeps setup from scheduling it again.
        firstStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActive = false;
    }

    @Override
    public void onBackPressed() {
        // 此处不调用super.onBackPressed()，屏蔽返回键
    }


    private void setup() {

        if (mSetup) {
            return;
        }
        mSetup = true;

        delayStartActivities();
    }
    private Intent getLoginIntent() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return loginIntent;
    }
    private Intent getMainIntent() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mainIntent;
    }

    private void delayStartActivities() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                startActivities();
            }
        };
        // Example: if agree is tapped at t=0, MainActivity starts at t=2000 ms when the activity
        // is resumed then; if it is paused at that moment, the start waits for the next onResume.
        long delay = 2000;
        mHandler.postDelayed(task, delay);
    }

    private void startActivities() {
        if (!mActive) {
            mResumeRunnable.add(new Runnable() {
                @Override
                public void run() {
                    startActivities();
                }
            });
            return;
        }
        try {
            // On success the splash finishes. If the call throws, the stack trace is printed and
            // MainActivity is started with startActivity, without finishing the splash.
            startActivities(new Intent[]{ getMainIntent()});
            finish();
        } catch (Throwable e) {
            e.printStackTrace();
            startActivity(getMainIntent());
        }
    }

}
