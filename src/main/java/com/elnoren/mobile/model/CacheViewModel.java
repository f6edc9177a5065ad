/*
 * Keeps the set of selected cache groups, matched by key, and forwards listing and clearing to the
 * service binder. The binder must be set before getCacheList or onSelectedCacheCleared is used.
 * Clearing hands the current selection to the binder, and onSelectedCacheCleared then empties the
 * selection and reloads the service's list.
 */
package com.elnoren.mobile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CacheViewModel extends AndroidViewModel {

    private MediatorLiveData<List<CacheItem>> mSelectedCacheItemList = new MediatorLiveData<>();
    private CacheService.CacheBinder mCacheBinder;

    public CacheViewModel(@NonNull Application application) {
        super(application);
        mSelectedCacheItemList.setValue(new ArrayList<CacheItem>());
    }

    public void setCacheBinder(CacheService.CacheBinder cacheBinder) {
        mCacheBinder = cacheBinder;
    }

    public LiveData<List<CacheItem>> getCacheList() {
        return mCacheBinder.getCacheList();
    }

    public MediatorLiveData<List<CacheItem>> getSelectedCacheItemList() {
        return mSelectedCacheItemList;
    }

    /**
     * Changes the held list in place and posts that same list, so isSelectedCacheItem sees the
     * addition at once, and a group already selected is added again.
     */
    public void addSelectedCacheItem(CacheItem cacheItem) {
        List<CacheItem> cacheItemList = mSelectedCacheItemList.getValue();
        cacheItemList.add(cacheItem);
        mSelectedCacheItemList.postValue(cacheItemList);
    }

    /**
     * Works on a copy that is posted later, so until the post is applied isSelectedCacheItem still
     * reports the group as selected; only the first match by key is removed.
     */
    public void removeSelectedCacheItem(CacheItem cacheItem) {
        List<CacheItem> cacheItemList = new ArrayList<>();
        cacheItemList.addAll(mSelectedCacheItemList.getValue());
        Iterator<CacheItem> iterator = cacheItemList.iterator();
        while (iterator.hasNext()) {
            CacheItem cacheItemElement = iterator.next();
            if (Objects.equals(cacheItemElement.getKey(), cacheItem.getKey())) {
                iterator.remove();
                break;
            }
        }
        mSelectedCacheItemList.postValue(cacheItemList);
    }

    public void removeAllSelectedCacheItem() {
        mSelectedCacheItemList.postValue(new ArrayList<>());
    }

    public boolean isSelectedCacheItem(CacheItem cacheItem) {
        for (CacheItem cacheItemElement : mSelectedCacheItemList.getValue()) {
            if (Objects.equals(cacheItemElement.getKey(), cacheItem.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without a binder, returns a LiveData that will hold 0, so callers still get a result to
     * observe.
     */
    public LiveData<Long> clearSelectedCache() {
        if (mCacheBinder != null) {
            return mCacheBinder.clearCache(mSelectedCacheItemList.getValue());
        }
        MediatorLiveData<Long> liveData = new MediatorLiveData<>();
        liveData.postValue(0L);
        return liveData;
    }

    /**
     * Requires the binder to be set.
     */
    public void onSelectedCacheCleared() {
        removeAllSelectedCacheItem();
        mCacheBinder.loadCacheList();
    }
}
