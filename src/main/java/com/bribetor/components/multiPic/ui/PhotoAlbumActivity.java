package com.bribetor.components.multiPic.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.multiPic.utils.SDCardImageLoader;
import com.bribetor.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Album list of the picture picker: first the latest pictures (extras "latest_count" and
 * "latest_first_img"), then every folder that holds pictures, newest first, each with its count and
 * newest picture. Choosing the latest row returns "code" 200; choosing a folder returns "code" 100
 * with its "folderPath".
 */
public class PhotoAlbumActivity extends BaseActivity {

	private final List<Album> mAlbums = new ArrayList<Album>();
	private SDCardImageLoader mLoader;

	private static class Album {
		final String name;
		final String path;
		final String firstImage;
		int count;

		Album(String name, String path, String firstImage, int count) {
			this.name = name;
			this.path = path;
			this.firstImage = firstImage;
			this.count = count;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoader = new SDCardImageLoader(this);
		int latestCount = getIntent().getIntExtra("latest_count", 0);
		if (latestCount > 0) {
			mAlbums.add(new Album(getString(R.string.latest_image), null,
					getIntent().getStringExtra("latest_first_img"), latestCount));
		}
		mAlbums.addAll(queryFolders());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView titleTv = new TextView(this);
		titleTv.setText(R.string.photo_album);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTv.setGravity(Gravity.CENTER);
		int pad = dp(12);
		titleTv.setPadding(pad, pad, pad, pad);
		root.addView(titleTv);
		ListView listView = new ListView(this);
		listView.setAdapter(new AlbumAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Album album = mAlbums.get(position);
				Intent data = new Intent();
				if (album.path == null) {
					data.putExtra("code", 200);
				} else {
					data.putExtra("code", 100);
					data.putExtra("folderPath", album.path);
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}

	/** Folders holding pictures, in order of their newest picture. */
	private List<Album> queryFolders() {
		Map<String, Album> folders = new LinkedHashMap<String, Album>();
		Cursor c = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { Media.DATA },
				Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
				new String[] { "image/jpg", "image/jpeg", "image/png" }, Media.DATE_MODIFIED + " desc");
		if (c != null) {
			while (c.moveToNext()) {
				String imagePath = c.getString(0);
				if (StringHelper.isBlank(imagePath)) {
					continue;
				}
				File folder = new File(imagePath).getParentFile();
				if (folder == null) {
					continue;
				}
				Album album = folders.get(folder.getPath());
				if (album == null) {
					folders.put(folder.getPath(), new Album(folder.getName(), folder.getPath(), imagePath, 1));
				} else {
					album.count++;
				}
			}
			c.close();
		}
		return new ArrayList<Album>(folders.values());
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAlbums.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlbums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Album album = mAlbums.get(position);
			LinearLayout row = new LinearLayout(PhotoAlbumActivity.this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int pad = dp(8);
			row.setPadding(pad, pad, pad, pad);
			ImageView cover = new ImageView(PhotoAlbumActivity.this);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cover.setBackgroundColor(0xFFDDDDDD);
			row.addView(cover, new LinearLayout.LayoutParams(dp(64), dp(64)));
			TextView nameTv = new TextView(PhotoAlbumActivity.this);
			nameTv.setText(album.name + " (" + album.count + ")");
			nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			nameTv.setPadding(pad * 2, 0, 0, 0);
			row.addView(nameTv);
			if (album.firstImage != null) {
				cover.setTag(album.firstImage);
				mLoader.loadImage(8, album.firstImage, cover);
			}
			return row;
		}
	}
}
