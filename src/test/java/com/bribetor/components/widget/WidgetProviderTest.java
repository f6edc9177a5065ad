package com.bribetor.components.widget;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ACCOUNT;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.text;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.bribetor.androidnma.activityzhjy.AarLoginActivity;
import com.bribetor.androidnma.activityzhjy.HomeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.WidgetInterActivity;
import com.bribetor.androidnma.service.AppWidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

import standin.office.HomeEndpoints;
import standin.office.Store;

/** The home-screen widget: the signed-in user's pending items from the office server, four a page; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetProviderTest.Launcher.class)
public class WidgetProviderTest {
    /** The launcher's part: an update for the provider reaches each of its widgets (Robolectric's shadow drops it). */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;

    @Before
    public void setUp() {
        store = HomeTesting.server().store();
    }

    /** A to-do for the user at 09:00 of a day in June. */
    private void todo(String bizType, String bizId, String title, int day) {
        HomeEndpoints.addTodo(store, ZHANG, bizType, bizId, title, store.user("a1000000000000000000000000000002"),
                "/ioop-bcs-web/doc/doc_deal.html?taskId=" + store.newId()).put("TIME", "2025-06-0" + day + " 09:00:00");
    }

    @Test
    public void theWidgetShowsTheUsersPendingItemsFourAPageAndOpensOne() {
        store.table(HomeEndpoints.TODO).clear();
        String mailId = store.newId();
        todo("1000", mailId, "周会材料", 1);
        todo("1100", store.newId(), "放假安排", 2);
        todo("1300", store.newId(), "教研会", 3);
        todo("1500", store.newId(), "《课程设置》", 4);
        todo("1000", store.newId(), "期末安排", 5);
        todo("1700", store.newId(), "一项任务", 6); // a kind the widget does not show
        HomeEndpoints.addTodo(store, "a1000000000000000000000000000003", "1000", store.newId(), "别人的邮件", null, "");
        AarLoginActivity login = Robolectric.buildActivity(AarLoginActivity.class,
                new Intent(app, AarLoginActivity.class).putExtra("phoneNum", ACCOUNT)).setup().get();
        waitUntil(login::isFinishing); // signed in: the settings hold the session

        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        int id = launcher.createWidget(WidgetProvider.class, R.layout.app_widget_shortcut); // put on the home screen
        View widget = launcher.getViewFor(id);
        assertEquals("正在加载待办数据...", text(widget, R.id.widget_error_or_loadding));
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(AppWidgetService.class.getName(), refresh.getComponent().getClassName());
        Robolectric.buildService(AppWidgetService.class, refresh).create().startCommand(0, 1);
        waitUntil(() -> "1/2".equals(text(widget, R.id.news_num_tag)));
        assertEquals("周会材料 放假安排 教研会 《课程设置》", text(widget, R.id.widget_title_1) + " " + text(widget, R.id.widget_title_2)
                + " " + text(widget, R.id.widget_title_3) + " " + text(widget, R.id.widget_title_4));
        assertEquals("邮件 公告 会议 收文", text(widget, R.id.widget_model_1) + " " + text(widget, R.id.widget_model_2)
                + " " + text(widget, R.id.widget_model_3) + " " + text(widget, R.id.widget_model_4));
        assertEquals("2025-06-01 09:00:00", text(widget, R.id.widget_date_1));
        assertEquals(" 09:00:00", text(widget, R.id.widget_date_4)); // a document shows its time of day

        widget.findViewById(R.id.next_btn).performClick();
        waitUntil(() -> "2/2".equals(text(widget, R.id.news_num_tag)));
        assertEquals("期末安排", text(widget, R.id.widget_title_1));
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_body_2).getVisibility());
        widget.findViewById(R.id.pre_btn).performClick();
        waitUntil(() -> "1/2".equals(text(widget, R.id.news_num_tag)));

        widget.findViewById(R.id.widget_body_1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetInterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("mail", open.getStringExtra("type"));
        assertEquals(mailId, open.getStringExtra("Id"));
        assertEquals("widget", open.getStringExtra("from"));
    }

    @Test
    public void signedOutTheWidgetHasNoItems() {
        todo("1000", store.newId(), "周会材料", 1);
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        int id = launcher.createWidget(WidgetProvider.class, R.layout.app_widget_shortcut);
        Robolectric.buildService(AppWidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        View widget = launcher.getViewFor(id);
        waitUntil(() -> "暂时没有待办数据！".equals(text(widget, R.id.widget_error_or_loadding)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the server's refusal changes nothing
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_body_layout).getVisibility());
    }
}
