/*
 * Callback each registered page runs once before a delayed activity finish.
 */
package com.elnoren.mobile.webview;

/**
 * H5需要实现的target finish的callback
 */
public interface WebActivityDelayFinishHandler {
   void onDelayFinish();
}
