/*
 * Shows a contact directory as a drill-down list of organisations, departments and people read
 * from a local database, with a clickable breadcrumb path and a keyword search. Loading starts in
 * onCreate, which checks the database's sync status. It either polls a one-second countdown
 * through runnable and handler until a background sync finishes or times out, or runs GetDataAsync
 * directly to read the current unit. Each level opened through refreshDataInterface stores its
 * cursor in mAllMap under the path label's tag and appends a label to mPathLL, so a later click on
 * that label reuses the cached cursor and trims the path after it. The search watcher,
 * switchUnitType and backPressed share bIfSearch: setting it false before clearing the text makes
 * the next text change restore the path instead of searching.
 */
package com.bribetor.androidnma.activityzhjy.contact;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.ConDeptAdapter;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.ConDeptInfo;
import com.bribetor.androidnma.service.ContactService;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConDeptActivity extends BaseActivity {
	private ContactDbHelper mDbHelper;
	private ImageButton mClearIV;
	private LinearLayout mPathLL;
	private View mSearchV;
	private EditText mSearchET;
	private HorizontalScrollView mHorizontalSV;
	private ViewPager mViewPager;
	private List<View> mViewList = new ArrayList<View>();
	private int mOrgType = 1;
	private ConDeptAdapter mDeptAdapter;
	private Cursor mCursor;
	private ConDeptInfo mDeptInfo;
	private String mOrgName = "";// 组织名称
	private String mOrgId;// 传递的org_id
	
	/**
	 * Sync timeout in whole seconds, used as a countdown by runnable; a configured value of 30000
	 * ms gives 30 one-second polls before the timeout message.
	 */
	private int mTotalSeconds=ConfigurationHelper.getPropertyByInt("client.socketout")/1000;
	/**
	 * When false, GetDataAsync skips its first trim of the path; queryUnitData clears it and
	 * switchUnitType sets it again.
	 */
	private boolean bIfChooseOrgType=true;
	/**
	 * Cache of path levels: the outer key is the org type as a string ("1" or "2", since dataSave
	 * folds 3 into 2), the inner key is the path label's tag, and the value holds that level's
	 * cursor.
	 */
	private Map<String, Map<String, ConDeptInfo>> mAllMap = new HashMap<String, Map<String, ConDeptInfo>>();
	private Map<String, ConDeptInfo> mSingleMap;
	private boolean mBifAsync=false;
	private int mFirstCount=0;
	private int mVisibleCount=0;
	/**
	 * mOpt goes to adapters built for path clicks and drill-downs; opt starts equal, but
	 * combineUnit raises it to 7 for the search and unit-switch adapters.
	 */
	private int mOpt=6;
	/**
	 * It is reset to true at the end of every text change, so a false value suppresses exactly one
	 * change.
	 */
	private boolean bIfSearch=true;//为true时输入文本执行搜索
	private int opt=6;
	private boolean bifAsync = false;// 区分同步与刷新。 true：同步

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_dept);
		activity = this;
		mOrgId = Cache.ORG_ID;
		mClearIV = (ImageButton) findViewById(R.id.contact_search_clear_ib);
		mSearchV = findViewById(R.id.contact_search_v);
		mSearchET = (EditText) findViewById(R.id.contact_search_et);
		mSearchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Last child of the path bar, or null when the bar is empty.
				TextView tx=(TextView) mPathLL.getChildAt(mPathLL.getChildCount()-1);
				
				// A non-empty key runs a person search within mOrgId unless bIfSearch suppresses
				// it; otherwise the previous view is restored.
				if (!TextUtils.isEmpty(s.toString())&&bIfSearch) {
					Cursor oldCursor = mCursor;
					mCursor = mDbHelper.queryPersonByKey(mOrgId, s.toString());
					if (null != mCursor) {
						// The results label is added only once, so repeated keystrokes reuse it
						// and the path ends with at most one such label.
						if(tx!=null&&!tx.getText().equals("查询结果")) {
							addSeperateTextView();
							addDeptTextView("查询结果", "search");
						}
						mDeptAdapter = new ConDeptAdapter(activity
								.getParent(), mCursor, refreshDataInterface,
								mOrgId, listView, getScren(),opt);
						listView.setAdapter(mDeptAdapter);
						listView.setOnScrollListener(scrollListener);
						// Only a previous search cursor is closed, because other cursors are held
						// in mAllMap and reopened by path clicks.
						if(oldCursor!=null&&oldCursor!=mCursor&&tx!=null&&tx.getText().equals("查询结果")){
							oldCursor.close();
						}
						}
				}else {
					// With a path shown, leaving search removes the separator and results label,
					// then clicks the new last label to reload its cached cursor; with no path,
					// the root unit is read again.
					if (mPathLL.getChildCount() > 0) {
						if(tx.getText().equals("查询结果")){
							removeLastView();
							 ((TextView)mPathLL.getChildAt(mPathLL.getChildCount()-1)).performClick();
						}
						
					} else {
						mOrgType = mDbHelper.getOrgType(mOrgId);
						Cursor unitCursor = mDbHelper.getUnitByOrgId(mOrgId,
								mOrgType);
						if (unitCursor.getCount() > 0) {
							if (unitCursor.moveToNext()) {
								String unit_id = unitCursor.getString(unitCursor
										.getColumnIndex("org_id"));
								mOrgName = unitCursor.getString(unitCursor
										.getColumnIndex("org_name"));
								mCursor = mDbHelper.queryDataByOrgId(unit_id,
										"", "-1", mOrgName, mOrgType);
							}
							unitCursor.close();
						} else {
							unitCursor.close();
							mOrgId = Cache.ORG_ID;
							mOrgType = 1;
						}
						mDeptAdapter = new ConDeptAdapter(activity
								.getParent(), mCursor, refreshDataInterface,
								mOrgId, listView, getScren(),opt);
						listView.setAdapter(mDeptAdapter);
						listView.setOnScrollListener(scrollListener);
					}
				}
				
				// 恢复搜索
				bIfSearch = true;
			}
		});

		// 清除搜索EditText文本
		mClearIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchET.setText("");
			}
		});
		// 组织机构树路径TextView以及搜索结果
		View pathView = View.inflate(activity, R.layout.contact_dept_path, null);
		mHorizontalSV = (HorizontalScrollView) pathView
				.findViewById(R.id.con_dept_path_hsv);
		mPathLL = (LinearLayout) pathView.findViewById(R.id.con_dept_path_inner_ll);
		mViewList.add(pathView);
		listView = (ListView) findViewById(android.R.id.list);
		mDbHelper = new ContactDbHelper(activity);
		if (!mDbHelper.bIfDBOpen()) {
			mDbHelper.open();
		}
		mViewPager = (ViewPager) findViewById(R.id.con_fragment_dept_viewpager);
		mViewPager.setAdapter(new MyAdapter(mViewList));
		mViewPager.setCurrentItem(0);
		// Consuming every touch keeps the single-page pager from being swiped.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 消费掉viewpager滑动事件
				return true;
			}
		});
		// An empty status means a sync is still running, so the countdown starts; "false" means
		// the sync failed, and local data is shown only if some exists; any other value loads at
		// once.
		String ifAsync=mDbHelper.ifNeedSync(mOrgId);
		if(ifAsync.equals("")){
			progressDialog = CustomProgressDialog.show(activity.getParent(), "",
					"正在同步通讯录,请稍候...",false);
			// postAtTime takes an absolute uptime, and 1000 ms after boot has already passed, so
			// the first poll runs as soon as the queue reaches it.
			handler.postAtTime(runnable, 1000);
		}else if(ifAsync.equals("false")){
			//当前单位组织机构同步失败，查看是否有本地数据
			showToast(activity, "获取通讯录同步失败!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
			if(mDbHelper.bIfHasDeptAndPersonByOrgId(mOrgId)){
				new GetDataAsync().execute("");
			}
		}else{
			new GetDataAsync().execute("");
		}
	}

	// 根据单位（具体单位与集团）的不同，进行相应的层级采取操作
	private void removeViewsByOrgType() {
		// Trims the path before a unit is shown: a top-level unit clears it, while types 2 and 3
		// drop only the last separator and label, so the bar needs at least two children in that
		// case.
		switch (mOrgType) {
		case 1:// 集团或根目录，将所有view移除
			removeAll();
			break;
		case 2:// 单位，只移除下层机构和人员
		case 3:
			int position = mPathLL.getChildCount() - 1;
			for(int i=position;i>position-2;i--){
				mPathLL.removeViewAt(i);
			}
			break;
		default:
			break;
		}
	}

	// 移除所有path
	private void removeAll() {
		mPathLL.removeAllViews();
	}

	// 移除指定textview以外的所有
	private void removeOtherViews(View paramView) {
		// 找到指定view时，移除其后的所有view
		int childCount = mPathLL.getChildCount();
		// Removes every child after paramView; when paramView is the only child, nothing is
		// removed here.
		for (int i = 0; i < childCount; i++) {
			if (mPathLL.getChildAt(i) == paramView) {
				if (1 == childCount) {
					break;
				}
				for (int j = childCount - 1; j > i; j--) {
					mPathLL.removeViewAt(j);
					
				}
				break;
			}
		}

		// A single remaining label means the root was clicked, so the bar is emptied and the
		// search layout is shown again in place of the path.
		if (mPathLL.getChildCount() == 1) {
			// 移除后只剩下一个path，则恢复上边隐藏布局
			mPathLL.removeViewAt(0);
			setSearchLYState(true);
			mViewPager.setVisibility(View.GONE);
		}

		if (paramView != null) {
			TextView currentTV = (TextView) paramView;
			// 把当前路径item改变为当前要显示通讯录数据的颜色
			currentTV.setTextColor(getResources().getColor(
					R.color.bg_con_dept_path_cur));
		}
		if(mPathLL.getChildCount()==1&&mViewPager.getCurrentItem()==1&&mOrgType!=1){
			bIfSearch=false;
			mViewPager.setCurrentItem(0);
		}
	}

	/**
	 * 机构/人员数据缓存
	 */
	private void dataSave(String contactResource, String position,
			String contactName, String personNumber, Cursor cursor) {
		// Caches one path level, and a type 3 unit is stored as type 2, which also changes
		// mOrgType itself. Example: type 3 with contactResource "15x" ends up in
		// mAllMap["2"]["15x"], and a second save under the same key replaces the first.
		mDeptInfo = new ConDeptInfo(contactResource, position, contactName,
				personNumber, cursor);
		if(mOrgType==3){
			mOrgType=2;
		}
		if(mAllMap.get(""+mOrgType)==null){
			mSingleMap = new HashMap<String, ConDeptInfo>();
			mSingleMap.put(contactResource, mDeptInfo);
			mAllMap.put(""+mOrgType, mSingleMap);
		}else{
			mAllMap.get(""+mOrgType).put(contactResource, mDeptInfo);
		}
	}

	private void addAllView(String deptName, String deptCode) {
		// The first level added also creates the root label for the current unit and swaps the
		// search layout for the path bar.
		if (mPathLL.getChildCount() <= 0) {
			addDeptTextView(mOrgName, mOrgId);
			setSearchLYState(false);
			mPathLL.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.VISIBLE);
		}
		changePathViewColor();
		addSeperateTextView();
		addDeptTextView(deptName, deptCode);
		// Scrolling is posted so that it runs after the new labels are laid out; 8000 px lies past
		// the content, and smoothScrollTo clamps it to the right edge.
		mHorizontalSV.post(new Runnable() {
			@Override
			public void run() {
				mHorizontalSV.smoothScrollTo(8000, 0);
			}
		});

	}

	// 将之前path颜色改变为不显示当前通讯录数据的颜色
	private void changePathViewColor() {
		TextView pathTV;
		int size = mPathLL.getChildCount();
		for (int i = 0; i < size; i++) {
			pathTV = (TextView) mPathLL.getChildAt(i);
			if (pathTV.getTag() != null) {// 箭头以外的textView
				pathTV.setTextColor(getResources().getColor(
						R.color.contact_dept_path_notcur));
			}
		}
	}

	// path单位/部门
	private void addDeptTextView(String deptName, String deptCode) {
		TextView textView = new TextView(activity);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText(deptName);
		// The tag is the key into mAllMap, or "search" for the results label, which has no cached
		// cursor.
		textView.setTag(deptCode);
		textView.setTextColor(getResources().getColor(
				R.color.bg_con_dept_path_cur));
		textView.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				if (mSearchET != null) {
					// Clearing the text first runs the search watcher, which removes a trailing
					// results label before this label's cursor is shown.
					mSearchET.setText("");
				}
				String deptCode=v.getTag().toString();
				if (!deptCode.equals("search")) {// path的tag为机构code，用于取值
					// Reads the cursor that dataSave stored for this label under the current org
					// type, then trims the path after the label.
					mDeptAdapter = new ConDeptAdapter(activity, mAllMap.get(""+mOrgType).get(deptCode).getCursor(),
							refreshDataInterface, mOrgId, listView, getScren(),
							mOpt);
					listView.setAdapter(mDeptAdapter);
					listView.setOnScrollListener(scrollListener);
					removeOtherViews(v);
				}
			}
		});
		mPathLL.addView(textView);
	}

	// 分隔符
	private void addSeperateTextView() {
		TextView seperateTV = (TextView) View.inflate(activity,
				R.layout.contact_dept_path_arrow, null);
		mPathLL.addView(seperateTV);
	}

	public int getScren() {
		int width;
		try {
			// Width in pixels of the default display; any exception falls back to 225 (15 × 15).
			Display display = getWindowManager().getDefaultDisplay();
			getWindow().getAttributes();
			width = display.getWidth();
		} catch (Exception e) {
			width = 15 * 15;
			e.printStackTrace();
		}
		return width;
	}
		public void setSearchLYState(boolean closeLY) {
			if(closeLY){
				if(mSearchV.getVisibility()==View.GONE){
					mSearchV.setVisibility(View.VISIBLE);
				}
			}else{
				mSearchV.setVisibility(View.GONE);
			}
		}
	
	/**
	 * Toggles between the search layout and the path bar; the path and pager come back only when
	 * the path holds labels.
	 */
	public void btSearchLYState(){
		if(mSearchV.getVisibility()==View.VISIBLE){
			mSearchV.setVisibility(View.GONE);
			if(mPathLL.getChildCount()>0){
				mPathLL.setVisibility(View.VISIBLE);
				mViewPager.setVisibility(View.VISIBLE);
			}
		}else{
			mSearchV.setVisibility(View.VISIBLE);
			mPathLL.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
		}
	}
	
	/**
	 * One-way switch: it shows the search layout and hides the path only when search is currently
	 * hidden.
	 */
	public void swithSearchLYState(){
		if(mSearchV.getVisibility()==View.GONE){
			mSearchV.setVisibility(View.VISIBLE);
			mPathLL.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
		}
	}

	// 移除最后的分隔符和路径项
	private void removeLastView() {
		int childCount = mPathLL.getChildCount();
		// Removes the last two children, the trailing separator and label: with 5 children, last
		// is 2, so indexes 4 and 3 go.
		int last = childCount - 3;
		for (int i = childCount - 1; i > last; i--) {
			mPathLL.removeViewAt(i);
		}
	}
	
	/**
	 * 创建ViewPager的适配器,换页用
	 */
	private class MyAdapter extends PagerAdapter {
		/**
		 * Holds the same list as mViewList, which here contains only the path bar view.
		 */
		private List<View> mList;// 创建一个存放view的列表

		public MyAdapter(List<View> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();// 获取数量
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView(mList.get(position));// 移除当前
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the page key, which isViewFromObject matches by identity.
			container.addView(mList.get(position), 0);// 添加当前
			View view = mList.get(position);
			return mList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {// 是否为同一对象
			return view == object;
		}
	}

	/**
	 * 异步加载当前单位的通讯录数据
	 * 
	 */
	private class GetDataAsync extends AsyncTask<String, Integer, Boolean> {// 三个参数：开始参数，进度，结束参数
		/**
		 * Unit id, name and parent id are read in the background for onPostExecute; bIfDelete
		 * marks that the unit row was gone.
		 */
		String org_name;
		String org_id;
		String par_dept_id;
		boolean bIfDelete=false;
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(
					activity.getParent(), "", "正在获取通讯录,请稍候...",true);
		};

		protected Boolean doInBackground(String... params) {
			try {				
				// Type 2 is resolved with getOrgTypeHasPID and any other current value with
				// getOrgType, so a previous switch to related units changes how the type is read.
				if(mOrgType==2){
					mOrgType = mDbHelper.getOrgTypeHasPID(mOrgId);
				}else{
					mOrgType = mDbHelper.getOrgType(mOrgId);
				}				
					Cursor unitCursor = mDbHelper.getUnitByOrgId(mOrgId,
							mOrgType);
					if (unitCursor.getCount()>0) {
						if (unitCursor.moveToNext()) {
							org_id = unitCursor.getString(unitCursor
									.getColumnIndex("org_id"));
							mOrgName = org_name = unitCursor.getString(unitCursor
									.getColumnIndex("org_name"));
							// "-1" is the parent department id passed wherever a unit's top level
							// is queried here.
							par_dept_id = "-1";
							mCursor = mDbHelper.queryDataByOrgId(org_id, "", "-1",
									org_name, mOrgType);
						}
						unitCursor.close();
					} else {
						// 数据库中单位已经被删除
						unitCursor.close();
						mOrgId = Cache.ORG_ID;
						mOrgType = 1;
						bIfDelete=true;
					}
					// Returns true whether or not the unit row exists, and false only after an
					// exception.
					return true;
					
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}			
	}
		protected void onPostExecute(Boolean result) {
			try {				
				if (result) {
					// Needs a non-empty cursor: an empty one ends silently, and only a null one
					// shows the failure toast.
					if (mCursor != null&&mCursor.getCount()>0) {
						if(!bIfDelete){
						// 如果机构树路径大于一个，进行层级取舍
							if(bIfChooseOrgType) {
							removeViewsByOrgType();}
							// Saved before any label is added, so a later click on the new label
							// finds this cursor; org_id serves as both the map key and the stored
							// org id.
							dataSave(org_id, par_dept_id, org_name, org_id, mCursor);
							if(mOrgType==1){
							removeViewsByOrgType();}
							// dataSave has already turned type 3 into 2, so this branch re-reads
							// the type to learn whether the unit has a parent, then forces 2
							// again.
							if(mOrgType!=1){
								if(mOrgType==2){
								mOrgType=mDbHelper.getOrgTypeHasPID(mOrgId);
								if(mOrgType==3){
									if(mBifAsync){
										removeViewsByOrgType();
										mBifAsync=false;
									}
								}
								mOrgType=2;
								// Each label tagged with mOrgId causes the last separator and
								// label to be dropped, once per match, before the unit label is
								// added.
								for(int i=0;i<mPathLL.getChildCount();i++){
									if(mPathLL.getChildAt(i).getTag()!=null&&mPathLL.getChildAt(i).getTag().equals(mOrgId)){
										removeViewsByOrgType();
									}
								}
								addAllView(org_name, org_id);
								}else{
								addAllView(org_name, "");
								}
							}
							// addAllView shows the pager, but it is hidden again here and the
							// search layout is shown with the list.
							mDeptAdapter = new ConDeptAdapter(activity.getParent(), mCursor,
									refreshDataInterface, mOrgId, listView,getScren(),mOpt);
							mViewPager.setVisibility(View.GONE);
							mSearchV.setVisibility(View.VISIBLE);
							listView.setAdapter(mDeptAdapter);
							listView.setOnScrollListener(scrollListener);
							
						}else{
							// The unit was deleted from the database and doInBackground already
							// reset the org to top level, so switchUnitType rebuilds that view
							// from the cache or the database.
							org_id=Cache.ORG_ID;
							switchUnitType();
							showToast(activity, "您所同步的单位已经被管理员删除!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
						}						
					} else {
						// 获取数据失败！
						if(mCursor==null){
							showToast(activity, "获取通讯录数据失败!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
						}
					}
				}else{
					showToast(activity, "获取通讯录数据失败!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try{
					showToast(activity, "获取通讯录数据失败!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
				}catch(Exception e1){
					e1.printStackTrace();
				}				
			}finally{
				// Dismissed in finally so the dialog closes on every path, including exceptions.
				if(progressDialog!=null){
				progressDialog.dismiss();
				}
				
			}
	}
}
	//倒计时Handler
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages come from runnable: 0 polls again in one second, 1 is a failed sync, 2 a
			// finished sync and 3 a timeout; cases 1 and 3 load only if local data exists.
			switch (msg.what) {
			case 0:
				handler.postDelayed(runnable, 1000);
				break;
			case 1:
				if(progressDialog!=null){
				progressDialog.dismiss();
				}
				showToast(activity, "通讯录同步失败!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
				if(mDbHelper.bIfHasDeptAndPersonByOrgId(mOrgId)){
					new GetDataAsync().execute("");
				}
				break;
			case 2:
				if(progressDialog!=null){
				progressDialog.dismiss();
				}
				new GetDataAsync().execute("");
			break;

			case 3:
				if(progressDialog!=null){
				progressDialog.dismiss();
				}
				showToast(activity, "连接超时,通讯录同步失败!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
				if(mDbHelper.bIfHasDeptAndPersonByOrgId(mOrgId)){
					new GetDataAsync().execute("");
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * One poll of the sync status, run through the handler: it reopens the database if needed,
	 * decrements the countdown and reports its result through handler.
	 */
	Runnable runnable= new Runnable() {
		@Override
		public void run() {
			Message message=new Message();
			if(mDbHelper==null){
			mDbHelper=new ContactDbHelper(activity);}
			if(!mDbHelper.bIfDBOpen()){
			mDbHelper.open(); }
			String ifAsync=mDbHelper.ifNeedSync(mOrgId);
			mTotalSeconds--;				
			// A timeout wins over every status except "true", so a sync that finishes on the last
			// tick still loads. A status matching none of these cases leaves what at 0, which
			// polls again.
			if(mTotalSeconds<1&&!ifAsync.equals("true")){	
				message.what=3;
			}
			else if(ifAsync.equals("")){
				message.what=0;
			}else if(ifAsync.equals("false")){
				message.what=1;
			}else if(ifAsync.equals("true")){
				message.what=2;
			}
			handler.sendMessage(message);
		}
	};
	/**
	 * 单位类型切换
	 */
	@SuppressWarnings("unchecked")
	private void switchUnitType(){
		// Rebuilds the path from scratch for the current mOrgType. Type 1 uses the cached
		// top-level entry when mAllMap has one and otherwise reads the first top-level unit; type
		// 2 shows related units under a fixed label.
		Map<String, ConDeptInfo> tempMap=mAllMap.get(""+mOrgType);
		removeAll();
		bIfChooseOrgType=true;
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
		Log.d("System.out", sdf.format(new Date()));
		if(tempMap!=null&&mOrgType==1){//1级，使用缓存数据
			// Replaces mOrgId with the id stored in the entry cached under the current id, then
			// reads the entry under the new id, so both keys must be present in the cache.
			mOrgId=tempMap.get(mOrgId).getOrgId();
			addDeptTextView(tempMap.get(mOrgId).getDeptName(), tempMap.get(mOrgId).getDeptCode());
			mDeptAdapter = new ConDeptAdapter(activity.getParent(), tempMap.get(mOrgId).getCursor(),
					refreshDataInterface, mOrgId, listView,getScren(),opt);
			listView.setAdapter(mDeptAdapter);
			listView.setOnScrollListener(scrollListener);
		}
		else if (mOrgType==1){//1级，无缓存
			mOrgType=1;
			// Only mCursor changes in this branch; the path stays empty, and the adapter is set
			// afterwards by the text watcher's empty-path branch when the text is cleared below.
			Cursor unitCursor= mDbHelper.getDataFromUnitAll(""+mOrgType);
			if(unitCursor.moveToNext()){
				String deptId=unitCursor.getString(unitCursor.getColumnIndex("org_id"));
				String deptCode=unitCursor.getString(unitCursor.getColumnIndex("org_code"));
				String deptName = unitCursor.getString(unitCursor
						.getColumnIndex("org_name"));
					mCursor = mDbHelper.queryDataByOrgId(deptId,
							deptCode, "-1", deptName, mOrgType);
			}else{
			showToast(activity, "通讯录获取失败!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
			}
			unitCursor.close();
			}
		
				else if (mOrgType == 2) {//关联单位
					mOrgType=2;
					mCursor = mDbHelper.getOtherUnitData(""+mOrgType);
					// With mOrgType fixed at 2, the label is the related-units name and its tag is
					// "2x", the same key dataSave uses, so clicking the label reopens this cursor.
					addDeptTextView((mOrgType==1||mOrgType!=2)?mOrgName:"关联单位", mOrgType==1?"oc":(mOrgType+"x"));
					String pathCode=(mOrgType==1?"oc":(mOrgType+"x"));
					String parentId="-1";
					String orgName=(mOrgType==1||mOrgType!=2)?mOrgName:"关联单位";
					String orgCode="";
					dataSave(pathCode, parentId,orgName, orgCode, mCursor);		
					SimpleDateFormat sdf2=new SimpleDateFormat("HH:mm:ss");
					Log.d("System.out", "2___"+sdf2.format(new Date()));
					mDeptAdapter = new ConDeptAdapter(activity.getParent(), mCursor,
							refreshDataInterface, mOrgId, listView,getScren(),7);
					listView.setAdapter(mDeptAdapter);
					listView.setOnScrollListener(scrollListener);
				}
				
				// bIfSearch is cleared so that the empty text restores the view instead of
				// searching; for type 2 the watcher finds a path with no results label and changes
				// nothing.
				if(mSearchET!=null){bIfSearch=false;					
				mSearchET.setText("");}
	}

	public void asyncContact() {
		bifAsync=true;		
		// A unit that is not top-level can't be synced while only its root label is shown, nor can
		// one whose type stays 2 after checking for a parent.
		if(mOrgType!=1&&mPathLL.getChildCount()==1){
			showToast(activity, "请您在具体单位下进行同步操作!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
			return;
			}
		else if(mOrgType==2){
			mOrgType=mDbHelper.getOrgTypeHasPID(mOrgId);
			if(mOrgType==2){
				showToast(activity, "请您在具体单位下进行同步操作!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
				return;
			}		
		}
		if(mOrgType==3){
			mOrgType=2;
		}
		if(mSearchET!=null&&(mViewPager!=null&&mViewPager.getCurrentItem()==1)){//搜索框、viewPager1				
			bIfSearch=false;
		}
		mDbHelper.updateTimeStampInUnitAll(mOrgId, "");
		intent=new Intent(activity,ContactService.class);
		intent.putExtra("org_id", mOrgId);
		intent.putExtra("org_type", mOrgType);
		// The service receives the org id and type; the countdown is reset and polling starts a
		// second later, ending through handler in a load, a failure or a timeout.
		startService(intent);
		progressDialog = CustomProgressDialog.show(
				activity.getParent(), "", "正在同步通讯录,请稍候...",false);
		mTotalSeconds=ConfigurationHelper.getPropertyByInt("client.socketout")/1000;
		handler.postDelayed(runnable, 1000);
	}
	
	/**
	 * 切换到关联单位类型（类型2）显示
	 */
	public void combineUnit(){
		// Raises opt to 7 for later search and unit-switch adapters; switchUnitType runs only when
		// the view is not already on type 2.
		opt=7;
		if(mOrgType!=2){
			mOrgType=2;
			switchUnitType();
			}
	}
	/**
	 * 在已选中路径返回上一级
	 */
	public void backPressed(){	
		int childCount = mPathLL.getChildCount();
		// Path labels alternate with separators, so childCount-3 is the previous label: for [A, >,
		// B, >, C] it clicks B. A trailing results label is removed by clearing the search
		// instead, and two or fewer children exit the tab.
		if (childCount > 2) {//减一级别，并选中;3个，点第一个
			if(((TextView)mPathLL.getChildAt(childCount-1)).getText().toString().equals("查询结果")){
				bIfSearch=false;
				mSearchET.setText("");
			}else{
				((TextView)mPathLL.getChildAt(childCount-3)).performClick();
			}
			
		} else {
			tabExit();
		}
	}
	
	//通讯录刷新接口回调方法
		private ConRefreshDataInterface refreshDataInterface = new ConRefreshDataInterface() {			
			// 查询下层机构及人员数据
			public void refreshData(String org_id, String par_dept_id,
					String org_code, String org_name) {
				// After a switch to related units, the type is re-read for the opened org before
				// its children are queried.
				if (mOrgType == 2 ) {// 切换后刷新
					mOrgType = mDbHelper.getOrgTypeHasPID(org_id);
				}
				mCursor = mDbHelper.queryDataByOrgId(org_id, org_code,
						par_dept_id, org_name, mOrgType);
				mDeptAdapter = new ConDeptAdapter(activity.getParent(), mCursor,
						this, mOrgId, listView,getScren(),mOpt);
				listView.setAdapter(mDeptAdapter);
				listView.setOnScrollListener(scrollListener);			
				// Cached under org_code, the tag that addAllView gives the new label, so clicking
				// the label later restores this list.
				dataSave(org_code, par_dept_id, org_name, org_id, mCursor);
				addAllView(org_name, org_code);
			}
			public void queryUnitData(String orgId, String orgName, int FLAG){
				mOrgId = orgId;
				// Keeps the current path when GetDataAsync finishes. Units not yet synced, other
				// than types 0 and 2, are synced first through ContactService with the countdown
				// poll; the rest load from the database at once.
				bIfChooseOrgType=false;
				int orgType=mDbHelper.getOrgType(orgId);
				if(!mDbHelper.ifNeedSync(orgId).equals("true")&&orgType!=0&&orgType!=2){
						Intent syncIntent = new Intent(activity, ContactService.class);
						syncIntent.putExtra("org_id", orgId);
						activity.startService(syncIntent);
						progressDialog = CustomProgressDialog.show(
								activity, "", "正在同步通讯录,请稍候...",false);
						mTotalSeconds=ConfigurationHelper.getPropertyByInt("client.socketout")/1000;
						handler.postDelayed(runnable, 1000);
				}else{
					// 查询数据库，并刷新ListView
                   	new GetDataAsync().execute("");
				}
			}

			@Override
			public void DeptPerson2Cache() {				
			}

			@Override
			public void queryAllPersons(String org_id, String par_dept_id,
					String po_dept_name) {
				mCursor = mDbHelper.queryDeptPerson(org_id, par_dept_id);
				mDeptAdapter = new ConDeptAdapter(activity.getParent(), mCursor,
						this, mOrgId, listView,getScren(),mOpt);
				listView.setAdapter(mDeptAdapter);
				listView.setOnScrollListener(scrollListener);				
				// The "x" suffix keeps the people list apart from the department's own entry:
				// par_dept_id "15" gives the key "15x".
				dataSave(par_dept_id+"x", "", po_dept_name,org_id, mCursor);
				addAllView(po_dept_name, par_dept_id+"x");
			}

			@Override
			public void delDeptPersons(int where, String dept_id,
					String person_id) {

			}
			@Override
			public void addDeptPersons(String dept_id, String person_name) {
			}
			@Override
			public void delPerson(String dept_id, String person_id) {
				
			}
			@Override
			public void addPerson(String person_id, String person_orgid,
					String org_id, String person_name, String phone) {
				
			}
		};
		
		private AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Idle re-enables first-load handling, and a touch scroll that follows turns it off;
			// every place that sets this listener sets a new adapter just before, so mDeptAdapter
			// is in place.
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				mDeptAdapter.setFirstLoad(true);//第一次加载点击有用开关
				mDeptAdapter.setBIfClickFalse();//第一次加载之后点击加号无用
			}			
			if(mDeptAdapter.isFirstLoad()&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
				mDeptAdapter.setFirstLoad(false);//第一次加载点击无用开关 并建立缓存				
			}
			
			mDeptAdapter.setScrollState(scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mFirstCount=firstVisibleItem;				
				mVisibleCount=visibleItemCount;
			}
		};	
	
	@Override
	protected void onDestroy() {
		// Drops queued polls so that runnable and the messages it sends don't run after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
