/*
 * Runs the callable on RxJava's io scheduler through an Observable built once in the constructor.
 * Each execute subscribes again, so the work runs once per subscription. The job is also its own
 * AsyncJobCallback: its onComplete and onError pass the outcome to the user's callback and then
 * call release(), which disposes the subscription and drops references. With a callback, results
 * are observed on the Android main thread. With a lifecycle owner, results go through LiveData and
 * reach the user only while the owner is active.
 */
package com.elnoren.library.async.job;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;

import com.elnoren.library.async.AsyncJob;
import com.elnoren.library.async.AsyncJobCallable;
import com.elnoren.library.async.AsyncJobCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
class RxjavaAsyncJob<T> implements AsyncJob<T>,AsyncJobCallback<T> {
    AsyncJobCallable<T> mJobCallable;
    Observable<AsyncData<T>> mObservable;
    Disposable mDisposable;
    AtomicBoolean mCanceledAtomic = new AtomicBoolean();
    AsyncJobCallback<T> mCallback;

    RxjavaAsyncJob(AsyncJobCallable<T> callable){
        mJobCallable = callable;
        // Emits a single success envelope and never calls onComplete on the emitter, so
        // subscribers see at most one onNext.
        mObservable = Observable.<AsyncData<T>>create(e->{
            mCanceledAtomic.set(false);
            try {
                e.onNext(AsyncData.buildSuccess(mJobCallable.doInBackground()));
            }catch (Throwable tr){
                // Calling onError on a disposed emitter would send the error to RxJavaPlugins'
                // global handler, so in that case it is only printed.
                if (!e.isDisposed()){
                    e.onError(tr);
                }else {
                    tr.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void execute() {
        // There is no observeOn here, so the handlers run on an io thread. mCallback is not set by
        // this method.
        mDisposable = mObservable.subscribe(d->onComplete(d.data),this::onError);
    }

    @Override
    public void execute(AsyncJobCallback<T> callback) {
        mCallback = callback;
        // observeOn moves onNext and onError to the main thread before this job's handlers pass
        // them on.
        mDisposable = mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(d->onComplete(d.data),this::onError);
    }

    @Override
    public void execute(LifecycleOwner owner, AsyncJobCallback<T> callback) {
        if (owner == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED){
            return;
        }
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                owner.getLifecycle().removeObserver(this);
                cancel();
            }
        });
        mCallback = callback;
        MediatorLiveData<AsyncData<T>> liveData = new MediatorLiveData<>();
        // Delivery goes through this job's own onComplete and onError, so it also releases the
        // subscription.
        liveData.observe(owner,t->{
            if (!isCanceled()){
                if (t.result == 1){
                    onComplete(t.data);
                }else {
                    onError(t.tr);
                }
            }
        });

        // Successful envelopes are posted unchanged, and errors are wrapped with buildError so the
        // observer always receives an AsyncData.
        mDisposable = mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(liveData::postValue,tr->{
            liveData.postValue(AsyncData.buildError(tr));
        });
    }

    @Override
    public void cancel() {
        // The flag is set before release, so a LiveData value delivered later is skipped.
        mCanceledAtomic.set(true);
        release();
    }

    private void release(){
        // Disposing stops the io-side work from emitting. The null check covers a cancel() before
        // any execute.
        if (mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
        mDisposable = null;
        mJobCallable = null;
        mCallback = null;
    }

    @Override
    public boolean isCanceled() {
        return mCanceledAtomic.get();
    }

    @Override
    public void onComplete(T t) {
        // Null after cancel or release, or when no callback was given. In those cases only release
        // runs.
        if (mCallback != null){
            mCallback.onComplete(t);
        }
        release();
    }

    @Override
    public void onError(Throwable tr) {
        if (mCallback != null){
            mCallback.onError(tr);
        }
        release();
    }
}
