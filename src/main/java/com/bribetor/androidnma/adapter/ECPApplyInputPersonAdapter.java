/*
 * Shows a list of name strings, each with a delete icon. Tapping an icon opens a confirmation
 * dialog. Confirming passes the row's position to the OnClickDeleteInterface callback, and
 * cancelling just closes the dialog. The adapter never changes the list itself, so any removal
 * happens in the callback.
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

/**
 * 适配器-输入
 * 
 */
public class ECPApplyInputPersonAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private LayoutInflater layoutInflater;
	private OnClickDeleteInterface delete;
	/**
	 * Passed to Window.setLayout, so they are pixel sizes or LayoutParams constants.
	 */
	private int width, height;

	public ECPApplyInputPersonAdapter(Context context, List<String> list,
			OnClickDeleteInterface delete, int width, int height) {
		this.context = context;
		this.list = list;
		this.delete = delete;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View v = layoutInflater.inflate(R.layout.app_ecp_apply_meeting_list_item, null);
		holder.textView = (TextView) v.findViewById(R.id.ecp_apply_meeting_list_item_txt);
		holder.imageView = (ImageView) v.findViewById(R.id.ecp_apply_meeting_list_item_img);
		holder.textView.setText(list.get(position));
		holder.imageView.setBackgroundResource(R.drawable.app_ecp_delete_people_selected);
		// Each listener also captures position as a final value from the time the row was bound.
		holder.imageView.setTag(position);
		holder.view = v;
		v.setTag(holder);

		holder.imageView.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, using the transparent dialog style.
				final Dialog mDialog = new Dialog(context,R.style.dialog_bg_transparent);
				View dialogView = View.inflate(context, R.layout.common_del_dialog, null);
				TextView msg = (TextView) dialogView.findViewById(R.id.common_del_dialog_msg_tv);
				msg.setText("您确认要删除该与会人员吗?");
				TextView left = (TextView) dialogView.findViewById(R.id.common_del_dialog_left_tv);
				left.setText("确定");
				TextView right = (TextView) dialogView.findViewById(R.id.common_del_dialog_right_tv);
				right.setText("取消");

				left.setOnClickListener(new TextView.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the row index as it was when bound. After the callback removes an
						// entry, the other rows' captured indexes line up with the list again only
						// once getView runs for them.
						delete.delete(position);
						mDialog.dismiss();
					}
				});

				right.setOnClickListener(new TextView.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				mDialog.setContentView(dialogView);
				// The window size is applied after the content is set and before show, so the
				// dialog opens at width by height.
				mDialog.getWindow().setLayout(width, height);
				mDialog.show();
			}
		});
		return holder.view;
	}

	/**
	 * Created for each row and stored as the row view's tag.
	 */
	public class Holder {
		private TextView textView;
		private ImageView imageView;
		private View view;
	}
}
