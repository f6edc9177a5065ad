/*
 * Lists conference groups by name and member count. Checking a group adds a name-and-phone map for
 * each of its members to namePhoneList, and unchecking removes maps with matching contents.
 * checkedState keeps one flag per row so redrawn rows show their check again. getCheckUser returns
 * the gathered members, and jsonToList turns a JSON array into a list with Jackson.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 通过选择群组来选择与会人员
 * */
public class EcpGroupAdapter extends BaseAdapter {
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Filled with one false per row in the constructor, so the list must not grow afterwards or
	 * checkedState.get fails for the new positions.
	 */
	private List<Boolean> checkedState = new ArrayList<Boolean>();
	/**
	 * Duplicates are kept. A member in two checked groups appears twice, and unchecking one group
	 * removes only one copy, because List.remove drops the first equal element.
	 */
	private List<Map<String, String>> namePhoneList = new ArrayList<Map<String, String>>();
	private LayoutInflater layoutInflater;

	public EcpGroupAdapter(Context context, List ls) {
		this.list = ls;
		for (int i = 0; i < ls.size(); i++) {
			checkedState.add(false);
		}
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
		View v = layoutInflater.inflate(R.layout.app_calendar_agent_listitem, null);
		TextView username = (TextView) v.findViewById(R.id.tv_name);
		CheckBox cb = (CheckBox) v.findViewById(R.id.cb_state);
		cb.setTag(position);
		Map<String, String> map = this.list.get(position);
		// A redrawn row shows its group's check again; its members stay collected.
		cb.setChecked(checkedState.get(position));
		username.setText(map.get("CONFERENCE_GROUP_NAME") + "(" + map.get("GROUP_USER_COUNT") + ")");
		// The listener is attached after setChecked, so restoring a row's check does not add its
		// members again.
		cb.setOnCheckedChangeListener(onCheckedChangeListener);
		return v;
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int p = (Integer) buttonView.getTag();
			checkedState.set(p, isChecked);
			if (isChecked) {
				// The loop acts only when i equals p, so only the toggled group is handled.
				for (int i = 0; i < list.size(); i++) {
					if (i == p) {
						// This map entry is read as an Object and cast to a list of maps. If its
						// toString is empty, the group contributes no members.
						Object userList = list.get(p).get("GROUP_USER_LIST");//群组下的所有成员
						List<Map<String, String>> members = new ArrayList<Map<String, String>>();
						if(!TextUtils.isEmpty(userList.toString())) {
							members = (List<Map<String, String>>)userList;
						}
						for(int m=0; m<members.size(); m++) {
							Map<String, String> sub = new HashMap<String, String>();
							sub.put("USER_PHONE", members.get(m).get("USER_PHONE"));
							sub.put("USER_NAME", members.get(m).get("USER_NAME"));
							namePhoneList.add(sub);
						}
					}
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					if (i == p) {
						Object userList = list.get(p).get("GROUP_USER_LIST");//群组下的所有成员
						List<Map<String, String>> members = new ArrayList<Map<String, String>>();
						if(!TextUtils.isEmpty(userList.toString())) {
							members = (List<Map<String, String>>)userList;
						}
						for(int m=0; m<members.size(); m++) {
							Map<String, String> sub = new HashMap<String, String>();
							sub.put("USER_PHONE", members.get(m).get("USER_PHONE"));
							sub.put("USER_NAME", members.get(m).get("USER_NAME"));
							// HashMap equality compares contents, so a fresh map with the same
							// phone and name matches a map added earlier.
							namePhoneList.remove(sub);
						}
					}
				}
			}
		}
	};

	/**
	 * Returns a new list that holds the same member maps, not copies of them.
	 */
	public List getCheckUser() {
		List resultList = new ArrayList();
		try {
			resultList.addAll(namePhoneList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}

	// JSON To LIST
	protected List<Map<String, String>> jsonToList(String jsonstr) {
		// Jackson binds a JSON array to a List whose object elements are maps. If parsing fails,
		// the error is printed and an empty list is returned.
		List ls = new ArrayList<Map<String, String>>();
		try {
			ls = new ObjectMapper().readValue(jsonstr, List.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ls;
	}
}
