package com.elnoren.mobile.thread;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.mobile.model.UnitInfo;
import com.elnoren.mobile.util.NetworkHelper;
import com.elnoren.mobile.util.ServerSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the units of the signed-in user (uid, fid and session cookies from the "FirstLogin"
 * preferences) from the unit-list server and posts a UnitListResult to the handler with what 100.
 */
public class UnitListThread extends Thread {
    public static final int MSG_UNIT_LIST = 100;
    public static final String PATH_UNIT_LIST = "/unit/list";

    private final Handler mHandler;
    private final SharedPreferences mSharedPreferences;

    public UnitListThread(Handler handler, SharedPreferences sharedPreferences) {
        super("UnitListThread");
        mHandler = handler;
        mSharedPreferences = sharedPreferences;
    }

    @Override
    public void run() {
        String uid = mSharedPreferences.getString("uid", "");
        String fid = mSharedPreferences.getString("fid", "");
        String cookies = mSharedPreferences.getString("cookies", "");
        String url = Uri.parse(ServerSettings.url(ServerSettings.UNIT_LIST_SERVER, PATH_UNIT_LIST)).buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("fid", fid)
                .build().toString();
        String response = NetworkHelper.getStringFromUrl(url, cookies);
        mHandler.obtainMessage(MSG_UNIT_LIST, UnitListResult.parse(response)).sendToTarget();
    }

    /**
     * The server's answer: {"result":1,"msg":"","data":[{"id","name","url"}...]}; result 0 carries
     * the reason in msg. No answer or an unreadable one counts as a failure.
     */
    public static class UnitListResult {
        private final boolean success;
        private final String message;
        private final List<UnitInfo> unitList;

        public UnitListResult(boolean success, String message, List<UnitInfo> unitList) {
            this.success = success;
            this.message = message;
            this.unitList = unitList;
        }

        static UnitListResult parse(String response) {
            if (TextUtils.isEmpty(response)) {
                return new UnitListResult(false, "网络不可用", null);
            }
            try {
                JSONObject json = new JSONObject(response);
                if (json.optInt("result") != 1) {
                    return new UnitListResult(false, json.optString("msg"), null);
                }
                List<UnitInfo> units = new ArrayList<>();
                JSONArray data = json.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        units.add(new UnitInfo(item.optString("id"), item.optString("name"), item.optString("url")));
                    }
                }
                return new UnitListResult(true, json.optString("msg"), units);
            } catch (JSONException e) {
                return new UnitListResult(false, e.getMessage(), null);
            }
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public List<UnitInfo> getUnitList() {
            return unitList;
        }
    }
}
