/*
 * Runs a back-camera barcode scanner inside a fragment. It obtains camera permission, creates a
 * surface view, and opens the legacy Camera with sizes fitted to that view. Every preview frame
 * goes to an HMS scan analyzer on a worker thread, with the AtomicBoolean scanning letting only
 * one frame be analysed at a time and pause dropping frames entirely. Results return through the
 * main handler, where corner points are mapped into view coordinates and handed to ScanCallback
 * listeners, while CameraCallback listeners hear when preview starts and stops. Host code steers
 * it through pauseScan/resumeScan, flash control and zoom.
 */
package com.elnoren.android.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elnoren.android.logger.Logger;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.functions.Consumer;

public class ScannerFragment extends Fragment {

    /**
     * Factory with no arguments; listeners are attached afterwards through addCameraCallback and
     * addScanCallback.
     */
    public static ScannerFragment newInstance() {

        return new ScannerFragment();
    }

    /**
     * Listener lists read by the fan-out helpers near the end of the class; entries are only ever
     * added here, never removed.
     */
    private final List<CameraCallback> cameraCallbackList = new ArrayList<>();
    private final List<ScanCallback> scanCallbackList = new ArrayList<>();

    /**
     * A second add of an object equal to one already present is ignored, so each event reaches a
     * given listener once.
     */
    public void addCameraCallback(CameraCallback cameraCallback) {
        if (!cameraCallbackList.contains(cameraCallback)) {
            cameraCallbackList.add(cameraCallback);
        }
    }

    public void addScanCallback(ScanCallback scanCallback) {
        if (!scanCallbackList.contains(scanCallback)) {
            scanCallbackList.add(scanCallback);
        }
    }

