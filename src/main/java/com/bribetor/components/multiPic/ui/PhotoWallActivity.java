/*
 * Lets the user pick several images from a grid, first showing up to 100 of the most recently
 * modified JPEG and PNG images from MediaStore, then a chosen folder's images when
 * PhotoAlbumActivity returns one. The caller's "pathList" and "max_count" extras go to
 * PhotoWallAdapter, which tracks selection by grid position. Confirm returns the selected paths
 * under "paths" with RESULT_OK, and the back key returns RESULT_CANCELED. updateView refills the
 * one list object the adapter already holds, while isLatest and currentFolder skip reloading when
 * the same view is picked again.
 */
package com.bribetor.components.multiPic.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.multiPic.adapter.PhotoWallAdapter;
import com.bribetor.components.multiPic.utils.ScreenUtils;
import com.bribetor.components.multiPic.utils.Utility;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.io.File;
import java.util.ArrayList;

public class PhotoWallActivity extends BaseActivity {

	private TextView titleTV;
	private GridView mPhotoWall;
	private PhotoWallAdapter adapter;
	private ArrayList<String> list;
	/**
	 * Selection cap from "max_count" (0 when absent), given to the adapter and forwarded to the
	 * album screen.
	 */
	private int max;
	private ArrayList<String> pathList = new ArrayList<String>();

