/*
 * Hosts the camera scanning screen: it reads ScanOptions from the launching intent, adds a
 * ScannerFragment and registers camera and scan callbacks on it, then turns what the fragment
 * reports into an activity result. Preview start and stop drive a sweeping scan-line animation and
 * an ambient-light listener that fades a flash toggle in or out. A two-finger pinch on the
 * fragment container maps finger distance to a zoom value from 0 to 1. A single detected code, a
 * decoded gallery image or typed text finishes with RESULT_OK and a "SCAN_RESULT" extra. Several
 * codes go to a marker overlay for the user to pick one, and back navigation or the fragment's
 * cancel finishes with RESULT_CANCELED.
 */
package com.elnoren.android.scan;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScannerActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private View fragmentScanner;

    private ImageView ivScanLine;
    private MarkerOverlayView markerOverlayView;

    private View switchFlash;
    /**
     * Set only after turnOnFlash() reached an added fragment; while true, the light listener
     * ignores readings so the toggle stays available for switching the flash off.
     */
    private boolean turnOnFlash;
    /**
     * Kept within 0..10 by the light listener: starting from 0, ten more dark readings than bright
     * ones are needed before the toggle fades in, and the count must fall back to 0 before it
     * fades out, so brief changes in light don't make the button flicker.
     */
    private int lowLightCount;
    private ImageView ivSwitchFlash;
    private TextView tvSwitchFlash;

    private View inputCode;

    private View gallery;

    private ScannerFragment scannerFragment;

    /**
     * The two fade animators share alphaAnimatorUpdateListener; the light listener cancels one
     * before starting the other, and each starts from the button's current alpha, so a reversal
     * continues from where the last fade stopped.
     */
    private final ValueAnimator fadeInAnimator = new ValueAnimator();
    private final ValueAnimator fadeOutAnimator = new ValueAnimator();
    /**
     * Configured once in init with a linear interpolator; its range is reset on every preview
     * start.
     */
    private final ValueAnimator translateAnimator = new ValueAnimator();
    private final ValueAnimator.AnimatorUpdateListener alphaAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            switchFlash.setAlpha(animatedValue);
            // GONE at exactly alpha 0 takes the faded-out toggle out of layout and touch handling.
            switchFlash.setVisibility(animatedValue > 0 ? View.VISIBLE : View.GONE);
        }
    };

    private final ValueAnimator.AnimatorUpdateListener translateAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int animatedValue = (int) animation.getAnimatedValue();
            ivScanLine.setTranslationY(animatedValue);
            // The ratio is the progress from the start position to the end position.
            // calcTranslateYEnd never returns less than the start, so only an empty range needs
            // separate handling.
            int startY = calcTranslateYStart();
            int range = calcTranslateYEnd() - startY;
            float ratio = range > 0 ? (animatedValue - startY) / (float) range : 1f;
            // Example: start 200 px, end 1000 px; at 240 px the ratio is 0.05 and alpha 0.5,
            // between 280 and 920 px alpha stays 1, and at 960 px the ratio is 0.95 and alpha is
            // 0.5 again.
            if (ratio <= 0.1f) {
                ivScanLine.setAlpha(10 * ratio);
            } else if (ratio >= 0.9f) {
                ivScanLine.setAlpha(10 * (1f - ratio));
            } else {
                ivScanLine.setAlpha(1f);
            }
            // initView and onStopPreview leave the line GONE, so the first update after
            // onStartPreview is what shows it again.
            if (ivScanLine.getVisibility() != View.VISIBLE) {
                ivScanLine.setVisibility(View.VISIBLE);
            }
        }
    };

    private ProgressBar progressBar;

    private ScanOptions options;

    private ActivityResultLauncher<Intent> inputCodeLauncher;
    private ActivityResultLauncher<Intent> galleryLauncher;
    private ActivityResultLauncher<Intent> readExternalStorageSettings;

    /**
     * Ties the light sensor, flash state and scan-line animation to the preview lifetime reported
     * by the fragment.
     */
    private final CameraCallback cameraCallback = new CameraCallback() {
        @Override
        public void onStartPreview() {
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // Unregistering first means a preview that starts again without a stop in between
            // still ends up with a single registration.
            sensorManager.unregisterListener(lightSensorEventListener);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            sensorManager.registerListener(lightSensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

            // Computed at each preview start because the end depends on the container's measured
            // height; at density 2 with a 1800 px container the line sweeps from 160 to 1200 px
            // every 3 seconds until cancelled.
            int startY = calcTranslateYStart();
            int endY = calcTranslateYEnd();

            // Cancelling first lets a running sweep restart with the new range.
            translateAnimator.cancel();
            translateAnimator.setIntValues(startY, endY);
            translateAnimator.setDuration(3000);
            translateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            translateAnimator.start();
        }

        @Override
        public void onStopPreview() {
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(lightSensorEventListener);

            // turnOffFlash also resets the toggle icon and label and clears turnOnFlash, but only
            // while the fragment is added.
            turnOffFlash();
            translateAnimator.cancel();
            ivScanLine.setVisibility(View.GONE);
        }
    };

    private final SensorEventListener lightSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // For a TYPE_LIGHT sensor the first value is ambient light in lux; readings at or
            // below 15 count as dark.
            float value = event.values[0];
            if (turnOnFlash) {
                return;
            }
            if (value <= 15) {
                lowLightCount++;
                if (lowLightCount >= 10) {
                    lowLightCount = 10;
                    fadeOutAnimator.cancel();
                    if (!fadeInAnimator.isRunning()) {
                        fadeInAnimator.setFloatValues(switchFlash.getAlpha(), 1f);
                        // Duration scales with the distance left: from alpha 0.4 it is (1 − 0.4) ×
                        // 300 = 180 ms, so a resumed fade moves at the same speed as a full 300 ms
                        // one.
                        fadeInAnimator.setDuration((long) ((1f - switchFlash.getAlpha()) * 300));
                        fadeInAnimator.start();
                    }
                }
            } else {
                lowLightCount--;
                if (lowLightCount <= 0) {
                    lowLightCount = 0;
                    fadeInAnimator.cancel();
                    if (!fadeOutAnimator.isRunning()) {
                        // An already hidden toggle has nothing to fade, since the alpha listener
                        // set it GONE at 0.
                        if (switchFlash.getVisibility() == View.VISIBLE) {
                            fadeOutAnimator.setFloatValues(switchFlash.getAlpha(), 0f);
                            fadeOutAnimator.setDuration((long) (switchFlash.getAlpha() * 300));
                            fadeOutAnimator.start();
                        }
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Lays the window out edge to edge behind transparent status and navigation bars with light
     * bar icons, then pads the app bar by the top system-bar inset so the toolbar sits below the
     * status bar.
     */
    private void setSystemUI() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        WindowInsetsControllerCompat insetsControllerCompat = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        insetsControllerCompat.setAppearanceLightStatusBars(false);
        insetsControllerCompat.setAppearanceLightNavigationBars(false);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // Captured once so every insets pass adds the inset to the initial layout padding instead
        // of to padding already raised by an earlier pass.
        int appBarLayoutSpaceTop = appBarLayout.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, (v, insets) -> {
            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(appBarLayout.getPaddingStart(), appBarLayoutSpaceTop + statusBarInsets.top, appBarLayout.getPaddingEnd(), appBarLayout.getPaddingBottom());
            // CONSUMED stops these insets from being passed on to the app bar's children.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onCanceled() {
            cancelResult();
        }

        @Override
        public void onFailed() {
            // Clears and hides the overlay so markers from an earlier multi-code result don't stay
            // on screen.
            markerOverlayView.markScanResult(null);
            markerOverlayView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(ScanResult result) {
            // One code finishes at once; with several, the overlay marks them and its click
            // listener finishes with the one the user taps.
            if (result.scans.length == 1) {
                setResult(result);
            } else {
                markerOverlayView.markScanResult(result);
                markerOverlayView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cx_scan_activity_scanner);

        // Written by ScannerActivityResultContract; a missing extra falls back to the builder's
        // defaults.
        ScanOptions options = getIntent().getParcelableExtra("SCAN_OPTIONS");
        if (options == null) options = new ScanOptions.Builder().build();
        this.options = options;

        // Order matters: setSystemUI needs the content view for the app bar, and initView reads
        // options.input and options.gallery, so options must already be set.
        setSystemUI();
        initView();
        init();

        // Launchers are registered in onCreate because the Activity Result API requires
        // registration before the activity is started.
        inputCodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String inputCode = data.getStringExtra("inputCode");
                        // Typed text finishes at once as a ScanResult; a cancel or missing data
                        // leaves the scanner open.
                        setResult(new ScanResult(inputCode, true));
                    }
                }
            }
        });
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A non-OK result or an empty intent leaves uri null, which goes to the branch
                // that resumes the scan chooseImage paused.
                Uri uri = null;
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                    uri = result.getData().getData();
                }
                if (uri != null) {
                    // Observing with this activity as owner makes the LiveData active, which
                    // starts the background decode; the progress bar covers that wait.
                    progressBar.setVisibility(View.VISIBLE);
                    scanImage(uri).observe(ScannerActivity.this, new Observer<ScanResult>() {
                        @Override
                        public void onChanged(ScanResult result) {
                            progressBar.setVisibility(View.GONE);
                            // Null means the image could not be opened or decoded, or had no code;
                            // the dialog is not cancelable, so OK is the only way out and it
                            // resumes scanning.
                            if (result != null) {
                                setResult(result);
                            } else {
                                new MaterialAlertDialogBuilder(ScannerActivity.this).setMessage(R.string.cx_scan_toast_not_scanned).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (scannerFragment != null && scannerFragment.isAdded()) {
                                            scannerFragment.resumeScan();
                                        }
                                    }
                                }).show();
                            }
                        }
                    });
                } else {
                    if (scannerFragment != null && scannerFragment.isAdded()) {
                        scannerFragment.resumeScan();
                    }
                }
            }
        });
        // Returning from the app settings screen retries chooseImage, which checks the permission
        // again and either opens the picker or shows a dialog again.
        readExternalStorageSettings = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                chooseImage();
            }
        });
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> cancelResult());
        toolbar.setNavigationContentDescription(R.string.cx_scan_content_description_navigation_back);

        fragmentScanner = findViewById(R.id.fragmentScanner);
        fragmentScanner.setOnTouchListener(new View.OnTouchListener() {
            // dDist is the finger distance paired with cameraScale; minDist and maxDist are the
            // distances that mean zoom 0 and zoom 1, and all three shift together when a pinch
            // goes past either end.
            float dDist;
            float minDist;
            float maxDist;
            float cameraScale;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (event.getPointerCount() == 2) {
                            float x1 = event.getX(0);
                            float y1 = event.getY(0);
                            float x2 = event.getX(1);
                            float y2 = event.getY(1);
                            float dist = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                            // Fingers closer than the zoom-0 distance clamp the zoom to 0 and
                            // slide the window down by the excess, so spreading again zooms in at
                            // once instead of first making up the overshoot.
                            if (dist < minDist) {
                                float diff = minDist - dist;
                                minDist = dist;
                                dDist -= diff;
                                maxDist -= diff;
                                scannerFragment.scaleCamera(0);
                            } else if (dist > maxDist) {
                                float diff = dist - maxDist;
                                maxDist += diff;
                                dDist += diff;
                                minDist += diff;
                                scannerFragment.scaleCamera(1);
                            } else {
                                // Zoom moves by distance change over container height: with height
                                // 1000 px, cameraScale 0.2 and dDist 300, fingers 500 px apart
                                // give 0.2 + 0.2 = 0.4.
                                float offsetScale = (dist - dDist) / fragmentScanner.getHeight();
                                scannerFragment.scaleCamera(cameraScale + offsetScale);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        if (event.getPointerCount() == 2) {
                            // Without an added fragment there is no camera to zoom, so the second
                            // finger is left unconsumed.
                            if (scannerFragment == null || !scannerFragment.isAdded()) {
                                return false;
                            }
                            cameraScale = scannerFragment.getCameraScale();
                            float x1 = event.getX(0);
                            float y1 = event.getY(0);
                            float x2 = event.getX(1);
                            float y2 = event.getY(1);
                            dDist = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                            minDist = dDist - cameraScale * fragmentScanner.getHeight(); // pinch distance at zoom 0
                            maxDist = dDist + (1f - cameraScale) * fragmentScanner.getHeight(); // pinch distance at full zoom
                        }
                        break;
                    }
                }
                // Returning true, including for ACTION_DOWN, is what keeps the later MOVE and
                // POINTER_DOWN events of the gesture coming to this listener.
                return true;
            }
        });

        ivScanLine = findViewById(R.id.ivScanLine);
        ivScanLine.setVisibility(View.GONE);

        markerOverlayView = findViewById(R.id.locationOverlayView);
        markerOverlayView.setOnCodeClickListener((result, index) -> {
            // Finishes with a new ScanResult holding only the tapped scan while keeping the image
            // dimensions.
            setResult(new ScanResult(result.imageWidth, result.imageHeight, new ScanResult.Scan[]{result.scans[index]}));
        });
        markerOverlayView.setVisibility(View.GONE);

        switchFlash = findViewById(R.id.switchFlash);
        // Starts hidden at alpha 0; only the fade animators driven by the light listener reveal
        // it.
        switchFlash.setAlpha(0);
        switchFlash.setVisibility(View.GONE);
        switchFlash.setOnClickListener(v -> {
            if (turnOnFlash) {
                turnOffFlash();
            } else {
                turnOnFlash();
            }
        });
        ivSwitchFlash = findViewById(R.id.ivSwitchFlash);
        tvSwitchFlash = findViewById(R.id.tvSwitchFlash);

        inputCode = findViewById(R.id.inputCode);
        inputCode.setOnClickListener(v -> {
            Intent intent = new Intent(this, InputCodeActivity.class);
            inputCodeLauncher.launch(intent);
        });
        // The manual-input and gallery entries are shown only when the matching ScanOptions flag
        // is set.
        inputCode.setVisibility(options.input ? View.VISIBLE : View.GONE);

        gallery = findViewById(R.id.gallery);
        gallery.setOnClickListener(v -> {
            chooseImage();
        });
        gallery.setVisibility(options.gallery ? View.VISIBLE : View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    private void init() {
        translateAnimator.setInterpolator(new LinearInterpolator());
        translateAnimator.addUpdateListener(translateAnimatorUpdateListener);
        fadeInAnimator.addUpdateListener(alphaAnimatorUpdateListener);
        fadeOutAnimator.addUpdateListener(alphaAnimatorUpdateListener);

        // Callbacks are added before the transaction is committed so they are already in place
        // when the fragment starts reporting.
        scannerFragment = ScannerFragment.newInstance();
        scannerFragment.addCameraCallback(cameraCallback);
        scannerFragment.addScanCallback(scanCallback);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentScanner, scannerFragment).commit();
    }

    private int calcTranslateYStart() {
        // The sweep starts 80 dp below the top of the container, which is 240 px at density 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
    }

    /**
     * Ends 300 dp above the bottom, but never above the start: at density 2 a 700 px container
     * gives 700 − 600 = 100, below the start of 160, so the end becomes 160 and the range is
     * empty.
     */
    private int calcTranslateYEnd() {
        int startY = calcTranslateYStart();
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        int endY = fragmentScanner.getHeight() - offset;
        return endY >= startY ? endY : startY;
    }

    private void turnOnFlash() {
        // Flash, icon, label and turnOnFlash change only while the fragment is added; otherwise
        // the call does nothing.
        if (scannerFragment != null && scannerFragment.isAdded()) {
            scannerFragment.turnOnFlash();
            ivSwitchFlash.setImageResource(R.mipmap.cx_scan_ic_turn_off_flash);
            tvSwitchFlash.setText(R.string.cx_scan_turn_off_flash);
            turnOnFlash = true;
        }
    }

    private void turnOffFlash() {
        if (scannerFragment != null && scannerFragment.isAdded()) {
            scannerFragment.turnOffFlash();
            ivSwitchFlash.setImageResource(R.mipmap.cx_scan_ic_turn_on_flash);
            tvSwitchFlash.setText(R.string.cx_scan_turn_on_flash);
            turnOnFlash = false;
        }
    }

    /**
     * requestEach reports the permission outcome: granted opens an image picker, denied with a
     * rationale offers a retry dialog, and any other denial offers to open this app's settings
     * screen.
     */
    private void chooseImage() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new io.reactivex.functions.Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    Intent sourceIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    Intent intent = Intent.createChooser(sourceIntent, getString(R.string.cx_scan_choose_picture));
                    // The picker is launched only if some activity can handle it, and scanning is
                    // paused only then; the gallery callback resumes it.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        galleryLauncher.launch(intent);
                        if (scannerFragment != null && scannerFragment.isAdded()) {
                            scannerFragment.pauseScan();
                        }
                    }
                } else {
                    if (permission.shouldShowRequestPermissionRationale) {
                        new MaterialAlertDialogBuilder(ScannerActivity.this).setMessage(R.string.cx_scan_request_permission_rationale_open_gallery).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                chooseImage();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                    } else {
                        new MaterialAlertDialogBuilder(ScannerActivity.this).setMessage(R.string.cx_scan_request_permission_settings_open_gallery).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                readExternalStorageSettings.launch(intent);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                    }
                }
            }
        });
    }

    /**
     * Halves both sides until the pixel count is at most 3000 × 4000 = 12,000,000, doubling the
     * sample size each time: 8000 × 8000 becomes 4000 × 4000 and then 2000 × 2000, giving 4.
     */
    private int calcSampleSize(int rawWidth, int rawHeight) {
        final int maxTotal = 3000 * 4000;
        int sampleSize = 1;
        while (rawWidth * rawHeight > maxTotal) {
            rawWidth /= 2;
            rawHeight /= 2;
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Returns a LiveData that decodes and scans the image once, on a new thread, when it first
     * becomes active; the scanning flag keeps a later onActive, such as after the activity
     * restarts, from starting a second decode.
     */
    private LiveData<ScanResult> scanImage(Uri imageUri) {
        AtomicBoolean scanning = new AtomicBoolean(false);
        return new LiveData<ScanResult>() {
            @Override
            protected void onActive() {
                super.onActive();
                if (scanning.compareAndSet(false, true)) {
                    new Thread(() -> {
                        ScanResult result = null;
                        try (ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(imageUri, "r")) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // This first pass reads only the image size without allocating pixels,
                            // so the sample size is known before the real decode.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                            // decode with inSampleSize
                            int rawWidth = options.outWidth;
                            int rawHeight = options.outHeight;
                            int sampleSize = calcSampleSize(rawWidth, rawHeight);

                            options.inJustDecodeBounds = false;
                            options.inSampleSize = sampleSize;

                            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                            result = CxScan.scan(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Posting from finally means the observer always gets a value on the
                            // main thread, null when opening, decoding or scanning throws.
                            postValue(result);
                        }
                    }).start();
                }
            }
        };
    }

    private void cancelResult() {
        // Used by the toolbar back button and by the fragment's cancel callback.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void setResult(ScanResult result) {
        Intent data = new Intent();
        // parseResult in ScannerActivityResultContract reads this same "SCAN_RESULT" key.
        data.putExtra("SCAN_RESULT", result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
