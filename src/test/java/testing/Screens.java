package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * For every test: screens started as the app starts them, the screen one of them started next, and what the views
 * show (text, a list's rows, the button or entry of a dialog).
 */
public final class Screens {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Screens() {
    }

    /** Starts a screen; {@link #closeAll()} closes it (a screen left open can leak its static state into the next test). */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        controller.setup();
        return controller.get();
    }

    /** Starts the screen {@code intent} names, as the platform would (closed by {@link #closeAll()}). */
    public static Activity start(Intent intent) {
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the screens {@link #start} opened, the newest first. */
    public static void closeAll() {
        List<ActivityController<?>> controllers = new ArrayList<>(opened);
        opened.clear();
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            try {
                controller.close();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        MainLooper.idle();
    }

    /** The screen {@code from} started last (for a result or not). */
    public static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from, next != null);
        return next;
    }

    /** The screen {@code from} started last, which must be {@code expected}. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent next = started(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen {@code from} started last, as the platform would. */
    public static Activity follow(Activity from) {
        return start(started(from));
    }

    /** Starts the screen {@code from} started last, which must be {@code expected}. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return start(expected, started(from, expected));
    }

    /** Opens the screen {@code intent} (built by the app) names, which must be {@code screen}. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Answers the screen {@code caller} started for a result ({@code request}) with what {@code called} returned. */
    public static void answer(Activity caller, Intent request, Activity called) {
        shadowOf(caller).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text a view shows: its TextViews' texts joined by "|", those gone left out. */
    public static String text(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.GONE ? "" : ((TextView) view).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) {
                    s.append(s.length() > 0 ? "|" : "").append(t);
                }
            }
        }
        return s.toString();
    }

    /** Types {@code text} into the field {@code id}. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A finger down and up on the view, then the click it posts. */
    public static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        MainLooper.idle();
    }

    /** A finger's stroke across the view: down at (40, 40), through (90, 120), up at (140, 160). */
    public static void stroke(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 90, 120, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 140, 160, 0));
    }

    /** Clicks what shows {@code label} under {@code root}: a button or text, or a list's entry. */
    public static void clickText(View root, String label) {
        assertTrue("no " + label, tap(root, label));
    }

    /** Taps the button or the list entry showing {@code text} in the newest dialog on screen that has one. */
    public static void tapInDialog(String text) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && tap(dialogs.get(i).getWindow().getDecorView(), text)) {
                MainLooper.idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static boolean tap(View view, String text) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (text(list.getAdapter().getView(i, null, list)).equals(text)) {
                    list.performItemClick(null, i, i);
                    return true;
                }
            }
        } else if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The rows a list shows (without the header and footer a list library may add), or null before the first load. */
    public static ListAdapter data(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** How many rows a list shows (0 before the first load). */
    public static int count(ListView list) {
        return data(list) == null ? 0 : data(list).getCount();
    }

    /** Row {@code i} of a list, as its adapter draws it (listeners set). */
    public static View row(ListView list, int i) {
        return data(list).getView(i, null, list);
    }

    /** The text of each row of a list (see {@link #text(View)}), as its adapter draws them. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            rows.add(text(row(list, i)));
        }
        return rows;
    }

    /** The first row of a list whose text contains {@code part}, as its adapter draws it (listeners set). */
    public static View row(ListView list, String part) {
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (text(row).contains(part)) {
                return row;
            }
        }
        throw new AssertionError("no row " + part + " in " + rows(list));
    }
}
