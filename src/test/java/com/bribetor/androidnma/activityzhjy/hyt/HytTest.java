package com.bribetor.androidnma.activityzhjy.hyt;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 会易通: the introduction page and its conference list (the app has no call that fills the list). */
@RunWith(RobolectricTestRunner.class)
public class HytTest {

    @Test
    public void showsTheIntroductionAndOpensTheConferenceList() {
        OfficeTesting.login(LI);
        HytMainActivity main = Robolectric.buildActivity(HytMainActivity.class).setup().get();
        assertEquals("http://www.portal.example/huiyt_index.html",
                shadowOf((WebView) main.findViewById(R.id.hyt_wv)).getLastLoadedUrl());

        main.findViewById(R.id.hyt_start).performClick(); // 开始 opens the list too
        assertEquals(HytListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 列表
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HytListActivity.class.getName(), intent.getComponent().getClassName());
        HytListActivity list = Robolectric.buildActivity(HytListActivity.class, intent).setup().get();
        waitUntil(() -> list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE);
        assertEquals("获取会议列表失败!", lastToast());
    }
}
