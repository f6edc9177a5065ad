/*
 * Runs registered callbacks and then finishes an activity 200 ms later on the main thread, leaving
 * time for the callbacks' work. Callbacks are kept in a CopyOnWriteArrayList, so a handler can be
 * added or removed while delayFinish is iterating.
 */
package com.elnoren.mobile.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 实现H5的延时finish
 * finish() -> handle -> 确定好哪个window finish -> finish
 */
public class WebActivityDelayFinishHelper {

    private CopyOnWriteArrayList<WebActivityDelayFinishHandler> mHandlerList;
    private Activity mActivity;
    private Handler  mHandler;


    public WebActivityDelayFinishHelper(Activity activity){
        mHandler = new Handler(Looper.getMainLooper());
        mActivity = activity;
        mHandlerList = new CopyOnWriteArrayList<>();
    }



    public boolean hasHandler(){
        return !mHandlerList.isEmpty();
    }

    public void addHandler(WebActivityDelayFinishHandler handler){
        mHandlerList.add(handler);
    }

    public void removeInterceptor(WebActivityDelayFinishHandler handler){
        mHandlerList.remove(handler);
    }

    public void removeAllHandler(){
        mHandlerList.clear();
    }

    public void delayFinish(){
        // With no handlers, nothing is posted and the activity is not finished, so the caller must
        // finish it another way.
        if(mHandlerList.isEmpty()){
            return;
        }
        for (WebActivityDelayFinishHandler handler : mHandlerList) {
            try {
                handler.onDelayFinish();
            }
            catch (Throwable e){
                e.printStackTrace();
            }
        }
        // Clearing makes each handler run only once. A second delayFinish call then finds the list
        // empty and returns early.
        mHandlerList.clear();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isFinishing check skips the call if the activity was already finished during
                // the delay.
                if(mActivity != null && !mActivity.isFinishing())
                    mActivity.finish();
            }
        }, 200);
    }

}
