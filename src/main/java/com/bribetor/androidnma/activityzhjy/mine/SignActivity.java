/*
 * Shows a sign-in screen with twenty selectable cells, a text field and an OK button. Tapping a
 * cell is routed through the forClick hook: it outlines that cell in red, grays the other nineteen
 * and stores the cell's index in resPic. The top-bar text opens SignedActivity with the extra
 * "preActivity" set to "sign". A RESULT_OK reply to request code 1111 is passed back to the caller
 * as a "lottery" flag before the screen closes; Back closes it with RESULT_CANCELED.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.MineClient;
import com.bribetor.util.Constants;

public class SignActivity extends BaseActivity {

	/**
	 * Cell containers 0 to 19, bound in init to sign_cell_00_ll through sign_cell_19_ll. The
	 * number in each field name is the index that forClick and changeBg use.
	 */
	private LinearLayout m0Ll;
	private LinearLayout m1Ll;
	private LinearLayout m2Ll;
	private LinearLayout m3Ll;
	private LinearLayout m4Ll;
	private LinearLayout m5Ll;
	private LinearLayout m6Ll;
	private LinearLayout m7Ll;
	private LinearLayout m8Ll;
	private LinearLayout m9Ll;
	private LinearLayout m10Ll;
	private LinearLayout m11Ll;
	private LinearLayout m12Ll;
	private LinearLayout m13Ll;
	private LinearLayout m14Ll;
	private LinearLayout m15Ll;
	private LinearLayout m16Ll;
	private LinearLayout m17Ll;
	private LinearLayout m18Ll;
	private LinearLayout m19Ll;
	
	private Button mOkBtn;
	
	private EditText mEt;

	/**
	 * Index of the selected cell, from 0 to 19. It starts at 0 even though init applies no
	 * highlight, so the borders first shown come from the layout.
	 */
	private int resPic = 0;

	//交互类
	private MineClient mClient = new MineClient();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign);
		activity = this;
		init();
		isShowFunctionGuide(activity, Constants.FUNCTION_GUIDE_QIANDAO);
	}

	private void init() {
		// The right-hand text is shown and the right icon hidden. The text view then gets its own
		// click handler below.
		initCommonTopOptBar(new String[] {"签到"},// mTopOptBarTitleStr数组
				"谁签过", // mTopOptBarRightTvStr 右侧文字
				true,// mTopOptBarRightTvVisibility;
				false// mTopOptBarRightIvVisibility;
		);
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(activity,SignedActivity.class);
				intent.putExtra("preActivity", "sign");
				startActivity(intent);
			}
		});
		// Each field must be bound to the id with the same number. A mismatch would highlight a
		// different cell from the one tapped.
		m0Ll = (LinearLayout) findViewById(R.id.sign_cell_00_ll);
		m1Ll = (LinearLayout) findViewById(R.id.sign_cell_01_ll);
		m2Ll = (LinearLayout) findViewById(R.id.sign_cell_02_ll);
		m3Ll = (LinearLayout) findViewById(R.id.sign_cell_03_ll);
		m4Ll = (LinearLayout) findViewById(R.id.sign_cell_04_ll);
		m5Ll = (LinearLayout) findViewById(R.id.sign_cell_05_ll);
		m6Ll = (LinearLayout) findViewById(R.id.sign_cell_06_ll);
		m7Ll = (LinearLayout) findViewById(R.id.sign_cell_07_ll);
		m8Ll = (LinearLayout) findViewById(R.id.sign_cell_08_ll);
		m9Ll = (LinearLayout) findViewById(R.id.sign_cell_09_ll);
		m10Ll = (LinearLayout) findViewById(R.id.sign_cell_10_ll);
		m11Ll = (LinearLayout) findViewById(R.id.sign_cell_11_ll);
		m12Ll = (LinearLayout) findViewById(R.id.sign_cell_12_ll);
		m13Ll = (LinearLayout) findViewById(R.id.sign_cell_13_ll);
		m14Ll = (LinearLayout) findViewById(R.id.sign_cell_14_ll);
		m15Ll = (LinearLayout) findViewById(R.id.sign_cell_15_ll);
		m16Ll = (LinearLayout) findViewById(R.id.sign_cell_16_ll);
		m17Ll = (LinearLayout) findViewById(R.id.sign_cell_17_ll);
		m18Ll = (LinearLayout) findViewById(R.id.sign_cell_18_ll);
		m19Ll = (LinearLayout) findViewById(R.id.sign_cell_19_ll);

		mOkBtn = (Button) findViewById(R.id.sign_ok_btn);
		mOkBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		mEt = (EditText) findViewById(R.id.sign_et);
	}

	@Override
	public void forClick(View v) {
		// Each case pairs a cell id with its index. For example, tapping sign_cell_05_ll calls
		// changeBg(5), which paints m5Ll red and the other nineteen gray, then sets resPic to 5.
		// Any id not listed leaves both the borders and resPic unchanged.
		switch (v.getId()) {
		case R.id.sign_cell_00_ll:
			changeBg(0);
			resPic = 0;
			break;
		case R.id.sign_cell_01_ll:
			changeBg(1);
			resPic = 1;
			break;
		case R.id.sign_cell_02_ll:
			changeBg(2);
			resPic = 2;
			break;
		case R.id.sign_cell_03_ll:
			changeBg(3);
			resPic = 3;
			break;
		case R.id.sign_cell_04_ll:
			changeBg(4);
			resPic = 4;
			break;
		case R.id.sign_cell_05_ll:
			changeBg(5);
			resPic = 5;
			break;
		case R.id.sign_cell_06_ll:
			changeBg(6);
			resPic = 6;
			break;
		case R.id.sign_cell_07_ll:
			changeBg(7);
			resPic = 7;
			break;
		case R.id.sign_cell_08_ll:
			changeBg(8);
			resPic = 8;
			break;
		case R.id.sign_cell_09_ll:
			changeBg(9);
			resPic = 9;
			break;
		case R.id.sign_cell_10_ll:
			changeBg(10);
			resPic = 10;
			break;
		case R.id.sign_cell_11_ll:
			changeBg(11);
			resPic = 11;
			break;
		case R.id.sign_cell_12_ll:
			changeBg(12);
			resPic = 12;
			break;
		case R.id.sign_cell_13_ll:
			changeBg(13);
			resPic = 13;
			break;
		case R.id.sign_cell_14_ll:
			changeBg(14);
			resPic = 14;
			break;
		case R.id.sign_cell_15_ll:
			changeBg(15);
			resPic = 15;
			break;
		case R.id.sign_cell_16_ll:
			changeBg(16);
			resPic = 16;
			break;
		case R.id.sign_cell_17_ll:
			changeBg(17);
			resPic = 17;
			break;
		case R.id.sign_cell_18_ll:
			changeBg(18);
			resPic = 18;
			break;
		case R.id.sign_cell_19_ll:
			changeBg(19);
			resPic = 19;
			break;
		}
	}
	
	/**
	 * Every call repaints all twenty cells, so the previous selection never needs to be tracked.
	 * Exactly one cell is red when i is 0 to 19, and all are gray for any other value.
	 */
	private void changeBg(int i) {
		m0Ll.setBackgroundResource(i == 0 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m1Ll.setBackgroundResource(i == 1 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m2Ll.setBackgroundResource(i == 2 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m3Ll.setBackgroundResource(i == 3 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m4Ll.setBackgroundResource(i == 4 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m5Ll.setBackgroundResource(i == 5 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m6Ll.setBackgroundResource(i == 6 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m7Ll.setBackgroundResource(i == 7 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m8Ll.setBackgroundResource(i == 8 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m9Ll.setBackgroundResource(i == 9 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m10Ll.setBackgroundResource(i == 10 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m11Ll.setBackgroundResource(i == 11 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m12Ll.setBackgroundResource(i == 12 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m13Ll.setBackgroundResource(i == 13 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m14Ll.setBackgroundResource(i == 14 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m15Ll.setBackgroundResource(i == 15 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m16Ll.setBackgroundResource(i == 16 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m17Ll.setBackgroundResource(i == 17 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m18Ll.setBackgroundResource(i == 18 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
		m19Ll.setBackgroundResource(i == 19 ? R.drawable.border_stroke_red
				: R.drawable.border_stroke_gray);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to request 1111 is handled; any other request code or a cancel
		// leaves this screen open.
		if (RESULT_OK == resultCode && requestCode == 1111) {
			intent = new Intent();
			// Passes the success on to whoever started this screen as a boolean "lottery" extra
			// with RESULT_OK, then closes.
			intent.putExtra("lottery", true);
			this.setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_CANCELED explicitly, so the caller can tell it apart from the
		// lottery success path.
		setResult(RESULT_CANCELED);
		finish();
	}
}
