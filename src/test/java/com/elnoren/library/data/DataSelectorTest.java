package com.elnoren.library.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.elnoren.library.Delegates;
import com.elnoren.library.app.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking items on another screen (DataSelector) and handing data to another screen (DataHolder):
 * only an id travels in the Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSelectorTest {

    private ActivityController<BaseActivity> host;

    @Before
    public void setUp() throws Exception {
        Delegates.fresh();
        host = Robolectric.buildActivity(BaseActivity.class).setup();
    }

    private static <T> List<T> observe(LiveData<T> live) {
        List<T> values = new ArrayList<>();
        live.observeForever(values::add);
        return values;
    }

    private Intent startedPicker() {
        return shadowOf(host.get()).getNextStartedActivity();
    }

    @Test
    public void pickerScreenFillsSelection() {
        DataSelector<String> selector = DataSelector.with(host.get(), String.class)
                .setDataPickerIntentCreator(() -> new Intent(host.get(), BaseActivity.class));
        List<List<String>> result = observe(selector.select());

        // the picker screen finds the selector through its intent
        DataSelector<String> picker = DataSelector.getSelector(startedPicker(), String.class);
        assertSame(selector, picker);
        picker.addItem("张三", null);
        picker.addItem("李四", null);
        picker.addItem("张三", String::compareTo);
        DataSelector.submit(picker);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[[李四, 张三]]", result.toString());
    }

    @Test
    public void singleSelectionKeepsLastItem() {
        DataSelector<String> selector = DataSelector.with(host.get(), String.class)
                .setDataPickerIntentCreator(() -> new Intent(host.get(), BaseActivity.class));
        List<String> result = observe(selector.selectSingle());
        DataSelector<String> picker = DataSelector.getSelector(startedPicker(), String.class);
        picker.addItem("张三", null);
        picker.addItem("李四", null);
        picker.submit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[李四]", result.toString());
    }

    @Test
    public void selectorGoneWithItsScreen() {
        DataSelector<String> selector = DataSelector.with(host.get(), String.class);
        String id = selector.getSelectorId();
        host.pause().stop().destroy();
        DataSelector<String> fallback = DataSelector.getSelector(id, String.class);
        assertNotSame(selector, fallback);
        List<String> result = observe(fallback.selectSingle());
        fallback.submit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, result.size());
        assertNull(result.get(0));
    }

    @Test
    public void holderHandsDataToNextScreenOnce() {
        List<String> payload = new ArrayList<>();
        payload.add("附件.docx");
        DataHolder.with(host.get(), List.class).setData(payload)
                .startActivity(host.get(), () -> new Intent(host.get(), BaseActivity.class));
        Intent intent = startedPicker();
        assertSame(payload, DataHolder.get(intent, List.class).getData());
        assertNull(DataHolder.get(intent, List.class));
    }
}
