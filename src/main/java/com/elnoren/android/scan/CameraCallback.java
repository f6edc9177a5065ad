/*
 * Callback for camera preview start and stop events.
 */
package com.elnoren.android.scan;

public interface CameraCallback {

    void onStartPreview();

    void onStopPreview();

}
