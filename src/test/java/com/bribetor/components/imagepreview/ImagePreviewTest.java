package com.bribetor.components.imagepreview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.domain.ImagePriviewBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Choosing a collected signature in the preview hands its index and the row back to the signing screen. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {

	@Test
	public void chosenPictureGoesBackWithItsIndex() {
		ArrayList<ImagePriviewBean> images = new ArrayList<ImagePriviewBean>();
		for (String url : new String[] { "file:///sdcard/sign/1.png", "file:///sdcard/sign/2.png" }) {
			ImagePriviewBean bean = new ImagePriviewBean();
			bean.setImageId("");
			bean.setImageUrl(url);
			images.add(bean);
		}
		Intent intent = new Intent().setClassName("com.elnoren.mobile.zhijiaogansu", ImagePreviewActivity.class.getName())
				.putParcelableArrayListExtra("imageList", images).putExtra("currentSignId", "242384");
		ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		assertEquals("1/2", find(root, TextView.class).getText().toString());

		find(root, ViewPager.class).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", find(root, TextView.class).getText().toString());
		find(root, Button.class).performClick();

		ShadowActivity result = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals(1, result.getResultIntent().getIntExtra("currentIndex", -1));
		assertEquals("242384", result.getResultIntent().getStringExtra("currentSignId"));
	}

	/** The first shown view of the type, depth first. */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
