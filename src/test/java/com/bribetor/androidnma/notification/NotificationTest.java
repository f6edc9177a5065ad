package com.bribetor.androidnma.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.HomeShadows;
import com.bribetor.androidnma.activityzhjy.HomeTesting;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.doc.DocDealActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailTesting;
import com.bribetor.androidnma.activityzhjy.mail.MailViewActivity;
import com.bribetor.androidnma.activityzhjy.mine.SettingActivity;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.service.NmaService;
import com.bribetor.components.CallingTipView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.office.HomeEndpoints;
import standin.office.OfficeServer;

import testing.MainLooper;
import testing.Screens;

/** The home's poll posts new to-dos, which open their detail; the caller-ID popup; the network status broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /**
     * The home's poll: a colleague's mail is posted with what else is new (the seed's to-dos, the first time), and
     * tapping it opens the mail, a document's opens its handling at the user's task; with the push switch off nothing
     * is posted, though the refresh time moves on.
     */
    @Test
    @Config(shadows = {HomeShadows.Activities.class, HomeShadows.Tabs.class, HomeShadows.TabSpecs.class,
            HomeShadows.TabActivities.class, HomeShadows.ActivityGroups.class, HomeShadows.Sandbox.class})
    public void theHomesPollPostsAColleaguesMailThatOpensOnATap() throws Exception {
        OfficeServer server = HomeTesting.server();
        HomeTesting.openHome(OfficeTesting.ACCOUNT); // 张伟 logs in, the home opens
        Intent poll = shadowOf(app).getNextStartedService();
        while (poll.getIntExtra("code", 0) != NmaService.CODE_UNREAD) { // after the contact sync
            poll = shadowOf(app).getNextStartedService();
        }
        ServiceController<NmaService> service = Robolectric.buildService(NmaService.class, poll).create()
                .startCommand(0, 1);
        try {
            mailFromLi(server, "周会材料", "课表调整", "监考安排"); // one poll posts them within a few milliseconds
            MainLooper.idleFor(NmaService.UNREAD_INTERVAL);
            waitUntil(() -> refreshTime() != null); // polled
            NotificationManager shade = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            int posted = 0; // 张伟's to-dos: the seed's and the mails
            for (Map<String, Object> toDo : new ArrayList<>(server.store().table(HomeEndpoints.TODO))) {
                if (OfficeTesting.ZHANG.equals(toDo.get("RECEIVER_ID"))) {
                    posted++;
                }
            }
            assertEquals(posted, shadowOf(shade).size());
            Notification mail = notification(shade, "周会材料");
            assertEquals("李娜", mail.extras.getString(Notification.EXTRA_TITLE));
            mail.contentIntent.send(); // tapped
            MailViewActivity view = Screens.open(shadowOf(app).getNextStartedActivity(), MailViewActivity.class);
            waitUntil(() -> "周会材料".equals(Screens.text(view, R.id.tv_title)));
            notification(shade, "《关于做好秋季学期开学准备工作的通知》").contentIntent.send(); // 张伟 holds it
            DocDealActivity deal = Screens.open(shadowOf(app).getNextStartedActivity(), DocDealActivity.class);
            waitUntil(() -> ((LinearLayout) deal.findViewById(R.id.layout_doc)).getChildCount() > 0); // his task's
            assertEquals("关于做好秋季学期开学准备工作的通知", Screens.text(deal, R.id.tvtitle));
            assertEquals(View.VISIBLE, deal.findViewById(R.id.bottom_ll).getVisibility()); // to handle

            touchPushSwitch(); // off
            String polled = refreshTime(); // the server's times are whole seconds
            waitUntil(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).compareTo(polled) > 0);
            mailFromLi(server, "招生工作安排");
            MainLooper.idleFor(NmaService.UNREAD_INTERVAL);
            waitUntil(() -> !polled.equals(refreshTime()));
            assertEquals(posted, shadowOf(shade).size());
        } finally {
            service.destroy();
        }
    }

    /**
     * A to-do of a menu app the notifications open no screen for (会易通, 2900) is posted as well.
     */
    @Test
    @Config(shadows = {HomeShadows.Activities.class, HomeShadows.Tabs.class, HomeShadows.TabSpecs.class,
            HomeShadows.TabActivities.class, HomeShadows.ActivityGroups.class, HomeShadows.Sandbox.class})
    public void aToDoOfAnAppWithoutItsScreenIsPostedToo() throws Exception {
        OfficeServer server = HomeTesting.server();
        HomeTesting.openHome(OfficeTesting.ACCOUNT);
        Intent poll = shadowOf(app).getNextStartedService();
        while (poll.getIntExtra("code", 0) != NmaService.CODE_UNREAD) {
            poll = shadowOf(app).getNextStartedService();
        }
        ServiceController<NmaService> service = Robolectric.buildService(NmaService.class, poll).create()
                .startCommand(0, 1);
        try {
            Map<String, String> li = new HashMap<>();
            li.put("USER_ID", OfficeTesting.LI);
            li.put("USER_NAME", "李娜");
            HomeEndpoints.addTodo(server.store(), OfficeTesting.ZHANG, "2900", "h1", "周五视频会商", li, "");
            MainLooper.idleFor(NmaService.UNREAD_INTERVAL);
            waitUntil(() -> refreshTime() != null); // polled
            NotificationManager shade = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification meeting = notification(shade, "周五视频会商");
            assertEquals("李娜", meeting.extras.getString(Notification.EXTRA_TITLE));
        } finally {
            service.destroy();
        }
    }

    private static Notification notification(NotificationManager shade, String text) {
        Notification found = null;
        for (Notification n : shadowOf(shade).getAllNotifications()) {
            found = text.equals(n.extras.getString(Notification.EXTRA_TEXT)) ? n : found;
        }
        return found;
    }

    /** The refresh time the poll keeps for the next login. */
    private String refreshTime() {
        return app.getSharedPreferences("NMA_SETTING", Context.MODE_PRIVATE).getString("NEWS_LAST_REFRESH_TIME", null);
    }

    /** Touches the push switch on the settings screen. */
    private static void touchPushSwitch() {
        Screens.start(SettingActivity.class, null).findViewById(R.id.mine_setting_push_set_cb).performClick();
    }

    /** 李娜 sends 张伟 mails; 张伟's session goes on. */
    private static void mailFromLi(OfficeServer server, String... titles) {
        OfficeTesting.loginAs(server, OfficeTesting.LI);
        for (String title : titles) {
            MailTesting.send(OfficeTesting.ZHANG, title, "请查收");
        }
        OfficeTesting.loginAs(server, OfficeTesting.ZHANG);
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
