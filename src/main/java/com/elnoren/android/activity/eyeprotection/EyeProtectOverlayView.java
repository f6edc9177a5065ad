/*
 * A full-screen, input-transparent view that adds itself as an overlay window through the
 * application's WindowManager during construction, but only when floating-window permission is
 * granted. The window covers the screen, may extend beyond its bounds, and takes neither focus nor
 * touches, so input reaches whatever lies below. Without permission the view is built but never
 * attached to any window.
 */
package com.elnoren.android.activity.eyeprotection;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elnoren.android.view.FloatingWindowPermissions;

public class EyeProtectOverlayView extends View {

    public EyeProtectOverlayView(Context context) {
        this(context, null);
    }

    public EyeProtectOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EyeProtectOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor chains here, so each way of creating the view attempts to add the
     * overlay.
     */
    public EyeProtectOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The WindowManager comes from the application context, so the overlay is not bound to an
        // activity's window.
        Context appContext = this.getContext().getApplicationContext();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        final int param_type;
        // From Android O, TYPE_APPLICATION_OVERLAY is the overlay window type apps may use; older
        // releases use TYPE_SYSTEM_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            param_type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            param_type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                param_type);
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.gravity = Gravity.START | Gravity.TOP;
        // The permission is checked only after the params are built; if the check fails the
        // constructor returns and addView is never called.
        if (!FloatingWindowPermissions.checkPermission(getContext())) {
            return;
        }

        windowManager.addView(this, params);
    }
}
