package com.bribetor.androidnma.activityzhjy.search.SearchAdapter;

import android.widget.BaseAdapter;

import java.util.Map;

/**
 * 搜索结果列表的适配器：每一行是一个键值表
 */
public abstract class SBaseAdapter extends BaseAdapter {

	@Override
	public abstract Map<String, String> getItem(int position);
}
