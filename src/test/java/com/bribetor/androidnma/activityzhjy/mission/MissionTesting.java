package com.bribetor.androidnma.activityzhjy.mission;

import static com.bribetor.androidnma.activityzhjy.doc.DocTesting.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.AsyncHttpclient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.Robolectric;

import java.util.Map;

import standin.office.HomeEndpoints;
import standin.office.OfficeServer;

/** For the task, plan and report tests: posting as a screen does, the "+" menu, croutons, to-dos. */
public final class MissionTesting {
    private MissionTesting() {
    }

    /** Posts {@code params} to {@code url} as the current user (as the screens do); returns the answer's text. */
    public static String post(String url, RequestParams params) {
        final String[] answer = new String[1];
        AsyncHttpclient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                answer[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                answer[0] = "failed " + statusCode;
            }
        }, true);
        waitUntil(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"success\":0"));
        return answer[0];
    }

    /** The id an answer names under {@code key}. */
    public static String id(String answer, String key) {
        return answer.replaceAll(".*\"" + key + "\":\"([0-9a-f]+)\".*", "$1");
    }

    /** Opens a screen the way {@code intent} (built by the app) names it. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertTrue(intent.getComponent().getClassName(), screen.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last (for a result or not). */
    public static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return next;
    }

    /** Opens the top bar's "+" menu and touches its entry {@code type}. */
    public static void menu(Activity screen, String type) {
        screen.findViewById(R.id.common_top_opt_panel_right_btn).performClick();
        touch(screen.findViewById(R.id.rl_canvers).findViewWithTag(type));
    }

    /** Clicks the button showing {@code label} under {@code root} (e.g. 确定 of the date picker popup). */
    public static void clickText(View root, String label) {
        View found = find(root, label);
        assertTrue("no " + label, found != null);
        found.performClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The alert (Crouton) shown on top of the frame {@code id}. */
    public static String crouton(Activity screen, int id) {
        ViewGroup frame = (ViewGroup) screen.findViewById(id);
        return ((TextView) frame.getChildAt(frame.getChildCount() - 1)).getText().toString();
    }

    /** Whether {@code owner}'s to-do feed holds {@code bizId}. */
    public static boolean hasToDo(OfficeServer server, String owner, Object bizId) {
        for (Map<String, Object> t : server.store().table(HomeEndpoints.TODO)) {
            if (owner.equals(t.get("RECEIVER_ID")) && bizId.equals(t.get("BIZID"))) {
                return true;
            }
        }
        return false;
    }
}
