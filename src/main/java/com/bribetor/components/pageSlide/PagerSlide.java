/*
 * A LinearLayout that pairs a horizontally scrolling row of tab titles, with a sliding underline,
 * and a ViewPager whose pages are pull-to-refresh lists. setTitles must run first: it builds one
 * title view and one list page per map entry and sizes the underline. A title click,
 * setCurrentItem or a swipe each reach onPageSelected, which recolors the titles, animates the
 * underline, scrolls the title row, binds currLV, currAdapter and currLVNoDataLL to the shown
 * page, and asks the listener for page 1. The caller answers through setReportListData or
 * setWorkplanListData, which fill only that bound page. One page index can be hidden: its title
 * leaves the row and getRealPageIndex steers selections to a neighbouring page.
 */
package com.bribetor.components.pageSlide;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.ReportListAdapter;
import com.bribetor.androidnma.adapter.WorkplanListAdapter;
import com.bribetor.androidnma.domain.ReportListInfo;
import com.bribetor.androidnma.domain.WorkplanListInfo;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 标题导航快速切换
 */
public class PagerSlide extends LinearLayout {

    /**
     * Kept for inflation, resources and the dp/px conversions.
     */
    private Context context;

    private SyncHorizontalScrollView title_hsv;
    private LinearLayout title_contain_ll;
    private SyncHorizontalScrollView title_line_hsv;
    private ImageView line_iv;
    private View bg_line_iv; //底部可滑动灰色划线
    private ViewPager view_pager;

    /**
     * Each list is handed to its adapter when the adapter is created, then cleared and refilled in
     * place before notifyDataSetChanged, so the adapter keeps reading the same list object.
     */
    List<ReportListInfo> currReportList = new ArrayList<>();
    List<WorkplanListInfo> currWorkplanList = new ArrayList<>();

    /**
     * May be raised in setTitles so that a few titles still span the whole screen width.
     */
    private int TitleWidthDP = 80; //显示菜单宽度 dp
    public int screenWidthDP = 0; //屏幕宽度 dp
    /**
     * Both are positions in titleTextViews and pagerViews; the underline animation slides from
     * oldPageSele to newPageSele.
     */
    private int oldPageSele = 0; //原标题
    private int newPageSele = 0; //新选择标题
    /**
     * Count of titles at which their summed width first exceeds the screen; e.g. a 360dp screen
     * with 80dp titles gives 5, since 5*80=400. It is set only while still 0, so a later setTitles
     * does not recompute it.
     */
    private int screenPageCount = 0; //一屏显示的条目数
    /**
     * Page number passed to the listener: reset to 1 on a page selection or a pull from the top,
     * incremented on a pull from the bottom.
     */
    private int pageNo = 1; //当前页码



    private int hidePageIndex = -1; //需要隐藏的view的索引,默认-1不隐藏
    /**
     * One inflated pull-to-refresh page per title, in the same order as titleTextViews.
     */
    private ArrayList<View> pagerViews = new ArrayList<>(); //viewpager数据
    private PagerSlideAdapter viewPagerAdapter;
    private ArrayList<TextView> titleTextViews = new ArrayList<>();
    /**
     * Holds title item views taken out of the row by setHidePageIndex so that setShowPageIndex can
     * put them back.
     */
    private ArrayList<View> removeTitleTextViews = new ArrayList<>();

    public PagerSlide(Context context) {
        this(context, null);
    }

