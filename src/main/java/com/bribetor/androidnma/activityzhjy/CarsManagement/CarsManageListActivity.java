/*
 * Lists vehicles grouped by type, with one ViewPager page per type and a horizontal strip of type
 * names for switching. onCreate calls init, which starts loadType. On success, loadType rebuilds
 * carTypeList, finds the page whose id equals mTypeId and calls carKindList. carKindList points
 * the shared list fields at that page and calls loadData, which fills carList for mTypeId. Swiping
 * or tapping a strip item runs onPageSelected, which repeats that binding and reload for the new
 * page. Returning RESULT_OK from the add or view screen sets mTypeId and reruns loadType, so the
 * same type's page is selected again.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.CarManageAdapter;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.navigation.NavigationHorizontalScrollView;
import com.bribetor.util.Constants;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.LogUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CarsManageListActivity extends BaseActivity implements
		NavigationHorizontalScrollView.OnNavigationItemClickListener {
	private ViewPager mPager; 
	private NavigationHorizontalScrollView mHorizontalScrollView;
	private NavigationAdapter mNavigationAdapter;
	private DataPageAdapter mPageAdapter;
	private CarsManageClient mClient = new CarsManageClient();
	/**
	 * Vehicles of the current type from the last accepted load; item clicks read vehicle ids from
	 * it.
	 */
	private List<Map<String, String>> carList = new ArrayList<Map<String, String>>();
	/**
	 * Type entries, each holding "id" and "name", in server order; index i matches page i and
	 * strip item i.
	 */
	private List<Map<String, String>> carTypeList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> selectList = new ArrayList<Map<String, String>>();
	LayoutInflater inflater;
	private String beginTime;
	private String endTime;
	private List<Map<String, String>> mCarDataList = new ArrayList<Map<String, String>>();
	/**
	 * Inflated page views; this list only grows, and entry i belongs to type i.
	 */
	private List<View> list = new ArrayList<View>();
	private String mPullOrUp;// 拉取模式，是下拉刷新还是上拉加载
	private CarManageAdapter adapter;
	private String mCurrentTypeName = "";
	/**
	 * Index of the selected type, kept in step with the pager and the strip.
	 */
	private int currentIndex = 0;
	/**
	 * Id of the selected type; it starts empty, so on the first loadType no id matches and
	 * currentIndex stays 0.
	 */
	private String mTypeId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_manage_list);
		activity = this;
		inflater = getLayoutInflater();    
		init();
	}

	private void init() { 
		String[] titles = new String[] { "" };
		initCommonTopOptBar(titles, "添加车辆", true, false);
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, AddCarActivity.class);
				// Passes the type list as JSON along with editor "0"; onActivityResult does not
				// check the request code, so any RESULT_OK reloads the types.
				it.putExtra("type", JsonHelper.listToJson(carTypeList));
				it.putExtra("editor", "0");
				startActivityForResult(it, 1);
			}
		});
		mHorizontalScrollView = (NavigationHorizontalScrollView) findViewById(R.id.horizontal_scrollview);
		ImageView mPreArrow = (ImageView) findViewById(R.id.pre_arrow_iv);
		ImageView mNextArrow = (ImageView) findViewById(R.id.next_arrow_iv);
		mHorizontalScrollView.setArrow(mPreArrow, mNextArrow);
		mHorizontalScrollView
				.setOnNavigationItemClickListener(this);

		mPager = (ViewPager) findViewById(R.id.kind_list_pager_vp);
		// ViewPager raises a limit below 1 to 1, so neighbouring pages stay attached as well.
		mPager.setOffscreenPageLimit(0);
		mPageAdapter = new DataPageAdapter();
		mPager.setAdapter(mPageAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(onPageChangeListener);
		
		// All later setup, including the first vehicle load, happens in loadType's success
		// callback.
		loadType();
	}
	
	public void loadData() {  
		// Remembers which type this request was for, so a reply that arrives after the user has
		// switched type can be recognised.
		final String requestTypeId = mTypeId;
		
		// The URL comes from carManageList() and the request parameters from
		// carManageList(mTypeId).
		AsyncHttpclient.post(mClient.carManageList(), mClient.carManageList(mTypeId),  
				new TextHttpResponseHandler() {
 
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应："
									+ responseString + "|||错误："
									+ throwable.getMessage());
							
							showToast(activity, "获取列表失败!",
											Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
							
						} catch (Exception ex) {
							LogUtils.e(ex.getMessage());
						} finally {
							if (progressDialog != null)
								progressDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
						mListViewNoDataLL.setVisibility(View.GONE);
						// Dismisses any dialog still open from an earlier request before showing a
						// new one, because only the newest one is held in progressDialog.
						if (progressDialog != null)
							progressDialog.dismiss();
						progressDialog = CustomProgressDialog.show(activity,
								"", "正在获取数据,请稍候...", true);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Drops a stale reply. For example, if type 3 was requested and the user
						// has since moved to type 5, the type 3 list is not shown on type 5's
						// page.
						if (!TextUtils.equals(requestTypeId, mTypeId))
							return;
						resInfo = null;
						try {
							resInfo = getResult(responseString);
							if (resInfo != null) { 
								if (resInfo.getSuccess() == 0) {
 
									// If "LIST" is missing, carList becomes null; if it is not a
									// list, the cast throws and the catch shows the failure tip.
									carList = (List<Map<String, String>>) resInfo
											.getData().get("LIST");
									// A new adapter is built on each load; its callbacks record
									// the selection as "true"/"false" under "select" in the row's
									// own map.
									adapter = new CarManageAdapter(activity,
											carList,new CarSelectActivity.SelectI() {
										
										@Override
										public void selected(int postion) {
											carList.get(postion).put("select", "true");
										}
										
										@Override
										public void remove(int postion) {
											carList.get(postion).put("select", "false");
										}
									});

									mPullToRefreshListView
											.setAdapter(adapter); 
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							requestFailTips(null, "数据获取失败！");
						} finally {
							if (progressDialog != null)
								progressDialog.dismiss();
							// Re-highlights the strip item after a 50 ms delay, so it runs after
							// the current UI work rather than inside the callback.
							mHorizontalScrollView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mHorizontalScrollView
											.setSelection(currentIndex);
								}
							},50);
							// Ends any refresh indicator even when nothing was loaded.
							if (mPullToRefreshListView != null)
								mPullToRefreshListView.onRefreshComplete();
						}
					}

				}, false);

	}
	
	public void loadType() {  
		AsyncHttpclient.post(mClient.vehiclesTypeListUrl(), mClient.vehiclesTypeListParams(),  
				new TextHttpResponseHandler() {
 
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应："
									+ responseString + "|||错误："
									+ throwable.getMessage());
							
							showToast(activity, "获取失败!",
											Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
							
						} catch (Exception ex) {
							LogUtils.e(ex.getMessage());
						} finally {
							if (progressDialog != null)
								progressDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
						if (progressDialog != null)
							progressDialog.dismiss();
						progressDialog = CustomProgressDialog.show(activity,
								"", "正在获取数据,请稍候...", true);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						resInfo = null;
						try {
							resInfo = getResult(responseString);
							if (resInfo != null) {
								if (resInfo.getSuccess() == 0) {
									// Server data maps type name to type id; as a LinkedHashMap it
									// iterates in insertion order, which fixes the page order. A
									// non-string id value makes the cast on the next lines throw,
									// and the catch reports it.
									LinkedHashMap<String, Object> data = (LinkedHashMap) resInfo.getData();
									carTypeList.clear();
									
							        for (Map.Entry<String, Object> entry : data
											.entrySet()) {
										String key = entry.getKey();
										String value = (String) entry.getValue();
										Map<String,String> map = new HashMap<String,String>();
										// For example, entry "A"→"3" becomes {id:"3", name:"A"}.
										map.put("id", value);
										map.put("name", key);
										carTypeList.add(map);
								    }
							        // Looks for the page of mTypeId; if none matches, currentIndex
							        // keeps its previous value.
							        for (int i = 0; i < carTypeList.size(); i++) {
										if(carTypeList.get(i).get("id").equals(mTypeId)){
											currentIndex = i; 
											break;
										} 
							        }
									
									// Pages must exist before the strip adapter is set, because
									// both are read by index from carTypeList.
									carKindList();
									mNavigationAdapter = new NavigationAdapter();
									mHorizontalScrollView
											.setAdapter(mNavigationAdapter);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							requestFailTips(null, "数据获取失败！");
						} finally {
							if (progressDialog != null)
								progressDialog.dismiss();
							if (mPullToRefreshListView != null)
								mPullToRefreshListView.onRefreshComplete();
						}
					}

				}, false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both child screens are expected to return the type id under "index"; reloading the types
		// reselects that type's page.
		if (resultCode == RESULT_OK) {
			mTypeId = data.getStringExtra("index"); 
			loadType(); 
		} 
	}        
	/**
	 * 分类树ViewPager适配器
	 */
	class DataPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows the view list, which carKindList grows to match the type
			// count.
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				// A view can have only one parent, so a page still attached elsewhere is detached
				// before being added at position 0.
				if (list.get(position).getParent() == null) {
					((ViewPager) container).addView(list.get(position), 0);
				} else {
					((ViewGroup)list.get(position).getParent()).removeView(list.get(position));
					((ViewPager) container).addView(list.get(position), 0);
				}
			} catch (Exception e) {
				LogUtils.d("parent=", ""+list.get(position).getParent());
				e.printStackTrace();
			}
			return list.get(position);
		} 
 
		/**
		 * Pages are never removed here; instantiateItem re-adds them, detaching them first if
		 * needed.
		 */
		@Override
		public void destroyItem(View container, int position,
				Object object) {
		} 

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public void carKindList() {

		// One page per type, in carTypeList order, so a page index equals a type index. Pages
		// from an earlier load are reused.
		for (int i = list.size(); i < carTypeList.size(); i++) {
			list.add(inflater.inflate(R.layout.common_pulltorefresh_listview,
					null));
		}
		mPageAdapter.notifyDataSetChanged();
		
		// Reads the type at currentIndex; with an empty type list this throws, which the caller's
		// catch turns into a failure tip.
		mTypeId = carTypeList.get(currentIndex).get("id"); 
		mCurrentTypeName = carTypeList.get(currentIndex).get("name");
		// These shared fields are what loadData's callbacks write into, so they must point at the
		// current page before loadData runs.
		mPullToRefreshListView = (PullToRefreshListView) list.get(currentIndex)
				.findViewById(R.id.pull_to_refresh_listview);
		// 控制没有数据时的显示
		mListViewNoDataLL = (LinearLayout) list.get(currentIndex)
				.findViewById(R.id.listview_nodata);
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		mListViewNoDataLL.setVisibility(View.GONE);

		// Pull gestures are off, so the labels below are set but never shown.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		ILoadingLayout startLabels = mPullToRefreshListView
				.getLoadingLayoutProxy(true, false);

		ILoadingLayout endLabels = mPullToRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示

		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						Intent it = new Intent(activity, CarViewActivity.class);
						// The list's header row shifts positions by one, so tapped row n maps to
						// carList index n-1.
						it.putExtra("id", carList.get(position - 1).get("vehiclesId")); 
						it.putExtra("type", JsonHelper.listToJson(carTypeList));
						// Sends the type id, not the page index, under "index"; the view screen
						// returns it through onActivityResult.
						it.putExtra("index", mTypeId);
						startActivityForResult(it, 1);
					}
				});
		
		loadData();
	}

	@Override
	public void navItemClick(int position) {
		// Moving the pager fires onPageSelected, which does the rebinding and reload; selecting
		// the page already shown fires nothing.
		mPager.setCurrentItem(position);
	}

	/**
	 * 左右切换View
	 */
	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Repeats carKindList's binding for the newly shown page, so the shared list fields,
			// mTypeId and the strip stay in step with the pager.
			currentIndex = position;
			
			mCurrentTypeName = carTypeList.get(position).get("name");
			mTypeId = carTypeList.get(position).get("id");
			
			mPullToRefreshListView = (PullToRefreshListView) list.get(position)
					.findViewById(R.id.pull_to_refresh_listview);
			// 控制没有数据时的显示
			mListViewNoDataLL = (LinearLayout) list.get(position).findViewById(
					R.id.listview_nodata);
			try { 
				if (mPullToRefreshListView != null && mListViewNoDataLL != null)
					mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			mListViewNoDataLL.setVisibility(View.GONE);

			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

			ILoadingLayout startLabels = mPullToRefreshListView
					.getLoadingLayoutProxy(true, false);

			ILoadingLayout endLabels = mPullToRefreshListView
					.getLoadingLayoutProxy(false, true);
			endLabels.setPullLabel("上拉加载更多...");
			startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示

			// The request captures the new mTypeId, so any older reply still in flight is ignored.
			loadData();
			
			mHorizontalScrollView.setSelection(currentIndex);
			// The listener is reattached on each page change because each page has its own list
			// view.
			mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					Intent it = new Intent(activity, CarViewActivity.class);
					it.putExtra("id", carList.get(position - 1).get("vehiclesId")); 
					it.putExtra("type", JsonHelper.listToJson(carTypeList));
					it.putExtra("index", mTypeId);
					startActivityForResult(it, 1);
				}
			});
		}

	};

	class NavigationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One strip item per type, matching the page count once carKindList has run.
			return carTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return carTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.common_navigation_item, null);
			}
			TextView titleView = (TextView) convertView
					.findViewById(R.id.menu_title);
			ImageButton unreadButton = (ImageButton) convertView
					.findViewById(R.id.unread_message);
			// Only the first item's title is tinted, regardless of which type is selected.
			if (position == 0)
				titleView
						.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));

			titleView.setText(carTypeList.get(position).get("name"));
			return convertView;
		}

	}
  
}
