/*
 * Builds the app's cache groups, measures how many bytes each one uses and deletes them, all on
 * background jobs, and hands results to bound clients as LiveData through CacheBinder. onCreate
 * starts loadCacheList, which builds the system group off the main thread. Its completion stores
 * the list in mCacheList and starts calcCacheFileSize, which walks each path and writes sizes back
 * onto the same CacheItem and CacheFile objects. Clearing whole groups or single files runs
 * clearCacheFile once per file and reports the freed bytes through a LiveData<Long>. Clearing
 * single files also prunes them from mCacheList and measures again.
 */
package com.elnoren.mobile.model;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.android.file.FileDirs;
import com.elnoren.library.async.Async;
import com.elnoren.library.async.AsyncJobCallable;
import com.elnoren.library.async.AsyncJobCallback;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

public class CacheService extends Service {

    /**
     * Keys that tell cache groups apart; lookups and removals match groups by these strings.
     */
    public static final String CACHE_SYSTEM = "system";
    public static final String CACHE_DOWNLOAD = "download";

    /**
     * Current groups exposed by CacheBinder.getCacheList; the value is replaced on each load, and
     * its items are changed in place when sizes are measured.
     */
    private MediatorLiveData<List<CacheItem>> mCacheList = new MediatorLiveData<>();
    /**
     * Receives the newly built system group on every load, posted from the background job.
     */
    private MediatorLiveData<CacheItem> mSystemCacheObservable = new MediatorLiveData<>();
    /**
     * Shared LiveData that CacheBinder returns for the download key, so every client observes this
     * one instance.
     */
    private MediatorLiveData<CacheItem> mDownloadCacheObservable = new MediatorLiveData<>();

