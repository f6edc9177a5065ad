/*
 * Lets the user choose who handles one step of a collaborative workflow, starting from the user
 * list passed in the intent and optionally adding people picked in ConDeptSelActivity. The shared
 * list Cache.colLs2 holds user maps for every step, keyed by "currentIndex", so each screen sees
 * only its own step's entries. In each user map, "isDefault" is "t" for users supplied by the
 * caller and "f" for users added through the picker. Saving or pressing back returns the adapter's
 * checked users as "selList" with RESULT_OK.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.adapter.ColUserAdapter;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *  协同环节的办理人员
 */
public class CollborateSelectUserActivity extends BaseActivity {

    private String title;
	private String type;
	private Button btnSave;
	private boolean isBack;
	/**
	 * Each element is a map with "id" and "name", plus the keys "check", "currentIndex" and
	 * "isDefault" once it is synced with Cache.colLs2.
	 */
	private List userList;
	private ColUserAdapter adapter;
	private String relationState;
	/**
	 * Scopes lookups in Cache.colLs2, so one user can have a separate entry for each step.
	 */
	private String currentIndex;
	boolean isSelectDept=true;//是否串行单位 ，默认是串行
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.app_doc_select_user);

		activity = this;
		title = this.getIntent().getStringExtra("title");
		isBack = this.getIntent().getBooleanExtra("isBack",false);
		userList = getIntent().getParcelableArrayListExtra("userList");
		type = this.getIntent().getStringExtra("type");
		// A missing "relationState" counts as "0"; only "1" enables choosing several units in the
		// picker.
		relationState = this.getIntent().getStringExtra("relationState") == null ? "0": this.getIntent().getStringExtra("relationState");
		currentIndex = this.getIntent().getStringExtra("currentIndex");
		isSelectDept=this.getIntent().getBooleanExtra("serial", true);
		// Without a user list there is nothing to show, so the screen closes before any layout or
		// cache work runs.
		if(userList==null){
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			this.finish();
		}else{
	        initLayout();
		}

	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {

		initCommonTopOptBar(new String[]{title},"选人",true,false);
		listView = (ListView) findViewById(R.id.doc_list);
		btnSave = (Button) findViewById(R.id.btn_save);

		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Clearing both selection caches first means onActivityResult sees only what is
				// chosen in this picker session.
				Cache.conUnitSel.clear();
				Cache.conPersonSel.clear();
				intent = new Intent(CollborateSelectUserActivity.this, ConDeptSelActivity.class);
				intent.putExtra("serial",isSelectDept);
				intent.putExtra("title", "选择下一环节办理人");
				if(Cache.colLs2!=null && Cache.colLs2.size()>0){
					for(int i=0;i<Cache.colLs2.size();i++){
						// Only this step's cached users are preloaded into the picker, so
						// selections made for other steps are not offered again.
						if( Cache.colLs2.get(i).get("currentIndex").equals(currentIndex)){
							addUserToCacheByUserId(Cache.colLs2.get(i).get("id"));
						}
					}
				}
				if(relationState.equals("1")){
					intent.putExtra("bIfChooseMutiUnit",true);
				}
				startActivityForResult(intent, 1002);
			}
		});

		btnSave.setOnClickListener(onClickListenerSave);
		// The top back button saves instead of discarding, so leaving the screen always returns
		// the current selection.
		commonTopOptBackTv.setOnClickListener(onClickListenerSave);

		// 如果userId是自动设置的则将其存入缓存
		if(userList.size()>0 && StringHelper.isNotBlank(currentIndex)){
			for (int i = 0; i < userList.size(); i++) {
				// A match copies the cached "check" and "isDefault" values into the incoming map,
				// which keeps earlier ticks when the screen reopens. With no match, the map object
				// itself is appended to the cache, so later changes to that map show up in
				// Cache.colLs2 as well.
				Map map = (Map) userList.get(i);
				if(Cache.colLs2!=null && Cache.colLs2.size()>0){
					// If the map has no "id", index stays 0 and the first cache entry supplies the
					// values.
					int index=0;
					if(map.containsKey("id")){
						index = constantsMap((String) map.get("id"),Cache.colLs2,"id",currentIndex);
					}

					if (index != -1) {
						//更新check值都为map里面的
						Map<String, String> tmap = Cache.colLs2.get(index);
						String check = tmap.get("check");
						String cIndex = tmap.get("currentIndex");
						String isDefault= tmap.get("isDefault");
						tmap.put("check",check);
						tmap.put("currentIndex",cIndex);
						map.put("check", check);
						map.put("currentIndex", cIndex);
						map.put("isDefault",isDefault);
					} else {
						// 添加到缓存
						map.put("check", "f");
						map.put("currentIndex", currentIndex);
						map.put("isDefault","t");
						Cache.colLs2.add(map);
					}
				}else{
					map.put("check", "f");
					map.put("isDefault","t");
					map.put("currentIndex", currentIndex);
					Cache.colLs2.add(map);
				}

			}
		}

		// isBack hides the picker button, so the list can only be ticked, not extended.
		adapter = new ColUserAdapter(this, userList, isBack,type);
		listView.setAdapter(adapter);
		if(isBack){
			commonTopOptRightTv.setVisibility(View.INVISIBLE);
		}else{
			commonTopOptRightTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Linear search for the first entry whose field `keys` equals key and whose "currentIndex"
	 * equals the step. For example, with [{id:a, currentIndex:1}, {id:a, currentIndex:2}], key a
	 * and step 2, the result is 1; with step 3 it is -1.
	 */
	public int constantsMap(String key,List<Map<String,String>> list,String keys,String currentIndex){
		for(int i=0;i<list.size();i++){
			if(key.equals(list.get(i).get(keys)) && list.get(i).get("currentIndex").equals(currentIndex)){
				return i;
			}
		}
		return -1;
	}


	@Override
	public void onBackPressed() {
		// Back goes through the same save path, so the caller still receives RESULT_OK with the
		// selection.
		btnSave.performClick();
	}

	private View.OnClickListener onClickListenerSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 返回所有选中的数据
			intent = new Intent();
			intent.putParcelableArrayListExtra("selList", (ArrayList) adapter.getCheckUser());
			CollborateSelectUserActivity.this.setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1002:

				// Each chosen unit's departments are passed to getUserIdAndNameByDeptId with the
				// unit id.
				if (!Cache.conUnitSel.isEmpty()) {// 查看已经选过的部门
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
						String unitid = entry.getKey();
						for (Map.Entry<String, Contact> econ : entry.getValue().entrySet()) {
							Contact lCon = econ.getValue();
							getUserIdAndNameByDeptId(unitid, lCon.getDeptCode());
						}
					}
				}
				if (!Cache.conPersonSel.isEmpty()) {// 从部门查看已经选过的人员
					// Picker-added users ("isDefault" = "f") are dropped from both the list and
					// the cache before the new picks are added. A new pick therefore replaces the
					// previous one, while caller-supplied users stay.
					Iterator<Map<String,String>> it = userList.iterator();
					while(it.hasNext()){
						HashMap<String,String> mapCon = (HashMap<String, String>) it.next();
						if(mapCon.get("isDefault").equals("f")){
							it.remove();
						}
					}
					Iterator<Map<String,String>> it2 = Cache.colLs2.iterator();
					while(it2.hasNext()){
						HashMap<String,String> mapCon = (HashMap<String, String>) it2.next();
						if(mapCon.get("isDefault").equals("f")){
							it2.remove();
						}
					}

					int isExisted = 0;
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conPersonSel.entrySet()) {
						String unitid = entry.getKey();
							for (Map.Entry<String, Contact> econ : entry.getValue().entrySet()) {
								Contact lCon = econ.getValue();
								String userid;
								String username;
								// 判断是否是本机构的下级机构id
								if (unitid.equals(Cache.ORG_ID)) {
									userid = lCon.getDeptId();
									username = lCon.getDeptName();
								} else {
									userid = "ACCOUNTUSER_" + lCon.getDeptId();
									username = "【" + getOrgNameByDeptId(unitid) + "】" + lCon.getDeptName();
								}
								// 添加到缓存
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", userid);
								map.put("name", username);
								copyMapData(Cache.conPersonSel, Cache.mPersonSel, false);
								// A person already present as a caller-supplied user is not added
								// a second time.
								if(judgeHasUser(userList,map.get("id").toString())){
								}else{
									userList.add(map);
								}
								if (userList != null && userList.size() > 0 && map.size()>0) {
									Object[] ss = userList.toArray();
									// isExisted is set once any entry shares the id and is never
									// reset inside the loop, so after the first match this block
									// adds nothing more.
									for (int k = 0; k < ss.length; k++) {
										if (((HashMap) ss[k]).get("id").equals(map.get("id"))) {
											isExisted = 1;
										}
									}
									if (isExisted == 0) {
										userList.add(map);
									}
								}
							}
						}
					// Same sync as initLayout, except that users new to the cache are stored with
					// "isDefault" = "f", so the next picker return can remove them.
					if(userList.size()>0 && StringHelper.isNotBlank(currentIndex)){
						for (int i = 0; i < userList.size(); i++) {
							Map map = (Map) userList.get(i);
							if(Cache.colLs2!=null && Cache.colLs2.size()>0){
								int index=0;
								if(map.containsKey("id")){
									index = constantsMap((String) map.get("id"),Cache.colLs2,"id",currentIndex);
								}

								if (index != -1) {
									//更新check值都为map里面的
									Map<String, String> tmap = Cache.colLs2.get(index);
									String check = tmap.get("check");
									String cIndex = tmap.get("currentIndex");
									String isDefault= tmap.get("isDefault");
									tmap.put("check",check);
									tmap.put("currentIndex",cIndex);
									tmap.put("isDefault",isDefault);
									map.put("isDefault",isDefault);
									map.put("check", check);
									map.put("currentIndex", cIndex);
								} else {
									// 添加到缓存
									Map tamap=(Map)userList.get(i);
									tamap.put("check", "f");
									tamap.put("isDefault","f");
									tamap.put("currentIndex", currentIndex);
									Cache.colLs2.add(tamap);
								}
							}else {
								// 添加到缓存
								Map tamap=(Map)userList.get(i);
								tamap.put("check", "f");
								tamap.put("isDefault","f");
								tamap.put("currentIndex", currentIndex);
								Cache.colLs2.add(tamap);
							}

						}
					}
					// When people were picked, the adapter is rebuilt with type "groupAll" instead
					// of the type from the intent.
					adapter = new ColUserAdapter(this, userList,isBack,"groupAll");
					listView.setAdapter(adapter);
				}else{
					// Picking nobody removes all earlier picks, leaving only caller-supplied
					// users, and restores the intent's adapter type.
					Iterator<Map<String,String>> it = userList.iterator();
					while(it.hasNext()){
						HashMap<String,String> mapCon = (HashMap<String, String>) it.next();
						if(mapCon.get("isDefault").equals("f")){
							it.remove();
						}
					}
					Iterator<Map<String,String>> it2 = Cache.colLs2.iterator();
					while(it2.hasNext()){
						HashMap<String,String> mapCon = (HashMap<String, String>) it2.next();
						if(mapCon.get("isDefault").equals("f")){
							it2.remove();
						}
					}
					adapter = new ColUserAdapter(this, userList,isBack,type);
					listView.setAdapter(adapter);
				}
			default:
				break;
		}
	}

	/**
	 * Returns true only for an entry with the same id that is also caller-supplied ("isDefault" =
	 * "t"). A picker-added user with the same id still gives false.
	 */
	public boolean judgeHasUser(List<Map<String,String>>ls,String userid){
		for(int i=0;i<ls.size();i++){
			HashMap<String,String> mtem=(HashMap<String,String>)ls.get(i);
			if(mtem.get("id").equals(userid)&& mtem.get("isDefault").equals("t")){
				return true;
			}
		}
		return false;
	}
}
