/*
 * An activity that shows the candidate handlers for one workflow step and returns the checked ones
 * to its caller as "selList". The incoming "userList" is merged with the shared Cache.ls2 list,
 * whose entries carry "check", "default" and "currentIndex" flags, so that choices made for the
 * same step index are restored on later visits. The top-right action opens ConDeptSelActivity with
 * request 1002. On its result, people from Cache.conPersonSel are added, entries marked default
 * "f" are dropped, and the list and adapter are rebuilt. The top-bar back, the back key and save
 * all finish through the save button's listener.
 */
package com.bribetor.androidnma.activityzhjy.doc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.adapter.DocUserAdapter;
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
import java.util.Map.Entry;
import java.util.Set;

@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
public class DocSelectUserActivity  extends BaseActivity {

	private  String mTitle;
	private  boolean mIsBack;
	// Raw list of maps from the intent; an entry is keyed by "USER_ID"/"USER_NAME", by "id"/"name"
	// (renamed below), or by "ORG_ID".
	private  List mUserList;
	private  String mType;
	private DocUserAdapter mAdapter;
	private Button mBtnSave;
	// Scopes Cache.ls2 entries to this step: a cached entry matches only when its "currentIndex"
	// equals this value.
	private String mCurrentIndex ;
	boolean isSelectDept = true;      //true为二环节选人，false为普通选人


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_doc_select_user);
		activity = this;
		mTitle = getIntent().getStringExtra("title");
		mIsBack = getIntent().getBooleanExtra("isBack", false);
		// 获取用户列表
		mUserList = getIntent().getParcelableArrayListExtra("userList");
		mCurrentIndex = getIntent().getStringExtra("currentIndex");
		isSelectDept = getIntent().getBooleanExtra("serial", true);	//true为二环节选人，false为普通选人
		mType = getIntent().getStringExtra("type");
		// 参数判断
		if (mTitle == null) {
			showToast(activity, "参数传递错误!",
					Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
		} else
			initLayout();
	}

	private void initLayout() {
		// 初始化顶部操作栏
		initCommonTopOptBar(new String[] { mTitle }, "选人", true, false);
		commonTopOptRightTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(DocSelectUserActivity.this, ConDeptSelActivity.class);
				intent.putExtra("serial", isSelectDept);	//true为二环节选人，false为普通选人
				intent.putExtra("title", "选择下一环节办理人");
				// Each cached entry for this step with a non-empty USER_ID is passed to
				// addUserToCacheByUserId before the picker opens.
				if(Cache.ls2!=null && Cache.ls2.size()>0){
					for(int i=0;i<Cache.ls2.size();i++){
						Map<String,String> cachedMap = Cache.ls2.get(i);
						if(cachedMap.get("currentIndex").equals(mCurrentIndex)){
							String userId = cachedMap.get("USER_ID");

							if(userId != null && userId.length() > 0){
								addUserToCacheByUserId(userId);
							}
						}
					}
				}
				startActivityForResult(intent, 1002);
			}
		});
		
		commonTopOptBackTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the shared cache for every step, not just this one, then returns whatever
				// the adapter reports as checked.
				Cache.ls2.clear();
				mBtnSave.performClick();
			}
		});
		listView = (ListView) findViewById(R.id.doc_list);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(onClickListenerSave);
		//拼接list  多选回填
		if(mUserList.size()>0 && StringHelper.isNotBlank(mCurrentIndex)){
			for(int i=0;i<mUserList.size();i++){
				int contansMap;
				Map<String,String> userMap = (Map<String, String>) mUserList.get(i);
				if(Cache.ls2!= null && Cache.ls2.size()>0){	
					// Renames "id"/"name" to "USER_ID"/"USER_NAME" so that contansMap can match on
					// USER_ID; in the empty-cache branch below this renaming happens only in back
					// mode.
					if (userMap.containsKey("id")) {
						userMap.put("USER_ID", userMap.get("id"));
						userMap.remove("id");
						userMap.put("USER_NAME", userMap.get("name"));
						userMap.remove("name");
					}
					if (userMap.containsKey("USER_ID")) {
						contansMap = contansMap(userMap.get("USER_ID"), Cache.ls2, "USER_ID",mCurrentIndex);
					} else {
						contansMap = contansMap(userMap.get("ORG_ID"), Cache.ls2, "ORG_ID",mCurrentIndex);
					}

					// Known entry: its check and default flags are copied onto the incoming map,
					// so a user checked on an earlier visit shows as checked again.
					if(contansMap!=-1){
						Map<String,String> cachedMap = Cache.ls2.get(contansMap);
						String check  = cachedMap.get("check");
						String currentIndex = cachedMap.get("currentIndex");
						String isDefault = cachedMap.get("default");

						cachedMap.put("check", check);
						cachedMap.put("currentIndex", currentIndex);

						userMap.put("check", check);
						userMap.put("currentIndex", currentIndex);
						userMap.put("default", isDefault);

					}else{
											
						// New entry: unchecked, default "t" (it came from the caller's list, not
						// the picker); the same map instance is put into both mUserList and the
						// cache.
						Map mp = (Map) mUserList.get(i);

						mp.put("check", "f");
						mp.put("default", "t");

						mp.put("currentIndex",mCurrentIndex);
						Cache.ls2.add(mp);
					}
				}else{
					Map mp = (Map) mUserList.get(i);
					if(mIsBack){
						mp.put("USER_ID", mp.get("id"));
						mp.remove("id");

						mp.put("USER_NAME", mp.get("name"));
						mp.remove("name");
					}
					mp.put("check", "f");
					mp.put("default", "t");

					mp.put("currentIndex",mCurrentIndex);
					Cache.ls2.add(mp);
				}
			}
		}

		mAdapter = new DocUserAdapter(this, mUserList, mIsBack, mType );
		listView.setAdapter(mAdapter);

		// In back mode the picker action is hidden, so only the passed-in users can be chosen.
		if(mIsBack){
			commonTopOptRightTv.setVisibility(View.INVISIBLE);
		}else{
			commonTopOptRightTv.setVisibility(View.VISIBLE);
		}
	}		

	// Sends the adapter's checked users back as "selList" with RESULT_OK and closes.
	private OnClickListener onClickListenerSave = new OnClickListener() {
		@Override
		public void onClick(View v) {
			intent = new Intent();

			intent.putParcelableArrayListExtra("selList", (ArrayList) mAdapter.getCheckUser());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private OnClickListener onClickListenerBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Cache.ls2.clear();
			mBtnSave.performClick();
		}
	};

	/**
	 * Map集合的比较
	 */
	public int contansMap(String s1,List<Map<String,String>> ls2,String s2,String cIndex){
		// Linear search for the first entry whose value under key s2 equals s1 and whose
		// "currentIndex" equals cIndex; returns -1 if none. For example, with s1 "u1", s2
		// "USER_ID" and cIndex "2", an entry {USER_ID=u1, currentIndex=1} is skipped. s1 must be
		// non-null, and any entry with a matching value must hold "currentIndex", or equals
		// throws.
		for(int i=0;i<ls2.size();i++){
			Map<String,String> mp = ls2.get(i);
			String temp = mp.get(s2);
			if(s1.equals(temp) && ls2.get(i).get("currentIndex").equals(cIndex)){
				return i;
			}
		}
		return -1;
	}

	/**
	 * 返回按钮的监听事件
	 */
	@Override
	public void onBackPressed() {
		// Same path as save, but unlike the top-bar back it leaves Cache.ls2 untouched.
		mBtnSave.performClick();
	}

	/*
	 * 处理选人结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves both the list and the cache as they were.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		case 1002:
			// Each selected department contact is resolved into users through
			// getUserIdAndNameByDeptId, using the organization key and the department code.
			if (!Cache.conUnitSel.isEmpty()) {
				for (Entry<String, LinkedHashMap<String, Contact>> unitCacheItem : Cache.conUnitSel.entrySet()) {
					String organizationId = unitCacheItem.getKey();
					for (Entry<String, Contact> myItem : unitCacheItem.getValue().entrySet()) {
						Contact contact = myItem.getValue();
						getUserIdAndNameByDeptId(organizationId, contact.getDeptCode());
					}
				}
			}

			if(!Cache.conPersonSel.isEmpty()){
				// Removes entries with default "f", which were added by an earlier picker round,
				// from both the list and the cache, so the new selection replaces them while
				// caller-supplied "t" entries stay. Every entry must carry "default", or equals
				// throws.
				Iterator ite = mUserList.iterator();
				while(ite.hasNext()){
					HashMap<String,Object> cmap =  (HashMap<String, Object>) ite.next();
					if(cmap.get("default").equals("f")){
						ite.remove();
					}
				}

				Iterator ite1 = Cache.ls2.iterator();
				while(ite1.hasNext()){
					HashMap<String,Object> cmap =  (HashMap<String, Object>) ite1.next();
					if(cmap.get("default").equals("f")){
						ite1.remove();
					}
				}

				boolean isExisted = false;
				for(Entry<String, LinkedHashMap<String, Contact>> items:Cache.conPersonSel.entrySet()){
					String key = items.getKey();
					for(Entry<String, Contact> myItem:items.getValue().entrySet()){
						String dept_id = "";
						String dept_name = "";
						// People under Cache.ORG_ID keep their plain id and name. Others are
						// prefixed: key "X" with org name "A", dept id "7" and name "B" gives
						// USER_ID "ACCOUNTUSER_7" and USER_NAME "【A】B".
						if (key.equals(Cache.ORG_ID)) {
							dept_id = myItem.getValue().getDeptId();
							dept_name = myItem.getValue().getDeptName();
						}
						else {
							dept_id = "ACCOUNTUSER_" + myItem.getValue().getDeptId();
							dept_name = "【" + getOrgNameByDeptId(key) + "】" + myItem.getValue().getDeptName();
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("USER_ID", dept_id);
						map.put("USER_NAME", dept_name);

						copyMapData(Cache.conPersonSel, Cache.mPersonSel, false);
						// Adds the map unless a caller-supplied (default "t") entry already has
						// that USER_ID.
						if(!judgeHasUser(mUserList, map.get("USER_ID").toString())){
							mUserList.add(map);
						}

						if (mUserList != null && mUserList.size() > 0) {
							if (map.size() > 0) {
								Object[] tem = mUserList.toArray();
								for (int j = 0; j < tem.length; j++) {
									HashMap temp = (HashMap) tem[j];
									if (temp.keySet().contains("USER_ID") && temp.get("USER_ID").equals(map.get("USER_ID"))) {
										isExisted = true;
									}
								}
								if (!isExisted) {
									mUserList.add(map);
								}
							}
						}

					}	
				}					
				//拼接list   
				if(mUserList.size()>0 && StringHelper.isNotBlank(mCurrentIndex)){
					for(int i=0;i<mUserList.size();i++){
						int contansMap;
						Map mp = (Map) mUserList.get(i);
						if(Cache.ls2!= null && Cache.ls2.size()>0){

							if (mp.containsKey("USER_ID")) {
								contansMap = contansMap((String) mp.get("USER_ID"), Cache.ls2, "USER_ID",mCurrentIndex);
							} else {
								contansMap = contansMap((String) mp.get("ORG_ID"), Cache.ls2, "ORG_ID",mCurrentIndex);
							}
							
							if(contansMap!=-1){
								Map<String,String> cachedMap = Cache.ls2.get(contansMap);
								String check  = cachedMap.get("check");
								String isDefault = cachedMap.get("default");
								String currentIndex = cachedMap.get("currentIndex");

								cachedMap.put("check", check);
								cachedMap.put("currentIndex", currentIndex);
								cachedMap.put("default", isDefault);

								mp.put("default", isDefault);
								mp.put("check", check);
								mp.put("currentIndex", currentIndex);
							}else{
								mp.put("check", "f");
								mp.put("default", "f");
								mp.put("currentIndex",mCurrentIndex);

								Cache.ls2.add(mp);
							}
						}else{
							mp.put("check", "f");
							mp.put("default", "f");
							mp.put("currentIndex",mCurrentIndex);

							Cache.ls2.add(mp);
						}

					}
				}

				mAdapter = new DocUserAdapter(this, mUserList, mIsBack, mType );
				listView.setAdapter(mAdapter);
			}else{
				// No people selected: only the picker-added entries are dropped, then the list is
				// redrawn.
				Iterator ite = mUserList.iterator();
				while(ite.hasNext()){
					HashMap<String,Object> cmap =  (HashMap<String, Object>) ite.next();
					if(cmap.get("default").equals("f")){
						ite.remove();
					}
				}

				Iterator ite1 = Cache.ls2.iterator();
				while(ite1.hasNext()){
					HashMap<String,Object> cmap =  (HashMap<String, Object>) ite1.next();
					if(cmap.get("default").equals("f")){
						ite1.remove();
					}
				}
				mAdapter = new DocUserAdapter(this, mUserList, mIsBack, mType );
				listView.setAdapter(mAdapter);
			}

			break;

		default:
			break;
		}

	}

	// Returns true when an entry has a USER_ID equal to userId and default "t". Entries are cast
	// to HashMap.
	public boolean judgeHasUser(List<Map<String,String>> cons,String userId){
		boolean flag = false;
		for(int i=0;i<cons.size();i++){
			HashMap cmap =  (HashMap) cons.get(i);
			Set<String> keys = cmap.keySet();
			if(keys.contains("USER_ID") && cmap.get("USER_ID").equals(userId) && cmap.get("default").equals("t")){
				flag = true;
				break;
			}
		}
		return flag;
	}
}
