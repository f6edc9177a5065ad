/*
 * Supplies spinner rows that each show the msgName of a DocTransmitSignActivity.SignMsg in size-16
 * text. getCount follows the list, while getItem returns the position itself rather than the
 * SignMsg, so callers must index the list themselves. Each getView call inflates a new view and
 * ignores the recycled one.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.doc.DocTransmitSignActivity;

import java.util.List;

public class CustomSpinnerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<DocTransmitSignActivity.SignMsg> list;

	public CustomSpinnerAdapter(Context mContext,
			List<DocTransmitSignActivity.SignMsg> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(this.mContext);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the list element; for example, position 2 gives Integer
		// 2.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View inflate = inflater.inflate(R.layout.common_spinner_item, null);
		// The layout's root view must be a TextView, or this cast throws ClassCastException.
		holder.lable = (TextView) inflate;
		// The single-argument setTextSize takes scaled sp units.
		holder.lable.setTextSize(16);
		inflate.setTag(holder);
		String msgName = list.get(position).msgName;
		holder.lable.setText(msgName);

		return inflate;
	}

	static class ViewHolder {
		private TextView lable;
	}

}
