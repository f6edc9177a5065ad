/*
 * Lists agent users in a drawer, each with a name and an avatar loaded by Universal Image Loader.
 * getView reuses rows through a Holder and looks up each user's image string in ContactDbHelper by
 * MANDATORY_ID. It trims that string at the first '&' and passes it, with the shared options, to
 * ImageLoader.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 日程管理 侧滑meau 代理人和日程信息 适配器
 * 
 * 
 */
public class CalendarDrawerAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();	
	private Context context;
	private List<Map<String, String>> mAgentUserList;
	private LayoutInflater inflater;
	DisplayImageOptions options;

	public CalendarDrawerAdapter(Context context, List<Map<String, String>> agentUserList) {
		this.context = context;
		this.mAgentUserList = agentUserList;
		this.inflater = LayoutInflater.from(context);
		// The same default icon is shown while loading, for an empty URI and on failure. Loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mine_person_infor_icon)
				.showImageForEmptyUri(R.drawable.mine_person_infor_icon)
				.showImageOnFail(R.drawable.mine_person_infor_icon)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return mAgentUserList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return mAgentUserList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view;
		// Only a new row is inflated and tagged with its Holder. A recycled row gets its Holder
		// back from the tag.
		if (convertView == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.app_calendar_main_drawer_list_item, null);
			holder.userName = (TextView) view.findViewById(R.id.drawer_item_tv);
			holder.userIcon = (ImageView) view.findViewById(R.id.agent_user_icon);
			view.setTag(holder);
		} else { // 复用
			holder = (Holder) convertView.getTag();
			view = convertView;
		}
		Map<String, String> agentMap = mAgentUserList.get(position);
		String name = agentMap.get("MANDATORY_NAME");
		// 根据id从数据库获取图片URL
		String str = ContactDbHelper.getImageUrl(agentMap.get("MANDATORY_ID"));
		// A non-blank string without '&' is used whole as the URL, while "u&v" becomes "u".
		holder.userName.setText(name);
		if (StringHelper.isNotBlank(str)) {
			String url = str;
			if (str.indexOf("&") != -1) {
				url = str.substring(0, str.indexOf("&"));
			}
			ImageLoader.getInstance().displayImage(url, holder.userIcon, options);
		} else {
			// 无图片地址时取消旧的加载并显示默认图标
			ImageLoader.getInstance().displayImage(null, holder.userIcon, options);
		}
		return view;
	}

	class Holder {
		TextView userName;
		ImageView userIcon;
	}
}
