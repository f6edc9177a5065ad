/*
 * Shows opinion suggestions (DOC_IDEAL_NAME) in a dialog. Tapping a row copies its text into the
 * given EditText and tells the listener to change the dialog state. Tapping the delete icon drops
 * the row from the screen by binding a new list without it, then asks
 * CollborateClient.removeOption to delete it on a background thread. The delete icon is shown only
 * for entries whose DOC_IDEAL_ID is non-empty and not "0".
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.doc.DialogListItemClickListener;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**存放所有意见联想。字段：DOC_IDEAL_ID，DOC_IDEAL_NAME*/
	private List<Map<String,String>> list = null;
	private EditText currentEdit;
	private DialogListItemClickListener dialogListener;
	
	/**
	 * Keeps the caller's list and EditText; the EditText is written whenever a row's text is
	 * tapped.
	 */
	public DialogListAdapter(Context mContext, List<Map<String,String>> list,
			DialogListItemClickListener dialogListener,EditText currentEdit){
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.currentEdit = currentEdit;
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
		// Does not notify the list view; a redraw needs getList or refreashDateSourse.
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
		notifyDataSetChanged();
		return list;
	}


	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		// Both DOC_IDEAL_ID and DOC_IDEAL_NAME must be present, because toString on a missing
		// value throws NullPointerException.
		final String currentId = list.get(pos).get("DOC_IDEAL_ID").toString();//意见联想id
		String currentContent = list.get(pos).get("DOC_IDEAL_NAME").toString();//意见联想内容

		// A new row is inflated on every call, so the holder is local to this call.
		View v = inflater.inflate(R.layout.app_collaborate_contextmunu_item, null);
		ViewHolder holder = new ViewHolder();
		holder.itemValue = (TextView) v.findViewById(R.id.item_text);//引用的R.layout.app_collaborate_contextmunu_item
		holder.deleteItem = (ImageView) v.findViewById(R.id.item_delete);

		holder.itemValue.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeEditTextValue(pos);
			}
		});
		holder.deleteItem.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					//移除对应id的数据
					final String optionId = list.get(pos).get("DOC_IDEAL_ID").toString();//意见联想id
					// A new list is built instead of calling list.remove, so the list object the
					// caller passed in is not changed. For example, with three entries and pos 1,
					// list_s holds entries 0 and 2.
					List<Map<String,String>> list_s = new ArrayList<>();
					// A blank id skips both the removal from the screen and the server call.
					if(StringHelper.isNotBlank(optionId)){
						for(int i=0;i<list.size();i++){
							if(i!=pos){
								list_s.add(list.get(i));
							}
						}
						// Binding the new list calls notifyDataSetChanged, so rows are rebuilt
						// with new positions before the server call finishes.
						refreashDateSourse(list_s);
						//后台删除该选项
						new Thread(){
							@Override
							public void run() {
								CollborateClient cc = new CollborateClient();
								try {
									cc.removeOption(optionId);//删除选项接口
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}.start();
					}

				}catch(Exception e){
					e.printStackTrace();
				}


			}
		});
		holder.itemValue.setText(list.get(pos).get("DOC_IDEAL_NAME").toString());
		// For example, id "15" shows the delete icon, while "0" or an empty id hides it.
		if((!TextUtils.isEmpty(currentId))&&(!currentId.equals("0"))){//可删除的，展示删除按钮
			holder.deleteItem.setVisibility(View.VISIBLE);
		}else{//不可删除的，隐藏删除按钮
			holder.deleteItem.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * 更改EditText中的值为当前节点内容
	 * @param index
	 */
	public void changeEditTextValue(int index){
		// If the content is empty the EditText keeps its text, but ChangeDialogState still runs.
		String currentContent = list.get(index).get("DOC_IDEAL_NAME").toString();//意见联想内容
		if(!TextUtils.isEmpty(currentContent)){
			currentEdit.setText(currentContent);
		}
		dialogListener.ChangeDialogState();
	}
	/**
	 * <ul>
	 * <li>Description:ViewHolder Class</li>
	 * </ul>
	 *
	 */
	private class ViewHolder {
		/**意见联想内容*/
		TextView itemValue;
		//意见联想的删除按钮
		ImageView deleteItem;
	}


}
