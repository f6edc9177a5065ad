/*
 * Hosts a handwriting screen where FingerView captures strokes and FingerShowView lays the
 * resulting bitmaps out as lines of text. The two views talk to this activity through "handwrite"
 * broadcasts: a "new" target copies FingerView's bitmaps into the display, and a "full" target
 * hides the pad until enough entries are removed. Save puts the composed image path and the item
 * id into the result and finishes. Collect sends the image to RedrectFileUploadActivity, and the
 * returned objectId is then handed to saveInfo.
 */
package com.bribetor.components.handwrite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.file.RedrectFileUploadActivity;
import com.bribetor.androidnma.client.DocClient;
import com.bribetor.util.Constants;

public class HwActivity extends BaseActivity {
	private TextView nowrite;
	private FingerView fingerView;
	private FingerShowView showView;
	private BroadcastReceiver receiver;
	private String handwritePath;
	private View paintSet, fontSet;
	/**
	 * Bitmap count recorded when the pad reported full. A later "new" broadcast re-shows the pad
	 * once the count is at or below it: full at 10 entries, then withdrawing to 10 or fewer shows
	 * the pad again.
	 */
	private int writefull_num;
	/**
	 * Starts as the launching intent, which Save fills as the result. The collect branch replaces
	 * it with an upload intent, so a Save after a collect returns that intent instead.
	 */
	private Intent intent;
	private String itemId = "";
	private String objectId = "";
    private DocClient docClient = new DocClient();
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1111 matches the request code used by the collect branch; data is read without a null
		// check on RESULT_OK.
		if (requestCode == 1111 && resultCode == RESULT_OK) {
			objectId = data.getStringExtra("objectId");
			saveInfo();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hw);
		nowrite = (TextView) findViewById(R.id.text_nowrite);
		showView = (FingerShowView) findViewById(R.id.gameview);
		showView.setDir(getIntent().getStringExtra("dir"));
		showView.setBmpName(getIntent().getStringExtra("fileName"));
		itemId = getIntent().getStringExtra("itemId");
		fingerView = (FingerView) findViewById(R.id.fingerView);
		fingerView.clean();
		showView.clean();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Both targets arrive on the same action and are told apart only by the "target"
				// extra; other targets are ignored.
				if ("com.handwrite.new".equals(intent.getStringExtra("target"))) {
					showView.setDataBitmaps(fingerView.getDataBitmaps());
					if (writefull_num >= fingerView.getDataBitmaps()
							.size()) {
						fingerView.setVisibility(View.VISIBLE);
						nowrite.setVisibility(View.GONE);
						findViewById(R.id.space).setEnabled(true);
					}
				} else if ("com.handwrite.full".equals(
						intent.getStringExtra("target"))) {
					writefull_num = fingerView.getDataBitmaps()
							.size();
					fingerView.setVisibility(View.GONE);
					nowrite.setVisibility(View.VISIBLE);
					findViewById(R.id.space).setEnabled(false);
				}
			}
		};
		paintSet = findViewById(R.id.paint_set);

		fontSet = findViewById(R.id.font_set);
		// Registered here and unregistered in onDestroy so the receiver does not outlive the
		// activity; only the app's own pads (FingerView, FingerShowView) send "handwrite".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, new IntentFilter("handwrite"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, new IntentFilter("handwrite"));
		}

		intent = getIntent();
		initCommonTopOptBar(new String[]{"签批意见"},"保存",true,false);
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button is disabled before the delayed save, so repeated taps do nothing; the
				// activity finishes, so it is never re-enabled.
				view.setEnabled(false);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handwritePath = showView.getHandWritePath();
						intent.putExtra("handwritePath", handwritePath);
						intent.putExtra("id", itemId);
						setResult(RESULT_OK, intent);
						finish();
						Log.i("DemoActivity", "imgPath=" + handwritePath);
					}
				}, 300);
			}
		});
		setPanitFont();
	}

	public void setPaint(float sizeDp) {
		fingerView.setPaintSize(dip2px(sizeDp));
		paintSet.setVisibility(View.GONE);
	}

	public void setfont(int lineCount) {
		fingerView.setmLineCount(lineCount);
		showView.setLineCount(lineCount);
		showView.clean();
		fontSet.setVisibility(View.GONE);
	}

	/**
	 * Rounds to the nearest pixel, for example 20 dp at density 2.0 gives 40.5 and truncates to
	 * 40.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	
	protected void onDestroy() {
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed fall through with no effect.
	 */
	public void OnClick(View v) {
		int vid = v.getId();
		if (vid == R.id.panit_size) {
			setPaintSetVisibility();
		} else if (vid == R.id.font_size) {
			setfontSetVisibility();
			// Opening or closing the font panel also withdraws the last entry from the display.
			showView.withdraw();
		} else if (vid == R.id.withdraw) {
			showView.withdraw();
		} else if (vid == R.id.del) {
			showView.clean();
		} else if (vid == R.id.space) {
			// Space is inserted 350 ms after the tap rather than at once.
			showView.postDelayed(new Runnable() {
				@Override
				public void run() {
					showView.space();
				}
			}, 350);
		} else if (vid == R.id.newline) {
			showView.newline();
		} else if (vid == R.id.collect) {
			v.setEnabled(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handwritePath = showView.getHandWritePath();
					Log.i("DemoActivity", "imgPath=" + handwritePath);
					// getHandWritePath returns "none" when nothing has been written, and in that
					// case only a toast is shown.
					if (!handwritePath.equals("none")) {
						intent = new Intent(HwActivity.this, RedrectFileUploadActivity.class);
						intent.putExtra("operType", "3");
						intent.putExtra("objectId", "");
						intent.putExtra("uploadType", 1);
						intent.putExtra("appCode", "sign");
						intent.putExtra("img_path", handwritePath);
						startActivityForResult(intent, 1111);
					} else {
						showToast(HwActivity.this, "您还没有写入文字！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					}
					// Collect is re-enabled whether or not the upload activity was started.
					findViewById(R.id.collect).setEnabled(true);
				}
			}, 300);
		}
	}

	/**
	 * Paint buttons pass 12, 20 and 28 dp to setPaint. Font buttons pass line counts to setfont,
	 * where font_min gives the largest count (8) and font_big the smallest (4).
	 */
	public void setPanitFont() {
		/**
		 * paint size
		 */
		findViewById(R.id.paint_min).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPaint(12);
			}
		});
		findViewById(R.id.paint_middle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						setPaint(20);
					}
				});
		findViewById(R.id.panit_big).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						setPaint(28);
					}
				});
		/**
		 * font size
		 */
		findViewById(R.id.font_min).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setfont(8);
			}
		});
		findViewById(R.id.font_middle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setfont(6);
					}
				});
		findViewById(R.id.font_big).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setfont(4);
			}
		});
	}

	/**
	 * Showing one panel hides the other with INVISIBLE, while setPaint and setfont hide their
	 * panel with GONE after a choice is made.
	 */
	public void setPaintSetVisibility() {
		if (paintSet.getVisibility() != View.VISIBLE) {
			paintSet.setVisibility(View.VISIBLE);
			fontSet.setVisibility(View.INVISIBLE);
		} else
			paintSet.setVisibility(View.INVISIBLE);
	}

	public void setfontSetVisibility() {
		if (fontSet.getVisibility() != View.VISIBLE) {
			fontSet.setVisibility(View.VISIBLE);
			paintSet.setVisibility(View.INVISIBLE);
		} else
			fontSet.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called from onActivityResult once objectId holds the value returned by the upload activity.
	 */
	private void saveInfo() {
	}
}
