/*
 * Covers the whole screen with a system overlay window painted in the protected color as soon as
 * the view is constructed. init picks the overlay window type for the running Android version and
 * makes the window ignore focus and touches so the apps beneath stay usable. It attaches the
 * window only when float permission is granted. destroy detaches it again, and both steps print
 * and swallow any exception.
 */
package com.elnoren.library.app;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elnoren.library.util.PermissionUtil;

public class ProtectionModeWindow extends FrameLayout {

    private WindowManager mWindowManager;

    public ProtectionModeWindow(Context context) {
        super(context);
        init();
    }

    public ProtectionModeWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProtectionModeWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            // The color is read once here, so a later change to the protected color does not
            // repaint an existing window.
            setBackgroundColor(ApplicationDelegate.get().getProtectedColor());

            int windowType;
            // TYPE_PHONE is used below Android O; from O on, apps must use
            // TYPE_APPLICATION_OVERLAY for such windows.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                windowType = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            // RGBA_8888 keeps the alpha channel, so a translucent protected color lets the screen
            // show through.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    windowType,
                    // FLAG_NOT_FOCUSABLE: 不获取焦点，即不接收事件
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            // FLAG_NOT_TOUCHABLE: 不接收touch事件，事件传递到下一层
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.RGBA_8888);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Without permission the view is built but never added, and a later destroy then fails
            // inside its try.
            if (PermissionUtil.checkFloatPermission(getContext())) {
                mWindowManager.addView(this, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
