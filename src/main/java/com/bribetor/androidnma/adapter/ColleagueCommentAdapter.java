/*
 * Lists the comments on a colleague-circle post, one row per MineNewsCommentListInfo, and lets a
 * permitted user delete a comment by long-pressing it. getView builds each row from the shared
 * mListInfos list, with an avatar or a short-name badge, the commenter name, the text and a
 * formatted time. A long press opens commentOptDialog only when the row's delete right is "1".
 * Choosing the dialog's one entry sends a delete request through MineNewsInterface, then removes
 * the entry from that same list object and refreshes, so the caller's list shrinks too.
 */
package com.bribetor.androidnma.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mine.MineNewsInterface;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.MineNewsCommentListInfo;
import com.bribetor.components.RoundImageView;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ColleagueCommentAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private List<MineNewsCommentListInfo> mListInfos;
	private List<MineNewsCommentListInfo> mPriseList;
	private LayoutInflater mInflater;
	private AlertDialog.Builder builder;
	/**
	 * Holds the dialog from the latest long press so the item listener can dismiss it; each call
	 * to commentOptDialog replaces it.
	 */
	private AlertDialog dialog;
	private MineNewsInterface mMineNewsInterface;
	private ContactDbHelper mDbHelper;
	public ColleagueCommentAdapter(Context context,List<MineNewsCommentListInfo> infos,MineNewsInterface mMineNewsInterface) {
		mContext = context;
		mListInfos = infos;
		mInflater = LayoutInflater.from(mContext);
		this.mMineNewsInterface=mMineNewsInterface;
		mDbHelper = new ContactDbHelper(context);
	}

	@Override
	public int getCount() {
		return mListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder =  new ViewHolder();
		// Every call inflates a new row, so the holder is never stored as a tag.
		convertView = mInflater.inflate(R.layout.minisns_comment_list_item, null);
		viewHolder.headRiv  = (RoundImageView) convertView.findViewById(R.id.minisns_comment_list_item_head_iv);
		viewHolder.shortNameTv = (TextView)convertView.findViewById(R.id.minisns_comment_list_item_name_tv);
		viewHolder.commentLL=(LinearLayout) convertView.findViewById(R.id.comments_ll);
		viewHolder.commentUserTV=(TextView)convertView.findViewById(R.id.comments_reply_tv1);
		viewHolder.commentContentTV=(TextView)convertView.findViewById(R.id.comments_reply_tv2);
		viewHolder.commentTimeTv=(TextView)convertView.findViewById(R.id.mine_news_comments_date_tv);
		// Null content is shown as an empty string, and a null delete right counts as "0", which
		// never opens the delete dialog below.
		String commentContent=mListInfos.get(pos).getCommentContent() == null?"":mListInfos.get(pos).getCommentContent();
		String deleteRight=mListInfos.get(pos).getDeleteRight()==null?"0":mListInfos.get(pos).getDeleteRight();
		
		try{
			// A null commenter id is looked up as an empty string.
			String headImage = ContactDbHelper.getImageUrl(mListInfos.get(pos).getCommentUserId() == null?"":mListInfos.get(pos).getCommentUserId());
			// An avatar is used only when the looked-up value is non-empty and contains '&';
			// otherwise the row gets a random default head background plus a short name from
			// StringHelper.getName.
			if(TextUtils.isEmpty(headImage) || !headImage.contains("&")){
				viewHolder.shortNameTv.setVisibility(View.VISIBLE);
				viewHolder.headRiv.setBackgroundResource(ImageHelper.getPersonHeadRandom());
				viewHolder.shortNameTv.setText(StringHelper.getName(mListInfos.get(pos).getCommentUserName()));
			}else{
				viewHolder.shortNameTv.setVisibility(View.GONE);
				// Only the part before the first '&' becomes the view's tag before displayImage is
				// called; for "a&b" the tag is "a".
				viewHolder.headRiv.setTag(headImage.substring(0, headImage.indexOf("&")));
				ImageHelper.displayImage(viewHolder.headRiv);	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		viewHolder.commentUserTV.setText(mListInfos.get(pos).getCommentUserName());
		viewHolder.commentContentTV.setText(commentContent);
		viewHolder.commentLL.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The listener returns true even without delete right, so the long press is
				// consumed either way.
				if(deleteRight.equals("1")){
					commentOptDialog(mContext,pos);//长按同事圈评论弹出删除
				}
				return true;
			}
		});
		// An empty or null time shows blank; otherwise exchangePublishDate formats the stored
		// value.
		if (TextUtils.isEmpty(mListInfos.get(pos).getCommentTime())) {
			viewHolder.commentTimeTv.setText("");
		}else {
			viewHolder.commentTimeTv.setText(TimeHelper.exchangePublishDate(mListInfos.get(pos).getCommentTime()));
		}
		return convertView;
	}
	
	/**
	 * postion is the row index captured when the dialog opens, and the item listener uses it both
	 * for the comment id and for the entry to remove.
	 */
	private void commentOptDialog(Context context,final int postion) {
		ArrayList<String> items=new ArrayList<String>();
		items.add("删除");
		ListView listView=new ListView(context);
		listView.setAdapter(new MineCustomDialogListAdapter(context, items));//先调用适配器，设置数据和样式
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Index 0 is the only entry added above.
				if(position==0){
					// Only the comment id and type "0" are copied into a new info object for the
					// request.
					MineNewsCommentListInfo info = new MineNewsCommentListInfo();
					info.setCommentId(mListInfos.get(postion).getCommentId());
					info.setCommentType("0");
					mMineNewsInterface.delMineNewsComment(info, "0");
					// The local entry is removed right after the request call, without waiting for
					// its result, and notifyDataSetChanged redraws the shortened list.
					mListInfos.remove(postion);
					ColleagueCommentAdapter.this.notifyDataSetChanged();
					dialog.dismiss();
				}
			}
		});
		builder = new AlertDialog.Builder(mContext);
		// dialog is assigned before show, so the listener's dismiss call reaches this dialog.
		dialog=builder.create();
		dialog.setView(listView,0,0,0,0);
		dialog.show();
	}
	
	class ViewHolder {
		public ImageView imageView;
		public RoundImageView headRiv;
		public TextView shortNameTv;
		public LinearLayout commentLL;
		public TextView commentUserTV;
		public TextView commentContentTV;
		public TextView commentTimeTv;
		
	}
}
