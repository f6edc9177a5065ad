/*
 * Shows the people currently held in Cache.conUnitSel and Cache.conPersonSel as a grid of avatars
 * and names, and lets the user remove one person or clear them all before returning RESULT_OK or
 * RESULT_CANCELED. If both selection maps are empty it shows a toast and finishes at once.
 * Otherwise it sets up the top bar and grid, then an AsyncTask fills the shared list with user
 * rows from ContactDbHelper and attaches the adapter. The adapter holds that same list object, so
 * removals made through it also change the count shown in the title. Deleting a person also prunes
 * unit keys in conUnitSel whose codes are prefixes of that person's codes.
 */
package com.bribetor.androidnma.activityzhjy.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 查看已选人员Activity
 * */
public class ConViewSelectedActivity extends BaseActivity {
	//私有变量
	//ctrl instance
	private ContactDbHelper mDbHelper;
	/**
	 * Created in onPostExecute once data is loaded; it is null until then.
	 */
	private GridView gridView;
	private MyAdapter adapter;
	//数据列表
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private static final String TITLE="查看已选人员"; //界面标题
	/**
	 * 异步读取数据任务的返回信息
	 */
	private String msg;
	/**
	 * Screen width minus a 10px margin, used only to choose the grid's column count.
	 */
	private int width;
	private int mFirstCount = 0;
	private int mVisibleCount = 0;
	//通用图片加载设置
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //标题栏
        // With no selections the activity finishes right here, so mDbHelper and options stay unset
        // and onResume creates the helper itself.
        setContentView(R.layout.contact_view_selected);
        //参数判断
        if(Cache.conUnitSel.isEmpty() && Cache.conPersonSel.isEmpty()){
        	showToast(activity, "还没有已选择人员!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
        	finish();
        }else{
	    	//局部变量初始化
	        activity = this;
	        // 打开数据库
	 		mDbHelper = new ContactDbHelper(this);
	        init();
	        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
			options = new DisplayImageOptions.Builder()
				.showStubImage(DEFAULT_HEAD_RESOURCE) // 设置图片下载期间显示的图片
				.showImageOnFail(DEFAULT_HEAD_RESOURCE) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中  
				.build();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Creating the helper here also covers the path where onCreate finished early without
		// creating one.
		if(mDbHelper==null){
            mDbHelper = new ContactDbHelper(this);
        }
		// Reopens the shared database whenever the activity returns to the foreground and finds it
		// closed.
		if(!mDbHelper.bIfDBOpen()){
        	ContactDbHelper.open();
        }
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/********************************************
	 * 内部方法
	 ********************************************/
	//初始化
	private void init(){
		// The first title is set without a count; onPostExecute replaces it with the number of
		// loaded people.
		initCommonTopOptBar(new String[]{TITLE} ,null, false, false);
		//顶部返回
		commonTopOptBackTv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				back();
			}
		});
		//获取屏幕宽
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		width = display.getWidth()-10;//减去外边距
		//列表设置
		gridView = (GridView)findViewById(R.id.con_view_selected_gridview);
	    // Roughly one column per 100px, capped at 4; for example width 1070 gives 10, capped to 4,
	    // and width 350 gives 3.
	    gridView.setNumColumns(width/100>4?4:width/100);
	    //异步读取数据
	  	new getDataAsync().execute("");
	}
	
	//返回
	private void back(){
		// Both the top back button and the system back key end here, so leaving this way reports a
		// cancel.
		setResult(Activity.RESULT_CANCELED);			
		finish();
	}
	@Override
	public void onBackPressed(){
		back();
	}
	
	/*******************************************
	 * 回调方法
	 ********************************************/
	//统一按钮点击监听处理
	@Override  
    public void forClick(View v){
    	switch(v.getId()){
    	case R.id.con_view_selected_clear://清除所有已选人员
    		// The clear-all dialog is only built when something is listed.
    		if(null!=list && list.size()>0){
	    		final AlertDialog dialog = new AlertDialog(activity);
	    		dialog.setTitle("提示")
	    				.setIcon(R.drawable.common_tips)
	    				.setMsg("您确定要清除所有已选人员?")
	    	    		.setLeftBtnText("确定")
							.setRightBtnText("取消")
							.setLeftBtnListener(new OnClickListener(){
				       	    	@Override
				       	    	public void onClick(View v) {
				       	    		// Clears both selection caches and the displayed list, which
				       	    		// is the same object as the activity's list, so the grid and
				       	    		// the cache empty together.
				       	    		Cache.conUnitSel.clear();
				       	    		Cache.conPersonSel.clear();
				       	    		adapter.mList.clear();
				       	    		adapter.notifyDataSetChanged();
				       	    		// Resets the title to have no count, since the list is now
				       	    		// empty.
				       	    		initCommonTopOptBar(new String[]{TITLE}, null, false, false);
				       	    		dialog.dismiss();
								    }
				       	    })
				       	    .setRightBtnListener(new OnClickListener(){
				       	    	@Override
				       	    	public void onClick(View v) {
				       	    		dialog.dismiss();
								    }
				       	    });
    		}
    		break;
    	case R.id.con_view_selected_finish://完成已选人员选择
    		// Returns OK without extras; the caller gets the remaining selections through Cache.
    		setResult(RESULT_OK);
    		finish();
    		break;
		default:
			break;
    	}
    }
	
	private void getData(){
		// For each selected unit, calls getUserIdAndNameByDeptId with the unit's org key and the
		// entry's dept code.
		if(!Cache.conUnitSel.isEmpty()){
			for(Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()){
				String orgId = entry.getKey();
				for(Map.Entry<String, Contact> contactEntry : entry.getValue().entrySet()){
					getUserIdAndNameByDeptId(orgId, contactEntry.getValue().getDeptCode());
				}
			}
		}
		String ids = "";
		if(!Cache.conPersonSel.isEmpty()){
			for(Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conPersonSel.entrySet()){
				for(Map.Entry<String, Contact> contactEntry : entry.getValue().entrySet()){
					// Builds a quoted, comma-separated list from each selected person's dept id;
					// ids 5 and 7 give "'5','7',", and the trailing comma is removed below.
					ids+="'"+contactEntry.getValue().getDeptId()+"',";
				}
			}
		}
		if(ids.length()>0){
			ids = ids.substring(0, ids.length()-1);
		}
		// Called even when ids is still empty, so the query decides what an empty id list returns.
		Cursor c = mDbHelper.getSelectedUserInfoByIds(ids);
		if(c!=null){
			while(c.moveToNext()){
				// Each row becomes a map with keys id, orgId, name, img, phone and code, which the
				// adapter and the delete path read back.
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", c.getString(c.getColumnIndex("user_id")));
				map.put("orgId", c.getString(c.getColumnIndex("org_id")));
				map.put("name", c.getString(c.getColumnIndex("user_name")));
				map.put("img", c.getString(c.getColumnIndex("user_img")));
				map.put("phone", c.getString(c.getColumnIndex("user_phone")));
				map.put("code", c.getString(c.getColumnIndex("dept_code")));
				list.add(map);
			}
			c.close();
		}
		
	}
	
	/********************************************
	 * 内部类
	 ********************************************/
	//异步读取数据
	private class getDataAsync extends AsyncTask<String, Integer, Boolean> {
	    @Override
	    protected void onPreExecute(){
	        //正在读取数据并转圈等待
	    	progressDialog = CustomProgressDialog.show(activity,"", "正在读取数据,请稍候...", false);
	    }

	    @Override
	    protected Boolean doInBackground(String... arg0) {
	    	try{
	    		// Any exception from the database read is caught so the task reports failure
	    		// instead of crashing the background thread.
	    		getData();
	    	} catch (Exception e) {
	            e.printStackTrace();
	            msg = "数据读取失败!";
	            return false;
	        }
			return true;
	    }

	    @Override
	    protected void onPostExecute(Boolean result){
	    	try{
	    		if (result){
	    			// Built on the UI thread after loading, because it wraps the list filled in
	    			// the background.
	    			adapter = new MyAdapter(activity, list, gridView);
	    			adapter.setFirstLoad(true);
	            	gridView.setAdapter(adapter);
	            	initCommonTopOptBar(new String[]{TITLE+"("+list.size()+")"} ,null, false, false);
	            }else {
	            	// Error text is chosen in order: msg from this task, then resInfo's message,
	            	// then a generic failure message.
	            	if (!"".equals(msg) && null!=msg){
	            		showToast(activity,msg,Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
	            	}else if(null!=resInfo && !TextUtils.isEmpty(resInfo.getMsg())){
	            		showToast(activity,resInfo.getMsg(),Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
	            	}else{
	            		showToast(activity,"数据读取失败!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
	            	}
	            }
			}catch(Exception e){
				e.printStackTrace();
				showToast(activity,"数据读取失败!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
			}finally{
				// Runs in finally so the progress dialog closes on success, failure and exceptions
				// alike.
				if(null!=progressDialog){
		        	progressDialog.dismiss();
		        }
			}
	    }
	}
	
	//数据适配器
	private class MyAdapter extends BaseAdapter{
		private Context mContext;
		private List<Map<String, String>> mList;
		private GridView mGridView;
		/**
		 * Set on first attach and set again by every notifyDataSetChanged call.
		 */
		private boolean isFirstLoad;
		/**
		 * Stores the last value passed to setScrollState, which isTouchScroll compares with
		 * SCROLL_STATE_TOUCH_SCROLL.
		 */
		private int mCurrentScrollState;
		private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
		
		private SparseArray<ImageView>mLazyImgs = new SparseArray<ImageView>();

		public MyAdapter(Context mContext, List<Map<String, String>> mList,
				GridView mGridView) {
			this.mContext = mContext;
			this.mList = mList;
			this.mGridView = mGridView;
		}
		
		public void setFirstLoad(boolean isFirstLoad) {
			this.isFirstLoad = isFirstLoad;
		}
		
		public boolean isFirstLoad(){
			return isFirstLoad;
		}
		
		public void resetFirstLoad(){
			isFirstLoad = true;
		}
		
		/**
		 * 保持当前的scrollstate
		 * 
		 * @param currentScrollState
		 */
		public void setScrollState(int currentScrollState) {
			this.mCurrentScrollState = currentScrollState;
		}

		/**
		 * 是通过touch滚动
		 */
		public boolean isTouchScroll() {
			return mCurrentScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
		}
		
		@Override
		public void notifyDataSetChanged(){
			// Every data change marks the adapter as first-loaded again before the grid redraws.
			resetFirstLoad();
			super.notifyDataSetChanged();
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			//普通人员
			Map<String, String> m = mList.get(position);
			final Holder mHolder;
			// Standard holder reuse: views are inflated and looked up once, then read back from
			// the tag on recycled cells.
			if(convertView==null){
				mHolder = new Holder();
				View itemView = View.inflate(mContext, R.layout.contact_view_selected_item, null);
				// 头像
				mHolder.headImageView = (ImageView) itemView.findViewById(R.id.con_view_selected_item_head);
				// 头像的名字
				mHolder.shortNameTv = (TextView) itemView.findViewById(R.id.con_view_selected_item_head_text);
				//删除标志
				mHolder.imageView = (ImageView) itemView.findViewById(R.id.con_view_selected_item_image);
				//姓名
				mHolder.textView = (TextView) itemView.findViewById(R.id.con_view_selected_item_name);
				mHolder.view = itemView;
				itemView.setTag(mHolder);
			}else{
				mHolder = (Holder) convertView.getTag();
			}
				
			//加载头像
			String url = m.get("img");
			// Only a non-empty img containing "&" counts as a real avatar; its part before the
			// first "&" is stored as the tag ImageHelper loads from, so "a.jpg&x" becomes "a.jpg".
			if(!TextUtils.isEmpty(url) && url.contains("&")){
				mHolder.headImageView.setTag(url.substring(0, url.indexOf("&")));
				mHolder.shortNameTv.setText("");
				ImageHelper.displayImage(mHolder.headImageView);
			}else{
				// Without a usable image, shows a random placeholder head with StringHelper's
				// short form of the name drawn over it.
				mHolder.headImageView.setImageResource(ImageHelper.getPersonHeadRandom());
				mHolder.shortNameTv.setText(StringHelper.getName(m.get("name")));
			}
			//姓名
			mHolder.textView.setText(m.get("name"));
			//删除
			mHolder.imageView.setTag(position);
			mHolder.imageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(final View v) {
					final int pos = Integer.parseInt(v.getTag().toString());
					final AlertDialog dialog = new AlertDialog(activity);
					dialog.setTitle("提示")
							.setIcon(R.drawable.common_tips)
							.setMsg("您确定要删除该人员?")
							.setLeftBtnText("确定")
							.setRightBtnText("取消")
							.setLeftBtnListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									// Reads id, orgId and code before the row is removed from
									// mList.
									String userId = mList.get(pos).get("id");
									String orgId = mList.get(pos).get("orgId");
									String code = mList.get(pos).get("code");
									// Prunes matching unit selections first, then removes the
									// person from conPersonSel under the same org key.
									delAllByOrgIdAndDeptCode(orgId, code, userId);
									Cache.conPersonSel.get(orgId).remove(mList.get(pos).get("id"));
									mList.remove(pos);
									notifyDataSetChanged();
									// list and mList are the same object, so list.size() already
									// shows the count after removal.
									initCommonTopOptBar(new String[]{TITLE+"("+list.size()+")"} ,null, false, false);
									dialog.dismiss();
								    }
							})
							.setRightBtnListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
				}
			});
			return mHolder.view;
		}
		
		/**
		 * Caches one grid cell's root view and children; view is what getView returns.
		 */
		public class Holder {
			private View view;
			private TextView textView;
			private ImageView imageView;
			private ImageView headImageView;
			private TextView shortNameTv;
		}
	}
	
	public void delAllByOrgIdAndDeptCode(String orgId, String code, String userId){
		String[] codeAllA = null;
		// Gets every code stored for the user as a comma-separated string; an empty result leaves
		// codeAllA null, so only the passed code is matched.
		String codeALL = mDbHelper.getCodesByUserIds(userId);
		if(!TextUtils.isEmpty(codeALL)){
			codeAllA = codeALL.split(",");
		}
		String codes = "";
		// Removes from the person's org in conUnitSel every unit key that begins one of the
		// user's codes from the database, or the passed code if none are stored. Keys are
		// matched by prefix against the code and the code with "a" appended, so with code
		// "0102" both "01" and "0102a" are removed.
		Map<String, Contact> tmp = Cache.conUnitSel.get(orgId);
		if(tmp!=null){
			Set<String> keys = tmp.keySet();
			for(String key : keys){
				if(codeAllA==null){
					if(code.startsWith(key) || (code+"a").startsWith(key)){
						codes+=key+",";
					}
				}else{
					for(String userCode : codeAllA){
						if(userCode.startsWith(key) || (userCode+"a").startsWith(key)){
							codes+=key+",";
						}
					}
				}
			}
		}
		// Matching keys are collected first and removed only after the keySet loop, so the map is
		// not changed while it is being iterated; a key collected twice is removed once and the
		// second removal finds nothing.
		if(!TextUtils.isEmpty(codes)){
			codes = codes.substring(0, codes.length()-1);
			for(String codeA : codes.split(",")){
				tmp.remove(codeA);
			}
		}
	}
}
