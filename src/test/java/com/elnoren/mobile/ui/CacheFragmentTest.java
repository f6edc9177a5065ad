package com.elnoren.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.ShellApp;
import com.elnoren.mobile.model.CacheService;
import com.elnoren.mobile.zhijiaogansu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import testing.MainLooper;
import testing.Screens;

/** S14 clear cache: the list from the bound CacheService, select, confirm, files gone. */
@RunWith(RobolectricTestRunner.class)
public class CacheFragmentTest {

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static File write(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void selectedCacheIsClearedAfterConfirming() throws IOException {
        Context context = ShellApp.context();
        File cached = write(context.getExternalCacheDir(), "page.tmp", 1500);
        File nested = write(new File(context.getExternalCacheDir(), "web"), "img.tmp", 500);
        // the platform binds the service
        Intent intent = new Intent(context, CacheService.class);
        CacheService service = Robolectric.buildService(CacheService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(context, CacheService.class), service.onBind(intent));

        FragmentActivity host = Screens.start(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CacheFragment.newInstance()).commitNow();
        View view = host.findViewById(R.id.rv_cache_list);
        RecyclerView list = (RecyclerView) view;
        CToolbar toolbar = host.findViewById(R.id.toolbar);
        ShellApp.await(() -> list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.tv_size)).getText().toString().endsWith("kB"));
        assertEquals("系统缓存", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertFalse(toolbar.getRightAction().isClickable());

        list.getChildAt(0).findViewById(R.id.cb_select).performClick();
        MainLooper.idle();
        assertEquals("清除(1)", toolbar.getRightAction().getText().toString());
        toolbar.getRightAction().performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.elnoren.library.R.id.btnOk).performClick();
        ShellApp.await(() -> !cached.exists() && !nested.exists()
                && host.findViewById(R.id.loading_view).getVisibility() == View.GONE
                && "清除".contentEquals(toolbar.getRightAction().getText()));
        assertTrue(context.getExternalCacheDir().exists());
    }
}
