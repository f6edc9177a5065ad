/* Stand-in for the UMeng analytics SDK (not served by any registry): a plain stand-in that lets the
 * app run; it collects and sends nothing. Only the members the app calls are here. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /** Page session start (from the library's BaseActivity.onResume). */
    public static void onResume(Context context) {
    }

    /** Page session end (from the library's BaseActivity.onPause). */
    public static void onPause(Context context) {
    }

    /** Account sign-in after the SSO login. */
    public static void onProfileSignIn(String id) {
    }
}
