package com.elnoren.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.library.Delegates;
import com.elnoren.library.R;
import com.elnoren.library.app.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The toolbar: title, actions and their clicks, the drop-down menu; the edit text's clear icon.
 */
@RunWith(RobolectricTestRunner.class)
public class CToolbarTest {

    private BaseActivity page;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        page = Delegates.page();
    }

    private CToolbar show(CToolbar toolbar) {
        page.setContentView(toolbar);
        shadowOf(Looper.getMainLooper()).idle();
        return toolbar;
    }

    @Test
    public void actionsReachListener() {
        CToolbar toolbar = show(new CToolbar(page));
        toolbar.setTitle("版本更新");
        toolbar.getRightAction().setActionText("检查");
        toolbar.setOnActionClickListener(new SimpleOnActionClickListener() {
            @Override
            public void onLeftActionClicked(CToolbar toolbar, View actionView) {
                clicks.add("back");
            }

            @Override
            public void onRightActionClicked(CToolbar toolbar, View actionView) {
                clicks.add("check");
            }
        });
        assertTrue(toolbar.getLeftAction().isShown());
        assertFalse(toolbar.getRightAction2().isShown());
        toolbar.getLeftAction().performClick();
        toolbar.getRightAction().performClick();
        assertEquals("版本更新", toolbar.getTitleView().getText().toString());
        assertEquals("[back, check]", clicks.toString());
    }

    @Test
    public void attributesSetTitleAndActions() {
        CToolbar toolbar = show(new CToolbar(page, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cl_title, "缓存管理")
                .addAttribute(R.attr.cl_right_action_text, "清空")
                .build()));
        assertEquals("缓存管理", toolbar.getTitleView().getText().toString());
        assertEquals("清空", toolbar.getRightAction().getText().toString());
        assertTrue(toolbar.getRightAction().isShown());
    }

    @Test
    public void popupMenuItemReachesListener() {
        CToolbar toolbar = show(new CToolbar(page));
        toolbar.popupMenu(toolbar.getRightAction(), Arrays.asList("刷新", "复制链接"), clicks::add);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_menu);
        shadowOf(list).performItemClick(1);
        assertEquals("[复制链接]", clicks.toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void clearIconShowsWithTextAndClears() {
        AutoClearEditText input = new AutoClearEditText(page);
        page.setContentView(input);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(input.getCompoundDrawables()[2]);
        input.setText("关键字");
        assertTrue(input.getCompoundDrawables()[2] != null);
        input.setText("");
        assertNull(input.getCompoundDrawables()[2]);
    }
}
