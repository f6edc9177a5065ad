/*
 * Lists comments on a work plan; each comment is a map with "COM_NAME", "COM_TIME" and
 * "COM_CONTENT". The content is HTML: "../../" path prefixes are rewritten to absolute paths under
 * Cache.OA_URL, then rendered with Html.fromHtml. Inline images are fetched through a
 * CommentImageGetter built for this adapter, and links in the text are made clickable.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Cache;
import com.bribetor.util.StringHelper;

import java.util.List;
import java.util.Map;

public class WorkplanCommentListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<Map<String, String>> mList;
	
	public WorkplanCommentListAdapter(Context context, List<Map<String, String>> list) {
		this.mList = list;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		imageGetter = new CommentImageGetter(context, this);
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
		Holder holder = null;
		Map<String, String> map = mList.get(position);
		try {
			// A row view is inflated only when none is offered for reuse. Its Holder is stored in
			// the tag, so a reused view skips the lookups.
			if (null == convertView) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.workplan_comment_list_item, null);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.workplan_comment_list_item_name);
				holder.timeTextView = (TextView) convertView.findViewById(R.id.workplan_comment_list_item_time);
				holder.contentTextView = (TextView) convertView.findViewById(R.id.workplan_comment_list_item_content);
				// LinkMovementMethod lets links inside the rendered HTML respond to taps.
				holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
				holder.view = convertView;
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.nameTextView.setText(map.get("COM_NAME"));
			holder.timeTextView.setText(map.get("COM_TIME"));
			
			String content = map.get("COM_CONTENT");
			if (StringHelper.isNotBlank(content)) {
				// Every "../../" occurrence is replaced, so "../../upload/a.png" becomes
				// Cache.OA_URL + "/upload/a.png"; a blank content string is passed on unchanged.
				content = content.replaceAll("\\.\\./\\.\\./", Cache.OA_URL + "/");
			}
			holder.contentTextView.setText(Html.fromHtml(content, imageGetter, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return holder.view;
	}
	
	/**
	 * Set once in the constructor and shared by every row, so all comment images go through the
	 * same getter.
	 */
	final Html.ImageGetter imageGetter;

	public class Holder {
		private TextView nameTextView,timeTextView,contentTextView;
		private View view;
	}

}
