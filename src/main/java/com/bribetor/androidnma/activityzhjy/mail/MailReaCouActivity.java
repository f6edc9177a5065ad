package com.bribetor.androidnma.activityzhjy.mail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.NoticeClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressWarnings("deprecation")
public class MailReaCouActivity extends BaseActivity {
	private String type;
	private int width;
	private GridView gridView;
	private MyAdapter adapter;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private String TITLE = "已阅人员";
	private ContactDbHelper mDbHelper;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_view_selected);

		activity = this;
		client = new NoticeClient();
		mDbHelper = new ContactDbHelper(this);

		Intent gets = getIntent();
		type = gets.getStringExtra("type");
		init();
	}

	/**
	 * 获取随机头像背景色
	 * 
	 * @return
	 */
	protected int getPersonHeadRandom() {
		Random rand = new Random();
		int ran = rand.nextInt(16);
		switch (ran) {
		case 0:
			return R.color.contact_person_head_color1;
		case 1:
			return R.color.contact_person_head_color2;
		case 2:
			return R.color.contact_person_head_color3;
		case 3:
			return R.color.contact_person_head_color4;
		case 4:
			return R.color.contact_person_head_color5;
		case 5:
			return R.color.contact_person_head_color6;
		case 6:
			return R.color.contact_person_head_color7;
		case 7:
			return R.color.contact_person_head_color8;
		case 8:
			return R.color.contact_person_head_color9;
		case 9:
			return R.color.contact_person_head_color10;
		case 10:
			return R.color.contact_person_head_color11;
		case 11:
			return R.color.contact_person_head_color12;
		case 12:
			return R.color.contact_person_head_color13;
		case 13:
			return R.color.contact_person_head_color14;
		case 14:
			return R.color.contact_person_head_color15;
		case 15:
			return R.color.contact_person_head_color16;
		default:
			return R.color.contact_person_head_color1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mDbHelper == null) {
			mDbHelper = new ContactDbHelper(this);
		}
		if (!mDbHelper.bIfDBOpen()) {
			ContactDbHelper.open();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private RequestParams params = new RequestParams();
	private NoticeClient client = new NoticeClient();
	private String msg;
	private String hasPraise;
	private String id_2;
	private String praiseId;
	private int mFirstCount = 0;
	private int mVisibleCount = 0;
	private List<Map<String, String>> praiseList = new ArrayList<Map<String, String>>();

	private void init() {
		if (type.equals("0")) {
			TITLE = "未阅人员";
		} else if (type.equals("1")) {
			TITLE = "已阅人员";
		}

		initCommonTopOptBar(new String[] { TITLE }, null, false, false);
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		width -= 10;
		gridView = (GridView) this.findViewById(R.id.con_view_selected_gridview);

		gridView.setNumColumns(width / 100 <= 4 ? width / 100 : 4);
		findViewById(R.id.on_view_selected_ll).setVisibility(View.GONE);
		findViewById(R.id.contact_view).setVisibility(View.GONE);

		new ReadCount().execute();

	}

	class ReadCount extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "正在读取数据,请稍候...", false);
		}

		@Override
		protected Boolean doInBackground(String... str) {
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean flag) {
			try {
				if (flag) {
					if (type.equals("1")) {
						list = MailViewActivity.lsRead;
					} else {
						list = MailViewActivity.lsUnRead;
					}
					if (list != null) {
						adapter = new MyAdapter(activity, list, gridView);
						commonTopOptMid1Tv.setText(TITLE+"("+list.size()+")");
						gridView.setAdapter(adapter);
					}

				} else {
					if (!TextUtils.isEmpty(msg)) {
						showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					} else if (resInfo != null && !TextUtils.isEmpty(resInfo.getMsg())) {
						showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					} else {
						showToast(activity, "数据读取失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 已阅/未阅人员列表显示适配器
	 * 
	 */

	@SuppressWarnings("deprecation")
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<String, String>> mList;
		private GridView mGridView;
		DisplayImageOptions options;

		public class Holder {
			private View view;
			private ImageView headImageView;// 头像图片
			private TextView shortNameText;// 头像中的字
			private ImageView imageView;
			private TextView textView;
		}

		private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private SparseArray<ImageView> mLazyImgs = new SparseArray<ImageView>();
		private boolean isFirstLoad;
		private int mCurrentScrollState;

		public MyAdapter(Context context, List<Map<String, String>> list, GridView gv) {
			this.mContext = context;
			this.mList = list;
			this.mGridView = gv;
			options = new DisplayImageOptions.Builder().showStubImage(DEFAULT_HEAD_RESOURCE) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(DEFAULT_HEAD_RESOURCE) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(DEFAULT_HEAD_RESOURCE) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.build();
		}

		public void displayImage(final ImageView imgView, final String username) {
			final String url = (String) imgView.getTag();
			if (!TextUtils.isEmpty(url)) {
				imageLoader.displayImage(url, new ViewAware(imgView) {
					@Override
					protected void setImageBitmapInto(Bitmap bitmap, View view) {
						String oldTag = (String) view.getTag();
						if (bitmap != null && oldTag.equals(url)) {
							((ImageView) view).setImageBitmap(bitmap);
						}
					}

					@Override
					protected void setImageDrawableInto(Drawable drawable, View view) {
					}
				}, options, null, null);
			} else {
				imgView.setImageResource(getPersonHeadRandom());
				String shortname = username.length() > 2 ? username.substring(username.length() - 2) : username;
				TextView shortNameText = (TextView) ((View) imgView.getParent())
						.findViewById(R.id.con_view_selected_item_head_text);
				shortNameText.setText(shortname);
				shortNameText.setVisibility(View.VISIBLE);
			}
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = mList.get(position);
			map.keySet();
			String userName = map.get("userName");
			Holder holder = new Holder();
			convertView = View.inflate(mContext, R.layout.contact_view_selected_item, null);
			holder.headImageView = (ImageView) convertView.findViewById(R.id.con_view_selected_item_head);
			holder.shortNameText = (TextView) convertView.findViewById(R.id.con_view_selected_item_head_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.con_view_selected_item_image);
			holder.imageView.setVisibility(View.GONE);
			holder.textView = (TextView) convertView.findViewById(R.id.con_view_selected_item_name);
			holder.view = convertView;
			convertView.setTag(holder);
			String headImageUrl = ContactDbHelper.getImageUrl(map.get("userId"));

			if (!TextUtils.isEmpty(headImageUrl)) {
				if (headImageUrl.contains("&")) {
					headImageUrl = headImageUrl.substring(0, headImageUrl.indexOf("&"));
					holder.headImageView.setTag(headImageUrl);
					displayImage(holder.headImageView, userName);
				} else {
					holder.headImageView.setImageResource(getPersonHeadRandom());
					String shortname = userName.length() > 2 ? userName.substring(userName.length() - 2) : userName;
					holder.shortNameText.setText(shortname);
				}
			} else {
				holder.headImageView.setImageResource(getPersonHeadRandom());
				String shortname = userName.length() > 2 ? userName.substring(userName.length() - 2) : userName;
				holder.shortNameText.setText(shortname);
			}
			holder.textView.setText(userName);
			holder.imageView.setTag(position);
			return holder.view;
		}
	}
}
