/*
 * Feeds a list of strings to a list inside a dialog, one text row per entry with a divider line
 * under it. The last row's divider is hidden, so the list does not end with a line.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.ArrayList;

public class MineCustomDialogListAdapter extends BaseAdapter{
	private ArrayList<String> mListInfos;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public MineCustomDialogListAdapter(Context context,ArrayList<String> listInfos) {
		this.mContext = context;
		this.mListInfos = listInfos;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mListInfos.size();
	}

	@Override
	public String getItem(int position) {
		return mListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String itemContent = mListInfos.get(position);
		// Each row is freshly inflated, so a divider hidden for the last row can't leak into
		// another row.
		convertView = mInflater.inflate(R.layout.mine_custom_dialog_list_item, null);
		TextView itemTv = (TextView) convertView.findViewById(R.id.mine_custom_dialog_tv);
		View line = convertView.findViewById(R.id.mine_custom_dialog_line);
		itemTv.setText(itemContent);
		// The divider is hidden only for the final index. With 4 entries, only position 3 hides
		// its line. An empty list never reaches this method.
		if(position==(mListInfos.size()-1)){
			line.setVisibility(View.GONE);
		}
		return convertView;
	}

}
