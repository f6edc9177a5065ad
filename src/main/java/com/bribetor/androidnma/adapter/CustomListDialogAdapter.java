package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.CustomListDialogListener;
import com.bribetor.androidnma.activityzhjy.R;

import java.util.List;
import java.util.Map;

public class CustomListDialogAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**列表数据，显示字段：itemname*/
	private List<Map<String,String>> list = null;
	private EditText currentEdit;
	private CustomListDialogListener dialogListener;
	
	/**
	 * Keeps the caller's list object rather than a copy, so the caller's later edits show up on
	 * the next redraw.
	 */
	public CustomListDialogAdapter(Context mContext, List<Map<String,String>> list,
			CustomListDialogListener dialogListener,View liView){
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.dialogListener = dialogListener;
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

	/**
	 * 移除整条记录
	 *
	 * @param position
	 */
	public void remove(int position) {
		// Does not notify the list view; call getList or refreashDateSourse afterwards to redraw.
		// A position outside the list throws IndexOutOfBoundsException.
		list.remove(position);
	}

	/**
	 * 更新数据源
	 *
	 * @param list
	 */
	public void refreashDateSourse(List<Map<String,String>> list){
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 获取新的数据源
	 *
	 * @return
	 */
	public List<Map<String,String>> getList(){
		// Notifies before returning, so any earlier remove is redrawn whenever the list is
		// fetched.
		notifyDataSetChanged();
		return list;
	}


	@Override
	public View getView(final int pos, View view, ViewGroup parent) {

		// A new row is inflated on every call and the recycled view is ignored, so the holder
		// lives only for this call.
		View v = inflater.inflate(R.layout.common_file_alert_dialog_item, null);
		ViewHolder holder = new ViewHolder();
		holder.itemValue = (TextView) v.findViewById(R.id.item_text);
		holder.deleteItem = (ImageView) v.findViewById(R.id.item_delete);

		holder.itemValue.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View v) {
				// pos is captured as final, so the callback reports the position this row was
				// built for.
				dialogListener.onItemClickListener(pos);
			}
		});

		// A map without "itemname" makes toString throw NullPointerException.
		holder.itemValue.setText(list.get(pos).get("itemname").toString());


		return v;
	}

	/**
	 * <ul>
	 * <li>Description:ViewHolder Class</li>
	 * </ul>
	 *
	 */
	private class ViewHolder {
		/**条目内容*/
		TextView itemValue;
		//删除按钮
		ImageView deleteItem;
	}


}
