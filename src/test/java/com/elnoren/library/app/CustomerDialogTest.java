package com.elnoren.library.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elnoren.library.Delegates;
import com.elnoren.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's dialog: title, message, buttons; an input dialog whose OK keeps it open.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerDialogTest {

    private BaseActivity page;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        page = Delegates.page();
    }

    @Test
    public void confirmDialogShowsMessageAndReportsButton() {
        CustomerDialog dialog = new CustomerDialog(page).setDialogTitle("提示")
                .setMessage("确定清除缓存吗？")
                .setNegativeButton("取消", (d, which) -> clicks.add("cancel"))
                .setPositiveButton("确定", (d, which) -> clicks.add("ok"));
        dialog.show();
        assertEquals("确定清除缓存吗？", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.vDividerLine1).getVisibility());
        dialog.getBtnOk().performClick();
        assertEquals("[ok]", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputDialogCanStayOpenOnOk() {
        CustomerDialog dialog = new CustomerDialog(page).setDialogTitle("重命名")
                .setEditTextView("请输入名称")
                .setPositiveButton("确定", (d, which) -> clicks.add(((CustomerDialog) d).getEditTextContent()));
        dialog.setIsbtnOkDismissDialog(false);
        dialog.show();
        dialog.getEtContent().setText("周报.docx");
        dialog.getBtnOk().performClick();
        assertEquals("[周报.docx]", clicks.toString());
        assertTrue(dialog.isShowing());
    }
}
