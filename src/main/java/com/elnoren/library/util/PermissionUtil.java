/*
 * Checks whether the app may draw overlay windows and walks the user to the system screen that
 * grants it. The request overloads for a Context, an Activity or a Fragment first show a
 * confirmation dialog. Its positive button opens the settings screen through the matching
 * requestPermissionByAction overload and then notifies the optional PermissionCallBack; its
 * negative button reports onCancel. Each requestPermissionByAction tries the standard action with
 * a "package:" URI and, if that launch throws, falls back to getCompatPermissionIntent. The
 * Activity and Fragment forms launch for a result, so the caller can recheck in onActivityResult
 * with its request code.
 */
package com.elnoren.library.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnoren.library.R;
import com.elnoren.library.app.CustomerDialog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

/**
 * 权限请求工具
 */
public class PermissionUtil {

    /**
     * 检测是否拥有悬浮窗权限
     */
    public static boolean checkFloatPermission(Context context) {
        // Before API 23 Settings.canDrawOverlays does not exist, so the app-ops table is queried
        // through checkOp with the code 24; from API 23 the Settings query is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return checkOp(context, 24);
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    /*********************************请求权限************************************/

    /**
     * 申请浮窗权限
     */
    public static void requestFloatPermission(Context context) {
        requestFloatPermission(context, null);
    }

    public static void requestFloatPermission(final Context context, final PermissionCallBack callBack) {
        // Only an Activity can host the dialog. Any other Context opens settings at once, with no
        // dialog and no callback. The application context is used, so the launch relies on the
        // NEW_TASK flag added in requestPermissionByAction.
        if (context instanceof Activity) {
            showPermissionDialog((Activity) context, callBack, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissionByAction(context.getApplicationContext(), Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    if (callBack != null) callBack.onOpenSettings();
                    dialog.dismiss();
                }
            });
        } else {
            requestPermissionByAction(context.getApplicationContext(), Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        }
    }

    public static void requestFloatPermission(final Activity activity, final int requestCode) {
        requestFloatPermission(activity, requestCode, null);
    }

    public static void requestFloatPermission(final Activity activity, final int requestCode, final PermissionCallBack callBack) {
        showPermissionDialog(activity, callBack, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Launched for a result; when the settings screen closes, the activity's
                // onActivityResult receives requestCode.
                requestPermissionByAction(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, requestCode);
                // onOpenSettings fires after the launch attempt even if both the standard and
                // fallback launches failed, because those errors are caught inside
                // requestPermissionByAction.
                if (callBack != null) callBack.onOpenSettings();
                dialog.dismiss();
            }
        });
    }

    public static void requestFloatPermission(final Fragment fragment, final int requestCode) {
        requestFloatPermission(fragment, requestCode, null);
    }

    public static void requestFloatPermission(final Fragment fragment, final int requestCode, final PermissionCallBack callBack) {
        // getActivity() is null once the fragment is detached; showPermissionDialog then returns
        // without doing anything.
        showPermissionDialog(fragment.getActivity(), callBack, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result is delivered to this fragment's own onActivityResult.
                requestPermissionByAction(fragment, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, requestCode);
                if (callBack != null) callBack.onOpenSettings();
                dialog.dismiss();
            }
        });
    }


    private static void showPermissionDialog(final Activity activity, final PermissionCallBack callBack, final DialogInterface.OnClickListener ocl) {
        // A null activity shows nothing and calls neither callback method.
        if (activity == null) return;
        SpannableString spannableString = new SpannableString("悬浮窗权限：可用于直播、课堂活动、示例课堂、录音打点悬浮球、专题悬浮球");
        // Bolds the first five characters, the label before the full-width colon.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        CustomerDialog dialog = new CustomerDialog(activity).setDialogTitle("请授权必要的权限")
                .setMessage(spannableString)
                .setPositiveButton("去开启", ocl)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) callBack.onCancel();
                        dialog.dismiss();
                    }
                });
        // Requires the dialog's view to contain a TextView with id tvMessage, otherwise
        // setTextSize throws NullPointerException. The text is set to 13sp with no gravity, so the
        // message lays out from the start edge.
        TextView textView = (TextView) dialog.findViewById(R.id.tvMessage);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setGravity(Gravity.NO_GRAVITY);
        dialog.show();
    }

    private static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class c = manager.getClass();
            // The method is looked up reflectively on the manager's runtime class. Outside a
            // binder call, Binder.getCallingUid returns the app's own uid. Any reflection failure
            // returns false, so the permission counts as missing.
            Method method = c.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            int result = (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            if (result == AppOpsManager.MODE_ALLOWED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 根据action打开系统授权界面
     */
    public static void requestPermissionByAction(Context context, String action) {
        try {
            Intent intent = new Intent(action);
            // The "package:" data points the screen at this app's entry. FLAG_ACTIVITY_NEW_TASK is
            // needed because the context may not be an Activity.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the standard screen cannot be opened, a vendor screen is tried. A null fallback
            // means nothing opens, and no error reaches the caller.
            try {
                Intent intent = getCompatPermissionIntent(context, action);
                if (intent != null) {
                    context.startActivity(intent);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void requestPermissionByAction(Activity activity, String action, int requestCode) {
        try {
            Intent intent = new Intent(action);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // No NEW_TASK flag here, so the settings activity stays in the caller's task and its
            // result reaches onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = getCompatPermissionIntent(activity, action);
                if (intent != null) {
                    activity.startActivityForResult(intent, requestCode);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void requestPermissionByAction(Fragment fragment, String action, int requestCode) {
        try {

            // For a detached fragment nothing is launched, and since no exception occurs, no
            // fallback is tried either.
            if (fragment.getActivity() != null) {
                Intent intent = new Intent(action);
                intent.setData(Uri.parse("package:" + fragment.getActivity().getPackageName()));
                fragment.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = getCompatPermissionIntent(fragment.getContext(), action);
                if (intent != null) {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 兼容非原生的权限申请跳转
     */
    private static Intent getCompatPermissionIntent(Context context, String action) {
        try {
            // The fallback exists only for the overlay action; every other action gets null.
            if (Objects.equals(action, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {//跳转到ColorOS的悬浮窗管理界面
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
                intent.setComponent(comp);
                // 验证是否可用
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // The intent is returned only when exactly one activity resolves for it, which
                // confirms that the named component exists on this device.
                if ((null == list ? 0 : list.size()) == 1) {
                    return intent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports which dialog button was used: onOpenSettings after the positive button starts the
     * settings launch, and onCancel when the negative button is pressed.
     */
    public interface PermissionCallBack {
        void onOpenSettings();

        void onCancel();
    }
}
