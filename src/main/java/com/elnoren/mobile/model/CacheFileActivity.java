package com.elnoren.mobile.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.zhijiaogansu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one cache item (extra "cacheItemKey"): select some and clear them through the
 * bound CacheService.
 */
public class CacheFileActivity extends AppCompatActivity {
    public static final String EXTRA_CACHE_ITEM_KEY = "cacheItemKey";

    private CacheFileViewModel mViewModel;
    private CToolbar mToolbar;
    private View mLoadingView;
    private final FileAdapter mAdapter = new FileAdapter();
    private CacheService.CacheBinder mCacheBinder;
    private boolean mBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cache_file);
        mViewModel = new ViewModelProvider(this).get(CacheFileViewModel.class);
        mViewModel.setArgsCacheItemKey(getIntent().getStringExtra(EXTRA_CACHE_ITEM_KEY));

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("缓存文件");
        mToolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View v) {
                if (v == toolbar.getLeftAction()) {
                    onBackPressed();
                } else if (v == toolbar.getRightAction()) {
                    clearSelectedFiles();
                }
            }
        });
        RecyclerView rvCacheFile = findViewById(R.id.rv_cache_file);
        rvCacheFile.setLayoutManager(new LinearLayoutManager(this));
        rvCacheFile.setAdapter(mAdapter);
        mLoadingView = findViewById(R.id.loading_view);
        mLoadingView.setVisibility(View.GONE);
        updateClearAction();

        mBound = bindService(new Intent(this, CacheService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    private void updateClearAction() {
        int count = mViewModel.getSelectedCacheFiles().getValue().size();
        mToolbar.getRightAction().setActionText(count > 0 ? "清除(" + count + ")" : "清除");
        mToolbar.getRightAction().setTextColor(count > 0 ? 0xFF0099FF : 0xFF999999);
        mToolbar.getRightAction().setClickable(count > 0);
    }

    private void clearSelectedFiles() {
        mLoadingView.setVisibility(View.VISIBLE);
        mViewModel.clearSelectedCacheFile().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long deleted) {
                mLoadingView.setVisibility(View.GONE);
                mViewModel.onCacheFileCleared();
            }
        });
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCacheBinder = (CacheService.CacheBinder) service;
            mViewModel.setCacheBinder(mCacheBinder);
            mViewModel.getCacheItem().observe(CacheFileActivity.this, new Observer<CacheItem>() {
                @Override
                public void onChanged(CacheItem cacheItem) {
                    if (cacheItem != null) {
                        mToolbar.setTitle(cacheItem.getTitle());
                        mAdapter.setFiles(cacheItem.getFileList());
                    }
                }
            });
            mViewModel.getSelectedCacheFiles().observe(CacheFileActivity.this, new Observer<List<CacheFile>>() {
                @Override
                public void onChanged(List<CacheFile> cacheFiles) {
                    updateClearAction();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onDestroy() {
        if (mBound) {
            mBound = false;
            unbindService(mConnection);
        }
        super.onDestroy();
    }

    private class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {
        private final List<CacheFile> mFiles = new ArrayList<>();

        void setFiles(List<CacheFile> files) {
            mFiles.clear();
            if (files != null) {
                mFiles.addAll(files);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cache_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final FileViewHolder holder, int position) {
            final CacheFile cacheFile = mFiles.get(position);
            holder.tvTitle.setText(cacheFile.getName());
            holder.tvSize.setText(Formatter.formatFileSize(CacheFileActivity.this, cacheFile.getSize()));
            holder.cbSelect.setChecked(mViewModel.isSelectedCacheFile(cacheFile));
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.cbSelect.isChecked()) {
                        mViewModel.addSelectedCacheFile(cacheFile);
                    } else {
                        mViewModel.removeSelectedCacheFile(cacheFile);
                    }
                    updateClearAction();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }
    }

    private static class FileViewHolder extends RecyclerView.ViewHolder {
        final CheckBox cbSelect;
        final TextView tvTitle;
        final TextView tvSize;

        FileViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSize = itemView.findViewById(R.id.tv_size);
        }
    }
}
