package com.bribetor.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bribetor.components.crouton.Configuration;
import com.bribetor.components.crouton.Crouton;
import com.bribetor.components.crouton.Style;
import com.bribetor.components.timepicker.DateTimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The prompts the office screens rely on: confirm dialog, wait dialog, croutons, date picker. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private Activity activity;
	private FrameLayout field;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		field = new FrameLayout(activity);
		field.setId(View.generateViewId());
		activity.setContentView(field);
	}

	@Test
	public void confirmDialogShowsAtOnceAndRunsTheTappedButton() {
		final List<String> clicks = new ArrayList<String>();
		final AlertDialog dialog = new AlertDialog(activity);
		dialog.setTitle("提示").setMsg("您确定要退出吗?").setLeftBtnText("确定").setRightBtnText("取消")
				.isCancelable(false).setLeftBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicks.add("确定");
						dialog.dismiss();
					}
				});
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		View root = shown.getWindow().getDecorView();
		assertNull("no middle button without its text", findButton(root, ""));

		shown.onBackPressed();
		assertTrue("not cancelable", shown.isShowing());

		findButton(root, "确定").performClick();
		assertEquals("[确定]", clicks.toString());
		assertFalse(shown.isShowing());
	}

	@Test
	public void buttonWithoutListenerOnlyCloses() {
		new AlertDialog(activity).setMsg("m").setRightBtnText("取消");
		Dialog shown = ShadowDialog.getLatestDialog();
		findButton(shown.getWindow().getDecorView(), "取消").performClick();
		assertFalse(shown.isShowing());
	}

	@Test
	public void waitDialogCancelableOnlyWhenAsked() {
		Dialog fixed = CustomProgressDialog.show(activity, "", "正在登录,请稍候...");
		assertTrue(fixed.isShowing());
		fixed.onBackPressed();
		assertTrue(fixed.isShowing());
		assertTrue(hasText(fixed.getWindow().getDecorView(), "正在登录,请稍候..."));

		Dialog cancelable = CustomProgressDialog.horizontalShow(activity, "", "正在验证账户,请稍候...", true);
		cancelable.onBackPressed();
		assertFalse(cancelable.isShowing());
	}

	@Test
	public void croutonShowsInItsFieldReplacesTheLastAndGoesAway() {
		Crouton.showText(activity, "主题不能为空哦!", Style.ALERT, field.getId());
		assertTrue(hasText(field, "主题不能为空哦!"));

		Crouton.makeText(activity, "开始时间不能为空哦!", Style.ALERT, field.getId())
				.setConfiguration(new Configuration.Builder().setDuration(1000).build()).show();
		assertFalse(hasText(field, "主题不能为空哦!"));
		assertTrue(hasText(field, "开始时间不能为空哦!"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(0, field.getChildCount());

		Crouton.showText(activity, "正在打开Wifi网络，请稍侯...", Style.INFO, field.getId());
		Crouton.cancelAllCroutons();
		assertEquals(0, field.getChildCount());
	}

	@Test
	public void datePickerWritesTheValueInItsModesPattern() {
		final List<String> picked = new ArrayList<String>();
		DateTimePickerDialog.OnDateTimeSetListener listener = new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void onDateSet(String date, int year, int month, int day, int hour, int minute) {
				picked.add(date + "|" + month);
			}
		};
		for (int mode : new int[] { 1, 2, 5 }) {
			DateTimePickerDialog picker = new DateTimePickerDialog(activity, mode, listener);
			picker.setDefaultValue("2024-03-05 07:08:00");
			picker.show();
			((android.app.AlertDialog) ShadowDialog.getLatestDialog())
					.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[2024-03-05|3, 2024-03-05 07|3, 2024-03-05 07:08|3]", picked.toString());
	}

	private static Button findButton(View view, String text) {
		if (view instanceof Button && view.getVisibility() == View.VISIBLE
				&& text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static boolean hasText(View view, String text) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
