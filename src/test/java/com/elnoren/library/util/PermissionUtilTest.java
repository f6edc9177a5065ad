package com.elnoren.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.library.Delegates;
import com.elnoren.library.R;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.library.app.CustomerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asking for the overlay ("float window") permission: a rationale dialog, then the system page.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private BaseActivity page;
    private final List<String> events = new ArrayList<>();
    private final PermissionUtil.PermissionCallBack callBack = new PermissionUtil.PermissionCallBack() {
        @Override
        public void onOpenSettings() {
            events.add("settings");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        page = Delegates.page();
    }

    private CustomerDialog request() {
        PermissionUtil.requestFloatPermission(page, 5, callBack);
        CustomerDialog dialog = (CustomerDialog) ShadowDialog.getLatestDialog();
        assertEquals("悬浮窗权限：可用于直播、课堂活动、示例课堂、录音打点悬浮球、专题悬浮球",
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        return dialog;
    }

    @Test
    public void agreeingOpensOverlaySettings() {
        request().getBtnOk().performClick();
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + page.getPackageName(), intent.getDataString());
        assertEquals("[settings]", events.toString());
    }

    @Test
    public void cancellingOpensNothing() {
        CustomerDialog dialog = request();
        ((Button) dialog.findViewById(R.id.btnCancel)).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("[cancel]", events.toString());
    }
}
