/*
 * Holds the files picked inside one cache group and forwards clearing to the service binder. The
 * binder and the group key must both be set before getCacheItem, clearSelectedCacheFile or
 * onCacheFileCleared is called. Files are matched by path. Clearing hands the current selection to
 * the binder, and onCacheFileCleared then empties the selection and reloads the service's list.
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

public class CacheFileViewModel extends AndroidViewModel {

    private String mArgsCacheItemKey;
    private CacheService.CacheBinder mCacheBinder;
    private MediatorLiveData<List<CacheFile>> mSelectedCacheFiles = new MediatorLiveData<>();

    public CacheFileViewModel(@NonNull Application application) {
        super(application);
        mSelectedCacheFiles.setValue(new ArrayList<CacheFile>());
    }

    public void setCacheBinder(CacheService.CacheBinder cacheBinder) {
        mCacheBinder = cacheBinder;
    }

    public void setArgsCacheItemKey(String argsCacheItemKey) {
        mArgsCacheItemKey = argsCacheItemKey;
    }

    public LiveData<CacheItem> getCacheItem() {
        return mCacheBinder.getCacheItemForKey(mArgsCacheItemKey);
    }

    public LiveData<List<CacheFile>> getSelectedCacheFiles() {
        return mSelectedCacheFiles;
    }

    /**
     * Adds to the held list in place without setting a new value, so observers of
     * getSelectedCacheFiles are not notified, and a file already selected is added again.
     */
    public void addSelectedCacheFile(CacheFile cacheFile) {
        mSelectedCacheFiles.getValue().add(cacheFile);
    }

    /**
     * Removes only the first entry with the same path, in place and without notifying observers.
     */
    public void removeSelectedCacheFile(CacheFile cacheFile) {
        Iterator<CacheFile> iterator = mSelectedCacheFiles.getValue().iterator();
        while (iterator.hasNext()) {
            CacheFile cacheFileElement = iterator.next();
            if (Objects.equals(cacheFileElement.getPath(), cacheFile.getPath())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * postValue swaps in the new empty list later on the main thread, so a getValue made right
     * after this call still returns the old selection.
     */
    public void removeAllSelectedCacheFile() {
        mSelectedCacheFiles.postValue(new ArrayList<CacheFile>());
    }

    public boolean isSelectedCacheFile(CacheFile cacheFile) {
        for (CacheFile cacheFileElement : mSelectedCacheFiles.getValue()) {
            if (Objects.equals(cacheFileElement.getPath(), cacheFile.getPath())) {
                return true;
            }
        }
        return false;
    }

    public LiveData<Long> clearSelectedCacheFile() {
        return mCacheBinder.clearCacheFiles(mArgsCacheItemKey, mSelectedCacheFiles.getValue());
    }

    public void onCacheFileCleared() {
        removeAllSelectedCacheFile();
        mCacheBinder.loadCacheList();
    }
}
