/*
 * Opens a URL in WebAppViewerActivity from an Activity, a support or platform Fragment, or a plain
 * Context. The three public overloads all funnel into open, which first finds a Context to build
 * the Intent with. It then packs the title and URL into a WebViewerParams extra and starts the
 * activity from whichever host was passed in.
 */
package com.elnoren.mobile.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class WebUtil {

    /**
     * Private constructor: the class only offers static helpers and is never instantiated.
     */
    private WebUtil() {
    }

    public static void openWebpage(Activity activity, String title, String url) {
        open(activity, title, url);
    }

    public static void openWebpage(Fragment fragment, String title, String url) {
        open(fragment, title, url);
    }

    public static void openWebpage(Context context, String title, String url) {
        open(context, title, url);
    }

    /**
     * Typed Object so every overload shares one path; Activity is tested before Context because an
     * Activity is also a Context, and matching it first keeps activity set so the launch skips the
     * new-task flag.
     */
    private static void open(Object context, String title, String url) {
        Activity activity = null;
        Fragment fragment = null;
        android.app.Fragment fragmentOS = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
            context = activity;
        } else if (context instanceof Fragment) {
            fragment = (Fragment) context;
            // A support Fragment that is not attached to a host returns null here, and the whole
            // call then does nothing.
            context = fragment.getContext();
        } else if (context instanceof android.app.Fragment) {
            fragmentOS = (android.app.Fragment) context;
            // A detached platform Fragment returns null from getActivity, which likewise turns the
            // call into a no-op.
            context = fragmentOS.getActivity();
        } else if (context instanceof Context) {
            context = (Context) context;
        } else {
            // 不支持的类型
            context = null;
        }

        // A null context (detached fragment or unsupported type) drops the request silently rather
        // than throwing.
        if (context != null) {
            Intent intent = new Intent(((Context) context), WebAppViewerActivity.class);

            WebViewerParams params = new WebViewerParams();
            // Every page opened through this helper gets useClientTool = 1.
            params.setUseClientTool(WebViewerParams.STATE_USE_CLIENT_TOOL);
            params.setTitle(title);
            params.setUrl(url);
            // The receiving activity has to read the Parcelable back under this same key.
            intent.putExtra("webViewerParams", params);

            if (activity != null) {
                activity.startActivity(intent);
            } else if (fragment != null) {
                fragment.startActivity(intent);
            } else if (fragmentOS != null) {
                fragmentOS.startActivity(intent);
            } else {
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a Context
                // that is not an Activity, such as an Application context; without it
                // startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Context) context).startActivity(intent);
            }
        }
    }
}
