/*
 * Merges cached data and a network request into one LiveData of ApiResponse states. The
 * constructor emits loading and waits for the first cache value, then either relays cache updates
 * as success or starts a fetch. A good fetch result is saved on an io thread and the reloaded
 * cache is emitted as success; a failed one emits cache values as errors. The constructor calls
 * loadFromCache before subclass fields are initialized.
 */
package com.elnoren.library.network;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description 从网络中获取数据并持久化
 */
public abstract class NetworkBoundResponse<ResultType, RequestType> {

    private MediatorLiveData<ApiResponse<ResultType>> mResult = new MediatorLiveData<>();

    public NetworkBoundResponse() {
        mResult.setValue(ApiResponse.loading());
        final LiveData<ResultType> dbSource = loadFromCache();
        mResult.addSource(dbSource, data -> {
            // Only the first cache value decides whether to fetch; the source is detached so this
            // decision runs once.
            mResult.removeSource(dbSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                mResult.addSource(dbSource, newData -> mResult.setValue(ApiResponse.success(newData)));
            }
        });
    }

    /**
     * 从网络上获取数据
     *
     * @param cacheSource 缓存获取的数据
     */
    private void fetchFromNetwork(final LiveData<ResultType> cacheSource) {
        // While the request runs, cache updates are passed on as loading with that data.
        mResult.addSource(cacheSource, newData -> mResult.setValue(ApiResponse.loading(newData)));
        LiveData<ApiResponse<RequestType>> networkSource = loadFromNetwork();
        mResult.addSource(networkSource, apiResponse -> {
            // Loading or idle responses from the network source are ignored; only success or error
            // states end the fetch.
            if (apiResponse.isSuccessful() || apiResponse.isError()) {
                if (isFetchSuccessful(apiResponse)) { //网络请求成功
                    mResult.removeSource(cacheSource);
                    saveResultAndReInit(apiResponse);
                } else {
                    onFetchFailed();
                    mResult.removeSource(cacheSource);
                    // Re-adding the cache source lets the active mediator receive the cache's
                    // current value again, now wrapped as an error with the network code and
                    // throwable.
                    mResult.addSource(cacheSource, newData -> mResult.setValue(ApiResponse.error(apiResponse.code, apiResponse.throwable, newData)));
                }
            }
        });
    }

    private void saveResultAndReInit(ApiResponse<RequestType> apiResponse) {
        // saveToCache runs on an io thread, and a throw there reaches the error handler instead of
        // onNext. Back on the main thread, a new loadFromCache source is added and its values are
        // emitted as success, or as error carrying the save exception.
        Observable.create(emitter -> {
            saveToCache(apiResponse.data);
            emitter.onNext(apiResponse);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> mResult.addSource(loadFromCache(), newData -> mResult.setValue(ApiResponse.success(newData))),
                        e -> mResult.addSource(loadFromCache(), newData -> mResult.setValue(ApiResponse.error(e, newData))));
    }

    public final LiveData<ApiResponse<ResultType>> asLiveData() {
        return mResult;
    }

    protected boolean shouldFetch(@Nullable ResultType data) {
        return true;
    }

    // 网络请求是否成功
    protected abstract boolean isFetchSuccessful(ApiResponse<RequestType> response);

    // 网络请求失败时回调
    @MainThread
    protected void onFetchFailed() {
    }

    // 保存到缓存
    @WorkerThread
    protected abstract void saveToCache(RequestType requestType);

    // 从缓存获取
    @MainThread
    protected abstract LiveData<ResultType> loadFromCache();

    // 从网络获取
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> loadFromNetwork();

}
