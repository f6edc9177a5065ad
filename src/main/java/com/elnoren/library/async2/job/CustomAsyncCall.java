/*
 * Runs a callable on a supplied executor and reports its single result through a LiveData created
 * by each execute call. A FutureTask wraps the work, and an atomic state shared with cancel
 * decides the outcome. Whichever of completion or cancel first moves the state off new wins, and a
 * cancelled run posts nothing.
 */
package com.elnoren.library.async2.job;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.library.async2.AsyncCall;
import com.elnoren.library.async2.AsyncCallable;
import com.elnoren.library.async2.CallData;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

class CustomAsyncCall<T> implements AsyncCall<T> {

    AtomicInteger mRunningState = new AtomicInteger();

    FutureTask<Void> mFutureTask;

    AsyncCallable<T> mAsyncCallable;
    Executor mExecutor;

    CustomAsyncCall(AsyncCallable<T> asyncCallable,
                    Executor executor) {
        mAsyncCallable = asyncCallable;
        mExecutor = executor;
    }

    @Override
    public LiveData<CallData<T>> execute() {
        MutableLiveData<CallData<T>> liveData = new MutableLiveData<>();

        mFutureTask = new FutureTask<>(() -> {

            // A cancel that lands before the executor starts the task skips the callable entirely.
            if (mRunningState.get() != STATE_NEW) {
                return null;
            }

            CallData<T> callData = null;

            try {
                callData = CallData.buildSuccess(mAsyncCallable.doInBackground());
            } catch (Throwable throwable) {
                callData = CallData.buildError(throwable);
            } finally {
                // 设置状态
                if (!mRunningState.compareAndSet(STATE_NEW, STATE_DONE)) {
                    // Reached when cancel already moved the state, so the computed result is
                    // dropped.
                    return null;
                }
                // postValue hands the result to the main thread, so calling it from the executor
                // thread is allowed.
                liveData.postValue(callData);
            }
            return null;
        });

        mExecutor.execute(mFutureTask);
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
                    // Passing true interrupts the worker thread if the callable is already
                    // running.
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
