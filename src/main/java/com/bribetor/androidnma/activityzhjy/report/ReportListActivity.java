/*
 * Shows a paged list of reports fetched from the server, filtered by three codes: list type, sub
 * type and report type. A ViewPager of nine pages and a row of seven radio buttons stay in step.
 * Choosing a page clicks the matching button. onCheckedChanged then sets reportType, rebinds the
 * pull-to-refresh list of that page through getListView, and reloads through updataLayout and
 * getReportListData. reportList, adapter, pageNum, pageNextNum and mPullOrUp are shared by every
 * load, so each reset clears them before the next request. Bottom buttons in forClick and the
 * results of the view, create and search screens change the codes and trigger the same reload
 * path.
 */
package com.bribetor.androidnma.activityzhjy.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.adapter.ReportListAdapter;
import com.bribetor.androidnma.client.ReportClient;
import com.bribetor.androidnma.domain.ReportListInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 汇编--汇报列表/起草/新建
 */
public class ReportListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	/**
	 * Sent as the search term of every list request; clearnSearch empties it on each list reset.
	 */
	private String searchWord="";
	private ReportClient reportClient= new ReportClient();
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, so an existing adapter
	 * only needs notifyDataSetChanged.
	 */
	private List<ReportListInfo> reportList=new ArrayList<ReportListInfo>();
	private ReportListAdapter adapter;
	/**
	 * Together with listType and subType, forms the filter sent to the server and to child
	 * screens. updataLayout does nothing while any of the three is null; getListView checks only
	 * this one.
	 */
	private String reportType;
	private String listType;
	private String subType;
	/**
	 * Set by the refresh listener before each pull request; onSuccess appends rows for 00B and
	 * replaces them for 00A.
	 */
	private String mPullOrUp="00A";//00A:下拉刷新(新请求) 00B:上拉加载(继续请求下一页)
	private ViewPager mViewPager;
	/**
	 * Nine pages: index 0 and 8 are filler pages that onPageSelected moves away from, and indices
	 * 1 to 7 match radio buttons 1 to 7.
	 */
	private ArrayList<View> mViews;
	private  RadioGroup mRadioGroup;
	private  RadioButton mRadioButton1,mRadioButton2,mRadioButton3,
	mRadioButton4,mRadioButton5,mRadioButton6,mRadioButton7;
	private HorizontalScrollView mHorizontalScrollView;
	private EditText searchEdit;
	private ImageView mImageView;
	private float mCurrentCheckedRadioLeft;//当前被选中的RadioButton距离左侧的距离
	private float radioBtnWidth=80f;//仅作声明 
	/**
	 * Request codes that onActivityResult branches on; the search screen also reports back under
	 * REPORT_VIEW, so its result is handled like the view screen's.
	 */
	private int REPORT_VIEW=1008;//汇报查看
	private int REPORT_ADD=1009;//汇报起草
    //显示progressdialog标识符
	private boolean isDisplayLoadding=true;
    
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.report_list);
        // Keeps the keyboard hidden when the screen opens, although the search box is on it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity=this;
        listType="00A";//默认列表(已发送,已审核,未审阅)
		reportType="0";//当前类型(所有/日报/周报/月报/季报/年报/其他汇报)  
		subType="00A";//列表子类型(00A:已发送,00B:草稿箱,00C:未审阅汇报,00D:已审阅汇报,00E:未提交汇报)
		// init finds the widgets that iniListener and iniVariable use, so this order is needed.
		// The adapter must exist before the switch to page 2 below; that switch fires
		// onPageSelected, which clicks the day button and starts the first load.
		init();
		iniListener();
		iniVariable(); 
		//默认显示日报页
		mViewPager.setCurrentItem(2);
	}
    
    private void init(){
         //显示top公共页面
		String[] top_content={"已发送"};
		// Top bar starts titled as the sent list, with a create action on the right.
		initCommonTopOptBar(top_content,"新建",true,false);
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the create screen with an empty reportId and the current type; its result
				// comes back under REPORT_ADD.
				intent = new Intent(ReportListActivity.this, ReportAddActivity.class);
				intent.putExtra("reportId", "");
				intent.putExtra("reportType", reportType);
				startActivityForResult(intent, REPORT_ADD);
			}
		});
		//注册RadioButton编辑框
 		mRadioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.report_list_txt_all);
		mRadioButton2 = (RadioButton) findViewById(R.id.report_list_txt_day);
		mRadioButton3 = (RadioButton) findViewById(R.id.report_list_txt_week);
		mRadioButton4 = (RadioButton) findViewById(R.id.report_list_txt_month);
		mRadioButton5 = (RadioButton) findViewById(R.id.report_list_txt_ji);
		mRadioButton6 = (RadioButton) findViewById(R.id.report_list_txt_year);
		mRadioButton7 = (RadioButton) findViewById(R.id.report_list_txt_other);
		mImageView = (ImageView) findViewById(R.id.img1);
		//把横线的宽度换成屏幕的六分之一
		 LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
		 // Indicator line is one sixth of the screen wide, matching the division by 6 in
		 // onPageScrolled.
		 imageLp.width=screenWidth/6;
		 mImageView.setLayoutParams(imageLp);
		mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.report_list_horizontalscrollview);
	    //注册横线viewpager编辑框
		mViewPager = (ViewPager) findViewById(R.id.pager);
		//注册搜索编辑框
		searchEdit=(EditText) findViewById(R.id.common_search_et);
		searchEdit.	setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Hides the keyboard using the focused view's window token, then opens the search
				// screen with the current three codes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent=new Intent(ReportListActivity.this, SearchActivity.class);
				intent.putExtra("module", "report");//汇报
				intent.putExtra("listType", listType);//列表类型（00A：已发送00B：已接收isALL：全部）
				intent.putExtra("subType", subType);//列表子类型(00A:已发送,00B:草稿箱,00C:未审阅汇报,00D:已审阅汇报)
				intent.putExtra("reportType", reportType);//汇报类型(0:日报;1:周报;2:月报;3:季报;4:年报;5其他汇报;6:所有汇报)
				activity.startActivityForResult(intent, REPORT_VIEW);    				
			}
		});
    }
    
    /**
     * Empties both the visible box and the term used in requests, so a reset never keeps an old
     * search.
     */
    public void clearnSearch(){
		searchEdit.setText("");
		searchWord="";
	}

    
    /**
     * The add order fixes the page index, and the index must match the positions used in
     * onCheckedChanged and setRadioButtonTextColor. The same empty layout fills both ends.
     */
    private void iniVariable(){
    	    mViews = new ArrayList<View>();
  			mViews.add(getLayoutInflater().inflate(R.layout.report_null, null));
  			mViews.add(getLayoutInflater().inflate(R.layout.report_all, null));
  			mViews.add(getLayoutInflater().inflate(R.layout.report_day, null));
  			mViews.add(getLayoutInflater().inflate(R.layout.report_week, null));
  			mViews.add(getLayoutInflater().inflate(R.layout.report_month, null));
  			mViews.add(getLayoutInflater().inflate(R.layout.report_ji, null));
  			mViews.add(getLayoutInflater().inflate(R.layout.report_year, null));
  			mViews.add(getLayoutInflater().inflate(R.layout.report_other, null));
  			mViews.add(getLayoutInflater().inflate(R.layout.report_null, null));

  			MyPagerAdapter mAdapter = new MyPagerAdapter();
  			mViewPager.setAdapter(mAdapter);
    }
     
    /**
     * Turns all seven buttons gray and unchecked, then highlights and checks the one for index 1
     * to 7. For example, index 3 marks the week button. Any other index leaves all of them gray
     * and unchecked.
     */
    public void setRadioButtonTextColor(int index){
    	mRadioButton1.setTextColor(Color.rgb(84, 85, 87));
 		mRadioButton2.setTextColor(Color.rgb(84, 85, 87));
 		mRadioButton3.setTextColor(Color.rgb(84, 85, 87));
 		mRadioButton4.setTextColor(Color.rgb(84, 85, 87));
 		mRadioButton5.setTextColor(Color.rgb(84, 85, 87));
 		mRadioButton6.setTextColor(Color.rgb(84, 85, 87));
 		mRadioButton7.setTextColor(Color.rgb(84, 85, 87));
 		mRadioButton1.setChecked(false);
 		mRadioButton2.setChecked(false);
 		mRadioButton3.setChecked(false);
 		mRadioButton4.setChecked(false);
 		mRadioButton5.setChecked(false);
 		mRadioButton6.setChecked(false);
 		mRadioButton7.setChecked(false);
 		switch(index){
 		case 1: 
 			mRadioButton1.setTextColor(Color.rgb(51, 173, 255));
 			mRadioButton1.setChecked(true);
 			break;
 		case 2: 
 			mRadioButton2.setTextColor(Color.rgb(51, 173, 255));
 			mRadioButton2.setChecked(true);
 			break;
 		case 3: 
 			mRadioButton3.setTextColor(Color.rgb(51, 173, 255));
 			mRadioButton3.setChecked(true);
 			break;
 		case 4: 
 			mRadioButton4.setTextColor(Color.rgb(51, 173, 255));
 			mRadioButton4.setChecked(true);
 			break;
 		case 5: 
 			mRadioButton5.setTextColor(Color.rgb(51, 173, 255));
 			mRadioButton5.setChecked(true);
 			break;
 		case 6: 
 			mRadioButton6.setTextColor(Color.rgb(51, 173, 255));
 			mRadioButton6.setChecked(true);
 			break;
 		case 7: 
 			mRadioButton7.setTextColor(Color.rgb(51, 173, 255));
 			mRadioButton7.setChecked(true);
 			break;
 		} 
    }
    
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//未匹配时默认停留在第1页,汇报类型不变
		int position=1;
		if (checkedId==R.id.report_list_txt_all){
			reportType="6";
		}else if (checkedId==R.id.report_list_txt_day){
			position=2;
			reportType="0";
		}else if (checkedId==R.id.report_list_txt_week){
			position=3;
			reportType="1";
		}else if (checkedId==R.id.report_list_txt_month){
			position=4;
			reportType="2";
		}else if (checkedId==R.id.report_list_txt_ji){
			position=5;
			reportType="3";
		}else if (checkedId==R.id.report_list_txt_year){
			position=6;
			reportType="4";
		}else if (checkedId==R.id.report_list_txt_other){
			position=7;
			reportType="5";
		}
		mViewPager.setCurrentItem(position);
		// Rebinds the list widgets to the page now shown and reloads its data from page 1.
		getListView(mViews.get(position));
		setRadioButtonTextColor(position);
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		// Scrolls the tab strip to the checked button's offset minus the rdo2 offset. For the day
		// button that is rdo2 minus rdo2, which is 0, so the strip returns to its start.
		mHorizontalScrollView.smoothScrollTo((int)mCurrentCheckedRadioLeft-(int)getResources().getDimension(R.dimen.rdo2), 0);
	}

    /**
     * Resets the list and paging, retitles the top bar from subType and fetches the first page. It
     * returns true on every path.
     */
    private boolean updataLayout(){
    	if(reportType==null||listType==null||subType==null){
    		return true;
    	}
    	reportList.clear();//清空数据
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		// The next request starts from the first page.
		this.pageNum="1";
        clearnSearch();
        //显示top公共页面
  		String[] top_content={subType.equals("00A") ? "已发送"
  				: subType.equals("00B") ? "草稿箱"
  				: subType.equals("00C") ? "未审阅汇报"
  				: subType.equals("00D") ? "已审阅汇报"
  				: subType.equals("00E") ? "未提交汇报" : ""};
  		// Title is chosen from subType; an unknown code gives an empty title.
  		initCommonTopOptBar(top_content,"新建",true,false);
		getReportListData();
		return true;
    }
    
    /**
     * Binds the list widgets found in the given page view, then resets and reloads. The shared
     * mPullToRefreshListView and mListViewNoDataLL fields are replaced, so later loads act on this
     * page.
     */
    private void getListView(View v){
    	if(v==null){
    		return;
    	}
    	if(reportType==null){
    		return;
    	}
    	mPullToRefreshListView=(PullToRefreshListView) v.findViewById(R.id.pull_to_refresh_listview);
    	mListViewNoDataLL=( LinearLayout) v.findViewById(R.id.listview_nodata);
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		mListViewNoDataLL.setVisibility(View.GONE);//隐藏提示数据

		//设置可刷新和加载更多
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		//设置刷新文本提示
		ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);

		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		startLabels.setPullLabel("下拉刷新...");
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新数据 设置更新时间
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down restarts at page 1. Pull-up keeps pageNum, which a previous success
				// has already moved on to the next page.
				if (mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")){
					mPullOrUp="00A";
					pageNum = "1";
				}else{
					mPullOrUp="00B";
				}
				getReportListData();
			}
		});

		//注册条目点击事件
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {			
            	// Adapter position 1 is the first report, because the list view counts its header
            	// row.
            	String reportId=reportList.get(position - 1).getReportId();//由于增加了header,所以position - 1
            	if(reportId==null||reportId.equals("")){
					return;
				}
            	getReportView(reportId);
			} 
		});
		//初始化
		reportList.clear();//清空数据
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		// Dropping the adapter makes the next successful load build a new one and attach it to
		// this page's list view.
		adapter=null;
		// updataLayout does the actual fetch.
		updataLayout();
    }
    
    private void getReportView(String reportId){
		if(reportId==null||reportId.equals("")){
			return;
		}
		// Opens the detail screen with the current filter, so it can hand back a possibly changed
		// filter under REPORT_VIEW.
		intent = new Intent(ReportListActivity.this, ReportViewActivity.class);// 查看汇报
		bundle = new Bundle();
		bundle.putString("reportId", reportId);
		bundle.putString("listType", listType);//列表类型（00A：已发送00B：已接收isALL：全部）
		bundle.putString("subType", subType);//列表子类型(00A:已发送,00B:草稿箱,00C:未审阅汇报,00D:已审阅汇报)
		bundle.putString("reportType", reportType);//汇报类型(0:日报;1:周报;2:月报;3:季报;4:年报;5其他汇报;6:所有汇报)
		
		intent.putExtras(bundle);
		this.startActivityForResult(intent, REPORT_VIEW);
}
    
    /**
     * Returns the offset dimension of the first checked button, checked in order 1 to 7, or 0 when
     * none is checked.
     */
    private float getCurrentCheckedRadioLeft() {
		 if (mRadioButton1.isChecked()) {
			 Log.i("zj", "currentCheckedRadioLeft="+getResources().getDimension(R.dimen.rdo1));
	            return getResources().getDimension(R.dimen.rdo1);
	        } else if (mRadioButton2.isChecked()) {
	        	 Log.i("zj", "currentCheckedRadioLeft="+getResources().getDimension(R.dimen.rdo2));
	            return getResources().getDimension(R.dimen.rdo2);
	        } else if (mRadioButton3.isChecked()) {
	        	 Log.i("zj", "currentCheckedRadioLeft="+getResources().getDimension(R.dimen.rdo3));
	            return getResources().getDimension(R.dimen.rdo3);
	        } else if (mRadioButton4.isChecked()) {
	        	 Log.i("zj", "currentCheckedRadioLeft="+getResources().getDimension(R.dimen.rdo4));
	            return getResources().getDimension(R.dimen.rdo4);
	        }else if (mRadioButton5.isChecked()) {
	        	 Log.i("zj", "currentCheckedRadioLeft="+getResources().getDimension(R.dimen.rdo5));
		            return getResources().getDimension(R.dimen.rdo5);
		    }else if (mRadioButton6.isChecked()) {
		    	 Log.i("zj", "currentCheckedRadioLeft="+getResources().getDimension(R.dimen.rdo6));
		            return getResources().getDimension(R.dimen.rdo6);
		    }else if (mRadioButton7.isChecked()) {
		    	 Log.i("zj", "currentCheckedRadioLeft="+getResources().getDimension(R.dimen.rdo7));
		            return getResources().getDimension(R.dimen.rdo7);
		    }
		 return 0;
	}

	private void iniListener(){
		mRadioGroup.setOnCheckedChangeListener(this);
		// The two listeners drive each other: page changes click buttons, and button changes move
		// the pager.
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}
    
    /**
     * Serves the fixed views in mViews; there are as many pages as views.
     */
    private class MyPagerAdapter  extends PagerAdapter {


		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity, because instantiateItem returns the view itself.
			return (view == object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores any state it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
    
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LinearLayout.LayoutParams Params=(LinearLayout.LayoutParams)mImageView.getLayoutParams();
			//注册移动的横线的要移动的距离
			Params.leftMargin=screenWidth/6*position+positionOffsetPixels/6;
			mImageView.setLayoutParams(Params);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Filler page 0 sends the user to the all page when it is shown, or else to the day
			// page.
			if(pos==0){
				if(mRadioButton1.getVisibility()==View.GONE){
					mViewPager.setCurrentItem(2);
				}else{
					mViewPager.setCurrentItem(1);
				}
				
			}else if (pos==1){
				// The all page is kept only for the unreviewed and reviewed sub types; for any
				// other sub type the pager moves on to the day page.
				if(subType.equals("00C")||subType.equals("00D")){
					mRadioButton1.performClick(); // 模拟点击RadioButton时，所有点击事件全部得到回馈，也会触发OnCheckedChangeListener监听器
				}else{
					mViewPager.setCurrentItem(2);
				}
				// Shows the loading dialog again for the next request's onStart.
				isDisplayLoadding=true;
			}else if (pos==2){
				mRadioButton2.performClick(); // 模拟点击RadioButton时，所有点击事件全部得到回馈，也会触发OnCheckedChangeListener监听器
				isDisplayLoadding=true;
			}else if (pos==3){
				mRadioButton3.performClick(); // 模拟点击RadioButton时，所有点击事件全部得到回馈，也会触发OnCheckedChangeListener监听器
				isDisplayLoadding=true;
			}else if (pos==4){
				mRadioButton4.performClick(); // 模拟点击RadioButton时，所有点击事件全部得到回馈，也会触发OnCheckedChangeListener监听器
				isDisplayLoadding=true;
			}else if (pos==5){
				mRadioButton5.performClick(); // 模拟点击RadioButton时，所有点击事件全部得到回馈，也会触发OnCheckedChangeListener监听器
				isDisplayLoadding=true;
			}else if (pos==6){
				mRadioButton6.performClick(); // 模拟点击RadioButton时，所有点击事件全部得到回馈，也会触发OnCheckedChangeListener监听器
				isDisplayLoadding=true;
			}else if (pos==7){
				mRadioButton7.performClick(); // 模拟点击RadioButton时，所有点击事件全部得到回馈，也会触发OnCheckedChangeListener监听器
				isDisplayLoadding=true;
			}else if (pos==8){
				// Filler page 8 sends the user back to the last real page.
				mViewPager.setCurrentItem(7);
				isDisplayLoadding=true;
			}

		}}
 
    
	//获取汇报列表数据
	public void getReportListData() {
		// Posts the current filter, search term and page number; every response goes through the
		// handler below.
		AsyncHttpclient.post("/resources/report/report_list", reportClient.getReportListParams(listType, subType, reportType, searchWord, pageNum),
				new TextHttpResponseHandler() {						
			@Override
			public void onStart() {
				mListViewNoDataLL.setVisibility(View.GONE);//隐藏无数据提示
				// The dialog appears only when the flag is set, and the flag is then cleared, so
				// pull refreshes run without it.
				if(isDisplayLoadding){
					 if(progressDialog!=null){
			        	 progressDialog.dismiss();
			         }
			        progressDialog = CustomProgressDialog.show(activity, "", "正在获取数据,请稍候...", true);
			        isDisplayLoadding=false;
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				resInfo=null;
				if (mPullOrUp.equals("00B")) {
					// A pull-up keeps pageNum unless the server gave no next page, in which case
					// it falls back to "1". Any other request uses "1".
					pageNum = pageNextNum.equals("") ? "1" : pageNum;
				}else{
					pageNum = "1";
				}
				try {
					resInfo = getResult(responseString);
					// A success code of 0 counts as a good response; anything else goes to the
					// failure tip.
					if (resInfo!=null && resInfo.getSuccess()==0) {
							//发送刷新广播
	    	            	Intent localIntent = new Intent(
	    	            				"com.bribetor.REFRESH_APP_VIEW");
	    	            	// Sends a refresh broadcast on every good response, even one with no
	    	            	// rows.
	    	            	sendBroadcast(localIntent);
							List<Map<String, String>> reportListMap = resInfo.getList("REPORT_LIST");
							pageNextNum = resInfo.getString("NEXT_PAGE");
							// A missing list, or an empty first page, clears the rows and returns;
							// the finally block still runs and shows the no-data view. An empty
							// later page falls through and adds nothing.
							if(reportListMap==null||(reportListMap.size()==0&&pageNum.equals("1"))){
								reportList.clear();//清空数据
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
								return;
							}
							if (mPullOrUp.equals("00A")) {
								// Pull-down replaces the rows; pull-up appends them.
								reportList.clear();
							}
							// Moves to the next page after rows arrive. For example, "1" becomes
							// "2", so the next pull-up asks for page 2.
							pageNum=String.valueOf(Integer.parseInt(pageNum)+1);
							ReportListInfo report;
							for (Map<String, String> reportmp : reportListMap) {
								report = new ReportListInfo();
								report.setReportId(reportmp.get("REPORT_ID"));
								report.setReportTitle(reportmp.get("REPORT_TITLE"));
								report.setReportType(reportmp.get("REPORT_TYPE"));
								
								report.setCreaterName(reportmp.get("CREATER_NAME"));
								report.setDeadLine(reportmp.get("DEAD_LINE"));
								report.setNotSubCount(reportmp.get("NOT_SUB_COUNT"));
								// String.valueOf turns a missing count into the text "null"
								// instead of null.
								report.setPyCount(String.valueOf(reportmp.get("PY_COUNT")));
								report.setPyReadCount(String.valueOf(reportmp.get("PY_READ_COUNT")));
								report.setSubTime(reportmp.get("SUB_TIME"));
								report.setSubCount(reportmp.get("SUB_COUNT"));
								// Each row records the sub type it was loaded under.
								report.setSubType(subType);
								reportList.add(report);
							}
							if(adapter==null){
								// First load after a reset attaches a new adapter; later loads
								// only notify it.
								adapter =new ReportListAdapter (activity,reportList);
								mPullToRefreshListView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
					} else {
                        	if(StringHelper.isBlank(msg)) {
                  	            // Uses a default message when none is set, then shows the failure
                  	            // tip.
                  	            msg="数据获取失败！";
                  	        }
                        	requestFailTips(resInfo,msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any error while parsing or building rows ends in the generic failure tip.
					requestFailTips(null,"数据获取失败！");
                } finally {
                	if(progressDialog!=null){
  					  progressDialog.dismiss();
  				  }
                	if(reportList.size()==0){
                		// The no-data view is shown whenever the list ends up empty, whatever the
                		// outcome.
                		mListViewNoDataLL.setVisibility(View.VISIBLE);//显示提示数据
                	}
					if (mPullToRefreshListView != null) {
						// 重新设置pulltorefreshlistview刷新模式
						mPullToRefreshListView.onRefreshComplete();
						// With no next page only pull-down stays on; otherwise pull-up is enabled
						// again.
						if (pageNextNum.equals("")) {
							mPullToRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 表示未到下一页禁止上拉加载
						} else {
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 可以上拉加载下拉刷新
						}
					}
				}

			}

            @Override  
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {  
                try{  
                	// Logs the status and body, then tells the user the list could not be fetched;
                	// the rows are left as they were.
                	LogUtils.e("网络状态："+statusCode+"|||响应："+responseString+"|||错误："+throwable.getMessage());
					showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }catch (Exception e){   
                	LogUtils.e(e.getMessage());
                }
                finally {
                	if(progressDialog!=null){
  					  progressDialog.dismiss();
  				  }
                	if (mPullToRefreshListView != null) {
                		// Ends the pull animation even when the request failed.
                		mPullToRefreshListView.onRefreshComplete();
                	}
  				}
            } 
		}, true);
	}
	
	@Override
	public void forClick(View v) {
		// Bottom bar buttons set the list type and sub type, and show or hide the all button.
		int id = v.getId();
		if (id == R.id.report_list_bottom_draft) {
			listType="00A";//列表类型（00A：已发送00B：已接收isALL：全部）
			subType="00B";//列表子类型(00A:已发送,00B:草稿箱,00C:未审阅汇报,00D:已审阅汇报)
			mRadioButton1.setVisibility(View.GONE);
			// While the all type is selected, the draft list switches to the day button. Checking
			// it fires onCheckedChanged, which reloads with reportType "0". Otherwise the list
			// reloads directly.
			if(reportType.equals("6")){
				reportType="0";
				mRadioButton2.setChecked(true);
			}else{
				updataLayout();
			}
		} else if (id == R.id.report_list_bottom_sended) {
			listType="00A";//列表类型（00A：已发送00B：已接收isALL：全部）
			subType="00A";//列表子类型(00A:已发送,00B:草稿箱,00C:未审阅汇报,00D:已审阅汇报)
			mRadioButton1.setVisibility(View.GONE);
			if(reportType.equals("6")){
				reportType="1";
				// Checking the day button fires onCheckedChanged, which sets reportType to "0" in
				// place of the "1" set above.
				mRadioButton2.setChecked(true);
			}else{
				updataLayout();
			}
		} else if (id == R.id.report_list_bottom_examine) {
			listType="00B";//列表类型（00A：已发送00B：已接收isALL：全部）
			subType="00D";//列表子类型(00A:已发送,00B:草稿箱,00C:未审阅汇报,00D:已审阅汇报)
			// Received lists show the all button again and reload with the current type.
			mRadioButton1.setVisibility(View.VISIBLE);
			updataLayout();
		} else if (id == R.id.report_list_bottom_notexamine) {
			listType="00B";//列表类型（00A：已发送00B：已接收isALL：全部）
			subType="00C";//列表子类型(00A:已发送,00B:草稿箱,00C:未审阅汇报,00D:已审阅汇报)
			mRadioButton1.setVisibility(View.VISIBLE);
			updataLayout();
		}
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 这个方法是处理接受到Result之后的操作
	  // Only RESULT_OK is handled; a cancelled child screen leaves the list as it was.
	  super.onActivityResult(requestCode, resultCode, data);
	  if (resultCode == RESULT_OK) {
		  if(requestCode==REPORT_VIEW){
			  listType=data.getStringExtra("listType");//列表类型（00A：已发送00B：已接收isALL：全部）
			  subType=data.getStringExtra("subType");//列表子类型(00A:已发送,00B:草稿箱,00C:未审阅汇报,00D:已审阅汇报)
			  String type=data.getStringExtra("reportType");//汇报类型(0:日报;1:周报;2:月报;3:季报;4:年报;5其他汇报;6:所有汇报)
			  // Same type reloads at once. A new type moves the pager, and onPageSelected then
			  // clicks the button whose change triggers the reload.
			  if(type.equals(reportType)){
				  updataLayout();
			  }else{
				  reportType=type;
				  if(type.equals("6")){
					  mViewPager.setCurrentItem(1);
				  }else if(reportType.equals("0")){
					  mViewPager.setCurrentItem(2);
				  }else if(reportType.equals("1")){
					  mViewPager.setCurrentItem(3);
				  }else if(reportType.equals("2")){
					  mViewPager.setCurrentItem(4);
				  }else if(reportType.equals("3")){
					  mViewPager.setCurrentItem(5);
				  }else if(reportType.equals("4")){
					  mViewPager.setCurrentItem(6);
				  }else if(reportType.equals("5")){
					  mViewPager.setCurrentItem(7);
				  }
			  }
		  }else if(requestCode==REPORT_ADD){
			  listType=data.getStringExtra("listType");//列表类型（00A：已发送00B：已接收isALL：全部）
			  String type=data.getStringExtra("reportType");//汇报类型(0:日报;1:周报;2:月报;3:季报;4:年报;5其他汇报;6:所有汇报)
			  String saveState=data.getStringExtra("saveState");
			  // A save state of "0" shows the sent list; any other value shows the drafts.
			  if(saveState.equals("0")){
				  subType="00A";
			  }else{
				  subType="00B";
			  }
			  // Same reload rule as the REPORT_VIEW branch above.
			  if(type.equals(reportType)){
				  updataLayout();
			  }else{
				  reportType=type;
				  if(type.equals("6")){
					  mViewPager.setCurrentItem(1);
				  }else if(reportType.equals("0")){
					  mViewPager.setCurrentItem(2);
				  }else if(reportType.equals("1")){
					  mViewPager.setCurrentItem(3);
				  }else if(reportType.equals("2")){
					  mViewPager.setCurrentItem(4);
				  }else if(reportType.equals("3")){
					  mViewPager.setCurrentItem(5);
				  }else if(reportType.equals("4")){
					  mViewPager.setCurrentItem(6);
				  }else if(reportType.equals("5")){
					  mViewPager.setCurrentItem(7);
				  }
			  }
		  }
	  }

	 }

}
