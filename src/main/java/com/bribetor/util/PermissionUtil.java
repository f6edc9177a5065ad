/*
 * Checks and requests Android runtime permissions through EasyPermissions for a fixed list of
 * eight permissions, each paired with its own request code. The per-permission methods return true
 * when access is already granted and otherwise hand off to isDenied. isDenied either issues a
 * system request or, for a permission recorded as refused, shows a dialog that leads to the app's
 * settings page. The denied list is the shared state: the onPermissionsDenied overloads add to it,
 * onPermissionsGranted removes from it, and isDenied reads it. getConstant and getConstantPerm
 * translate between permission names and request codes by position in perms.
 */
package com.bribetor.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限调用工具类
 */
public class PermissionUtil {


    /**
     * Request codes 17 to 24 each belong to one entry of perms; getConstant, getConstantPerm and
     * the showDialog switch all depend on this pairing, so it has to stay consistent across them.
     */
    public static final int CAMERA = 20;

    protected static final int ACCESS_FINE_LOCATION = 19;
    // 打电话
    protected static final int CALL_PHONE = 18;
    public static final int READ_EXTERNAL_STORAGE = 17;
    public static final int SEND_SMS = 21;
    public static final int READ_CONTACTS = 22;
    public static final int WRITE_CONTACTS = 23;
    public static final int RECORD_AUDIO = 24;
    /**
     * Request code used by both showDialog variants when they start the app details settings
     * screen for a result; it is distinct from the permission codes 17 to 24.
     */
    public static final int BACKREQUST = 2457;


    private Activity ctx;
    /**
     * Order matters: getConstant, getConstantPerm and the per-permission methods address entries
     * by index (0 storage, 1 phone, 2 location, 3 camera, 4 SMS, 5 and 6 contacts, 7 microphone),
     * so inserting or reordering entries changes which permission each method checks.
     */
    private String[] perms = new String[]{
            // 读写权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            // 打电话
            Manifest.permission.CALL_PHONE,
            // 定位
            Manifest.permission.ACCESS_FINE_LOCATION,
            //摄像头,
            Manifest.permission.CAMERA,
            //短信权限
            Manifest.permission.SEND_SMS,
            //通讯录(1.读取通讯录，2：写入通讯录)
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            //录音
            Manifest.permission.RECORD_AUDIO};
    /**
     * Holds the dialog most recently built by either showDialog; the button listeners read this
     * field at click time, so they dismiss whichever dialog was shown last.
     */
    private Dialog dialog = null;
    /**
     * Permissions recorded as refused. isDenied shows the settings dialog instead of a system
     * request for any entry here, and onPermissionsGranted removes entries; contains checks before
     * each add keep every permission in the list at most once.
     */
    private ArrayList<String> denied = new ArrayList<>();

    /**
     * Shared instance handed out by getInstance, so its denied list lasts across activities.
     */
    private static PermissionUtil permissionUtil;

    /**
     * A directly constructed instance starts with its own empty denied list, separate from the one
     * getInstance shares.
     */
    public PermissionUtil(Activity ctx) {
        this.ctx = ctx;
    }

    /**
     * The instance is kept for the life of the process. Each call points it at the activity
     * passed in.
     */
    public static PermissionUtil getInstance(Activity activity) {
        if (permissionUtil == null) {
            permissionUtil = new PermissionUtil(activity);
        }
        permissionUtil.ctx = activity;
        return permissionUtil;
    }

    /**
     * @Description: 权限判断，逐个申请尚未获得的权限
     */
    public void isPermissions() {
        // The combined check skips the loop when everything is already granted. Otherwise the
        // first missing permission is requested with its own code, one request at a time.
        if (!EasyPermissions.hasPermissions(ctx, perms)) {

            for (String perm : perms) {
                if (!EasyPermissions.hasPermissions(ctx, perm)) {
                    // The rationale argument is just the package name, and getConstant supplies
                    // the code, so CALL_PHONE is requested with 18.
                    EasyPermissions.requestPermissions(ctx, "" + ctx.getPackageName(), getConstant(perm), perm);
                    break;
                }
            }
        }
    }

    /**
     * @Description: 权限判断
     */
    public void permissions() {

        //权限业务判断，已有当前权限时再判断下一个权限
        for (int i = 0; i < perms.length; i++) {
            // Each entry is checked once. When perms[i] is missing it is requested and the loop
            // stops there.
            if (!isPermission(perms[i])) {
                break;
            }
        }
    }