    public PagerSlide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
        initEvent();
    }

    //-------------------------------------初始化---------------------------------------------------

    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflating with this as root attaches the layout directly to this view.
        View v = LayoutInflater.from(context).inflate(R.layout.widget_pager_slide, this);
        title_hsv = (SyncHorizontalScrollView) v.findViewById(R.id.title_hsv);
        title_contain_ll = (LinearLayout) v.findViewById(R.id.title_contain_ll);
        title_line_hsv = (SyncHorizontalScrollView) v.findViewById(R.id.title_line_hsv);
        line_iv = (ImageView) v.findViewById(R.id.line_iv);
        bg_line_iv = v.findViewById(R.id.bg_line_iv);
        view_pager = (ViewPager) v.findViewById(R.id.view_pager);

        title_hsv.setScrollView(title_line_hsv);

    }

    private void initEvent() {
        view_pager.addOnPageChangeListener(viewPageListener);

        // Consuming every touch keeps the user from dragging the underline strip on its own.
        title_line_hsv.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }


    //-------------------------------------动画设置---------------------------------------------------

    //开启动画
    private void startTitleAnimate() {
        ScaleAnimation anim = new ScaleAnimation(oldPageSele * TitleWidthDP, newPageSele * TitleWidthDP, 29, 29, 0, 0, 0, 0);
        float fromXDelta = 0;
        float toXDelta = 0;
        // Deltas are computed in dp and converted to px. For example, with 80dp titles and no
        // hidden page, moving from 1 to 3 slides from 80dp to 240dp. With a hidden page, its title
        // is out of the row, so titles after it shift one slot left.
        if (hidePageIndex < 0) {
            fromXDelta = dp2px(oldPageSele * TitleWidthDP);
            toXDelta = dp2px(newPageSele * TitleWidthDP);
        } else {
            fromXDelta = dp2px((oldPageSele > hidePageIndex ? oldPageSele - 1 : oldPageSele) * TitleWidthDP);
            toXDelta = dp2px((newPageSele > hidePageIndex ? newPageSele - 1 : newPageSele) * TitleWidthDP);

        }

        // The translation is relative to line_iv's laid-out position; fillAfter keeps the line at
        // the new slot once the 300 ms run ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setDuration(300);

        line_iv.startAnimation(animationSet);
    }

    /**
     * Scroll target is derived from the selected title's pixel width: the last title scrolls to
     * width*index, a title at or past half the per-screen count (rounded up) to width*(index-1),
     * any other to 0. E.g. screenPageCount 5 gives ceil(2.5)=3, so with 240px titles index 3
     * scrolls to 480 and index 1 to 0.
     */
    private void startTitleScroll(int index) {
        View view = titleTextViews.get(index);
        int scroll_x = 0;
        if (titleTextViews.size() - 1 == index) {
            scroll_x = view.getWidth() * index;
        } else if (index >= Math.ceil((double) screenPageCount / 2)) {
            scroll_x = view.getWidth() * (index - 1);
        }
        title_hsv.smoothScrollTo(scroll_x, 0);
    }

    /**
     * Resets every title to the normal color, then highlights only the one at index.
     */
    private void setTextViewSeleted(int index) {
        for (TextView tv : titleTextViews) {
            tv.setTextColor(getResources().getColor(R.color.common_view_title));
        }
        TextView tv = titleTextViews.get(index);
        tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
    }

    /**
     * @param titles        标题列表（"title"、"id"）
     * @param titleWidthDP  标题宽度 dp
     * @param screenWidthPX 屏幕宽度 px
     */
    public void setTitles(List<Map<String, String>> titles, int titleWidthDP, int screenWidthPX) {
        // Clearing pagerViews and notifying makes getItemPosition return POSITION_NONE for the old
        // pages, so the ViewPager drops them before the new ones are added.
        this.titleTextViews.clear();
        this.title_contain_ll.removeAllViews();
        this.pagerViews.clear();
        //开始重新加载 清空之前的适配缓存
        if (viewPagerAdapter != null) {
            viewPagerAdapter.notifyDataSetChanged();
        }
        // Unbinding the current list makes any data that arrives before the next page selection be
        // ignored.
        currLV = null;
        currAdapter = null;
        currLVNoDataLL = null;

        int width = px2dp(screenWidthPX);
        this.screenWidthDP = width;
        // Widens titles when they would not fill the screen; e.g. a 360dp screen with 3 titles and
        // 80dp requested gives 120dp. With titleWidthDP of 0 or less, the previous width and
        // underline width are kept.
        if (titleWidthDP > 0) {
            this.TitleWidthDP = titleWidthDP;
            if ((width / titles.size()) > this.TitleWidthDP) {
                TitleWidthDP = width / titles.size();
            }
            android.view.ViewGroup.LayoutParams params = line_iv.getLayoutParams();
            params.width = dp2px(this.TitleWidthDP);
            line_iv.setLayoutParams(params);
        }

        float tempCount = 0;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        for (Map<String, String> map : titles) {
            View v = mLayoutInflater.inflate(R.layout.widget_pager_slide_title_item, null);
            TextView tv = (TextView) v.findViewById(R.id.tv);
            tv.setText(map.get("title"));
            // The id tag is what setCurrentItemByID matches and what the listener receives as
            // typeID.
            tv.setTag(map.get("id"));
            android.view.ViewGroup.LayoutParams params = tv.getLayoutParams();
            params.width = dp2px(this.TitleWidthDP);
            tv.setOnClickListener(titleListen);
            title_contain_ll.addView(v, params);
            titleTextViews.add(tv);
            tempCount = tempCount + TitleWidthDP;
            pagerViews.add(mLayoutInflater.inflate(R.layout.common_pulltorefresh_listview, null));
            if (screenPageCount == 0 && tempCount > this.screenWidthDP) {
                screenPageCount = titleTextViews.size();
            }
        }
        // The adapter is created once and reused across setTitles calls.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new PagerSlideAdapter();
            view_pager.setAdapter(viewPagerAdapter);
        } else {// 适配器已存在，直接更新数据
            viewPagerAdapter.notifyDataSetChanged();
        }

        // The grey background line spans one title slot per page.
        ViewGroup.LayoutParams params = bg_line_iv.getLayoutParams();
        params.width = dp2px(TitleWidthDP) * pagerViews.size();
        bg_line_iv.setLayoutParams(params);

    }

    public void setCurrentItem(int index) {
        index = getRealPageIndex(index);
        // ViewPager does not report selecting the page it already shows, so index 0 goes straight
        // to the listener. It still returns early if page 0 is already newPageSele and its list is bound.
        if (index == 0) {
            viewPageListener.onPageSelected(index);
        } else {
            view_pager.setCurrentItem(index);
        }
    }

    /**
     * @param typeID
     * @param refresh true:刷新列表 false:不刷新直接显示
     */
    public void setCurrentItemByID(String typeID, boolean refresh) {
        // index counts the titles passed before a match, so a missing id leaves it at the title
        // count and the check below falls back to page 0; e.g. 4 titles and an unknown id gives
        // index 4. With refresh true on the already bound page, page 1 is requested again without
        // changing pageNo; with refresh false that case does nothing.
        int index = 0;
        for (TextView tv : titleTextViews) {
            String tag = tv.getTag().toString();
            if (tag.equals(typeID)) {
                if (getRealPageIndex(index) == newPageSele && currLV != null) {//已经在当前页加载过数据（默认加载第一项）
                    if (refresh) {
                        if (listener != null) {
                            listener.refreshListData(1, tv.getText().toString(), tv.getTag().toString());
                        }
                        //选中菜单设为蓝色
                        setTextViewSeleted(newPageSele);
                        //启动动画
                        startTitleAnimate();
                        // Runs on the creating thread's looper 200 ms later, after the underline
                        // animation has started.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //滚动标题栏到选中项
                                startTitleScroll(newPageSele);
                            }
                        }, 200);
                    }
                } else {//还未在此页面加载过数据
                    setCurrentItem(getRealPageIndex(index));
                }
                break;
            } else {
                index++;
            }
        }
        if (index >= titleTextViews.size()) {
            setCurrentItem(getRealPageIndex(0));
        }
    }

    //-------------------------------------显示列表数据---------------------------------------------------


    private BaseAdapter currAdapter;


    /**
     * @param rListData
     * @param hasNext   是否还有下一页数据
     */
    public void setReportListData(List<ReportListInfo> rListData, boolean hasNext) {
        // Data that arrives while no page is bound is dropped.
        if (currLV == null) {//列表视图未初始化
            return;
        }
        // Each call replaces the shown rows with rListData rather than appending to them.
        this.currReportList.clear();
        this.currReportList.addAll(rListData);
        if (currAdapter == null) {
            ReportListAdapter reportListAdapter = new ReportListAdapter(context, currReportList);
            currAdapter = reportListAdapter;
            currLV.setAdapter(reportListAdapter);
        } else {
            currAdapter.notifyDataSetChanged();
        }
        refreshFinish(hasNext);
    }

    /**
     * @param wListData
     * @param hasNext   是否还有下一页数据
     */
    public void setWorkplanListData(List<WorkplanListInfo> wListData, boolean hasNext) {
        if (currLV == null) {//列表视图未初始化
            return;
        }
        this.currWorkplanList.clear();
        this.currWorkplanList.addAll(wListData);
        if (currAdapter == null) {
            WorkplanListAdapter workplanListAdapter = new WorkplanListAdapter(context, currWorkplanList);
            currAdapter = workplanListAdapter;
            currLV.setAdapter(workplanListAdapter);
        } else {
            currAdapter.notifyDataSetChanged();
        }
        refreshFinish(hasNext);
    }

    /**
     * @param hasNext 是否还有下一页数据
     */
    public void refreshFinish(boolean hasNext) {
        // Shows the no-data layout when there is no adapter or it has no rows, ends the pull
        // spinner, and allows pulling up for another page only when hasNext is true.
        if (currLV == null || currLVNoDataLL == null) {
            return;
        }
        if (currAdapter != null && currAdapter.getCount() > 0) {
            currLVNoDataLL.setVisibility(GONE);
        } else {
            currLVNoDataLL.setVisibility(VISIBLE);
        }
        currLV.onRefreshComplete();
        if (hasNext) {//更新列表视图模式(如果hasNext为false则不加载下一页)
            currLV.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            currLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * 清空显示数据
     */
    public void clearListView() {
        // Empties both backing lists but notifies only the current adapter.
        currReportList.clear();
        currWorkplanList.clear();
        if (currAdapter != null) {
            currAdapter.notifyDataSetChanged();
        }
    }


    // 监听
    public interface PagerSlideListener {
        /**
         * pageNo starts at 1; typeName is the title text and typeID its id tag.
         */
        void refreshListData(int pageNo, String typeName, String typeID);

        void itemClick(int position);
    }

    private PagerSlideListener listener;

    public void setPagerSlideListener(PagerSlideListener listener) {
        this.listener = listener;
    }

    /**
     * Both point into the page last bound by onPageSelected and are replaced on each new
     * selection.
     */
    private PullToRefreshListView currLV; //当前列表视图
    private LinearLayout currLVNoDataLL; //当前listview没有数据界面
    //切换监听
    private ViewPager.OnPageChangeListener viewPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // A hidden page is never shown: selecting it moves to its neighbour, which re-enters
            // this method with that index. E.g. with page 2 hidden, index 2 redirects to 1.
            if (index == hidePageIndex) {
                view_pager.setCurrentItem(getRealPageIndex(index));
                return;
            }
            // oldPageSele must take the previous value before newPageSele changes, because
            // startTitleAnimate slides the line from old to new. Selecting the page that is
            // already current, once its list is bound, returns here, so its list is not reset or reloaded.
            oldPageSele = newPageSele;
            newPageSele = index;

            if (oldPageSele == newPageSele && currLV != null) {
                return;
            }
            // Title color, underline animation and title scroll run only when the selection really
            // changes.
            if (oldPageSele != newPageSele) {
                //选中菜单设为蓝色
                setTextViewSeleted(newPageSele);
                //启动动画
                startTitleAnimate();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // oldPageSele catches up after the scroll so both fields match once the
                        // move is done.
                        startTitleScroll(newPageSele);
                        oldPageSele = newPageSele;
                    }
                }, 200);
            }


            // Each page is inflated from the same layout, so these ids are resolved inside that
            // page only.
            TextView title = titleTextViews.get(newPageSele);
            LinearLayout pager = (LinearLayout) pagerViews.get(newPageSele);
            currLV = (PullToRefreshListView) pager.findViewById(R.id.pull_to_refresh_listview);
            currLVNoDataLL = (LinearLayout) pager.findViewById(R.id.listview_nodata);
            currLV.setEmptyView(currLVNoDataLL);
            currLVNoDataLL.setVisibility(View.GONE);
            // Dropping the adapter makes the next data call build a fresh adapter on this page's
            // list view.
            currAdapter = null;
            currLV.setMode(PullToRefreshBase.Mode.BOTH);
            //更新列表状态
            ILoadingLayout startLabels = currLV.getLoadingLayoutProxy(true, false);
            ILoadingLayout endLabels = currLV.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("上拉加载更多...");
            startLabels.setPullLabel("下拉刷新...");
            // The listener reads newPageSele when the pull happens, so a refresh always targets
            // the page shown at that moment.
            currLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // A pull from the top restarts at page 1 and clears the rows; any other pull
                    // asks for the next page.
                    if (currLV.getCurrentMode().name().equals("PULL_FROM_START")) {
                        pageNo = 1;
                        clearListView();
                    } else {
                        pageNo++;
                    }
                    //获取当前页标题信息
                    TextView mytv = titleTextViews.get(newPageSele);
                    if (listener != null) {
                        listener.refreshListData(pageNo, mytv.getText().toString(), mytv.getTag().toString());
                    }
                }
            });

            //item点击事件
            currLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (listener != null) {
                        listener.itemClick(position);
                    }
                }
            });

            //设置顶部模式更新列表 并显示数据
            clearListView();
            //加载数据
            pageNo = 1;
            if (listener != null) {
                listener.refreshListData(pageNo, title.getText().toString(), title.getTag().toString());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Finds the clicked title by identity in titleTextViews, maps a hidden index to its neighbour,
     * and lets the ViewPager's page change call onPageSelected.
     */
    OnClickListener titleListen = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;
            for (TextView tv : titleTextViews) {
                if (tv.equals(v)) {
                    break;
                }
                index++;
            }
            view_pager.setCurrentItem(getRealPageIndex(index)); //触发onPageSelected
        }
    };

    /**
     * Moves off the page first if it is the one being hidden, then removes its title item from the
     * row at that same index. The background line shrinks by one slot either way.
     */
    public void setHidePageIndex(int hidePageIndex) {
        this.hidePageIndex = hidePageIndex;
        if (newPageSele == hidePageIndex) {
            setCurrentItem(getRealPageIndex(newPageSele));
        }

        if (hidePageIndex < titleTextViews.size()) {
            TextView tv = titleTextViews.get(hidePageIndex);
            if (!removeTitleTextViews.contains(tv.getParent())) {
                removeTitleTextViews.add((View) tv.getParent());
                title_contain_ll.removeViewAt(hidePageIndex);
            }
        }

        ViewGroup.LayoutParams params = bg_line_iv.getLayoutParams();
        params.width = dp2px(TitleWidthDP) * (titleTextViews.size() - 1);
        bg_line_iv.setLayoutParams(params);

    }

    /**
     * Clears hidePageIndex whatever index is passed, reinserts a removed title item at its
     * original position, and restores the full background width.
     */
    public void setShowPageIndex(int showPageIndex) {
        hidePageIndex = -1;
        if (showPageIndex < titleTextViews.size()) {
            TextView tv = titleTextViews.get(showPageIndex);
            if (removeTitleTextViews.contains(tv.getParent())) {
                title_contain_ll.addView((View) tv.getParent(), showPageIndex);
                removeTitleTextViews.remove(tv.getParent());
            }
        }
        ViewGroup.LayoutParams params = bg_line_iv.getLayoutParams();
        params.width = dp2px(TitleWidthDP) * titleTextViews.size();
        bg_line_iv.setLayoutParams(params);
    }

    /**
     * Lets the caller set the counter that the next pull from the bottom increments.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Maps a hidden index to a visible neighbour: first page to 1, last page to size-2, any other
     * to the previous page. E.g. with 5 pages, hiding 4 maps 4 to 3 and hiding 2 maps 2 to 1.
     * Other indices, and an unset or out-of-range hide index, pass through unchanged.
     */
    private int getRealPageIndex(int index) {
        if (hidePageIndex < 0) {
            return index;
        }
        if (hidePageIndex >= pagerViews.size()) {
            return index;
        }
        if (index == hidePageIndex) {
            if (hidePageIndex == 0) {
                return 1;
            } else if (hidePageIndex == pagerViews.size() - 1) {
                return pagerViews.size() - 2;
            } else {
                return index - 1;
            }
        }
        return index;
    }

    /**
     * Serves the views prebuilt in pagerViews instead of creating them; a view's key object is the
     * view itself, and no state is saved or restored.
     */
    public class PagerSlideAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return pagerViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Views still in pagerViews keep their current index across notifyDataSetChanged,
            // while removed ones report POSITION_NONE and are destroyed.
            int index = pagerViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pagerViews.get(position));
            return pagerViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    private int dp2px(float d) {
        // Rounds to the nearest pixel; e.g. 81dp at density 1.5 gives 121.5+0.5, so 122.
        return (int) (d * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int px2dp(float d) {
        // E.g. 1080px at density 3 gives 360+0.5, truncated to 360. If reading the density throws,
        // the raw pixel value is returned truncated.
        try {
            d = d / context.getResources().getDisplayMetrics().density + 0.5f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) d;
    }
}
