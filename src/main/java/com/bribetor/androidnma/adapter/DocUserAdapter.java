/*
 * Shows a checkable list of users or organisations, one string map per row, where the map's
 * "check" value ("f" for unchecked, anything else checked) sets the checkbox. Each checkbox change
 * flips that flag and copies it into the shared Cache.ls2 list. Rows are matched there by their ID
 * together with "currentIndex", and a row with no match is added to Cache.ls2. getCheckUser later
 * gathers the rows marked "t" and numbers them.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocUserAdapter extends BaseAdapter {
	/**
	 * The constructor stores the caller's list itself, so flags and "order" values written into
	 * its maps are seen by the caller.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private List<Boolean> checkedState = new ArrayList<Boolean>();
	private LayoutInflater layoutInflater;
	/**
	 * isBack and type only choose which text getView puts in the name label.
	 */
	private boolean isBack = false;
	private String type = "";

	public DocUserAdapter(Context context, List ls, boolean isBack, String type) {
		this.list = ls;
		this.isBack = isBack;
		this.type = type;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = layoutInflater.inflate(R.layout.app_calendar_agent_listitem,
				null);
		TextView username = (TextView) v.findViewById(R.id.tv_name);
		CheckBox cb = (CheckBox) v.findViewById(R.id.cb_state);
		// The row position goes in the tag because one listener serves every row and needs it to
		// find the map.
		cb.setTag(position);
		Map<String, String> map = this.list.get(position);
		// Every row map needs a "check" entry, because equals is called on it directly.
		if (map.get("check").equals("f")) {
			cb.setChecked(false);
		} else {
			cb.setChecked(true);
		}
		// When type is "user" or isBack is set, the label shows USER_NAME. An "org" row with an
		// empty ORG_TYPE keeps the layout's default text.
		if ("user".equals(type) || isBack) {
			username.setText(map.get("USER_NAME"));
		}
		// ORG_TYPE "00A" gets the department suffix, and any other non-empty value gets the group
		// suffix.
		if ("org".equals(type)) {
			if (!TextUtils.isEmpty(map.get("ORG_TYPE"))) {
				if (map.get("ORG_TYPE").equals("00A")) {
					username.setText(map.get("ORG_NAME") + "(部门)");
				} else {
					username.setText(map.get("ORG_NAME") + "(群组)");
				}
			}
		}

		// "groupAll" mixes both kinds: a row with an ORG_TYPE is labelled as an organisation, and
		// any other row falls back to USER_NAME.
		if ("groupAll".equals(type)) {
			if (!TextUtils.isEmpty(map.get("ORG_TYPE"))) {
				if (map.get("ORG_TYPE").equals("00A")) {
					username.setText(map.get("ORG_NAME") + "(部门)");
				} else {
					username.setText(map.get("ORG_NAME") + "(群组)");
				}
			} else {
				username.setText(map.get("USER_NAME"));
			}
		}

		// The listener is attached after setChecked, so restoring the stored state while binding
		// does not fire a toggle.
		cb.setOnCheckedChangeListener(onCheckedChangeListener);
		return v;

	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int p = (Integer) buttonView.getTag();
			if (list.size() > 0) {
				// When Cache.ls2 has entries, the row is first looked up there. When it is empty,
				// the row is simply appended.
				if (Cache.ls2 != null && Cache.ls2.size() > 0) {
					int tag = -1;
					// Person rows are matched on USER_ID and all other rows on ORG_ID, each paired
					// with the row's "currentIndex".
					if (list.get(p).containsKey("USER_ID")) {
						tag = contansMap(
								String.valueOf(list.get(p).get("USER_ID")),
								list.get(p).get("currentIndex"), Cache.ls2,
								"USER_ID");
					} else {
						tag = contansMap(
								String.valueOf(list.get(p).get("ORG_ID")), list
										.get(p).get("currentIndex"), Cache.ls2,
								"ORG_ID");
					}
					
					// On a match, the stored flag is flipped instead of reading isChecked, and the
					// cached copy gets the same value. For example, a stored "f" becomes "t" in
					// both maps.
					if (tag != -1) {
						Map<String, String> sub1 = list.get(p);
						Map<String, String> sub2 = Cache.ls2.get(tag);
						String checkData = sub1.get("check");
						String num = sub1.get("currentIndex");
						if (checkData.equals("f")) {
							sub1.put("check", "t");
							sub2.put("check", "t");
						} else {
							sub1.put("check", "f");
							sub2.put("check", "f");
						}
					} else {// 不在回显列表 添加
						// The row map itself is added, stamped with its position (row 3 gets "3"),
						// so a later toggle of the same row finds it through contansMap.
						Map<String, String> sub1 = list.get(p);
						sub1.put("check", isChecked ? "t" : "f");
						sub1.put("currentIndex", String.valueOf(p));
						Cache.ls2.add(sub1);
					}
				} else {
					Map<String, String> sub1 = list.get(p);
					sub1.put("check", isChecked ? "t" : "f");
					sub1.put("currentIndex", String.valueOf(p));
					Cache.ls2.add(sub1);
				}
			}
		}
	};

	// 判断回显列表是否已经存在该对象
	public int contansMap(String value, String value2,
			List<Map<String, String>> ls, String name) {
		// Returns the first index whose "currentIndex" equals value2 and whose entry under name
		// equals value, or -1 if none does. TextUtils.equals treats two nulls as equal.
		for (int i = 0; i < ls.size(); i++) {
			if (TextUtils.equals(value2, ls.get(i).get("currentIndex"))
					&& value.equals(ls.get(i).get(name))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Walks the list in order and writes a running "order" into each checked map. For flags f, t,
	 * t the second and third rows get "1" and "2". If an exception occurs, it is printed and the
	 * rows gathered so far are returned.
	 */
	public List getCheckUser() {
		List resultList = new ArrayList();
		try {
			int i = 0;
			for (int j = 0; j < list.size(); j++) {
				Map<String, String> sub = list.get(j);
				if (sub.get("check").equals("t")) {
					i++;
					Map<String, String> map = list.get(j);
					map.put("order", "" + i);
					resultList.add(map);
				} else {
					resultList.remove(list.get(j));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}
}
