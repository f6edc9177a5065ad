package com.bribetor.components.handwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.stroke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.bribetor.androidnma.activityzhjy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

/** Handwritten opinion: write on the pad, save, and the picture's path goes back to the signing screen. */
@RunWith(RobolectricTestRunner.class)
public class HandwriteTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<HwActivity> start() {
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.elnoren.mobile.zhijiaogansu",
				HwActivity.class.getName());
		intent.putExtra("dir", tmp.getRoot().getPath() + File.separator);
		intent.putExtra("fileName", "意见");
		intent.putExtra("itemId", "242384");
		return Robolectric.buildActivity(HwActivity.class, intent).setup();
	}

	private static ShadowActivity save(Activity activity) {
		activity.findViewById(R.id.common_top_opt_panel_right_tv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return shadowOf(activity);
	}

	@Test
	public void writtenCharacterIsSavedAsPicture() {
		HwActivity activity = start().get();
		stroke(activity.findViewById(R.id.fingerView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		ShadowActivity result = save(activity);

		assertEquals(Activity.RESULT_OK, result.getResultCode());
		String path = result.getResultIntent().getStringExtra("handwritePath");
		assertEquals(new File(tmp.getRoot(), "意见.png").getPath(), path);
		assertTrue(BitmapFactory.decodeFile(path).getWidth() > 0);
		assertEquals("242384", result.getResultIntent().getStringExtra("id"));
	}

	@Test
	public void nothingWrittenGivesNone() {
		HwActivity activity = start().get();
		activity.findViewById(R.id.space).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

		assertEquals("none", save(activity).getResultIntent().getStringExtra("handwritePath"));
	}

	@Test
	public void collectWithNothingWrittenCanBeTappedAgain() {
		HwActivity activity = start().get();
		View collect = activity.findViewById(R.id.collect);
		collect.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

		assertTrue(collect.isEnabled());
	}
}
