/*
 * Runs a signature pad inside a dialog, where the user draws strokes that go into an off-screen
 * bitmap, seeded from an existing PNG at mFilepath + mFileName + ".png" when one can be decoded.
 * Callers must set the path and file name before the dialog is first shown, because onCreate and
 * PaintView.init read them there. PaintView records each finished stroke in a list, which the
 * confirm button checks to decide what happens. With new strokes, the bitmap goes to the
 * DialogListener. With a cleared existing signature, the PNG is deleted and
 * HandWriteInterface.clearWriteState is called. With nothing drawn and no file, the user confirms
 * before leaving.
 */
package com.bribetor.androidnma.activityzhjy.doc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocFormHandWrite extends Dialog {

	static final int BACKGROUND_COLOR = Color.WHITE;
	static final int BRUSH_COLOR = Color.BLACK;
	/**
	 * Not read by the shown code; the recorded strokes are kept in PaintView.savePaths.
	 */
	List<DrawPaths> handsignPaths;
	PaintView mView;
	Context mContext;
	WindowManager.LayoutParams mLp;
	int mColorIndex;
	Button btnEditor;
	/**
	 * Set in onCreate when the PNG already existed as the dialog opened; the confirm button offers
	 * deletion only in that case.
	 */
	private boolean bIfOrignalExist = false;

	/**
	 * Set by the clear button; it makes undo rebuild on a blank bitmap instead of the PNG, and it
	 * lets the confirm button offer deletion.
	 */
	private boolean isClear = false;

	DialogListener mDialogListener;

	private HandWriteInterface writeInterface;

	public String getLlId() {
		return mLlId;
	}

	public void setLlId(String mLlId) {
		this.mLlId = mLlId;
	}

	String mLlId;

	/**
	 * Returns PaintView's live list, not a copy, so it is only valid after onCreate has built
	 * mView.
	 */
	public List getHandSignPaths() {
		return mView.getPaths();
	}

	String mFilepath;

	public String getFilepath() {
		return mFilepath;
	}

	public void setFilepath(String mFilepath) {
		this.mFilepath = mFilepath;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	String mFileName;

	public DocFormHandWrite(Context context, DialogListener dialogListener, HandWriteInterface handWriteInterface) {
		super(context, R.style.dialog_bg_transparent);
		mContext = context;
		mDialogListener = dialogListener;
		writeInterface = handWriteInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		this.setContentView(R.layout.app_doc_form_handwrite);

		DisplayMetrics metric = new DisplayMetrics();
		metric = getContext().getResources().getDisplayMetrics();

		final int screenWidth = metric.widthPixels;
		final int screenHeight = metric.heightPixels;

		mLp = getWindow().getAttributes();
		// The window is 80% of screen height and 95% of width, e.g. 1080x1920 gives 1026x1536; mLp
		// must be stored before PaintView is built, since its blank bitmap uses this size.
		mLp.height = (int) (screenHeight * 0.8);
		mLp.width = (int) (screenWidth * 0.95);
		getWindow().setAttributes(mLp);

		mView = new PaintView(mContext);

		FrameLayout frame = (FrameLayout) findViewById(R.id.tablet_view);

		frame.addView(mView);
		mView.requestFocus();

		File pngFile = new File(mFilepath + mFileName + ".png");
		if (pngFile.exists()) {
			bIfOrignalExist = true;
		}

		TextView tablet_clear = (TextView) findViewById(R.id.tablet_clear);
		tablet_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					isClear = true;
					mView.clear();
				} catch (Exception e) {
					mView.clear();
				}
			}
		});

		TextView tablet_ok = (TextView) findViewById(R.id.tablet_ok);
		tablet_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					File oldPngFile = new File(mFilepath + mFileName + ".png");
					// When no saved file exists and no stroke was drawn, the user confirms before
					// exiting, and nothing is saved or deleted.
					if (!oldPngFile.exists()) {
						if (mView.getPaths().size() < 1) {
							final AlertDialog alert = new AlertDialog.Builder(mContext)
									.create();
							alert.setTitle("提示");
							alert.setMessage("当前没有手写签批，确定要退出吗？");
							alert.setButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// In this branch the list was empty when the alert was built,
									// so this normally passes null to the listener.
									Bitmap templPng = mView.getPaths().size() > 0 ? mView.getCachebBitmap() : null;
									mDialogListener.refreshActivity(templPng);
									writeInterface.clearWriteState(getLlId());
									DocFormHandWrite.this.dismiss();
								}
							});
							alert.setButton2("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									alert.dismiss();
								}
							});
							alert.show();
							return;
						}
					}
					// New strokes take priority: the cache bitmap, which holds the loaded PNG plus
					// the strokes, is handed to the listener and the dialog closes.
					if (mView.getPaths().size() > 0) {
						Bitmap templPng = mView.getCachebBitmap();
						mDialogListener.refreshActivity(templPng);
					} else if (bIfOrignalExist && isClear) {
						final AlertDialog alert = new AlertDialog.Builder(mContext)
								.create();
						alert.setTitle("提示");
						alert.setMessage("确定要清除已有的手写签批吗？");
						alert.setButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								FileHelper.deleteFile(mFilepath
										+ mFileName + ".png");
								writeInterface.clearWriteState(getLlId());
								DocFormHandWrite.this.dismiss();
							}
						});
						alert.setButton2("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								alert.dismiss();
							}
						});
						alert.show();
						return;
					}
					DocFormHandWrite.this.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ImageView tablet_cancel = (ImageView) findViewById(R.id.tablet_cancel);
		tablet_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bIfOrignalExist)
				DocFormHandWrite.this.cancel();
				else
				DocFormHandWrite.this.cancel();
			}
		});
	}

	/**
	 * One recorded stroke; every stroke shares the single Paint of PaintView, so changing that
	 * paint would affect replay of all strokes.
	 */
	class DrawPaths {
		Path drawpPath;
		Paint drawPaint;
	}

	class PaintView extends View {
		private Paint paint;
		private Canvas cacheCanvas;
		/**
		 * Holds the committed drawing; onDraw paints it first and the in-progress path over it.
		 */
		private Bitmap cachebBitmap;
		private List<DrawPaths> savePaths;
		private DrawPaths drawPaths;
		public Path path;
		private float tempx, tempy;
		/**
		 * Minimum movement in pixels along either axis before a move event extends the path.
		 */
		private static final float TOUCH_TOTALRACE = 4;
		private float cur_x, cur_y;

		public Bitmap getCachebBitmap() {
			return cachebBitmap;
		}

		public PaintView(Context context) {
			super(context);
			init();
		}

		private void init() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(7);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);

			path = new Path();
			savePaths = new ArrayList<DrawPaths>();

			// If the PNG is missing or cannot be decoded, decodeFile yields null and copy throws,
			// so the catch falls back to a blank transparent bitmap of the dialog size.
			try {
				cachebBitmap = BitmapFactory.decodeFile(
						mFilepath + mFileName + ".png").copy(
						Bitmap.Config.ARGB_8888, true);
				cacheCanvas = new Canvas(cachebBitmap);
				cacheCanvas.drawColor(0x00000000);
			} catch (Exception e) {
				cachebBitmap = Bitmap.createBitmap(mLp.width, mLp.height,
						Bitmap.Config.ARGB_8888);
				cacheCanvas = new Canvas(cachebBitmap);
				cacheCanvas.drawColor(0x00000000);
			}
		}

		/**
		 * Drops all recorded strokes and swaps in a fresh blank bitmap; the PNG on disk is
		 * untouched until the confirm dialog deletes it.
		 */
		public void clear() {

			savePaths.clear();

			cachebBitmap = Bitmap.createBitmap(mLp.width, mLp.height,
					Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cachebBitmap);
			cacheCanvas.drawColor(0x00000000);
			invalidate();
		}

		/**
		 * Rebuilds the cache from scratch and then replays every remaining stroke in order,
		 * because pixels already drawn into the bitmap cannot be removed one stroke at a time.
		 */
		public void undo() {

			if (savePaths != null && savePaths.size() > 0) {

				File checkPngFile = new File(mFilepath + mFileName + ".png");
				if (checkPngFile.exists() && !isClear) {
					cachebBitmap = BitmapFactory.decodeFile(
							mFilepath + mFileName + ".png").copy(
							Bitmap.Config.ARGB_8888, true);
				} else
					cachebBitmap = Bitmap.createBitmap(mLp.width, mLp.height,
							Bitmap.Config.ARGB_8888);

				cacheCanvas = new Canvas(cachebBitmap);
				cacheCanvas.drawColor(0x00000000);
				savePaths.remove(savePaths.size() - 1);
				Iterator<DrawPaths> iter;
				for (iter = savePaths.iterator(); iter.hasNext();) {
					DrawPaths dp = iter.next();
					cacheCanvas.drawPath(dp.drawpPath, dp.drawPaint);
				}
				invalidate();
			}
		}

		public List<DrawPaths> getPaths() {
			return savePaths;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(cachebBitmap, 0, 0, null);
			// Null between strokes, because touch_up clears it after committing to the cache.
			if (path != null) {
				canvas.drawPath(path, paint);
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			int width = 0;
			int height = 0;
			if (cachebBitmap != null) {
				width = cachebBitmap.getWidth();
			}
			if (cachebBitmap != null) {
				height = cachebBitmap.getHeight();
			}

			if (width < w || height < h) {
				if (width < w) {
					width = w;
				}
				if (height < h) {
					height = h;
				}
				Bitmap nCacheBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas nCacheCanvas = new Canvas();
				nCacheCanvas.setBitmap(nCacheBitmap);
				// keep the existing drawing when the cache grows
				if (cachebBitmap != null) {
					nCacheCanvas.drawBitmap(cachebBitmap, 0, 0, null);
				}
				cachebBitmap = nCacheBitmap;
				cacheCanvas = nCacheCanvas;
			}
		}

		protected void touch_start(float x, float y) {
			path.moveTo(x, y);
			tempx = x;
			tempy = y;
		}

		protected void touch_move(float x, float y) {
			float dx = Math.abs(tempx - x);
			float dy = Math.abs(tempy - y);
			// Smooths the stroke by using the last accepted point as the control and the midpoint
			// as the end, e.g. from (10,10) to (16,12) dx is 6, above 4, so the curve ends at
			// (13,11).
			if (dx > TOUCH_TOTALRACE || dy > TOUCH_TOTALRACE) {
				path.quadTo(tempx, tempy, (x + tempx) / 2, (y + tempy) / 2);
				tempx = x;
				tempy = y;
			}
		}

		protected void touch_up() {
			// Closes the stroke at the last accepted point, writes it into the cache, records it
			// for undo and the confirm check, then drops the live path.
			path.lineTo(tempx, tempy);
			cacheCanvas.drawPath(path, paint);
			savePaths.add(drawPaths);
			path = null;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new Path and DrawPaths are made for each touch-down, so recorded strokes never
				// share a Path object.
				path = new Path();
				drawPaths = new DrawPaths();
				drawPaths.drawPaint = paint;
				drawPaths.drawpPath = path;
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:

				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:

				touch_up();
				invalidate();
				break;
			}
			return true;
		}
	}
}
