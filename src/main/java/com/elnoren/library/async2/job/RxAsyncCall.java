/*
 * Runs a callable through an RxJava Observable on the io scheduler and forwards its single success
 * or error into LiveData. The Observable is built in the constructor but runs only when execute
 * subscribes. The atomic state, shared by the emitter, both subscriber callbacks and cancel, lets
 * at most one result be posted and none after a cancel. The stored Disposable ends the
 * subscription after a result or on cancel.
 */
package com.elnoren.library.async2.job;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.library.async2.AsyncCall;
import com.elnoren.library.async2.AsyncCallable;
import com.elnoren.library.async2.CallData;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicInteger;

class RxAsyncCall<T> implements AsyncCall<T> {

    Observable<CallData<T>> mObservable;

    Disposable mDisposable;

    AtomicInteger mRunningState = new AtomicInteger();

    AsyncCallable<T> mAsyncCallable;

    RxAsyncCall(AsyncCallable<T> asyncCallable) {
        mAsyncCallable = asyncCallable;

        // The observable is cold: the callable runs anew for each subscription, on an io thread
        // because of subscribeOn.
        mObservable = Observable.<CallData<T>>create(emitter -> {

            if (mRunningState.get() != AsyncCall.STATE_NEW) {
                return;
            }

            try {
                // The subscriber disposes after this first value instead of waiting for
                // completion.
                emitter.onNext(CallData.buildSuccess(mAsyncCallable.doInBackground()));
            } catch (Throwable throwable) {
                if (!emitter.isDisposed()) {
                    // After disposal, an error sent here would go to RxJava's global error handler
                    // instead, so it is only printed.
                    emitter.onError(throwable);
                }else{
                    throwable.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public LiveData<CallData<T>> execute() {
        MutableLiveData<CallData<T>> liveData = new MutableLiveData<>();
        Disposable disposable = mObservable.subscribe(
                value -> {
                    // 已经取消或者其他线程已经设置了值时不再设置
                    if (mRunningState.compareAndSet(STATE_NEW, STATE_DONE)) {
                        liveData.postValue(value);
                    }
                    dispose();
                },
                throwable -> {
                    if (mRunningState.compareAndSet(STATE_NEW, STATE_DONE)) {
                        liveData.postValue(CallData.buildError(throwable));
                    }
                    dispose();
                });
        mDisposable = disposable;
        // The callable may already have finished, or the call been cancelled, before the
        // subscription was stored, so end it here in that case.
        if (mRunningState.get() != STATE_NEW) {
            disposable.dispose();
        }


        return liveData;
    }

    @Override
    public boolean isDone() {
        return mRunningState.get() == STATE_DONE;
    }

    @Override
    public boolean cancel() {
        if (mRunningState.get() == STATE_NEW) {
            // Winning this swap is what stops the subscriber from posting, even if the callable is
            // already running and finishes later.
            if (mRunningState.compareAndSet(STATE_NEW, STATE_CANCEL)) {
                dispose();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCanceled() {
        return mRunningState.get() == STATE_CANCEL;
    }

    /**
     * Can be called repeatedly: it skips a null or already disposed handle and clears the field
     * afterwards.
     */
    private void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }
}
