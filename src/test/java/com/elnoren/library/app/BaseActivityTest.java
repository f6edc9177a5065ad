package com.elnoren.library.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnoren.library.Delegates;
import com.elnoren.library.app.swipeback.SwipeBackHelper;
import com.elnoren.library.app.swipeback.SwipeListener;
import com.elnoren.library.floatwindow.OutsideKeyboardHelper;
import com.elnoren.library.helper.KeyboardHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * BaseActivity: swipe from the left edge closes the page, messages between pages, keyboard hidden on
 * finish, a floating view kept above the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Delegates.fresh();
    }

    private BaseActivity startPage() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SwipeBackHelper.getCurrentPage(activity).addSwipeListener(new SwipeListener() {
            @Override
            public void onSwipeBegin() {
                events.add("begin");
            }

            @Override
            public void onSwipe(float percent, int px) {
            }

            @Override
            public void onEdgeTouch() {
                events.add("edge");
            }

            @Override
            public void onSwipeToCloseBefore() {
                events.add("close");
            }
        });
        return activity;
    }

    /** A finger goes down at the left edge and moves slowly to 75% of the width. */
    private static void swipeFromLeftEdge(BaseActivity activity) {
        View decor = activity.getWindow().getDecorView();
        float y = decor.getHeight() / 2f;
        float toX = decor.getWidth() * 0.75f;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int i = 1; i <= 20; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 2 + (toX - 2) * i / 20, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipeFromLeftEdgeClosesPage() {
        BaseActivity activity = startPage();
        swipeFromLeftEdge(activity);
        assertEquals("[edge, begin, close]", new ArrayList<>(new LinkedHashSet<>(events)).toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interceptorKeepsPage() {
        BaseActivity activity = startPage();
        SwipeBackHelper.getCurrentPage(activity).setInterceptor(() -> true);
        swipeFromLeftEdge(activity);
        assertFalse(events.contains("begin"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void messageReachesReceivers() {
        BaseActivity activity = startPage();
        List<String> received = new ArrayList<>();
        activity.addMessageReceiver((sender, what, data) -> received.add(what + ":" + data.getString("k")));
        Bundle data = new Bundle();
        data.putString("k", "v");
        activity.sendMessage(7, data);
        assertEquals("[7:v]", received.toString());
    }

    @Test
    public void finishHidesKeyboard() {
        BaseActivity activity = startPage();
        EditText input = new EditText(activity);
        activity.setContentView(input);
        shadowOf(Looper.getMainLooper()).idle();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        KeyboardHelper.showKeyboard(input);
        // Robolectric's activity does not follow focus by itself
        shadowOf(activity).setCurrentFocus(input);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        activity.finish();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void floatingViewStaysAboveKeyboardShownAgain() {
        BaseActivity activity = startPage();
        View view = new View(activity);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(100, 50,
                WindowManager.LayoutParams.TYPE_APPLICATION, 0, 0);
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = 400;
        activity.getWindowManager().addView(view, params);
        shadowOf(Looper.getMainLooper()).idle();
        OutsideKeyboardHelper helper = new OutsideKeyboardHelper(activity.getWindowManager(), view);
        helper.registe();
        // focus moves to another field: the keyboard hides and shows again at once
        KeyboardHelper.KeyboardVisibilityEventListener keyboard = GlobalKeyboardObserver.get().getKeyboardVisibilityEventListener();
        keyboard.onVisibilityChanged(activity, true, 200);
        keyboard.onVisibilityChanged(activity, false, 0);
        keyboard.onVisibilityChanged(activity, true, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 470 px display, keyboard top at 270, 20 dp spacing: the view's top stays at 200
        assertEquals(200, ((WindowManager.LayoutParams) view.getLayoutParams()).y);
        helper.unregiste();
    }
}