	/**
	 * 记录当前所在相册的路径，每进入一次相册都需要更新currentFolder
	 */
	private String currentFolder = null;
	/**
	 * 是否位于最新图片页面
	 */
	private boolean isLatest = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_wall);
		ScreenUtils.initScreen(this);
		activity=this;
		pathList = getIntent().getStringArrayListExtra("pathList");
		max = getIntent().getIntExtra("max_count", 0);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(R.string.latest_image);
		Button backBtn = (Button) findViewById(R.id.topbar_left_btn);
		Button confirmBtn = (Button) findViewById(R.id.topbar_right_btn);
		backBtn.setText(R.string.photo_album);
		backBtn.setVisibility(View.VISIBLE);
		confirmBtn.setText(R.string.main_confirm);
		confirmBtn.setVisibility(View.VISIBLE);

		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);

		// Yields null when no matching image exists, which leads to the toast and finish below.
		list = getLatestImagePaths(100);
		if (list != null && list.size() > 0) {
			// The adapter keeps this same list reference, so updateView must change it in place
			// rather than assign a new list.
			adapter = new PhotoWallAdapter(this, list, pathList,max);
			mPhotoWall.setAdapter(adapter);
			confirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// This is null when the selection map is empty, so the "paths" extra can be
					// null.
					ArrayList<String> returnList = getSelectImagePaths();
					Intent intent = new Intent();

					intent.putStringArrayListExtra("paths", returnList);

					setResult(RESULT_OK, intent);
					activity.finish();
				}
			});
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PhotoWallActivity.this,
							PhotoAlbumActivity.class);
					if (list != null && list.size() > 0) {
						// Hands the album screen the latest list's size, its newest path and the
						// selection cap.
						intent.putExtra("latest_count", list.size());
						intent.putExtra("latest_first_img", list.get(0));
						intent.putExtra("max_count", max);
					}
					// onActivityResult ignores this request code and acts only on resultCode and
					// the "code" extra.
					startActivityForResult(intent, 10);
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_from_right);
				}
			});
		}else{
			showToast(activity, "该相册暂无照片！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			finish();
		}

	}
	
	/**
	 * 取消或返回操作
	 */
	private void backAction() {
		setResult(RESULT_CANCELED);
		
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and reports cancellation instead of the default behaviour.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			backAction();
		return true;}else return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据传入的code，来显示相应的内容
	 * 
	 * @param code
	 * @param folderPath
	 */
	private void updateView(int code, String folderPath) {
		// Clearing the list and the selection map before refilling matters because selections are
		// keyed by position and would otherwise mark images in the new list.
		list.clear();
		adapter.clearSelectionMap();
		adapter.notifyDataSetChanged();
		if (code == 100) {
			// The title is the text after the last separator, e.g. "/sdcard/DCIM/Camera" gives
			// "Camera".
			String folderName = folderPath.substring(folderPath
					.lastIndexOf(File.separator) + 1);
			titleTV.setText(folderName);
			ArrayList<String> folderImages = getAllImagePathsByFolder(folderPath);
			if (folderImages != null)
				list.addAll(folderImages);
		} else if (code == 200) {
			titleTV.setText(R.string.latest_image);
			ArrayList<String> latestImages = getLatestImagePaths(100);
			if (latestImages != null)
				list.addAll(latestImages);
		}
		adapter.notifyDataSetChanged();
		if (list.size() > 0)
			mPhotoWall.smoothScrollToPosition(0);

	}

	/**
	 * 根据传入的folderPath，来加载当前目录下的全部图片的路径 NOTE: 图片的先后顺序是固定的，是由File类来决定的
	 * 
	 * @param folderPath
	 * @return
	 */
	private ArrayList<String> getAllImagePathsByFolder(String folderPath) {

		File file = new File(folderPath);
		String[] allImagesName = file.list();
		// Null for an unreadable or empty folder; updateView then leaves the grid empty.
		if (allImagesName == null || allImagesName.length == 0) {
			return null;
		} else {
			ArrayList<String> allImagesPath = new ArrayList<String>();
			// Walks the names backwards, reversing File.list order, and keeps only those
			// Utility.isImage accepts.
			for (int i = allImagesName.length - 1; i >= 0; i--) {
				if (Utility.isImage(allImagesName[i])) {
					allImagesPath.add(folderPath + File.separator
							+ allImagesName[i]);
				}
			}
			return allImagesPath;
		}
	}

	/**
	 * 扫描全局图片
	 * 
	 * @param maxNums
	 * @return
	 */
	private ArrayList<String> getLatestImagePaths(int maxNums) {
		// 首先指定需要检索的列，这里我们只需要照片的绝对路径
		String[] projection = { Media.DATA };
		Uri imageUri = Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = getContentResolver();
		// Rows come sorted ascending by DATE_MODIFIED, so reading from the last row backwards
		// gives newest first.
		Cursor c = resolver.query(imageUri, projection,
				Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or "
						+ Media.MIME_TYPE + "=?", new String[] { "image/jpg",
						"image/jpeg", "image/png" }, Media.DATE_MODIFIED);
		// 按时间排序
		ArrayList<String> latestImagePaths = null;
		if (c != null) {
			if (c.moveToLast()) {
				latestImagePaths = new ArrayList<String>();
				do {
					// 获取图片的完整路径
					String imagePath = c.getString(0);
					if (StringHelper.isNotBlank(imagePath))
						latestImagePaths.add(imagePath);
				} while (latestImagePaths.size() < maxNums && c.moveToPrevious());
				// 遍历结束后，latestImagePaths中存放着最新的maxNums张图片路径
			}
			c.close();
		}
		return latestImagePaths;

	}

	/**
	 * 获得选择的图片路径集合
	 * 
	 * @return
	 */
	private ArrayList<String> getSelectImagePaths() {
		SparseBooleanArray selectMap = adapter.getSelectionMap();
		// Returns null rather than an empty list, but a non-empty map whose entries are all false
		// still yields an empty list.
		if (selectMap.size() == 0) {
			return null;
		} else {
			ArrayList<String> imagePaths = new ArrayList<String>();
			// Map keys are matched to indexes of the current list, so they must be positions in
			// it.
			for (int i = 0; i < list.size(); i++)
				if (selectMap.get(i))
					imagePaths.add(list.get(i));
			return imagePaths;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 100 means a folder was chosen and 200 means return to latest; the default -1 matches
			// neither.
			int code = data.getIntExtra("code", -1);
			if (code == 100) {
				String folderPath = data.getStringExtra("folderPath");
				// 如果时从最新相册切换过来的， 或者folderPath确认已经改变了
				if (isLatest
						|| (folderPath != null && !folderPath
								.equals(currentFolder))) {
					currentFolder = folderPath;
					updateView(100, folderPath);
					isLatest = false;
				}
			} else if (code == 200) {
				// Reloads the latest images only if a folder is currently shown.
				if (!isLatest) {
					updateView(200, null);
					isLatest = true;
				}

			}
		}
	}

}
