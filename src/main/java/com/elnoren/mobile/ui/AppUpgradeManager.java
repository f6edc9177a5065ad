package com.elnoren.mobile.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnoren.mobile.util.NetworkHelper;
import com.elnoren.mobile.util.ServerSettings;
import com.elnoren.mobile.widget.Global;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the version server for the newest release of the app, keeps the answer in Global and
 * offers the update. Listener calls arrive on the main thread; while the screen is paused a
 * finished check waits for setPause(false).
 */
public class AppUpgradeManager {
    public static final String PATH_VERSION_CHECK = "/version/check";

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CheckVersionListener mCheckVersionListener;
    private boolean mPause;
    private boolean mNewVersion;
    private final List<Runnable> mPendingResults = new ArrayList<>();

    public AppUpgradeManager(Activity activity) {
        mActivity = activity;
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            Global.localVersion = packageInfo.versionCode;
            Global.localVerName = packageInfo.versionName;
        }
    }

    public void setCheckVersionListener(CheckVersionListener checkVersionListener) {
        mCheckVersionListener = checkVersionListener;
    }

    public String getLocalVersion() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo != null ? packageInfo.versionName : "";
    }

    private PackageInfo getPackageInfo() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPause(boolean pause) {
        mPause = pause;
        if (!pause && !mPendingResults.isEmpty()) {
            List<Runnable> pending = new ArrayList<>(mPendingResults);
            mPendingResults.clear();
            for (Runnable runnable : pending) {
                runnable.run();
            }
        }
    }

    /**
     * Starts a check in the background for the user uid (may be null).
     */
    public void checkVersion(final String uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCheckVersionListener != null) {
                    mCheckVersionListener.checkVersionFromNetStart();
                }
            }
        });
        final String url = Uri.parse(ServerSettings.url(ServerSettings.VERSION_SERVER, PATH_VERSION_CHECK)).buildUpon()
                .appendQueryParameter("appId", mActivity.getPackageName())
                .appendQueryParameter("versionCode", String.valueOf(Global.localVersion))
                .appendQueryParameter("uid", uid == null ? "" : uid)
                .build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = NetworkHelper.getStringFromUrl(url, "");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCheckResult(response);
                    }
                });
            }
        }, "AppUpgradeCheck").start();
    }

    private void onCheckResult(final String response) {
        if (mPause) {
            mPendingResults.add(new Runnable() {
                @Override
                public void run() {
                    onCheckResult(response);
                }
            });
            return;
        }
        String info = readVersion(response);
        if (mCheckVersionListener != null) {
            mCheckVersionListener.checkVersionFinish(mNewVersion, info);
        }
    }

    /**
     * Reads {"result":1,"data":{"versionCode","versionName","downloadUrl","forced","info"}} into
     * Global; returns the update text, or the reason when the check failed.
     */
    private String readVersion(String response) {
        mNewVersion = false;
        if (TextUtils.isEmpty(response)) {
            Global.checkUpdate = 0;
            return "网络不可用";
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("result") != 1) {
                Global.checkUpdate = 0;
                return json.optString("msg");
            }
            JSONObject data = json.getJSONObject("data");
            Global.checkUpdate = 1;
            Global.serverVersion = data.optInt("versionCode");
            Global.verName = data.optString("versionName");
            Global.downloadUrl = data.optString("downloadUrl");
            Global.isForcedUpdate = data.optBoolean("forced");
            Global.updateInfo = data.optString("info");
            Global.isSwitchApk = Global.serverVersion > Global.localVersion;
            mNewVersion = Global.isSwitchApk;
            return Global.updateInfo;
        } catch (JSONException e) {
            Global.checkUpdate = 0;
            return e.getMessage();
        }
    }

    /**
     * After a check: offers the newer release (downloaded through the system from its address),
     * or says that this is the newest one.
     */
    public void upgradeOperation() {
        if (mActivity.isFinishing()) {
            return;
        }
        if (Global.checkUpdate != 1) {
            Toast.makeText(mActivity, "检测更新失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mNewVersion) {
            Toast.makeText(mActivity, "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        final UpdateVersionDialog dialog = new UpdateVersionDialog(mActivity);
        String message = "发现新版本 " + Global.verName;
        if (!TextUtils.isEmpty(Global.updateInfo)) {
            message += "\n" + Global.updateInfo;
        }
        dialog.setMessageAlignLeft(message)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (!Global.isForcedUpdate) {
                            dialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(Global.downloadUrl)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Global.downloadUrl));
                            mActivity.startActivity(intent);
                        }
                    }
                })
                .setNeutralButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dialog.dismiss();
                        if (Global.isForcedUpdate) {
                            mActivity.finish();
                        }
                    }
                });
        dialog.setCancelable(!Global.isForcedUpdate);
        dialog.show();
    }

    public interface CheckVersionListener {
        void checkVersionFromNetStart();

        void checkVersionFinish(boolean isNewVersion, String upgrade_info);
    }
}
