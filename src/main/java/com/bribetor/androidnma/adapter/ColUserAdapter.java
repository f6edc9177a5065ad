/*
 * Shows a checkable list of users, departments or groups, each a string map whose "check" value is
 * "t" or "f". Toggling a checkbox flips that flag both in the row map and in the matching entry of
 * the shared Cache.colLs2 list. When that list is empty, the toggled row seeds it instead.
 * getCheckUser later collects the checked rows in list order and numbers them.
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

public class ColUserAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private List<Map<String,String>> list;
	private List<Boolean> checkedState;
	private boolean isBack;
	private String type;

	/**
	 * objects is used raw as a list of string maps. Its maps are changed in place by toggling and
	 * by getCheckUser, so the caller sees those changes.
	 */
	public ColUserAdapter(Context context,List objects,boolean isB,String t){
		checkedState  = new ArrayList<Boolean>();
		list = objects;
		isBack = isB;
		type = t;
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
		// Each call inflates a new row. The checkbox tag carries the position so the shared
		// listener can find the row map.
		View view = layoutInflater.inflate(R.layout.app_calendar_agent_listitem, null);
	        
	        TextView textView = (TextView) view.findViewById(R.id.tv_name);
	        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_state);
	        cb.setTag(position);
	        Map<String,String> map = list.get(position);
	        // Any "check" value other than "f" shows the box as checked.
	        if(map.get("check").equals("f")){
	        	cb.setChecked(false);
	        }else{
	        	cb.setChecked(true);
	        }
	        // isBack and the "user" type show the plain name. "org" and "groupAll" add 部门 when the
	        // map's type is "00A" and 群组 for any other non-empty type. A blank type leaves "org"
	        // rows without text from this code, but gives "groupAll" rows the plain name.
	        if(isBack){
	        	textView.setText((CharSequence) map.get("name"));
	        }else{
	        	if("user".equals(type)){
	        		textView.setText((CharSequence) map.get("name"));
	        	}
	        	if("org".equals(type)){
	        		if(!TextUtils.isEmpty(map.get("type"))){
	        			if(map.get("type").equals("00A")){
			        		textView.setText((CharSequence) map.get("name")+"(部门)");
			        	}else{
			        		textView.setText((CharSequence) map.get("name")+"(群组)");
			        	}
	        		}
	        	}
	        	if("groupAll".equals(type)){
	        		if(!TextUtils.isEmpty(map.get("type"))){
	        			if(map.get("type").equals("00A")){
			        		textView.setText((CharSequence) map.get("name")+"(部门)");
			        	}else{
			        		textView.setText((CharSequence) map.get("name")+"(群组)");
			        	}
	        		}else{
	        			textView.setText((CharSequence) map.get("name"));
	        		}
	        	}
	        }
	        
	        // The listener is attached only after setChecked above, so setting the initial state
	        // does not toggle the flags.
	        cb.setOnCheckedChangeListener(onCheckedChangeListener);
	        return view;
    }  
    
    /**
     * Ignores isChecked and flips the stored "check" value instead. A row toggled once goes "f" to
     * "t" in both the row map and the cached entry.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
            int position = (Integer) cb.getTag();
            if(list.size()>0){
            	if(Cache.colLs2!=null&&Cache.colLs2.size()>0){
            		int c = 0;
            		// c stays 0 when the row has no "id", so the first cached entry is the one
            		// changed. When no entry matches, c is -1 and nothing is flipped.
            		if(list.get(position).containsKey("id")){
            			c = contansMap(list.get(position).get("id"),list.get(position).get("currentIndex"),Cache.colLs2,"id");
            		}
            		if(c!=-1){
                		Map<String,String> map = list.get(position);
                		Map<String,String> m = Cache.colLs2.get(c);
                		String check = map.get("check");
                		String cur = map.get("currentIndex");
                		if(check.equals("f")){
                			map.put("check", "t");
                    		m.put("check", "t");
                		}else{
                			map.put("check", "f");
                    		m.put("check", "f");
                		}
                	}
            	}else{
            		// When Cache.colLs2 is empty, the first toggle marks the row checked. It also
            		// stamps the row with its position as currentIndex and appends that same map
            		// object to the shared list.
            		Map<String,String> map = list.get(position);
        			map.put("check", "t");
        			map.put("currentIndex", String.valueOf(position));
        			Cache.colLs2.add(map);
            	}
            }
        }
    };
    
    /**
     * Linear scan for the first entry whose currentIndex equals cur and whose value under key type
     * equals id. If nothing matches, i runs to ls.size() and becomes -1; for 3 entries with no
     * match, i ends at 3 and -1 is returned.
     */
    public int contansMap(String id,String cur,List<Map<String,String>> ls,String type){
        int i = 0;
        for (i = 0; i < ls.size(); i++) {
        	if(cur.equals(ls.get(i).get("currentIndex"))){
        		if (id.equals(ls.get(i).get(type))) {
                    break;
                }
        	}
        }
        if (i >= ls.size()) {
            i = -1;
        }
        return i;
    }
    
    /**
     * Returns the row maps whose check is "t", in list order, and writes a 1-based "order" into
     * each. For rows t, f, t the first and third get orders 1 and 2. Any exception stops the loop
     * and returns what was collected so far.
     */
    public List getCheckUser(){
        List checkedList = new ArrayList();
		try {
        for(int i = 0;i<list.size();i++){
        	if(list.get(i).get("check").equals("t")){
        		Map<String,String> map = list.get(i);
        		map.put("order", ""+(checkedList.size()+1));
        		checkedList.add(map);
        	}else{
        		checkedList.remove(list.get(i));
        	}
        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return checkedList;
    }

}
