/*
 * Lists posts, showing each post's content, publish date, comment count and a report icon. Rows
 * are reused through a holder. Tapping the report icon flips the post's isReport flag in the list,
 * changes the icon, and sends a MineNewsCommentListInfo with the post id and a bizType to the
 * MineNewsInterface. notifyDataSetChanged then rebinds every row from the updated flags.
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
import com.bribetor.androidnma.activityzhjy.mine.MineNewsInterface;
import com.bribetor.androidnma.domain.MineNewsCommentListInfo;
import com.bribetor.androidnma.domain.MineNewsListInfo;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MinisnsSiyuListAdapter extends BaseAdapter {

	private ArrayList<MineNewsListInfo> mListInfos;
	private Context mContext;
	private LayoutInflater mInflater;
	private int mCurrentItemPos;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private MineNewsInterface mMineNewsInterface;

	/**
	 * The list is kept by reference, so flag changes made on click are written into the caller's
	 * own post objects.
	 */
	public MinisnsSiyuListAdapter(Context context,
			ArrayList<MineNewsListInfo> listInfos, MineNewsInterface mineNewsInterface) {
		this.mContext = context;
		this.mListInfos = listInfos;
		mInflater = LayoutInflater.from(mContext);
		this.mMineNewsInterface = mineNewsInterface;
	}

	@Override
	public int getCount() {
		return mListInfos.size();
	}

	@Override
	public MineNewsListInfo getItem(int position) {

		return mListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int mPosition, View convertView, ViewGroup parent) {
		MineNewsListHolder holder = null;
		// The post is read before the view is bound, so each bind reflects the current list
		// contents.
		MineNewsListInfo info = mListInfos.get(mPosition);
		if (convertView == null) {
			holder = new MineNewsListHolder();
			convertView = mInflater.inflate(R.layout.minisns_siyu_list_item,
					null);
			holder.userNewsTV = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.reportIV = (ImageView) convertView
					.findViewById(R.id.minisns_report_iv);
			holder.commentTV = (TextView) convertView
					.findViewById(R.id.minisns_comment_num_tv);
			holder.commentIV = (ImageView) convertView
					.findViewById(R.id.minisns_comment_iv);
			holder.commentDateTV = (TextView) convertView
					.findViewById(R.id.date_tv);
			convertView.setTag(holder);
		} else {
			holder = (MineNewsListHolder) convertView.getTag();
		}
		// The flag is read once at bind time and captured by the listener. A null flag throws
		// NullPointerException at the equals call.
		final String reportType = info.getIsReport();
		// A flag of "1" shows the community_report_p icon, and any other value shows
		// community_report_n.
		if(reportType.equals("1")){
			holder.reportIV.setBackgroundResource(R.mipmap.community_report_p);
		}else{
			holder.reportIV.setBackgroundResource(R.mipmap.community_report_n);
		}
		holder.reportIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click tests the flag captured at bind time. From "1" it sets the icon to p,
				// stores "0" and sends bizType "0". After the refresh, the rebind shows the n icon
				// for "0". Sending bizType and the stored flag with the same value keeps the
				// server call and the list in agreement.
				if(reportType.equals("1")){
					v.setBackgroundResource(R.mipmap.community_report_p);
					mListInfos.get(mPosition).setIsReport("0");
					MineNewsCommentListInfo mineNewsCommentListInfo = new MineNewsCommentListInfo();
					mineNewsCommentListInfo.setBizId(mListInfos.get(mPosition).getNewsId());
					mineNewsCommentListInfo.setBizType("0");
					mMineNewsInterface.saveMineNewsComment(mineNewsCommentListInfo);
				}else{
					// From any value other than "1", the click sets the icon to n, stores "1" and
					// sends bizType "1". The rebind then shows the p icon.
					v.setBackgroundResource(R.mipmap.community_report_n);
					mListInfos.get(mPosition).setIsReport("1");
					MineNewsCommentListInfo mineNewsCommentListInfo = new MineNewsCommentListInfo();
					mineNewsCommentListInfo.setBizId(mListInfos.get(mPosition).getNewsId());
					mineNewsCommentListInfo.setBizType("1");
					mMineNewsInterface.saveMineNewsComment(mineNewsCommentListInfo);
				}
				// Refreshing rebinds the row so the listener captures the new flag, and the next
				// tap then takes the other branch.
				MinisnsSiyuListAdapter.this.notifyDataSetChanged();
			}
		});
		// A null time becomes "", which the blank check routes to clearing the text. The clear is
		// needed so a reused row does not keep the previous post's date.
		String publishTime = info.getNewsPublishTime() == null?"":info.getNewsPublishTime();
		if(StringHelper.isNotBlank(publishTime)){
			String comment_time_str = TimeHelper.exchangePublishDate(publishTime);
			holder.commentDateTV.setText(comment_time_str);
		}else{
			holder.commentDateTV.setText("");
		}
		
		String commentNum = info.getCommentNum();
		// A null or blank count is shown as "0".
		if (StringHelper.isNotBlank(commentNum)) {
			holder.commentTV.setText(commentNum);
		} else {
			holder.commentTV.setText("0");
		}
		// Escape characters are converted before the HTML is processed. Null and blank content
		// both clear the text, so a recycled row drops the old post's content.
		if (info.getNewsContent() != null) {
			String newsContent = info.getNewsContent();
			if (StringHelper.isNotBlank(newsContent)) {
				holder.userNewsTV.setVisibility(View.VISIBLE);
				holder.userNewsTV.setText(StringHelper.dealHtml(StringHelper.changeEscapeCharacter(newsContent)));
			} else {
				holder.userNewsTV.setText("");
			}
		} else {
			holder.userNewsTV.setText("");
		}
		return convertView;
	}

	class MineNewsListHolder {
		public TextView userNewsTV;
		public TextView commentDateTV;
		public TextView commentTV;
		public ImageView commentIV;
		public ImageView reportIV;

	}

}