    /**
     * Launcher for the app-details settings screen; when the user comes back, whatever the result,
     * the permission request runs again.
     */
    private ActivityResultLauncher<Intent> settingsOpenCamera;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult must be called before the fragment is started, which is why
        // the launcher is created here and not when the settings dialog is shown.
        settingsOpenCamera = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> requestCameraPermissions());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cx_scan_fragment_scanner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before init because initPreviewView adds the surface view into
        // previewLayout.
        initView();
        init();
    }

    /**
     * Length of the current streak of frames that decoded to a non-empty value; a result is
     * accepted only once this reaches 3, and each failed frame lowers it by one, not below 0.
     */
    private int scanCount;
    /**
     * Set once the user zooms through scaleCamera and never cleared here; while true, analyzer
     * zoom hints are ignored and the ScanUtil fallback decoder is skipped.
     */
    private boolean userScaling;

    /**
     * Handler bound to the looper of the thread that constructs the fragment; worker-thread
     * results are posted through it so listeners and camera calls run there.
     */
    private final Handler handler = new Handler();
    /**
     * Guards the single startPreview retry in initCamera; nothing here sets it back to false, so
     * that retry can happen once per fragment instance.
     */
    private final AtomicBoolean startPreview = new AtomicBoolean(false);
    /**
     * True while a frame is being analysed; frames delivered meanwhile are dropped, and the
     * analysis paths set it back to false on the handler while the fragment is still added.
     */
    private final AtomicBoolean scanning = new AtomicBoolean(false);
    private FrameLayout previewLayout;
    /**
     * Shows a still copy of the last preview frame while the camera is stopped.
     */
    private ImageView ivLastFrame;
    private AutoFitSurfaceView surfaceView;
    private Camera camera;
    /**
     * Degrees passed to setDisplayOrientation; hmsScanToScanResult reads it to decide how to
     * rotate corner points.
     */
    private int displayOrientation;

    private void initView() {
        View view = getView();
        if (view == null) {
            return;
        }
        previewLayout = view.findViewById(R.id.previewLayout);
        ivLastFrame = view.findViewById(R.id.ivLastFrame);
        ivLastFrame.setVisibility(View.GONE);
    }

    private void init() {
        // Camera opening is left to surfaceChanged; here only the surface view is created when
        // permission is already granted.
        if (checkCameraPermissions()) {
            initPreviewView();
        } else {
            requestCameraPermissions();
        }
    }

    private boolean checkCameraPermissions() {
        return ActivityCompat.checkSelfPermission(
                requireContext(), Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermissions() {
        // requestEach emits one Permission per requested name, so accept runs once for CAMERA with
        // three outcomes: granted builds the preview; denied with rationale allowed explains and
        // asks again or cancels; denied permanently offers settings, whose return re-enters this
        // method through settingsOpenCamera.
        new RxPermissions(this).requestEach(
                Manifest.permission.CAMERA
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    // `permission.name` is granted !
                    initPreviewView();
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Denied permission without ask never again
                    new MaterialAlertDialogBuilder(requireContext())
                            .setMessage(R.string.cx_scan_request_permission_rationale_camera)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestCameraPermissions();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling only notifies every ScanCallback through
                                    // onCanceled; the fragment itself does nothing more.
                                    cancelScan();
                                }
                            })
                            .show();
                } else {
                    // Denied permission with ask never again
                    // Need to go to the settings
                    new MaterialAlertDialogBuilder(requireContext())
                            .setMessage(R.string.cx_scan_request_permission_settings_camera)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's details page in system settings, where the
                                    // camera permission can be granted by hand.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
                                    intent.setData(uri);
                                    settingsOpenCamera.launch(intent);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelScan();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Each call replaces any earlier surface view in previewLayout. The camera is opened from
     * surfaceChanged, once the surface has real dimensions that initCamera can size the camera
     * against.
     */
    private void initPreviewView() {
        surfaceView = new AutoFitSurfaceView(requireContext());
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                // The view's aspect ratio first follows the surface size passed in; initCamera
                // later resets it to the preview ratio.
                surfaceView.setAspectRatio(width, height);
                Camera.Size previewSize = null;
                if (camera != null) {
                    previewSize = camera.getParameters().getPreviewSize();
                }
                // The camera is opened again when none is open or its preview size differs from
                // the surface's size; otherwise the existing camera is only rebound to the holder.
                if (previewSize == null || previewSize.width != width || previewSize.height != height) {
                    initCamera();
                    return;
                }
                try {
                    camera.setPreviewDisplay(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.report().tag("CX-SCAN").e("预览失败", e);
                }
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

            }
        });
        previewLayout.removeAllViews();
        previewLayout.addView(surfaceView);
    }

    /**
     * Opens the first back-facing camera and configures it against the current surface view size.
     * An already-open camera is released first, because Camera.open throws while the device is
     * held by another client. Any exception from opening or configuring ends in onOpenCameraError,
     * which cancels the scan and shows a toast.
     */
    private void initCamera() {
        if (surfaceView == null) {
            return;
        }
        // -1 means getCameraId found no back-facing camera.
        int cameraId = getCameraId();
        if (cameraId == -1) {
            onOpenCameraError();
            Logger.report().tag("CX-SCAN").w("打开相机失败 cameraId=" + cameraId);
            return;
        }
        if (camera != null) {
            releaseCamera();
        }
        try {
            // Screen rotation in degrees feeds both the JPEG rotation and the display orientation
            // below.
            int orientation = getScreenOrientationDegrees();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // Picture size is chosen from the surface size, and preview size from the chosen
            // picture size rather than from the surface directly; how SizeUtil picks is defined
            // there.
            Camera.Size pictureSize = SizeUtil.calcPictureSize(
                    parameters.getSupportedPictureSizes(), new Size(surfaceView.getWidth(), surfaceView.getHeight())
            );
            Camera.Size previewSize = SizeUtil.getPreviewSize(
                    parameters.getSupportedPreviewSizes(), new Size(pictureSize.width, pictureSize.height)
            );
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            parameters.setRotation(calcCameraRotation(cameraInfo, orientation));
            // Continuous-picture focus, NV21 previews and JPEG pictures are only set when the
            // device lists them, so other devices keep their defaults; the preview callback later
            // reads the actual preview format back from the parameters.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            if (parameters.getSupportedPreviewFormats().contains(ImageFormat.NV21)) {
                parameters.setPreviewFormat(ImageFormat.NV21);
            }
            if (parameters.getSupportedPictureFormats().contains(ImageFormat.JPEG)) {
                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.setJpegQuality(100);
            }
            // All parameters are applied in one setParameters call, before the preview starts.
            camera.setParameters(parameters);
            // From here the view follows the camera preview ratio.
            surfaceView.setAspectRatio(previewSize.width, previewSize.height);
            displayOrientation = calcDisplayOrientation(cameraInfo, orientation);
            camera.setDisplayOrientation(displayOrientation);
            // Preview callback and display target must be in place before startPreview so the
            // first frames reach both the analyzer and the surface.
            camera.setPreviewCallback(previewCallback);
            camera.setPreviewDisplay(surfaceView.getHolder());
            try {
                camera.startPreview();
                onStartPreview();
            } catch (Exception e) {
                e.printStackTrace();
                // After a failed startPreview, the camera is released and reopened once on a later
                // loop pass, and only if the fragment is still added. A second failure releases the
                // camera and reports an open error.
                if (startPreview.compareAndSet(false, true)) {
                    if (camera != null) {
                        try {
                            camera.release();
                            camera = null;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    initCamera();
                                }
                            }
                        });
                    }
                } else {
                    releaseCamera();
                    onOpenCameraError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onOpenCameraError();
            Logger.report().tag("CX-SCAN").e("打开相机失败", e);
        }
    }

    /**
     * Cancels the scan for all listeners and shows a short toast; requireContext throws if the
     * fragment is no longer attached.
     */
    private void onOpenCameraError() {
        cancelScan();
        Toast.makeText(requireContext(), R.string.cx_scan_toast_scan_open_camera_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted by resumePreview and cancelled by stopPreview; hides the still frame once the live
     * preview has had time to draw.
     */
    private final Runnable goneIvLastFrame = new Runnable() {
        @Override
        public void run() {
            ivLastFrame.setVisibility(View.GONE);
        }
    };

    /**
     * Does nothing while paused, so onResume after pauseScan keeps the camera stopped until
     * resumeScan. The still frame is hidden 1000 ms later rather than at once, and if startPreview
     * throws the camera is reopened through initCamera.
     */
    private void resumePreview() {
        if (camera != null && !pause.get()) {
            try {
                handler.removeCallbacks(goneIvLastFrame);
                handler.postDelayed(goneIvLastFrame, 1000);
                camera.startPreview();
                onStartPreview();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.report().tag("CX-SCAN").e("打开相机失败", e);
                initCamera();
            }
        }
    }

    /**
     * On API 24 and above, PixelCopy copies the surface into a bitmap shown by ivLastFrame before
     * the camera stops, so the last frame stays visible over the stopped preview.
     */
    private void stopPreview() {
        if (camera != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        @SuppressLint("Recycle")
                        Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
                        // The image is cleared to transparent and made visible before the copy so
                        // a stale bitmap from an earlier stop is not shown, and a pending hide is
                        // cancelled so it cannot undo this.
                        ivLastFrame.setImageDrawable(new ColorDrawable(0));
                        handler.removeCallbacks(goneIvLastFrame);
                        ivLastFrame.setVisibility(View.VISIBLE);
                        PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                            @Override
                            public void onPixelCopyFinished(int copyResult) {
                                // The copy finishes asynchronously on the surface's handler; the
                                // bitmap is applied only if the image is still visible, that is if
                                // the hide posted by resumePreview has not run yet.
                                if (copyResult == PixelCopy.SUCCESS && ivLastFrame.getVisibility() == View.VISIBLE) {
                                    ivLastFrame.setImageBitmap(bitmap);
                                }
                            }
                        }, surfaceView.getHandler());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Listeners hear the stop before the camera actually stops; exceptions from either
                // step are only printed.
                onStopPreview();
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The field is cleared even when release throws, so later calls treat the camera as closed;
     * listeners are told the preview stopped.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
            onStopPreview();
        }
    }

    /**
     * Returns the index of the first back-facing camera or -1; for example, with cameras ordered
     * [front, back] it returns 1.
     */
    private int getCameraId() {
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rotation for setDisplayOrientation. Back camera: sensor orientation minus screen rotation,
     * e.g. sensor 90 with screen 0 gives 90 and with screen 90 gives 0. Front camera: the sum is
     * mirrored, e.g. sensor 270 with screen 0 gives (360 - 270) % 360 = 90.
     */
    private int calcDisplayOrientation(Camera.CameraInfo info, int screenOrientation) {
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((info.orientation + screenOrientation) % 360)) % 360;
        } else {
            return (info.orientation - screenOrientation + 360) % 360;
        }
    }

    /**
     * Rotation written into JPEG pictures through setRotation. Front: sensor plus screen, e.g. 270
     * + 90 gives 0. Back: 180 more is added in landscape, e.g. sensor 90 with screen 90 gives (90
     * + 90 + 180) % 360 = 0, while screen 0 gives 90.
     */
    private int calcCameraRotation(Camera.CameraInfo info, int screenOrientation) {
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + screenOrientation) % 360;
        } else {  // back-facing
            int landscapeFlip = isLandscape(screenOrientation) ? 180 : 0;
            return (info.orientation + screenOrientation + landscapeFlip) % 360;
        }
    }

    /**
     * Maps the display's Surface.ROTATION_* constant to degrees; any other value leaves 0.
     */
    private int getScreenOrientationDegrees() {
        WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * Applies an analyzer zoom hint only when zoom is supported and convertZoomInt finds an index,
     * so -1 leaves the zoom unchanged.
     */
    private void zoomCamera(double zoom) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                int zoomInt = convertZoomInt(zoom);
                if (zoomInt >= 0) {
                    parameters.setZoom(zoomInt);
                    camera.setParameters(parameters);
                }
            }
        }
    }

    /**
     * Turns a zoom factor into an index into getZoomRatios, whose entries are factors times 100. A
     * factor at or above the last ratio rounded to a whole number gives the last index; otherwise
     * the first index whose ratio and previous ratio bracket factor * 100 wins. Example: ratios
     * [100, 150, 200, 300] and zoom 1.8 give 180; index 2 has 200 >= 180 and 150 <= 180, so 2.
     * Zoom 3.0 gives 3; zoom below 1 or no camera gives -1.
     */
    public int convertZoomInt(double zoom) {
        if (camera != null) {
            List<Integer> ratios = camera.getParameters().getZoomRatios();
            if (zoom >= Math.round(ratios.get(ratios.size() - 1) / 100.0f)) {
                return ratios.size() - 1;
            } else {
                for (int zoomInt = 1; zoomInt < ratios.size(); zoomInt++) {
                    if (ratios.get(zoomInt) >= zoom * 100 && ratios.get(zoomInt - 1) <= zoom * 100) {
                        return zoomInt;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Maps scanner corner points from camera frame coordinates into a result sized to cover the
     * preview view. Corners are first rotated according to displayOrientation, with width and
     * height swapped at 90 and 270, then all scaled by one factor; the returned width and height
     * are the frame scaled by that factor. The caller passes the camera preview size as both
     * oldPreviewSize and frameSize and the surface view size as previewSize.
     */
    private ScanResult hmsScanToScanResult(Camera.Size oldPreviewSize,
                                           Size previewSize,
                                           Camera.Size frameSize,
                                           HmsScan[] hmsScans) {
        // 竖屏直接就是 true，横屏是 false
        boolean verticalPreview = displayOrientation == 90 || displayOrientation == 270;

        // At 90 or 270 degrees the frame is shown rotated, so a 1920x1080 frame counts as 1080
        // wide and 1920 tall.
        int frameWidth = (verticalPreview) ? frameSize.height : frameSize.width;
        int frameHeight = (verticalPreview) ? frameSize.width : frameSize.height;

        int oldPreviewWidth = (verticalPreview) ? oldPreviewSize.height : oldPreviewSize.width;
        int oldPreviewHeight = (verticalPreview) ? oldPreviewSize.width : oldPreviewSize.height;

        int previewWidth = previewSize.getWidth();
        int previewHeight = previewSize.getHeight();

        ScanResult.Scan[] scans = new ScanResult.Scan[hmsScans.length];
        for (int i = 0; i < hmsScans.length; i++) {
            HmsScan scan = hmsScans[i];
            Point[] points = new Point[4];
            if (displayOrientation == 270) {
                // Rotated the other way; the corner order is shifted by two from the 90° case.
                points[0] = new Point(scan.cornerPoints[3].y, frameSize.width - scan.cornerPoints[3].x);
                points[1] = new Point(scan.cornerPoints[0].y, frameSize.width - scan.cornerPoints[0].x);
                points[2] = new Point(scan.cornerPoints[1].y, frameSize.width - scan.cornerPoints[1].x);
                points[3] = new Point(scan.cornerPoints[2].y, frameSize.width - scan.cornerPoints[2].x);
            } else if (verticalPreview) {
                // Rotate the corner points into the rotated display frame and reorder them
                points[0] = new Point(frameSize.height - scan.cornerPoints[3].y, scan.cornerPoints[3].x);
                points[1] = new Point(frameSize.height - scan.cornerPoints[0].y, scan.cornerPoints[0].x);
                points[2] = new Point(frameSize.height - scan.cornerPoints[1].y, scan.cornerPoints[1].x);
                points[3] = new Point(frameSize.height - scan.cornerPoints[2].y, scan.cornerPoints[2].x);

                {
                    // Each corner (x, y) became (frame height - y, x) above; the two swap blocks
                    // together leave points[k] holding rotated corner (k + 1) % 4, that is corners
                    // 1, 2, 3, 0 in that order.
                    Point point = new Point(points[0].x, points[0].y);
                    points[0] = new Point(points[1].x, points[1].y);
                    points[1] = new Point(point.x, point.y);

                    Point point2 = new Point(points[3].x, points[3].y);
                    points[3] = new Point(points[2].x, points[2].y);
                    points[2] = new Point(point2.x, point2.y);
                }

                {
                    Point point = new Point(points[0].x, points[0].y);
                    points[0] = new Point(points[3].x, points[3].y);
                    points[3] = new Point(point.x, point.y);

                    Point point2 = new Point(points[1].x, points[1].y);
                    points[1] = new Point(points[2].x, points[2].y);
                    points[2] = new Point(point2.x, point2.y);
                }
            } else {
                // Any other orientation keeps the analyzer's corners and their order unchanged.
                points[0] = new Point(scan.cornerPoints[0].x, scan.cornerPoints[0].y);
                points[1] = new Point(scan.cornerPoints[1].x, scan.cornerPoints[1].y);
                points[2] = new Point(scan.cornerPoints[2].x, scan.cornerPoints[2].y);
                points[3] = new Point(scan.cornerPoints[3].x, scan.cornerPoints[3].y);
            }
            scans[i] = new ScanResult.Scan(scan.getOriginalValue(), points);
        }

        // widthAtMaxHeight is the width the frame would have if fitted to the taller of the two
        // heights. The branch picks whether height or width drives the scale.
        int widthAtMaxHeight = Math.max(previewHeight, oldPreviewHeight) * oldPreviewWidth / oldPreviewHeight;
        int fittedPreviewWidth, fittedPreviewHeight;
        boolean scaleByHeight;
        // Worked example: frame 1920x1080 at 90 degrees (1080x1920 after the swap) with a
        // 1080x2160 surface gives widthAtMaxHeight = 2160 * 1080 / 1920 = 1215, which is not below
        // 1080, so scaling is by height with fitted size 1215x2160.
        if (widthAtMaxHeight < previewWidth) {
            scaleByHeight = false;
            fittedPreviewWidth = Math.max(previewWidth, oldPreviewWidth);
            fittedPreviewHeight = oldPreviewHeight * fittedPreviewWidth / oldPreviewWidth;
        } else {
            scaleByHeight = true;
            fittedPreviewWidth = widthAtMaxHeight;
            fittedPreviewHeight = Math.max(previewHeight, oldPreviewHeight);
        }

        int width, height;
        float factor;
        // Continuing the example: height = max(1920, 2160) = 2160, width = 1080 * 2160 / 1920 =
        // 1215 and factor = 2160 / 1920 = 1.125, so every corner is multiplied by 1.125 and the
        // result is 1215x2160. Integer division truncates the sizes, while the float factor keeps
        // the ratio until each corner is cast back to int.
        if (scaleByHeight) {
            height = Math.max(frameHeight, fittedPreviewHeight);
            width = frameWidth * height / frameHeight;
            factor = height / (float) frameHeight;
        } else {
            width = Math.max(frameWidth, fittedPreviewWidth);
            height = frameHeight * width / frameWidth;
            factor = width / (float) frameWidth;
        }

        // Corners are scaled in place through each Scan's cornerPoints; the analyzer's own points
        // stay untouched because the Points were built fresh above.
        for (int i = 0, count = scans.length; i < count; i++) {
            ScanResult.Scan scan = scans[i];
            Point[] points = scan.cornerPoints;
            points[0].x = (int) (points[0].x * factor);
            points[0].y = (int) (points[0].y * factor);
            points[1].x = (int) (points[1].x * factor);
            points[1].y = (int) (points[1].y * factor);
            points[2].x = (int) (points[2].x * factor);
            points[2].y = (int) (points[2].y * factor);
            points[3].x = (int) (points[3].x * factor);
            points[3].y = (int) (points[3].y * factor);
        }

        return new ScanResult(width, height, scans);
    }

    /**
     * Treats the scans as off screen unless at least one has its box starting more than 200 px
     * left of the layout's right edge and ending more than 200 px above its bottom edge. Each box
     * uses the inner edges of the corners, normalized so left <= right and top <= bottom. Example:
     * a 1080x2200 layout gives limits 880 and 2000, so a box with left 300 and bottom 1500 is on
     * screen. An empty scans array yields true.
     */
    private boolean isOffScreen(ScanResult scanResult, Size previewSize) {
        boolean offScreen = true;
        for (ScanResult.Scan scan : scanResult.scans) {
            Point[] points = scan.cornerPoints;
            int left = Math.max(points[0].x, points[3].x);
            int top = Math.max(points[0].y, points[1].y);
            int right = Math.min(points[1].x, points[2].x);
            int bottom = Math.min(points[2].y, points[3].y);
            RectF rectF = new RectF(
                    Math.min(left, right), Math.min(top, bottom),
                    Math.max(left, right), Math.max(top, bottom)
            );
            if (rectF.left < previewSize.getWidth() - 200 && rectF.bottom < previewSize.getHeight() - 200) {
                offScreen = false;
            }
        }
        return offScreen;
    }

    /**
     * Receives each preview frame on the thread whose looper the camera delivers callbacks to;
     * analyzer options and the analyzer are created on the first frame and reused afterwards.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        private HmsScanAnalyzerOptions analyzerOptions;
        private HmsScanAnalyzer scanAnalyzer;

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Paused scans drop frames without touching scanning.
            if (pause.get()) {
                return;
            }
            // Claims scanning for this frame; later frames return here until a posted task sets it
            // back to false.
            if (!scanning.compareAndSet(false, true)) {
                return;
            }
            if (analyzerOptions == null) {
                // All code types are accepted, and photo mode is off for live camera frames.
                analyzerOptions = new HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(HmsScan.ALL_SCAN_TYPE)
                        .setPhotoMode(false)
                        .create();
            }
            if (scanAnalyzer == null) {
                scanAnalyzer = new HmsScanAnalyzer(analyzerOptions);
            }
            // Camera parameters and view sizes are read here, before the worker starts, so the
            // worker uses values fixed for this frame.
            Context context = requireContext().getApplicationContext();
            Camera.Parameters parameters = camera.getParameters();
            int previewFormat = parameters.getPreviewFormat();
            Camera.Size previewSize = parameters.getPreviewSize();
            Size surfaceSize = new Size(surfaceView.getWidth(), surfaceView.getHeight());
            Size layoutSize = new Size(((ViewGroup) surfaceView.getParent()).getWidth(), ((ViewGroup) surfaceView.getParent()).getHeight());

            // Each frame gets a new thread, which compresses the preview bytes to a JPEG at
            // quality 100 and decodes that into a Bitmap for MLFrame.fromBitmap.
            new Thread(() -> {
                boolean passMLKit = false;
                try {
                    YuvImage yuvImage = new YuvImage(data, previewFormat, previewSize.width, previewSize.height, null);
                    ByteArrayOutputStream photoStream = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(
                            new Rect(0, 0, previewSize.width, previewSize.height),
                            100, photoStream
                    );
                    byte[] photoBytes = photoStream.toByteArray();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    MLFrame analyzerFrame = MLFrame.fromBitmap(bitmap);
                    SparseArray<HmsScan> array = scanAnalyzer.analyseFrame(analyzerFrame);
                    // results stays null when the analyzer finds nothing, which lets the fallback
                    // below run.
                    HmsScan[] results = null;
                    if (array != null && array.size() > 0) {
                        results = new HmsScan[array.size()];
                        for (int i = 0; i < array.size(); i++) {
                            results[i] = array.valueAt(i);
                        }
                    }

                    // The ScanUtil fallback decode runs only when the analyzer found nothing and
                    // the user has not zoomed by hand.
                    if (results == null && !userScaling) {
                        results = ScanUtil.decodeWithBitmap(context, bitmap, analyzerOptions);
                    }

                    // Case 1, a non-empty value: the first two such frames in a streak are
                    // reported as failures, and the third is mapped and, if on screen, reported as
                    // success. Example: counts 1 and 2 each post onFailed after 200 ms, count 3
                    // continues below.
                    if (results != null && results.length > 0 && !TextUtils.isEmpty(results[0].getOriginalValue())) {
                        scanCount++;
                        if (scanCount < 3) {
                            handler.postDelayed(() -> {
                                if (isAdded()) {
                                    onFailed();
                                    scanning.set(false);
                                }
                            }, 200);
                            passMLKit = true;
                            return;
                        }
                        // The streak is held at 3 so further readable frames pass straight through
                        // until a success resets it to 0.
                        scanCount = 3;
                        ScanResult scanResult = hmsScanToScanResult(previewSize, surfaceSize, previewSize, results);
                        // An off-screen code leaves passMLKit false, so the finally block reports
                        // a failure and releases scanning.
                        boolean offScreen = isOffScreen(scanResult, layoutSize);
                        if (offScreen) {
                            return;
                        }
                        passMLKit = true;
                        // The scan is paused before listeners hear of success, so no further
                        // frames are analysed while the result is handled; resumeScan restarts
                        // scanning.
                        handler.post(() -> {
                            if (isAdded()) {
                                scanning.set(false);
                                scanCount = 0;
                                pauseScan();
                                onSuccess(scanResult);
                            }
                        });

                    } else if (results != null && results.length > 0 && TextUtils.isEmpty(results[0].getOriginalValue()) && results[0].getZoomValue() != 1.0) {
                        // Case 2, a code was seen but not read and the analyzer suggests a zoom
                        // other than 1.0: the streak resets, the camera zooms unless the user
                        // zoomed by hand, and no failure is reported.
                        scanCount = 0;
                        double zoom = results[0].getZoomValue();
                        passMLKit = true;
                        handler.post(() -> {
                            if (isAdded()) {
                                if (!userScaling) {
                                    zoomCamera(zoom);
                                }
                                scanning.set(false);
                            }
                        });
                    } else {
                        // Case 3, nothing usable: the streak drops by one, never below 0, and a
                        // failure is reported after 200 ms; until then scanning stays set and new
                        // frames are dropped.
                        scanCount--;
                        if (scanCount < 0) {
                            scanCount = 0;
                        }
                        handler.postDelayed(() -> {
                            if (isAdded()) {
                                onFailed();
                                scanning.set(false);
                            }
                        }, 200);
                        passMLKit = true;
                    }
                } catch (Exception e) {
                    // Exceptions are logged and fall through to the finally block.
                    e.printStackTrace();
                    Logger.report().tag("CX-SCAN").e("扫一扫识别异常", e);
                } finally {
                    // Any path that left passMLKit false, an exception or an off-screen code,
                    // still reports onFailed and clears scanning after 200 ms so the next frame
                    // can be analysed.
                    if (!passMLKit) {
                        handler.postDelayed(() -> {
                            if (isAdded()) {
                                onFailed();
                                scanning.set(false);
                            }
                        }, 200);
                    }
                }
            }).start();
        }
    };

    /**
     * These helpers forward each event to every registered listener in the order they were added.
     */
    private void cancelScan() {
        for (ScanCallback callback : scanCallbackList) {
            callback.onCanceled();
        }
    }

    private void onFailed() {
        for (ScanCallback callback : scanCallbackList) {
            callback.onFailed();
        }
    }

    private void onSuccess(ScanResult result) {
        for (ScanCallback callback : scanCallbackList) {
            callback.onSuccess(result);
        }
    }

    private void onStartPreview() {
        for (CameraCallback callback : cameraCallbackList) {
            callback.onStartPreview();
        }
    }

    private void onStopPreview() {
        for (CameraCallback callback : cameraCallbackList) {
            callback.onStopPreview();
        }
    }

    /**
     * Set by pauseScan and cleared by resumeScan; while true, frames are dropped and resumePreview
     * does nothing.
     */
    private final AtomicBoolean pause = new AtomicBoolean(false);

    public void resumeScan() {
        pause.set(false);
        resumePreview();
    }

    /**
     * pause is set before stopping the preview so frames arriving during the stop are ignored.
     */
    public void pauseScan() {
        pause.set(true);
        stopPreview();
    }

    /**
     * True only while torch mode is active; any other flash mode counts as off.
     */
    public boolean isFlashOn() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            return Objects.equals(parameters.getFlashMode(), Camera.Parameters.FLASH_MODE_TORCH);
        }
        return false;
    }

    /**
     * Torch is set only if listed; a null list, meaning no flash modes are reported, leaves the
     * camera untouched, and errors are only printed.
     */
    public void turnOnFlash() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void turnOffFlash() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Current zoom as a fraction of max zoom, 0 with no camera or no zoom range; scaleCamera takes
     * the same fraction.
     */
    public float getCameraScale() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            int maxZoom = parameters.getMaxZoom();
            if (maxZoom <= 0) {
                return 0;
            }
            return parameters.getZoom() / (float) maxZoom;
        }
        return 0;
    }

    /**
     * Sets zoom to scale times max zoom, truncated and clamped to 0..maxZoom; e.g. maxZoom 30
     * gives 15 for scale 0.5 and 30 for scale 1.2. A real change sets userScaling, which turns off
     * automatic zoom from then on.
     */
    public void scaleCamera(float scale) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                int zoom = parameters.getZoom();
                int maxZoom = parameters.getMaxZoom();
                int newZoom = (int) (maxZoom * scale);
                if (newZoom < 0) {
                    newZoom = 0;
                } else if (newZoom > maxZoom) {
                    newZoom = maxZoom;
                }
                if (newZoom != zoom) {
                    parameters.setZoom(newZoom);
                    camera.setParameters(parameters);
                    userScaling = true;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the preview unless pauseScan is in effect.
        resumePreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview without setting pause, so the next onResume starts scanning again.
        stopPreview();
    }

    @Override
    public void onDestroyView() {
        // The camera is released while the view still exists, before the superclass tears the view
        // down.
        releaseCamera();
        super.onDestroyView();
    }

    /**
     * 90 and 270 are the landscape values returned by getScreenOrientationDegrees.
     */
    private boolean isLandscape(int degrees) {
        return degrees == 90 || degrees == 270;
    }
}
