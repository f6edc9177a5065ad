/*
 * Uses the same state and result flow as the executor-backed call, except that each execute starts
 * a dedicated new thread for the FutureTask. The atomic state is the only coordination between the
 * worker and cancel: whichever moves it off new first decides whether a result is posted.
 */
package com.elnoren.library.async2.job;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.library.async2.AsyncCall;
import com.elnoren.library.async2.AsyncCallable;
import com.elnoren.library.async2.CallData;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

class NewThreadAsyncCall<T> implements AsyncCall<T> {

    AtomicInteger mRunningState = new AtomicInteger();

    FutureTask<Void> mFutureTask;

    AsyncCallable<T> mJobCallable;

    NewThreadAsyncCall(AsyncCallable<T> jobCallable) {
        mJobCallable = jobCallable;
    }

    @Override
    public LiveData<CallData<T>> execute() {
        MutableLiveData<CallData<T>> liveData = new MutableLiveData<>();

        mFutureTask = new FutureTask<>(() -> {

            // Cancelled before the thread got to run, so the callable is never invoked.
            if (mRunningState.get() != STATE_NEW) {
                return null;
            }

            CallData<T> callData = null;

            try {
                callData = CallData.buildSuccess(mJobCallable.doInBackground());
            } catch (Throwable throwable) {
                callData = CallData.buildError(throwable);
            } finally {
                // 设置状态
                if (!mRunningState.compareAndSet(STATE_NEW, STATE_DONE)) {
                    // Cancel won the race while the callable ran, so the result is dropped.
                    return null;
                }
                liveData.postValue(callData);
            }
            return null;
        });

        // Each execute call makes another thread and another LiveData, and replaces the stored
        // task that cancel targets.
        new Thread(mFutureTask).start();
        return liveData;
    }

    @Override
    public boolean isDone() {
        return mRunningState.get() == STATE_DONE;
    }

    @Override
    public boolean cancel() {
        if (mRunningState.get() == STATE_NEW) {
            if (mRunningState.compareAndSet(STATE_NEW, STATE_CANCEL)) {
                if (mFutureTask != null) {
                    // Interrupts the thread if the callable is mid-run; the callable notices only
                    // if it checks for interruption.
                    mFutureTask.cancel(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCanceled() {
        return mRunningState.get() == STATE_CANCEL;
    }
}
