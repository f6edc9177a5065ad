package com.bribetor.androidnma.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.LoginInfoInterface;
import com.bribetor.androidnma.activityzhjy.R;

import java.util.List;
import java.util.Map;

/**
 * 登录页面已保存账号的下拉列表：每行显示账号，点击账号选择该记录，点击删除按钮删除该记录。
 */
public class LoginInfoAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<Map<String, String>> mList;
	private LoginInfoInterface mLoginInfoInterface;

	public LoginInfoAdapter(Activity activity, List<Map<String, String>> list, LoginInfoInterface loginInfoInterface) {
		mActivity = activity;
		mList = list;
		mLoginInfoInterface = loginInfoInterface;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.login_info_item, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.login_info_item_name_tv);
		Button delBtn = (Button) convertView.findViewById(R.id.login_info_item_del_btn);
		nameTv.setText(mList.get(position).get("user_name"));
		nameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoginInfoInterface.checkLoginInfo(position);
			}
		});
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoginInfoInterface.delLoginInfo(position);
			}
		});
		return convertView;
	}
}
