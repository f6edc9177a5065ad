/*
 * Runs a job's callable on a new Thread for each execute call and delivers the outcome on the main
 * thread. Threads are not pooled, so runs never wait for a free thread and each thread ends when
 * its work returns. Delivery works through a shared main-looper Handler, or through LiveData
 * observed by a lifecycle owner. A cancelled flag, plus clearing the callable and callback in
 * cancel(), makes late results be skipped. mFutureTask holds the latest callback run so cancel()
 * can interrupt it.
 */
package com.elnoren.library.async.job;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;

import com.elnoren.library.async.AsyncJob;
import com.elnoren.library.async.AsyncJobCallable;
import com.elnoren.library.async.AsyncJobCallback;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
class NewThreadAsyncJob<T> implements AsyncJob<T> {
    /**
     * One Handler on the main looper, shared by every instance.
     */
    static Handler sUIHandler = new Handler(Looper.getMainLooper());
    FutureTask<T> mFutureTask;
    AsyncJobCallable<T> mJobCallable;
    /**
     * Written by cancel() and reset when the task body starts. The main thread reads it before
     * each callback.
     */
    AtomicBoolean mCanceledAtomic = new AtomicBoolean();
    AsyncJobCallback<T> mCallback;

    NewThreadAsyncJob(AsyncJobCallable<T> callable){
        mJobCallable = callable;
    }

    @Override
    public void execute() {
        // Starts a bare thread with no callback, no FutureTask and no way to interrupt it.
        // Failures are only printed.
        new Thread(()->{
            try {
                mJobCallable.doInBackground();
            }catch (Throwable tr){
                tr.printStackTrace();
            }
        }).start();
    }

    @Override
    public void execute(AsyncJobCallback<T> callback) {
        // Stored in the field so that clearing it in cancel() stops any posted delivery.
        mCallback = callback;
        mFutureTask = new FutureTask<T>(()->{
            mCanceledAtomic.set(false);
            T t = null;
            try {
                t = mJobCallable.doInBackground();
                // Runs on the new thread and only posts; the callback fires later on the main
                // thread.
                onComplete(t);
            }catch (Throwable tr){
                onError(tr);
            }
            return t;
        });

        // Wrapping the work in a FutureTask lets cancel(true) interrupt this thread.
        new Thread(mFutureTask).start();
    }

    private void onComplete(T t){
        sUIHandler.post(()->{
            // The field is copied to a local before the null check, so a concurrent cancel()
            // cannot null it between the check and the call.
            AsyncJobCallback<T> callback = mCallback;
            if (!isCanceled() && callback != null){
                callback.onComplete(t);
            }
        });
    }

    private void onError(Throwable tr){
        sUIHandler.post(()->{
            AsyncJobCallback<T> callback = mCallback;
            if (!isCanceled() && callback != null){
                callback.onError(tr);
            }
        });
    }

    @Override
    public void execute(LifecycleOwner owner, AsyncJobCallback<T> callback) {
        // A null or destroyed owner makes this return without running the work or calling back.
        if (owner == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED){
            return;
        }
        // When the owner is destroyed, this observer removes itself and then cancels the job.
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                owner.getLifecycle().removeObserver(this);
                cancel();
            }
        });
        mCallback = callback;
        // The observer is bound to the owner, so envelopes are delivered only while the owner is
        // active. Values posted while it is inactive wait until it becomes active again.
        MediatorLiveData<AsyncData<T>> liveData = new MediatorLiveData<>();
        liveData.observe(owner, t->{
            if (isCanceled() || mCallback == null){
                return;
            }
            // 1 is the success code set by buildSuccess. Anything else is handled as an error.
            if (t.result == 1){
                mCallback.onComplete(t.data);
            }else {
                mCallback.onError(t.tr);
            }
        });

        mFutureTask = new FutureTask<T>(()->{
            mCanceledAtomic.set(false);
            T t = null;
            try {
                t = mJobCallable.doInBackground();
                // postValue is used because this runs on the new thread rather than the main
                // thread.
                liveData.postValue(AsyncData.buildSuccess(t));
            }catch (Throwable tr){
                liveData.postValue(AsyncData.buildError(tr));
            }
            return t;
        });
        new Thread(mFutureTask).start();
    }

    @Override
    public void cancel() {
        // The flag is set before clearing references, so observers and posted runnables check it
        // and return.
        mCanceledAtomic.set(true);
        if (mFutureTask != null){
            // Interrupts the thread if the task is running. If the task has not started, it will
            // never run.
            mFutureTask.cancel(true);
        }
        mJobCallable = null;
        mCallback = null;
    }

    @Override
    public boolean isCanceled() {
        return mCanceledAtomic.get();
    }
}
