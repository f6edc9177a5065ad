/*
 * A Handler base class that keeps its owner only through a weak reference and stops delivering
 * once that owner is gone or ending. Sends are refused early in sendMessageAtTime, which the usual
 * send and post calls pass through. handleMessage checks again before passing the live owner to
 * the subclass's handleMessage(T, Message).
 */
package com.elnoren.library.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> mWeakReference;

    public WeakHandler(T referent) {
        super();
        mWeakReference = new WeakReference<T>(referent);
    }

    public WeakHandler(T referent, Callback callback) {
        super(callback);
        mWeakReference = new WeakReference<T>(referent);
    }

    public WeakHandler(T referent, Looper looper) {
        super(looper);
        mWeakReference = new WeakReference<T>(referent);
    }

    public WeakHandler(T referent, Looper looper, Callback callback) {
        super(looper, callback);
        mWeakReference = new WeakReference<T>(referent);
    }


    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Returns false as a failed enqueue would, so the message is dropped.
        if (isReferentDestroyed()){
            return false;
        }

        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    private boolean isReferentDestroyed(){
        return isReferentDestroyed(mWeakReference.get());
    }

    protected boolean isReferentDestroyed(T referent) {
        if (referent == null) {
            return true;
        }

        // A finishing activity counts as gone even before it is destroyed.
        if (referent instanceof Activity) {
            if (((Activity)referent).isDestroyed()) {
                return true;
            }

            return ((Activity)referent).isFinishing();
        } else if (referent instanceof Fragment) {
            Fragment fragment = (Fragment)referent;
            // A fragment counts as alive only while it is added and not detached; support and
            // framework fragments follow the same rule.
            if (fragment.isAdded() && !fragment.isDetached()){
                return false;
            }

            return true;
        } else if (referent instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment)referent;
            if (fragment.isAdded() && !fragment.isDetached()){
                return false;
            }

            return true;
        }

        // Any other type counts as alive until it is garbage-collected.
        return false;
    }

    public abstract void handleMessage(T ref, Message msg);

    @Override
    public void handleMessage(Message msg) {
        if (isReferentDestroyed()) {
            // Clearing the reference makes later sends fail at once, and removing callbacks drops
            // everything still queued.
            mWeakReference.clear();
            removeCallbacksAndMessages(null);
            return;
        }

        handleMessage(mWeakReference.get(), msg);
    }

}
