/*
 * Shows the signed-in screen: onCreate reads an optional "preActivity" extra and then calls init,
 * which binds the views, sizes the photo grid and picks how to fill the head image. When any
 * preActivity value was passed, the top photo block is hidden and no head image is loaded.
 * Otherwise the head comes from a cached PNG named after Cache.SID, then from
 * Cache.PHOTO_DOWNLOAD_ADDRESS through AsyncImageLoader, and last from a random built-in picture.
 * The inner adapter turns maps with "img" and "name" keys into grid cells, keeping each cell's
 * child views in a holder stored in the cell's tag.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.MineClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.util.AsyncImageLoader;
import com.bribetor.util.Cache;
import com.bribetor.util.FileHelper;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignedActivity extends BaseActivity {

	// 短名称
	private TextView mShortNameTv;
	// 最新照片布局
	private LinearLayout mTopLl;
	// 照片数量
	private TextView mPCountTv;
	// 头像
	private ImageView mHeadIv;
	// 动态形象
	private ImageView mFaceIv;
	// 内容
	private TextView mContentTv;
	private GridView mGridView;

	/**
	 * Row maps in the shape MyAdapter reads, with the keys "img" and "name".
	 */
	private List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();

	private ContactDbHelper mDbHelper;

	private String fileBasePath;

	private String fileName;

	private MineClient mClient = new MineClient();
	
	private StringBuilder sb = new StringBuilder("");

	private String mPreActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signed);
		activity = this;
		// Read before init(), because init() uses it to decide whether the top block is shown; any
		// non-null value, even an empty string, hides it.
		mPreActivity = getIntent().getStringExtra("preActivity");
		init();
	}

	private void init() {
		initCommonTopOptBar(new String[] { "已签到" }, null, false, false);
		mTopLl = (LinearLayout) findViewById(R.id.signed_top_ll);
		mPCountTv = (TextView) findViewById(R.id.signed_p_count_tv);
		mHeadIv = (ImageView) findViewById(R.id.signed_head_iv);
		mShortNameTv = (TextView) findViewById(R.id.signed_short_name_tv);
		mGridView = (GridView) findViewById(R.id.signed_gridview);
		mContentTv = (TextView) findViewById(R.id.signed_content_tv);
		mFaceIv = (ImageView) findViewById(R.id.signed_face_iv);
		// Usable width is the screen width less 10 px, with one column per 100 px capped at 4: a
		// 480 px screen gives 470 / 100 = 4 columns, and a 350 px screen gives 340 / 100 = 3.
		width = getWindowManager().getDefaultDisplay().getWidth() - 10;
		mGridView.setNumColumns(width / 100 <= 4 ? width / 100 : 4);
		
		mDbHelper = new ContactDbHelper(this);
		
		fileBasePath = FileHelper.HEADER_PATH;
		// The cached head file is named after Cache.SID; for example, an SID of "abc" gives
		// FileHelper.HEADER_PATH + "abc.png".
		fileName = Cache.SID + ".png";
		
		// Any non-null caller marker hides the top photo block and skips head loading altogether.
		if (mPreActivity != null) {
			mTopLl.setVisibility(View.GONE);
		} else {
			// 加载头像 
			if (new File(fileBasePath + fileName).exists()) {
				InputStream fis = FileHelper.loadFileNew(fileBasePath + fileName);
				Drawable da;
				// The stream is closed in finally so it is released even if decoding throws; the
				// null check covers a load that returned no stream.
				try {
					da = Drawable.createFromStream(fis, "src");
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
				mHeadIv.setBackgroundDrawable(da);
			} else if (!TextUtils.isEmpty(Cache.PHOTO_DOWNLOAD_ADDRESS) && Cache.PHOTO_DOWNLOAD_ADDRESS.contains("&")) {
				// The callback sets the loaded drawable as the view's background, or the default
				// person icon when loading gave null.
				new AsyncImageLoader().loadDrawableLocaleFile(Cache.PHOTO_DOWNLOAD_ADDRESS, mHeadIv, false, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, View view, String imageUrl) {
						if (imageDrawable != null) {
							view.setBackgroundDrawable(imageDrawable);
						} else {
							view.setBackgroundResource(R.drawable.mine_person_infor_icon);
						}
					}
				}, 3);
			} else {
				// 如果本地不存在头像，采用随机头像
				mHeadIv.setBackgroundResource(ImageHelper.getPersonHeadRandom());
				// Only this fallback branch fills the short-name text, from Cache.USER_NAME
				// through getName.
				mShortNameTv.setText(getName(Cache.USER_NAME));
			}
		}
	}
	
	
	
	/**
	 * Grid adapter over the list passed in; each cell shows either a head picture, or a random
	 * picture together with a short form of the name.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context mContext;

		private List<Map<String, String>> mList;

		public MyAdapter(Context context, List<Map<String, String>> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final Map<String, String> map = mList.get(position);
			final Holder holder;
			// A cell is inflated only when no recycled view is supplied; later calls read the
			// holder back from the tag instead of calling findViewById again.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(mContext, R.layout.signed_view_item, null);
				holder.headImageView = (ImageView) convertView.findViewById(R.id.signed_view_item_head_iv);
				holder.shortNameTv = (TextView) convertView.findViewById(R.id.signed_view_item_short_name_tv);
				holder.textView = (TextView) convertView.findViewById(R.id.signed_view_item_name_tv);
				holder.view = convertView;
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String img = map.get("img");
			if (!TextUtils.isEmpty(img) && img.contains("&")) {
				// The image name is cut at the first "&", so "a.png&x" gives "a.png". That name is
				// stored as the image view's tag before ImageHelper.displayImage is called on that
				// view.
				String filename = img.substring(0, img.indexOf("&"));
				holder.headImageView.setTag(filename);
				holder.shortNameTv.setVisibility(View.GONE);
				ImageHelper.displayImage(holder.headImageView);
			} else {
				// Visibility is set again on every call, because a recycled cell may have hidden
				// the short name for a previous row.
				holder.headImageView.setImageResource(ImageHelper.getPersonHeadRandom());
				holder.shortNameTv.setVisibility(View.VISIBLE);
				holder.shortNameTv.setText(StringHelper.getName(map.get("name")));
			}

			holder.textView.setText(map.get("name"));
			return holder.view;
		}

		public class Holder {
			private TextView textView;

			private ImageView headImageView;

			private TextView shortNameTv;

			private View view;
		}
	}

}