    public CacheService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An empty list is set first so the value is never null for getCacheList,
        // calcCacheFileSize or the remove methods, which copy it with addAll.
        mCacheList.setValue(new ArrayList<CacheItem>());
        loadCacheList();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new CacheBinder, but every binder is an inner object working on this
        // same service's fields.
        return new CacheBinder();
    }

    private void loadCacheList() {
        Async.scheduler().newJob(new AsyncJobCallable<List<CacheItem>>() {
            @Override
            public List<CacheItem> doInBackground() {
                // The list holds only the system group, and its sizes are all zero until
                // calcCacheFileSize runs.
                List<CacheItem> cacheItems = new ArrayList<>();
                //系统的缓存
                CacheItem system = getSystemCacheItem();
                cacheItems.add(system);
                mSystemCacheObservable.postValue(system);
                return cacheItems;
            }
        }).execute(new AsyncJobCallback<List<CacheItem>>() {
            @Override
            public void onComplete(List<CacheItem> cacheItems) {
                // The list is stored before sizing starts because calcCacheFileSize reads its
                // items from mCacheList.
                mCacheList.setValue(cacheItems);
                calcCacheFileSize();
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Neither key branch changes the result, so any key, null included, yields a fresh item
     * holding only that key and an empty file list, with deleteInclusive false and no callback.
     */
    private MutableLiveData<CacheItem> getCacheItemForKey(String key) {
        if (CACHE_SYSTEM.equals(key)) {
            //系统
        } else if (CACHE_DOWNLOAD.equals(key)) {
            //下载
        }
        CacheItem cacheItem = new CacheItem();
        cacheItem.setKey(key);
        cacheItem.setFileList(new ArrayList<CacheFile>());
        MutableLiveData<CacheItem> liveData = new MutableLiveData<>();
        liveData.setValue(cacheItem);
        return liveData;
    }

    public LiveData<CacheItem> getDownloadCache() {
        return mDownloadCacheObservable;
    }

    /**
     * Lists four paths: the external cache folder, Glide's internal and external disk cache
     * folders, and the note images folder. Both Glide entries get a GlideCacheClearExecutor, so
     * clearing them goes through Glide instead of deleting files.
     */
    private CacheItem getSystemCacheItem() {
        CacheItem system = new CacheItem();
        system.setKey(CACHE_SYSTEM);
        system.setTitle("系统缓存");

        List<CacheFile> cacheFileList = new ArrayList<>();

        CacheFile externalCacheFile = new CacheFile();
        externalCacheFile.setName("系统缓存");
        externalCacheFile.setPath(FileDirs.externalCacheDir(getApplicationContext()).getDirectory().getAbsolutePath());
        cacheFileList.add(externalCacheFile);

        CacheFile glideCacheFile = new CacheFile();
        glideCacheFile.setName("Glide Internal Cache");
        glideCacheFile.setPath(new File(getCacheDir(), "image_manager_disk_cache").getAbsolutePath());
        glideCacheFile.setClearExecutor(new GlideCacheClearExecutor(getApplicationContext(), 0L));
        cacheFileList.add(glideCacheFile);

        CacheFile glideExternalCacheFile = new CacheFile();
        glideExternalCacheFile.setName("Glide External Cache");
        glideExternalCacheFile.setPath(new File(getExternalCacheDir(), "image_manager_disk_cache").getAbsolutePath());
        glideExternalCacheFile.setClearExecutor(new GlideCacheClearExecutor(getApplicationContext(), 0L));
        cacheFileList.add(glideExternalCacheFile);

        CacheFile noteImageCacheFile = new CacheFile();
        noteImageCacheFile.setName("笔记图片");
        noteImageCacheFile.setPath(FileDirs.externalDir(getApplicationContext(), "note", "images").getDirectory().getAbsolutePath());
        cacheFileList.add(noteImageCacheFile);

        system.setFileList(cacheFileList);
        // With deleteInclusive false, a group clear keeps each root folder and removes only what
        // is inside it.
        system.setDetails(false);
        system.setDeleteInclusive(false);
        return system;
    }

    /**
     * The background job works on the very objects held in mCacheList, so sizes land on those
     * items before any new value is posted.
     */
    private void calcCacheFileSize() {
        List<CacheItem> cacheList = mCacheList.getValue();
        if (cacheList == null) {
            return;
        }
        Async.scheduler().newJob(new AsyncJobCallable<List<CacheItem>>() {
            @Override
            public List<CacheItem> doInBackground() {
                for (CacheItem cacheItem : cacheList) {
                    long itemCacheSize = 0;
                    List<CacheFile> cacheFileList = cacheItem.getFileList();
                    for (CacheFile cacheFile : cacheFileList) {
                        long size = 0;
                        if (cacheFile.getPath() != null) {
                            // A missing path measures 0, and a null path is skipped and also
                            // counts as 0.
                            size = getSize(new File(cacheFile.getPath()));
                        }
                        cacheFile.setSize(size);

                        CacheFileClearExecutor executor = cacheFile.getClearExecutor();
                        // Executors that report freed bytes themselves, such as
                        // GlideCacheClearExecutor, receive the measured size here so a later clear
                        // can return it.
                        if (executor instanceof CacheSizeSetter) {
                            ((CacheSizeSetter) executor).setCacheSize(size);
                        }
                    }
                    // Summing runs after every file is measured; files of 100, 0, 50 and 0 bytes
                    // give a group size of 150.
                    for (CacheFile cacheFile : cacheFileList) {
                        itemCacheSize += cacheFile.getSize();
                    }
                    cacheItem.setSize(itemCacheSize);
                }
                return cacheList;
            }
        }).execute(new AsyncJobCallback<List<CacheItem>>() {
            @Override
            public void onComplete(List<CacheItem> cacheItems) {
                // Sizes are copied by key onto whatever list mCacheList holds now, which may be a
                // newer list from a reload made while measuring.
                List<CacheItem> localCacheList = mCacheList.getValue();
                if (localCacheList == null) {
                    return;
                }
                boolean complete = true;
                for (CacheItem localCacheItem : localCacheList) {
                    CacheItem targetCacheItem = null;
                    for (CacheItem cacheItem : cacheItems) {
                        if (Objects.equals(localCacheItem.getKey(), cacheItem.getKey())) {
                            targetCacheItem = cacheItem;
                            break;
                        }
                    }
                    if (targetCacheItem != null) {
                        localCacheItem.setSize(targetCacheItem.getSize());
                    } else {
                        // A current group with no measured counterpart means the list changed
                        // during the job, so measuring starts over after this pass is posted.
                        complete = false;
                    }
                }
                // Posting the same list object tells observers that the sizes on its items
                // changed.
                mCacheList.postValue(localCacheList);
                if (!complete) {
                    calcCacheFileSize();
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Returns 0 for a missing path and the length for a plain file. For a folder it sums every
     * file beneath it, visited breadth first; folders themselves add nothing.
     */
    private long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }

        long size = 0;
        Queue<File> fileQueue = new ArrayDeque<>();
        fileQueue.add(file);
        while (!fileQueue.isEmpty()) {
            File targetFile = fileQueue.poll();
            File[] files = targetFile.listFiles();
            // listFiles gives null for an unreadable folder or an I/O error, and that folder with
            // everything under it is left out of the total.
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    fileQueue.add(f);
                } else {
                    size += f.length();
                }
            }
        }
        return size;
    }

    /**
     * Clears whole groups: each file of a group is cleared with that group's deleteInclusive, then
     * the group's callback runs on the background thread. Freed bytes are summed, and a null
     * result or any error posts 0.
     */
    private LiveData<Long> clearCache(List<CacheItem> cacheItemList) {
        MutableLiveData<Long> complete = new MutableLiveData<>();
        // The copy lets the caller change or reset its selection without affecting the running
        // job.
        final List<CacheItem> itemList = new ArrayList<>();
        itemList.addAll(cacheItemList);
        Async.scheduler().newJob(new AsyncJobCallable<Long>() {
            @Override
            public Long doInBackground() {
                long deletedSize = 0;
                for (CacheItem cacheItem : itemList) {
                    List<CacheFile> cacheFileList = cacheItem.getFileList();
                    if (cacheFileList == null) {
                        // A group without a file list still has its callback run.
                        cacheFileList = new ArrayList<>();
                    }
                    for (CacheFile cacheFile : cacheFileList) {
                        deletedSize += clearCacheFile(cacheFile, cacheItem.isDeleteInclusive());
                    }

                    CacheClearCallback callback = cacheItem.getDeletedCallback();
                    if (callback != null) {
                        callback.onCacheFileDeleted();
                    }
                }
                return deletedSize;
            }
        }).execute(new AsyncJobCallback<Long>() {
            @Override
            public void onComplete(Long aLong) {
                complete.postValue(aLong != null ? aLong : 0);
            }

            @Override
            public void onError(Throwable throwable) {
                complete.postValue(0L);
            }
        });
        return complete;
    }

    /**
     * An executor, when present, replaces file deletion entirely and its return value counts as
     * the freed bytes. Otherwise the path must be non-null, and only files that were actually
     * deleted add to the count.
     */
    private long clearCacheFile(CacheFile cacheFile, boolean deleteInclusive) {
        CacheFileClearExecutor executor = cacheFile.getClearExecutor();
        if (executor != null) {
            return executor.deleteCacheFile();
        }
        long deletedSize = 0;
        File file = new File(cacheFile.getPath());
        if (!file.exists()) {
            return deletedSize;
        } else if (file.isFile()) {
            // the length has to be read before the file is gone
            long length = file.length();
            if (file.delete()) {
                deletedSize += length;
            }
        } else if (file.isDirectory()) {
            Queue<File> deleteQueue = new ArrayDeque<>();
            // Folders are recorded as they are listed and removed only after the walk, once the
            // files inside them are gone.
            List<File> visitedDirs = new ArrayList<>();
            deleteQueue.add(file);
            while (!deleteQueue.isEmpty()) {
                File targetFile = deleteQueue.poll();
                File[] files = targetFile.listFiles();
                if (files == null) {
                    continue;
                }
                // deepest directories first, so parents are empty when their turn comes
                visitedDirs.add(0, targetFile);

                for (File currentFile : files) {
                    if (currentFile.isDirectory()) {
                        deleteQueue.add(currentFile);
                    } else {
                        long length = currentFile.length();
                        if (currentFile.delete()) {
                            deletedSize += length;
                        }
                    }
                }
            }
            // For root A holding B holding C, visitedDirs is [C, B, A]: C and B are deleted, and A
            // only if deleteInclusive. delete returns false on a folder that still holds anything,
            // so folders around undeletable files remain.
            for (File targetFile : visitedDirs) {
                // the root directory itself is only removed when deleteInclusive is set
                if (targetFile.compareTo(file) == 0) {
                    if (deleteInclusive) {
                        targetFile.delete();
                    }
                } else {
                    targetFile.delete();
                }
            }
        }
        return deletedSize;
    }

    /**
     * Drops from a copy of mCacheList the first group matching each given key, then sets the copy;
     * setValue means this must run on the main thread.
     */
    private void removeCacheItems(List<CacheItem> cacheItems) {
        List<CacheItem> targetCacheList = new ArrayList<>();
        targetCacheList.addAll(mCacheList.getValue());
        for (CacheItem selectedCacheItem : cacheItems) {
            Iterator<CacheItem> iterator = targetCacheList.iterator();
            while (iterator.hasNext()) {
                CacheItem cacheItem = iterator.next();
                if (Objects.equals(selectedCacheItem.getKey(), cacheItem.getKey())) {
                    iterator.remove();
                    break;
                }
            }
        }
        mCacheList.setValue(targetCacheList);
    }

    /**
     * Removes the given files by path from the matching group and measures again. The new list
     * holds the same CacheItem objects, so each group's file list is changed in place and must be
     * modifiable. A key with no group, or null files, leaves everything as it was.
     */
    private void removeCacheFiles(String key, List<CacheFile> cacheFiles) {
        List<CacheItem> targetCacheList = new ArrayList<>();
        targetCacheList.addAll(mCacheList.getValue());
        CacheItem cacheItem = null;
        for (CacheItem cacheItemElement : targetCacheList) {
            if (Objects.equals(cacheItemElement.getKey(), key)) {
                cacheItem = cacheItemElement;
                break;
            }
        }
        if (cacheFiles == null || cacheItem == null) {
            return;
        }
        for (CacheFile selectedCacheFile : cacheFiles) {
            Iterator<CacheFile> iterator = cacheItem.getFileList().iterator();
            while (iterator.hasNext()) {
                CacheFile cacheFile = iterator.next();
                if (Objects.equals(cacheFile.getPath() ,selectedCacheFile.getPath())) {
                    iterator.remove();
                    break;
                }
            }
        }
        mCacheList.setValue(targetCacheList);
        calcCacheFileSize();
    }

    /**
     * Clears the given files of one group in the background and reports the freed bytes. Only on
     * success are the files pruned from mCacheList and sizes recomputed; an error posts 0 and
     * leaves the list as it was.
     */
    private LiveData<Long> clearCacheFiles(String cacheItemKey, List<CacheFile> cacheFiles) {
        MutableLiveData<Long> complete = new MutableLiveData<>();
        // getCacheItemForKey always returns a fresh item, so cacheItem is never null,
        // deleteInclusive is false and its callback is null.
        final CacheItem cacheItem = getCacheItemForKey(cacheItemKey).getValue();
        Async.scheduler().newJob(new AsyncJobCallable<Long>() {
            @Override
            public Long doInBackground() {
                long deletedSize = 0;
                for (CacheFile cacheFile : cacheFiles) {
                    deletedSize += clearCacheFile(cacheFile, cacheItem != null ? cacheItem.isDeleteInclusive() : true);
                }

                CacheClearCallback callback = cacheItem != null ? cacheItem.getDeletedCallback() : null;
                if (callback != null) {
                    callback.onCacheFileDeleted();
                }
                return deletedSize;
            }
        }).execute(new AsyncJobCallback<Long>() {
            @Override
            public void onComplete(Long aLong) {
                // removeCacheFiles calls setValue, so it runs in this completion callback rather
                // than in the background job.
                removeCacheFiles(cacheItemKey, cacheFiles);
                complete.postValue(aLong);
            }

            @Override
            public void onError(Throwable throwable) {
                complete.postValue(0L);
            }
        });
        return complete;
    }

    /**
     * In-process handle given to bound clients; each method forwards to the service and returns
     * its LiveData.
     */
    public class CacheBinder extends Binder {

        public LiveData<List<CacheItem>> getCacheList() {
            return mCacheList;
        }

        public void loadCacheList() {
            CacheService.this.loadCacheList();
        }

        /**
         * Only the download key maps to the shared download observable; any other key, the system
         * key included, gets a new LiveData with no value.
         */
        public LiveData<CacheItem> getCacheItemForKey(String key) {
            if (Objects.equals(key, CACHE_DOWNLOAD)) {
                return CacheService.this.getDownloadCache();
            }
            return new MutableLiveData<>();
        }

        public LiveData<Long> clearCache(List<CacheItem> cacheItems) {
            return CacheService.this.clearCache(cacheItems);
        }

        public LiveData<Long> clearCacheFiles(String cacheItemKey, List<CacheFile> cacheFileList){
            return CacheService.this.clearCacheFiles(cacheItemKey, cacheFileList);
        }
    }
}
