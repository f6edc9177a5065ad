/*
 * Shows a list of strings as rows, each with a delete icon. Tapping the icon builds a custom
 * dialog from the shared delete-dialog layout and sizes its window to the width and height given
 * to the constructor. Its left text confirms, passing the row's position to the delete callback,
 * and its right text only closes the dialog. The list itself is never changed here.
 */
package com.bribetor.androidnma.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.ecp.OnClickDeleteInterface;

import java.util.List;

public class MessageSendAdapter extends BaseAdapter{

	private List<String> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private OnClickDeleteInterface delete ;
	private int width;
	private int height;
	
	/**
	 * width and height go straight to the dialog window's setLayout on each tap. They are
	 * therefore pixel sizes or window layout constants such as MATCH_PARENT.
	 */
	public MessageSendAdapter(Context context,List<String> list,OnClickDeleteInterface deleted,int width,int height){
		this.context = context;
		this.list = list;
		this.delete = deleted;
		this.width = width;
		this.height = height;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row always shows
		// its own text and captured position.
		Holder holder = new Holder();
		convertView = layoutInflater.inflate(R.layout.message_send_list_item, null);
		holder.textView = (TextView) convertView.findViewById(R.id.ecp_apply_meeting_list_item_txt);
		holder.imageView = (ImageView) convertView.findViewById(R.id.ecp_apply_meeting_list_item_img);
		holder.textView.setText(list.get(pos));
		// The position tag on the icon is not read in this adapter. The click listener uses the
		// captured final pos instead.
		holder.imageView.setTag(pos);
		holder.view = convertView;
		convertView.setTag(holder);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog with the transparent-background style is built on every tap, so no
				// dialog state carries over between taps.
				final Dialog mDialog = new Dialog(context, R.style.dialog_bg_transparent);
				View delDialogView = View.inflate(context, R.layout.common_del_dialog, null);
				TextView msgTv = (TextView) delDialogView.findViewById(R.id.common_del_dialog_msg_tv);
				msgTv.setText("您确认要删除该号码吗?");
				TextView leftTv = (TextView) delDialogView.findViewById(R.id.common_del_dialog_left_tv);
				leftTv.setText("确定");
				TextView rightTv = (TextView) delDialogView.findViewById(R.id.common_del_dialog_right_tv);
				rightTv.setText("取消");
				// Confirming calls delete(pos) with the index the row was bound to, then closes
				// the dialog. For example, confirming on row 0 calls delete(0).
				leftTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//点击后继续执行
						delete.delete(pos);
						mDialog.dismiss();
					}
				});
				// Cancelling only closes the dialog and leaves the list and the callback
				// untouched.
				rightTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//直接关闭dialog
						mDialog.dismiss();
					}
				});
				//设置对话框内容
				mDialog.setContentView(delDialogView);
				//设置对话框的大小，如需更改，可更改width与height参数
				mDialog.getWindow().setLayout(width, height);
				//显示对话框
				mDialog.show();
			}
		});
		return holder.view;
	}
	public class Holder {
		private ImageView imageView;
		private TextView textView;
		private View view;
	}

}
