/*
 * Main service tab: a web page in a child WebAppViewerFragment under a bar that opens a dropdown
 * list of units. onCreateView builds the views, starts a UnitListThread whose result comes back
 * through mHandler, and registers on EventBus until onDestroyView. The loaded list decides whether
 * the bar and arrow can be used. Picking a unit hides the dropdown and loads that unit's URL in
 * the same web fragment, and a successful login event reloads it.
 */
package com.elnoren.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.scan.CxScan;
import com.elnoren.android.scan.ScanOptions;
import com.elnoren.mobile.MainActivity;
import com.elnoren.mobile.adapter.UnitListAdapter;
import com.elnoren.mobile.model.LoginEvent;
import com.elnoren.mobile.model.UnitInfo;
import com.elnoren.mobile.thread.UnitListThread;
import com.elnoren.mobile.webview.WebAppViewerFragment;
import com.elnoren.mobile.webview.WebViewerParams;
import com.elnoren.mobile.zhijiaogansu.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ServiceFragment extends DefaultFragment {
    private ImageView scan;
    private SharedPreferences sharedPreferences;
    private WebAppViewerFragment mWebFragment;
    private TextView mTopBar;  // 顶部新的TextView栏目
    private ImageView mDropdownArrow;  // 下拉箭头
    private FrameLayout mDropdownUnitList;  // 新的展开区域
    private RecyclerView mRvUnitList;  // 单位列表RecyclerView
    private View mMaskBackground;  // 遮罩背景
    private UnitListAdapter mUnitListAdapter;  // 单位列表适配器
    /**
     * Stays null until the first successful result arrives; a failed request leaves the previous
     * list in place.
     */
    private List<UnitInfo> mUnitList;  // 单位列表数据
    private UnitListThread mUnitListThread;  // 单位列表线程

    /**
     * Receives UnitListThread results; only MSG_UNIT_LIST messages are handled, and their obj is
     * cast to UnitListResult.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UnitListThread.MSG_UNIT_LIST) {
                UnitListThread.UnitListResult result = (UnitListThread.UnitListResult) msg.obj;
                // On success the list is replaced and pushed into the adapter if it exists. On
                // failure only the UI is refreshed, so the controls keep reflecting whatever list
                // was loaded last.
                if (result.isSuccess()) {
                    // 更新单位列表
                    mUnitList = result.getUnitList();
                    if (mUnitListAdapter != null) {
                        mUnitListAdapter.updateData(mUnitList);
                    }
                    // 根据单位列表是否有数据决定TextView的可点击状态
                    updateDropdownUI();
                } else {
                    // 请求出错时也根据当前数据状态更新UI
                    updateDropdownUI();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service1, container, false);
        initView(view);
        // Registering here and unregistering in onDestroyView keeps one subscription per view
        // lifetime, matching the single view the handlers update.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView(View view) {
        scan = view.findViewById(R.id.scan);
        mTopBar = view.findViewById(R.id.topBar);
        mDropdownArrow = view.findViewById(R.id.iv_dropdown_arrow);
        // The "Login" flag in "FirstLogin" is read once per view creation, so the scan icon only
        // changes after the view is rebuilt. sharedPreferences must be set before
        // initUnitDropdown, because loadUnitList passes it to UnitListThread.
        sharedPreferences = getContext().getSharedPreferences("FirstLogin", Context.MODE_PRIVATE);

        // 初始化下拉单位列表区域
        initUnitDropdown(view);

        boolean isLogin = sharedPreferences.getBoolean("Login", false);
        if (isLogin) {
            scan.setVisibility(View.VISIBLE);
            scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ScanOptions options = new ScanOptions.Builder().setInput(true).build();
                    final Intent intent = CxScan.newScanIntent(requireContext(), options);
                    // The request goes through the activity, so the scan result arrives in the
                    // activity's onActivityResult under MainActivity.REQUEST_SCAN rather than in
                    // this fragment.
                    requireActivity().startActivityForResult(intent, MainActivity.REQUEST_SCAN);
                }
            });
        } else {
            scan.setVisibility(View.GONE);
        }

        // 检查网络是否可用
        if (isNetworkAvailable(getContext())) {
            // 如果已有 Fragment（包括系统恢复的实例），彻底移除
            if (mWebFragment == null && getChildFragmentManager().findFragmentById(R.id.flContainer) instanceof WebAppViewerFragment) {
                mWebFragment = (WebAppViewerFragment) getChildFragmentManager().findFragmentById(R.id.flContainer);
            }
            // Any child already present, whether kept in the field from an earlier view or
            // restored by the system, is removed before a fresh one is added, so the page always
            // restarts at its configured URL.
            if (mWebFragment != null && mWebFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().remove(mWebFragment).commitAllowingStateLoss();
                mWebFragment = null; // 确保彻底销毁
            }

            // 创建新的 WebAppViewerFragment 实例
            WebViewerParams params = new WebViewerParams();
            params.setUrl("https://basic.smartedu.gsedu.cn/engine2/mobile/index");
            mWebFragment = WebAppViewerFragment.newInstance(params);

            // 重新添加 Fragment
            getChildFragmentManager().beginTransaction().add(R.id.flContainer, mWebFragment).commitAllowingStateLoss();
        } else {
            Toast.makeText(mActivity, "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化下拉单位列表区域
     */
    private void initUnitDropdown(View rootView) {
        // 查找Fragment内的新控件
        mDropdownUnitList = rootView.findViewById(R.id.dropdown_unit_list);
        mMaskBackground = rootView.findViewById(R.id.mask_background);
        mRvUnitList = rootView.findViewById(R.id.rv_unit_list);

        // 设置RecyclerView
        mRvUnitList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; data arrives later through updateData in mHandler.
        mUnitListAdapter = new UnitListAdapter(new ArrayList<>());
        mRvUnitList.setAdapter(mUnitListAdapter);

        // 添加间距装饰器
        mRvUnitList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Only items after the first get an 8px top gap, so there is no space above the
                // first row. A view without an adapter position (-1) also gets none.
                if (position > 0) {
                    outRect.top = 8; // 每个item上方添加8px间距
                }
            }
        });

        // 设置单位点击监听
        mUnitListAdapter.setOnUnitItemClickListener(new UnitListAdapter.OnUnitItemClickListener() {
            // The order is: mark the unit selected, close the dropdown and reset the arrow, then
            // navigate the existing web fragment.
            @Override
            public void onUnitItemClick(UnitInfo unitInfo) {
                // 设置选中状态
                mUnitListAdapter.setSelectedUnit(unitInfo);

                // 隐藏展开区域
                hideUnitDropdown();

                // 打开对应网页
                openUnitWebPage(unitInfo);
            }
        });

        // 设置点击事件
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleUnitDropdown();
            }
        });

        // 设置下拉箭头点击事件
        mDropdownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleUnitDropdown();
            }
        });

        // 设置遮罩背景点击事件，用于关闭下拉区域
        mMaskBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUnitDropdown();
            }
        });

        // 初始化UI状态
        updateDropdownUI();

        // 加载单位列表
        loadUnitList();
    }

    /**
     * 切换下拉区域的显示/隐藏状态
     */
    private void toggleUnitDropdown() {
        // The container's visibility is the only open/closed state; no separate flag is kept.
        if (mDropdownUnitList.getVisibility() == View.VISIBLE) {
            hideUnitDropdown();
        } else {
            showUnitDropdown();
        }
    }

    /**
     * 显示下拉区域
     */
    private void showUnitDropdown() {
        mDropdownUnitList.setVisibility(View.VISIBLE);
        rotateArrow(true); // 箭头向上旋转
    }

    /**
     * 隐藏下拉区域
     */
    private void hideUnitDropdown() {
        mDropdownUnitList.setVisibility(View.GONE);
        rotateArrow(false); // 箭头向下旋转
    }

    /**
     * 旋转箭头动画
     */
    private void rotateArrow(boolean up) {
        if (mDropdownArrow != null) {
            // The rotation is absolute, so hiding twice leaves the arrow at 0 degrees rather than
            // turning it further; 180 points it up.
            float rotation = up ? 180f : 0f;
            mDropdownArrow.animate()
                    .rotation(rotation)
                    .setDuration(200)
                    .start();
        }
    }

    /**
     * 根据单位列表数据更新UI状态
     */
    private void updateDropdownUI() {
        // Example: a successful but empty list gives hasUnits false. That hides the arrow and
        // disables the bar, so the dropdown cannot be opened.
        boolean hasUnits = mUnitList != null && !mUnitList.isEmpty();

        // 更新下拉箭头的可见性
        if (mDropdownArrow != null) {
            mDropdownArrow.setVisibility(hasUnits ? View.VISIBLE : View.GONE);
        }

        // 更新TextView的可点击状态
        if (mTopBar != null) {
            mTopBar.setClickable(hasUnits);
            mTopBar.setEnabled(hasUnits);
        }
    }

    /**
     * 加载单位列表
     */
    private void loadUnitList() {
        // Only the first call on this fragment instance starts a thread. The field is not cleared
        // in this class, so a rebuilt view does not fetch again.
        if (mUnitListThread == null) {
            mUnitListThread = new UnitListThread(mHandler, sharedPreferences);
            mUnitListThread.start();
        }
    }

    /**
     * 打开对应单位的网页
     */
    private void openUnitWebPage(UnitInfo unitInfo) {
        if (mWebFragment != null) {
            // 使用openUrlSelf来加载新网页
            mWebFragment.openUrlSelf(unitInfo.getUrl());
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        // Returns true as soon as any network reports CONNECTED; a null manager, a null array or
        // an empty array all give false.
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        if (networkInfo != null && networkInfo.length > 0) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 监听登录结果
     */
    @Subscribe
    public void onLoginResult(LoginEvent event) {
        Log.i("onPayResult: ", "isLoginSuccess111");
        // Only a successful login reloads the current page; other events are just logged.
        if (event.isLoginSuccess()) {
            Log.i("onPayResult: ", "isLoginSuccess");
            if (mWebFragment != null) {
                mWebFragment.reload();
            }
        }
    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