    /**
     * @Description: 权限调用
     */
    public boolean isPermission(String perm) {
        // A granted permission gives a toast and true; a missing one is requested with its own
        // code and false is returned, so the result reflects the state before the request. Because
        // permissions() walks the entries through this method, each granted one toasts, and eight
        // toasts appear when everything is granted.
        if (EasyPermissions.hasPermissions(ctx, perm)) {
            Toast.makeText(ctx, "已有权限,打开成功", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            try {

                EasyPermissions.requestPermissions(ctx, "" + ctx.getPackageName(), getConstant(perm), perm);
            } catch (SecurityException e) {
                // A SecurityException from the request is shown as a toast and the method still
                // returns false.
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * The annotation ties this method to code READ_EXTERNAL_STORAGE (17); each method below
     * carries the annotation for its own code in the same way.
     */
    @AfterPermissionGranted(READ_EXTERNAL_STORAGE)
    public Boolean storePermissions(Boolean dialog) {
        // Granted storage returns true at once. Otherwise isDenied decides: with dialog false, or
        // with the permission already in denied, the settings dialog appears; with dialog true and
        // no recorded refusal, a system request is made. A null dialog argument throws
        // NullPointerException when isDenied unboxes it.
        if (EasyPermissions.hasPermissions(ctx, perms[0])) {
            return true;
        }

        if (EasyPermissions.hasPermissions(ctx, perms[0])) {
            //判断下个权限
            if (dialog) {
                phonePermissions(dialog);
            }
        } else {
            try {
                // Only SecurityException is caught here; the method returns false whether a
                // request was made or a dialog was shown.
                isDenied(perms[0], "请求打开存储的权限", dialog);
            } catch (SecurityException e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        return false;
    }

    @AfterPermissionGranted(READ_CONTACTS)
    public Boolean readContactPermissions(Boolean dialog) {
        // Same flow as storePermissions, applied to READ_CONTACTS (perms[5], code 22).
        if (EasyPermissions.hasPermissions(ctx, perms[5])) {
            return true;
        }

        if (EasyPermissions.hasPermissions(ctx, perms[5])) {
            //判断下个权限
            if (dialog) {
            }
        } else {
            try {
                isDenied(perms[5], "请求读取通讯录的权限", dialog);
            } catch (SecurityException e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        return false;
    }

    @AfterPermissionGranted(WRITE_CONTACTS)
    public Boolean writeContactPermissions(Boolean dialog) {
        // WRITE_CONTACTS (perms[6], code 23) reuses the read-contacts title. Its dialog text keeps
        // the default contacts label because showDialog's WRITE_CONTACTS case sets nothing.
        if (EasyPermissions.hasPermissions(ctx, perms[6])) {
            return true;
        }

        if (EasyPermissions.hasPermissions(ctx, perms[6])) {
            //判断下个权限
            if (dialog) {
            }
        } else {
            try {
                isDenied(perms[6], "请求读取通讯录的权限", dialog);
            } catch (SecurityException e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        return false;
    }

    @AfterPermissionGranted(RECORD_AUDIO)
    public Boolean recordAudioPermissions() {
        // Microphone access never raises a system prompt here. isDenied receives false, so a
        // missing RECORD_AUDIO permission is added to denied and the settings dialog is shown
        // immediately.
        if (EasyPermissions.hasPermissions(ctx, perms[7])) {
            return true;
        }


        if (EasyPermissions.hasPermissions(ctx, perms[7])) {

        } else {
            try {
                isDenied(perms[7], "请求获取麦克风的权限", false);
            } catch (SecurityException e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }


    @AfterPermissionGranted(SEND_SMS)
    public Boolean smsPermissions(Boolean dialog) {
        // SMS permission, perms[4], code 21. showDialog has a label for 21, but getConstantPerm
        // has no mapping for it and returns an empty string.
        if (EasyPermissions.hasPermissions(ctx, perms[4])) {
            return true;
        }

        if (EasyPermissions.hasPermissions(ctx, perms[4])) {
            //判断下个权限
            if (dialog) {
                phonePermissions(dialog);
            }
        } else {
            try {
                isDenied(perms[4], "请求打开短信权限", dialog);
            } catch (SecurityException e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        return false;
    }


    @AfterPermissionGranted(CALL_PHONE)
    public Boolean phonePermissions(Boolean dialog) {
        if (EasyPermissions.hasPermissions(ctx, perms[1])) {
            return true;
        }

        if (EasyPermissions.hasPermissions(ctx, perms[1])) {
            //判断下个权限
            if (dialog) {
                locationPermissions(dialog);
            }
        } else {
            try {
                isDenied(perms[1], "请求打开打电话的权限", dialog);
            } catch (SecurityException e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        return false;
    }


    @AfterPermissionGranted(ACCESS_FINE_LOCATION)
    public boolean locationPermissions(Boolean dialog) {
        // Location is perms[2], code 19. The settings dialog for this code finishes the current
        // activity on either button.
        if (EasyPermissions.hasPermissions(ctx, perms[2])) {
            return true;
        }

        if (EasyPermissions.hasPermissions(ctx, perms[2])) {
            //判断下个权限
            if (dialog) {
                cameraPermissions(dialog);
            }
        } else {
            try {
                isDenied(perms[2], "请求打开定位的权限", dialog);
            } catch (SecurityException e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    @AfterPermissionGranted(CAMERA)
    public boolean cameraPermissions(Boolean dialog) {
        // Returns true for a granted camera permission (perms[3], code 20); otherwise isDenied
        // chooses between a system request and the settings dialog.
        if (EasyPermissions.hasPermissions(ctx, perms[3])) {
            return true;
        }

        try {
            isDenied(perms[3], "请求打开拍照的权限", dialog);
        } catch (SecurityException e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    /**
     * 点击的时候判断当前权限是否被拒绝过，
     * 被拒绝过的提示用户手动开启，
     * 否则再次申请权限
     */
    private Boolean isDenied(String perm, String title, Boolean mayRequest) {

        // When mayRequest is false the permission is recorded first, so the loop below always matches it
        // and the settings dialog is shown. A system request can only happen when mayRequest is true.
        if (!mayRequest && !denied.contains(perm)) {
            denied.add(perm);
        }


        // Case-insensitive match against every recorded refusal. A match routes to
        // onPermissionsDenied, which shows the settings dialog keyed by this permission's code,
        // and the method returns true.
        for (String deniedPerm : denied) {
            if (deniedPerm.equalsIgnoreCase(perm)) {
                onPermissionsDenied(getConstant(perm), perm);
                return true;
            }
        }

        // With no recorded refusal, a system request is made using the package name followed
        // directly by title as its rationale, and false is returned.
        EasyPermissions.requestPermissions(ctx, ctx.getPackageName() + title, getConstant(perm), perm);
        return false;
    }

    /**
     * Permissions already recorded are skipped, so denied holds each one at most once; the dialog
     * for requestCode is shown even when the list is empty.
     */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
		/*
		 * 记录被拒绝的权限，并弹出对话框提示用户手动打开权限。
		 */
        for (String perm : perms) {

            if (!denied.contains(perm)) {
                denied.add(perm);

            }

        }
        showDialog(requestCode);
    }

    public void onPermissionsDenied(int requestCode, String perm) {
		/*
		 * 记录被拒绝的权限，并弹出对话框提示用户手动打开权限。
		 */
        if (!denied.contains(perm)) {
            denied.add(perm);
        }
        List<String> lists = new ArrayList<>();
        lists.add(perm);
        // The dialog's text, and whether it finishes the activity, depend only on requestCode, not
        // on perm.
        showDialog(requestCode);
    }

    /**
     * Removing a permission here lets the next isDenied call with mayRequest true go back to a
     * system request instead of the settings dialog. Permissions not in denied are ignored.
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
		/*
		 * 当请求到权限时，判断该权限是否在被拒绝的list里面，如果在，则删除，如果不在则不删除
		 */
        for (String perm : perms) {
            if (denied.contains(perm)) {
                denied.remove(perm);
            }
        }
    }


    /**
     * Compares case-insensitively against perms in index order and returns the matching code, e.g.
     * Manifest.permission.CAMERA gives 20. A string matching none of the eight gives 0.
     */
    public int getConstant(String perm) {
        int result = 0;
        //读写
        if (perms[0].equalsIgnoreCase(perm)) {
            result = READ_EXTERNAL_STORAGE;
        } else if (perms[1].equalsIgnoreCase(perm)) {
            //打电话
            result = CALL_PHONE;
        } else if (perms[2].equalsIgnoreCase(perm)) {
            // 定位
            result = ACCESS_FINE_LOCATION;
        } else if (perms[3].equalsIgnoreCase(perm)) {
            //摄像头
            result = CAMERA;
        } else if (perms[4].equalsIgnoreCase(perm)) {
            //短信
            result = SEND_SMS;
        } else if (perms[5].equalsIgnoreCase(perm)) {
            //通讯录
            result = READ_CONTACTS;
        } else if (perms[6].equalsIgnoreCase(perm)) {
            //通讯录
            result = WRITE_CONTACTS;
        } else if (perms[7].equalsIgnoreCase(perm)) {
            //录音
            result = RECORD_AUDIO;
        }
        return result;
    }

    /**
     * The reverse lookup covers only codes 17 to 20 (storage, phone, location, camera); any other
     * code, including 21 to 24, returns an empty string.
     */
    public String getConstantPerm(int code) {

        if (code == READ_EXTERNAL_STORAGE) {
            //读写
            return perms[0];
        } else if (code == CALL_PHONE) {
            //打电话
            return perms[1];
        } else if (code == ACCESS_FINE_LOCATION) {
            // 定位
            return perms[2];
        } else if (code == CAMERA) {
            //摄像头
            return perms[3];
        }

        return "";
    }

    /**
     * Builds a new dialog from dialog_permisson_layout on each call, with the title view hidden.
     * Confirm opens this app's details settings page and cancel only dismisses, except that for
     * ACCESS_FINE_LOCATION both buttons also finish the activity.
     */
    public void showDialog(final int requestCode) {

        final View view = View.inflate(ctx, R.layout.dialog_permisson_layout, null);
        dialog = new Dialog(ctx, R.style.dialog_bg_transparent);
        dialog.setContentView(view);
        TextView trueDialog = (TextView) view.findViewById(R.id.dialog_true);
        TextView cancelDialog = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView dialog_title = (TextView) view.findViewById(R.id.vpn_dialog_none);
        TextView dialog_content = (TextView) view.findViewById(R.id.vpn_dialog_content);
        dialog_title.setVisibility(View.GONE);

        //设置
        trueDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The permission code travels as an extra, while the settings screen itself is
                // started for result with BACKREQUST (2457).
                intent.putExtra("requestCode", requestCode);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
                intent.setData(uri);
                ctx.startActivityForResult(intent, BACKREQUST);
                if (requestCode == ACCESS_FINE_LOCATION) {
                    ctx.finish();
                }
            }
        });
        //不用管
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                if (requestCode == ACCESS_FINE_LOCATION) {
                    ctx.finish();
                }
            }
        });


        // The message is contentStr, then the fixed settings instruction, then perm. For CAMERA
        // that is the camera sentence followed by the instruction naming 相机权限. WRITE_CONTACTS
        // keeps the initial contacts label with no leading sentence, and an unknown code leaves
        // perm empty.
        String contentStr = "";
        String perm = "通讯录权限";
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE:
                perm = "存储空间权限";
                break;
            case CALL_PHONE:
                perm = "电话权限";
                break;
            case ACCESS_FINE_LOCATION:
                perm = "定位权限";
                contentStr = "我们需要访问您的位置信息进行定位，实现考勤，";
                break;
            case CAMERA:
                perm = "相机权限";
                contentStr = "我们需要使用相机功能，";
                break;
            case SEND_SMS:
                perm = "短信权限";
                break;
            case READ_CONTACTS:
                perm = "通讯录权限";
                contentStr = "我们需要访问通讯录进行备份，";
                break;
            case WRITE_CONTACTS:

                break;
            case RECORD_AUDIO:
                perm = "麦克风权限";
                break;
            default:
                perm = "";
                break;
        }

        dialog_content.setText(contentStr + "请在【设置-权限管理】中开启" + perm + "后，使用该功能");
        dialog.show();
    }

    /**
     * Fixed-text variant asking for the phone and storage permissions. Confirm opens settings with
     * CALL_PHONE as the extra and does not finish the activity, while cancel always finishes it.
     */
    public void showDialog() {

        final View view = View.inflate(ctx, R.layout.dialog_permisson_layout, null);
        dialog = new Dialog(ctx, R.style.dialog_bg_transparent);
        dialog.setContentView(view);
        TextView trueDialog = (TextView) view.findViewById(R.id.dialog_true);
        TextView cancelDialog = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView dialog_title = (TextView) view.findViewById(R.id.vpn_dialog_none);
        TextView dialog_content = (TextView) view.findViewById(R.id.vpn_dialog_content);
        dialog_title.setVisibility(View.GONE);

        //设置
        trueDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("requestCode", CALL_PHONE);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
                intent.setData(uri);

                ctx.startActivityForResult(intent, BACKREQUST);
            }
        });
        //不用管
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                ctx.finish();
            }
        });

        dialog_content.setText("请在【应用信息】-【权限】中开启电话和存储空间权限后，使用客户端");
        dialog.show();
    }
}
