/*
 * Shows a list of cache groups and lets the user select some and clear them after a confirmation
 * dialog. A bound CacheService supplies its binder to CacheViewModel, and only once that
 * connection arrives does the fragment start observing the cache list and pushing it into
 * CacheAdapter. Selection state lives in the view model: adapter checkbox events add or remove
 * items there, the adapter asks it back through AdapterCallback, and each change of the selected
 * list redraws the rows and relabels the toolbar's right action. Clearing shows a loading view
 * until the LiveData returned by clearSelectedCache emits.
 */
package com.elnoren.mobile.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.app.BaseFragment;
import com.elnoren.library.app.CustomerDialog;
import com.elnoren.library.util.Checkman;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.model.CacheAdapter;
import com.elnoren.mobile.model.CacheFileActivity;
import com.elnoren.mobile.model.CacheItem;
import com.elnoren.mobile.model.CacheService;
import com.elnoren.mobile.model.CacheViewModel;
import com.elnoren.mobile.model.OnItemClickListener;
import com.elnoren.mobile.model.OnItemSelectedChangedListener;
import com.elnoren.mobile.zhijiaogansu.R;

import java.util.List;

public class CacheFragment extends BaseFragment {

    /**
     * Created in onActivityCreated, so it is still null during onViewCreated;
     * setRightActionViewText checks for that.
     */
    private CacheViewModel mViewModel;

    private CToolbar mToolbar;
    private RecyclerView mRvCacheList;
    private CacheAdapter mAdapter;
    private View mLoadingView;

    /**
     * Set only in onServiceConnected and handed to the view model, which needs it before the cache
     * list can be observed.
     */
    private CacheService.CacheBinder mCacheBinder;
    /**
     * Holds the result of bindService, so onDestroyView unbinds only when binding was accepted.
     */
    private boolean mServiceBound;

    public static CacheFragment newInstance() {
        return new CacheFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cache, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setTitle("清除缓存");
        // The view model is not created yet here, so the count is 0 and the action starts grey and
        // not clickable.
        setRightActionViewText();
        mToolbar.setOnActionClickListener(mOnActionClickListener);

        mRvCacheList = view.findViewById(R.id.rv_cache_list);
        mRvCacheList.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new CacheAdapter();
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mAdapter.setOnItemSelectedChangedListener(mOnItemSelectedChangedListener);
        mAdapter.setAdapterCallback(mAdapterCallback);
        mRvCacheList.setAdapter(mAdapter);

        mLoadingView = view.findViewById(R.id.loading_view);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(CacheViewModel.class);
        observeSelectedCacheItem();
        bindCacheService();
    }

    /**
     * Labels the right action from the selected-item count: with 3 selected it reads "清除(3)", blue
     * and clickable; with 0 it is plain, grey and not clickable, so no dialog can be opened.
     */
    private void setRightActionViewText() {
        int selectedCount = 0;
        if (mViewModel != null) {
            selectedCount = mViewModel.getSelectedCacheItemList().getValue().size();
        }
        if (selectedCount > 0) {
            mToolbar.getRightAction().setActionText("清除(" + selectedCount + ")");
            mToolbar.getRightAction().setTextColor(0xFF0099FF);
            mToolbar.getRightAction().setClickable(true);
        } else {
            mToolbar.getRightAction().setActionText("清除");
            mToolbar.getRightAction().setTextColor(0xFF999999);
            mToolbar.getRightAction().setClickable(false);
        }
    }

    private void observeSelectedCacheItem() {
        // Tied to the view lifecycle, so the observer stops when the view is destroyed;
        // notifyDataSetChanged makes every row re-query isSelected through the adapter callback.
        mViewModel.getSelectedCacheItemList().observe(getViewLifecycleOwner(), new Observer<List<CacheItem>>() {
            @Override
            public void onChanged(List<CacheItem> cacheItems) {
                setRightActionViewText();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void bindCacheService() {
        Intent intent = new Intent(getContext(), CacheService.class);
        mServiceBound = getContext().bindService(intent, mCacheServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void observeCacheList() {
        // Called only from onServiceConnected, because the list is not available before the binder
        // reaches the view model.
        mViewModel.getCacheList().observe(this, new Observer<List<CacheItem>>() {
            @Override
            public void onChanged(List<CacheItem> cacheItems) {
                updateCacheList();
            }
        });
    }

    private void updateCacheList() {
        List<CacheItem> list = mViewModel.getCacheList().getValue();
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    private void showClearCacheDialog() {
        CustomerDialog dialog = new CustomerDialog(getContext());
        dialog.setMessage("确定清除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearSelectedCacheItems();
                    }
                }).setNegativeButton("取消 ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.show();
    }

    private void clearSelectedCacheItems() {
        // Disables the action and shows the loading view so the clear cannot be started twice
        // while it runs; both are restored when the returned LiveData first emits.
        mToolbar.getRightAction().setClickable(false);
        mLoadingView.setVisibility(View.VISIBLE);
        mViewModel.clearSelectedCache().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                mToolbar.getRightAction().setClickable(true);
                mLoadingView.setVisibility(View.GONE);
                // Lets the view model update its selection after the clear; the Long emitted is
                // not used here.
                mViewModel.onSelectedCacheCleared();
            }
        });
    }

    private void openCacheFileActivity(CacheItem cacheItem) {
        Intent intent = new Intent(getContext(), CacheFileActivity.class);
        // The detail activity receives only the item's key under "cacheItemKey".
        intent.putExtra("cacheItemKey", cacheItem.getKey());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Unbinding is attempted whenever bindService succeeded, even if no connection arrived yet.
        if (mServiceBound) {
            // Reset before unbinding so a later onDestroyView does not unbind a second time.
            mServiceBound = false;
            getContext().unbindService(mCacheServiceConnection);
        }
        super.onDestroyView();
    }

    private CToolbar.OnActionClickListener mOnActionClickListener = new CToolbar.OnActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View clickedView) {
            // A click that isFastClick reports as too soon is dropped, which guards against
            // opening the dialog twice.
            if (Checkman.isFastClick()) {
                return;
            }
            if (clickedView == toolbar.getLeftAction()) {
                getActivity().onBackPressed();
            } else if (clickedView == toolbar.getRightAction()) {
                showClearCacheDialog();
            }
        }
    };

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            CacheItem cacheItem = mAdapter.getItem(viewHolder.getAdapterPosition());
            // Only items that report isDetails open the file detail screen; others ignore the
            // click.
            if (cacheItem.isDetails()) {
                openCacheFileActivity(cacheItem);
            }
        }
    };

    private OnItemSelectedChangedListener mOnItemSelectedChangedListener = new OnItemSelectedChangedListener() {
        @Override
        public void onItemSelectedChanged(RecyclerView.ViewHolder viewHolder, boolean isSelected) {
            // The item is looked up by the holder's current adapter position, not a stored index.
            CacheItem cacheItem = mAdapter.getItem(viewHolder.getAdapterPosition());
            if (isSelected) {
                mViewModel.addSelectedCacheItem(cacheItem);
            } else {
                mViewModel.removeSelectedCacheItem(cacheItem);
            }
        }
    };

    private CacheAdapter.AdapterCallback mAdapterCallback = new CacheAdapter.AdapterCallback() {
        @Override
        public boolean isSelected(CacheItem cacheItem) {
            return mViewModel.isSelectedCacheItem(cacheItem);
        }
    };

    private ServiceConnection mCacheServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCacheBinder = (CacheService.CacheBinder) service;
            mViewModel.setCacheBinder(mCacheBinder);
            observeCacheList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
