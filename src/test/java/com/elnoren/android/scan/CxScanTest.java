package com.elnoren.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testing.MainLooper;

/**
 * Scanning: a QR image made by CxScan reads back; the scanner screen returns a typed code or a
 * code read from a gallery picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CxScanTest {
    private static final String TEXT = "https://127.0.0.1/扫码?id=42";
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void qrImageMadeByCxScanDecodesBackToItsText() {
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap qr = CxScan.qrcodeGenerator(context).setContent(TEXT).setSize(400).setLogoBitmap(logo)
                .setErrorCorrection(QrCodeGenerator.ErrorCorrectionLevel.H).generate();
        assertEquals(400, qr.getWidth());

        ScanResult result = CxScan.scan(qr);

        assertNotNull(result);
        assertEquals(1, result.scans.length);
        assertEquals(TEXT, result.scans[0].content);
        assertEquals(400, result.imageWidth);
        assertTrue(result.scans[0].cornerPoints[0].x < result.scans[0].cornerPoints[2].x);
    }

    @Test
    public void aPictureWithoutCodeGivesNoResult() {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(CxScan.scan(blank));
    }

    private ScannerActivity startScanner(ScanOptions options) {
        return Robolectric.buildActivity(ScannerActivity.class, CxScan.newScanIntent(context, options)).setup().get();
    }

    private static ScanResult result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra(CxScan.RESULT);
    }

    @Test
    public void typedCodeComesBackAsTheScanResult() {
        ScannerActivity scanner = startScanner(new ScanOptions.Builder().setInput(true).build());
        View inputCode = scanner.findViewById(R.id.inputCode);
        assertEquals(View.VISIBLE, inputCode.getVisibility());
        inputCode.performClick();
        Intent started = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(InputCodeActivity.class.getName(), started.getComponent().getClassName());

        InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class, started).setup().get();
        ((EditText) input.findViewById(R.id.etCode)).setText("  9787111213823 ");
        input.findViewById(R.id.btnConfirm).performClick();
        assertTrue(input.isFinishing());
        shadowOf(scanner).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("9787111213823", result(scanner).scans[0].content);
    }

    @Test
    public void anEmptyTypedCodeIsRefusedWithAToast() {
        InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.etCode)).setText("   ");
        input.findViewById(R.id.btnConfirm).performClick();

        assertEquals("请输入条码", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
    }

    @Test
    public void codeInAGalleryPictureComesBackAsTheScanResult() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the system chooser that shows the gallery apps
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        File picture = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            CxScan.qrcodeGenerator(context).setContent(TEXT).generate().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScannerActivity scanner = startScanner(null);

        scanner.findViewById(R.id.gallery).performClick();
        // the camera permission request of the preview comes first
        Intent started = shadowOf(scanner).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_CHOOSER.equals(started.getAction())) {
            started = shadowOf(scanner).getNextStartedActivityForResult().intent;
        }
        shadowOf(scanner).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        MainLooper.waitUntil(Duration.ofSeconds(5), Duration.ZERO, scanner::isFinishing);

        assertEquals(TEXT, result(scanner).scans[0].content);
    }

    private static ScanResult.Scan code(String content, int left, int top, int right, int bottom) {
        return new ScanResult.Scan(content, new Point[]{
                new Point(left, top), new Point(right, top), new Point(right, bottom), new Point(left, bottom)});
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aCodeAmongSeveralIsPickedOnlyByACompletedTap() {
        ScannerActivity scanner = startScanner(null);
        MarkerOverlayView markers = scanner.findViewById(R.id.locationOverlayView);
        markers.markScanResult(new ScanResult(1080, 1920, new ScanResult.Scan[]{
                code("first", 100, 100, 400, 400), code("second", 600, 600, 900, 900)}));
        markers.setVisibility(View.VISIBLE);

        // a touch on the first code that the system takes back is no choice
        touch(markers, MotionEvent.ACTION_DOWN, 120, 120);
        touch(markers, MotionEvent.ACTION_CANCEL, 120, 120);
        assertFalse(scanner.isFinishing());

        touch(markers, MotionEvent.ACTION_DOWN, 620, 620);
        touch(markers, MotionEvent.ACTION_UP, 620, 620);
        assertEquals("second", result(scanner).scans[0].content);
    }
}
