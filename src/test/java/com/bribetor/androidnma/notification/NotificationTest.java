package com.bribetor.androidnma.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.doc.DocDealActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailViewActivity;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.components.CallingTipView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A push opens its detail from the notification shade; the caller-ID popup; the network status broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushShowsInTheShadeAndOpensItsDetail() throws Exception {
        Notifier notifier = Notifier.getInstance(app);
        notifier.notify("新邮件", "李娜：周会材料", new JSONObject().put("ID", "m1").put("APP_CODE", "1000")
                .put("MSG_ID", "1").put("O", "1"));
        Thread.sleep(5); // each notification's id is the time it is posted
        notifier.notify("待办公文", "《课程设置》", new JSONObject().put("ID", "d1").put("APP_CODE", "1500")
                .put("MSG_ID", "2").put("TASK_ID", "t1").put("DOC_KIND", "00I").put("OPEN", "true"));
        Thread.sleep(5);
        notifier.notify("待办公文", "《校历》", new JSONObject().put("ID", "d2").put("APP_CODE", "1500").put("MSG_ID", "3"));

        List<Notification> shade = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(3, shade.size());
        Map<String, Notification> byText = new HashMap<>();
        for (Notification n : shade) {
            byText.put(n.extras.getString(Notification.EXTRA_TEXT), n);
        }
        Notification mail = byText.get("李娜：周会材料");
        assertEquals("新邮件", mail.extras.getString(Notification.EXTRA_TITLE));
        Intent detail = shadowOf(mail.contentIntent).getSavedIntent();
        assertEquals(MailViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m1", detail.getStringExtra("mailId"));
        assertEquals("AN", detail.getStringExtra("mailbox"));

        ShadowPendingIntent doc = shadowOf(byText.get("《课程设置》").contentIntent);
        assertTrue(doc.isActivityIntent());
        assertEquals(DocDealActivity.class.getName(), doc.getSavedIntent().getComponent().getClassName());
        assertEquals("t1", doc.getSavedIntent().getStringExtra("taskId"));
        // without OPEN the tap only clears the notification
        assertTrue(shadowOf(byText.get("《校历》").contentIntent).isServiceIntent());
    }

    @Test
    public void anIncomingCallFromAColleagueShowsWhoIsCalling() {
        ContactDbHelper.mDbHelper = null; // static: a fresh contact database for this test's application
        ContactDbHelper.mDatabase = null;
        ContactDbHelper contacts = new ContactDbHelper(app);
        ContactDbHelper.open();
        Map<String, String> colleague = new HashMap<>(); // as the contact sync stores the unit's staff
        colleague.put("USER_ID", "a1000000000000000000000000000002");
        colleague.put("USER_NAME", "李娜");
        colleague.put("USER_PHONE", "13900000002");
        colleague.put("DEPT_NAME", "教务处");
        colleague.put("DEPT_CODE", "001");
        contacts.asyUnitDepStaff(Collections.singletonList(colleague), "10010001");
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

        phone(TelephonyManager.CALL_STATE_RINGING, "13800000000"); // not in the unit
        assertTrue(views(windows).isEmpty());
        phone(TelephonyManager.CALL_STATE_RINGING, "13900000002");
        View tip = views(windows).get(0);
        assertTrue(tip instanceof CallingTipView);
        assertEquals("李娜", ((TextView) tip.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("教务处", ((TextView) tip.findViewById(R.id.tv_dept)).getText().toString());
        phone(TelephonyManager.CALL_STATE_OFFHOOK, "13900000002"); // answered
        assertTrue(views(windows).isEmpty());
        assertTrue(sent("com.bribetor.nma.action.CLEAR_LISTENER"));

        app.getSharedPreferences("NMA_SETTING", Context.MODE_PRIVATE).edit().putString("SCREEN_POPUP", "0").commit();
        phone(TelephonyManager.CALL_STATE_RINGING, "13900000002"); // switched off in the settings
        assertTrue(views(windows).isEmpty());
    }

    @Test
    public void theNetworkGoingAndComingBackIsBroadcastWhileTheAppRuns() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent("com.bribetor.nma.action.NETWORK_UNAVAILABLE"));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("网络连接已断开", ((TextView) toast.getView().findViewById(R.id.common_toast_tv)).getText().toString());

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent("com.bribetor.nma.action.NETWORK_CONNECTED"));
    }

    /** The phone's state changes and the system broadcasts it, as on an incoming call. */
    private void phone(int state, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> views(WindowManager windows) {
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    private boolean sent(String action) {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions.contains(action);
    }
}
