/*
 * A handwriting-signature dialog. onCreate sizes the window to 95% of the screen width and 80% of
 * its height, then adds a PaintView. PaintView draws finger strokes onto a cached bitmap, which
 * starts from the PNG at mFilepath+mFileName+".png" when that file can be decoded. The clear, OK
 * and cancel controls work from three facts: whether the PNG existed at open, whether the user
 * cleared, and how many strokes were drawn. From these, OK either passes the bitmap to the
 * DialogListener or asks to confirm before clearing stored state through HandWriteInterface. Set
 * the file path, file name and LlId before showing the dialog.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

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
import com.bribetor.androidnma.activityzhjy.doc.DialogListener;
import com.bribetor.androidnma.activityzhjy.doc.HandWriteInterface;
import com.bribetor.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ColFormHandWrite extends Dialog{
	Context mContext ;	
	List<DrawPaths> handsignPaths;
	Button mBtnEditor;
	int mColorIndex;
	static final int BACKGROUND_COLOR = Color.WHITE;
	static final int BRUSH_COLOR = Color.BLACK;

	String mFilepath;
	String mFileName;
	String mLlId;
	
	/**
	 * True when the signature PNG already existed as the dialog opened. Together with mIsClear, it
	 * tells "user wiped an old signature" apart from "nothing to do".
	 */
	private boolean mBIfOrignalExist = false;
	/*是否已经清空了手写笔迹*/
	private boolean mIsClear = false;
	
	DialogListener mDialogListener;


	private HandWriteInterface writeInterface;
	
	
	
	
	public String getLlId() {
		return mLlId;
	}


	public void setLlId(String mLlId) {
		this.mLlId = mLlId;
	}


	/**
	 * listener receives the finished bitmap. writeInterface is told to drop the stored state for
	 * getLlId() when a signature is abandoned or deleted.
	 */
	public ColFormHandWrite(Context context , DialogListener listener,HandWriteInterface writeInterface) {

		super(context,R.style.dialog_bg_transparent);
		mContext = context;
		this.mDialogListener = listener;
		this.writeInterface = writeInterface;

	}
	/**
	 * Pairs a stroke's Path with the Paint it was drawn with, so undo can replay kept strokes.
	 */
	class DrawPaths{
		Path drawpPath;
		Paint drawPaint;
	}
	
	/**
	 * Returns PaintView's own list, not a copy. mView is only assigned in onCreate, so call this
	 * after the dialog has been created.
	 */
	public List getHandSignPaths(){
		return mView.getPaths();
	}
	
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


	// WindowManager.LayoutParams来改变窗口大小
	WindowManager.LayoutParams mLp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.app_doc_form_handwrite);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		mLp = getWindow().getAttributes();
		mLp.height = (int) (screenHeight * 0.8);
		mLp.width= (int) (screenWidth * 0.95);
		getWindow().setAttributes(mLp);
		// Build the view only after mLp is set and the file fields are filled. init() joins
		// mFilepath and mFileName directly and falls back to a mLp.width x mLp.height bitmap.
		mView = new PaintView(mContext);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
		frameLayout.addView(mView);
		mView.requestFocus();
		
		//记录修改之前是否已经存在签名
		if(new File(mFilepath+mFileName+".png").exists()){
			mBIfOrignalExist = true;
		}
		TextView mClearTextView = (TextView)findViewById(R.id.tablet_clear);
		mClearTextView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清除所有手写笔迹
				try{
					// Set before clearing, so OK and undo treat the saved PNG as discarded even
					// though it stays on disk.
					mIsClear = true;
					mView.clear();
				}catch (Exception e) {
					mView.clear();
				}						
			}
		});
		
		TextView textView = (TextView)findViewById(R.id.tablet_ok);
		textView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There are three outcomes. With no PNG and no strokes, the user is asked to
				// confirm leaving. With strokes, the cached bitmap goes to the listener and the
				// dialog closes. With an old PNG that was cleared and not redrawn, the user is
				// asked to confirm deleting it. Any other case, such as an old PNG left untouched,
				// just closes.
				try{
					
					//判断是否发生过手写笔迹变化
					if(!new File(mFilepath+mFileName+".png").exists() && mView.getPaths().size()<1){
						
							final AlertDialog alert = new AlertDialog.Builder(mContext).create();
							alert.setTitle("提示");
							alert.setMessage("当前没有手写签批，确定要退出吗？");
							alert.setButton("确定", new OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									 //待办就更新手写字
									mDialogListener.refreshActivity(mView.getPaths().size()>0 ? mView.getCachebBitmap():null);
									 //取消该手写意见后清除后台存储状态
									writeInterface.clearWriteState(getLlId());
									
									dismiss();
								}
							});
							
							alert.setButton2("取消", new OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									alert.dismiss();
								}
							});
							alert.show();
							
							
							return;
						
					}else if(mView.getPaths().size()>0){
						//返回手写意见的Bitmap对象
						mDialogListener.refreshActivity(mView.getCachebBitmap());
						
						
					}else if(mBIfOrignalExist && mIsClear){											  
						final AlertDialog alert = new AlertDialog.Builder(mContext).create();
						alert.setTitle("提示");
						alert.setMessage("确定要清除已有的手写签批吗？");
						alert.setButton("确定", new OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The file is deleted before the backend state is cleared, and the
								// dialog closes only after both.
								FileHelper.deleteFile(mFilepath+mFileName+".png");
									//取消该手写意见后清除后台存储状态
								writeInterface.clearWriteState(getLlId());
								dismiss();
							}
						});
						
						alert.setButton2("取消", new OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alert.dismiss();
							}
						});
						alert.show();
						
						
						return;
					}
							
					dismiss();

				}catch (Exception e) {
						// A failure only prints the stack trace, so the dialog stays open.
						e.printStackTrace();
					}
					
					
				}
		});
		
		
		ImageView imageView = (ImageView)findViewById(R.id.tablet_cancel);
		imageView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if( mBIfOrignalExist ){
				}
							   
				// Closes without calling the listener or changing the file.
				cancel();
			}
		});
		
	}

	/**
	 * Shows the cached bitmap with the stroke in progress on top. Each finished stroke is burned
	 * into cacheCanvas and recorded in savePaths.
	 */
	class PaintView extends View   {

		/**
		 * Smallest movement, in pixels on either axis, that adds a curve segment. Smaller moves
		 * are skipped, which smooths jitter.
		 */
		private static final float TOUCH_TOTALRACE = 4;
		private Bitmap cachebBitmap;
		private Canvas cacheCanvas;
		private Paint paint;
		public Path path;
		private float cur_x, cur_y;
		private float tempx;
		private float tempy;
		private List<DrawPaths> savePaths;
		private DrawPaths drawPaths;
		
		public Bitmap getCachebBitmap() {
			return cachebBitmap;
		}

		public PaintView(Context context) {
			super(context);
			init();
		}

		/**
		 * The stroke paint is 7 px black. decodeFile gives null when the PNG is missing or
		 * unreadable, and copy then throws. The catch then falls back to a transparent bitmap of
		 * mLp's size. The copy is made mutable so a Canvas can draw on it.
		 */
		private void init() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(7);
			paint.setStyle(Paint.Style.STROKE); // 设置非填充
			paint.setColor(BRUSH_COLOR);
			path =new Path();
			savePaths = new ArrayList<DrawPaths>();
			try {
				cachebBitmap = BitmapFactory.decodeFile(mFilepath+mFileName+".png").copy(Bitmap.Config.ARGB_8888,true);
				cacheCanvas = new Canvas(cachebBitmap);
				cacheCanvas.drawColor(0x00000000);
			} catch (Exception e) {
				cachebBitmap =  Bitmap.createBitmap(ColFormHandWrite.this.mLp.width,ColFormHandWrite.this.mLp.height, Bitmap.Config.ARGB_8888);
				cacheCanvas = new Canvas(cachebBitmap);
				cacheCanvas.drawColor(0x00000000);
			}
		}
		
		/**
		 * Drops all recorded strokes and replaces the bitmap with a blank one sized from mLp. The
		 * file on disk is untouched.
		 */
		public void clear() {
			savePaths.clear();
			cachebBitmap =  Bitmap.createBitmap(ColFormHandWrite.this.mLp.width,ColFormHandWrite.this.mLp.height, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cachebBitmap);
			cacheCanvas.drawColor(0x00000000);
			invalidate();
		}

		/**
		 * Rebuilds the image from a base and then replays the remaining strokes. The base is the
		 * saved PNG unless it was cleared, otherwise a blank bitmap. Example: with 3 strokes, the
		 * base plus strokes 1 and 2 are drawn.
		 */
		public void undo() {
			if(savePaths != null && savePaths.size()>0){
				
				if(new File(mFilepath+mFileName+".png").exists() && !mIsClear){
					cachebBitmap = BitmapFactory.decodeFile(mFilepath+mFileName+".png").copy(Bitmap.Config.ARGB_8888,true);
				}else{
					cachebBitmap =  Bitmap.createBitmap(ColFormHandWrite.this.mLp.width,ColFormHandWrite.this.mLp.height, Bitmap.Config.ARGB_8888);
				}
				cacheCanvas = new Canvas(cachebBitmap);
				cacheCanvas.drawColor(0x00000000);
				savePaths.remove(savePaths.size()-1);
				for(DrawPaths paths:savePaths){
					cacheCanvas.drawPath(paths.drawpPath, paths.drawPaint);
				}
				invalidate();
			}
		}
		public List<DrawPaths> getPaths(){
			return savePaths;
		}

		/**
		 * path is null between strokes, so only the cache is shown then.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(cachebBitmap, 0, 0, null);
			if (path != null) {
				canvas.drawPath(path, paint);
			}
		}

		/**
		 * The bitmap only ever grows. Example: a 1026x1536 cache in a 1100x1400 view becomes
		 * 1100x1536, with the old pixels copied at the top-left.
		 */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			int curW = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
			int curH = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
			if (curW >= w && curH >= h) {
				return;
			}

			if (curW < w)
				curW = w;
			if (curH < h)
				curH = h;

			Bitmap newBitmap = Bitmap.createBitmap(curW, curH,
					Bitmap.Config.ARGB_8888);
			Canvas newCanvas = new Canvas();
			newCanvas.setBitmap(newBitmap);
			// 保留原有笔迹
			if (cachebBitmap != null) {
				newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
			}
			cachebBitmap = newBitmap;
			cacheCanvas = newCanvas;
		}

		protected void touch_start(float x, float y) {
			path.moveTo(x, y);
			tempx = x;
			tempy = y;
		}

		/**
		 * Curves to the midpoint, using the last kept point as control. Example: last point
		 * (10,10) and new point (20,12) give dx 10 > 4, so quadTo(10,10,15,11) runs.
		 */
		protected void touch_move(float x, float y) {
			float dx = Math.abs(tempx - x);
			float dy = Math.abs(tempy - y);
			if (dx > TOUCH_TOTALRACE || dy > TOUCH_TOTALRACE) {
				path.quadTo(tempx, tempy, (x + tempx) / 2, (y + tempy) / 2);
				tempx = x;
				tempy = y;
			}
		}

		/**
		 * Ends the stroke at the last kept point. Then it draws the stroke permanently into the
		 * cache and stores its record. Nulling path stops onDraw from drawing the stroke twice.
		 */
		protected void touch_up() {
			path.lineTo(tempx, tempy);
			// 将一条完整的路径保存下来(相当于你在纸上画完一个图形)
			cacheCanvas.drawPath(path, paint);
			savePaths.add(drawPaths);
			path = null;// 重新置空
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each stroke gets a new Path and record. All records share the one Paint object.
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
			// Returning true keeps the view receiving the MOVE and UP events of the gesture.
			return true;
		}

	}


	PaintView mView;
}
