/* Stand-in for the Huawei HMS scan kit (not served by any registry): decoding and QR generation are
   handed on to com.google.zxing:core; only the members the app calls. */
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Finds every code in a frame with zxing.
 */
public class HmsScanAnalyzer {
    private final HmsScanAnalyzerOptions options;

    public HmsScanAnalyzer(HmsScanAnalyzerOptions options) {
        this.options = options != null ? options : new HmsScanAnalyzerOptions.Creator().create();
    }

    /**
     * The codes found, keyed 0..n-1; empty when there is none.
     */
    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        SparseArray<HmsScan> array = new SparseArray<>();
        HmsScan[] scans = decode(frame != null ? frame.getPreviewBitmap() : null, options.scanTypes, options.photoMode);
        for (int i = 0; i < scans.length; i++) {
            array.put(i, scans[i]);
        }
        return array;
    }

    /**
     * Shared with ScanUtil: every code zxing reads in the bitmap, never null.
     */
    public static HmsScan[] decode(Bitmap bitmap, int scanTypes, boolean tryHarder) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (scanTypes == HmsScan.QRCODE_SCAN_TYPE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binaryBitmap, hints);
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
        HmsScan[] scans = new HmsScan[results.length];
        for (int i = 0; i < results.length; i++) {
            scans[i] = new HmsScan(results[i].getText(), corners(results[i].getResultPoints()), 1.0);
        }
        return scans;
    }

    /**
     * zxing gives the finder pattern centres of a QR code (bottom left, top left, top right) or the
     * two ends of a bar code; the corners are those of the box around them, with the fourth corner
     * of a QR code added.
     */
    private static Point[] corners(ResultPoint[] points) {
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        int count = 0;
        if (points != null) {
            for (ResultPoint p : points) {
                if (p == null) continue;
                left = Math.min(left, p.getX());
                top = Math.min(top, p.getY());
                right = Math.max(right, p.getX());
                bottom = Math.max(bottom, p.getY());
                count++;
            }
            if (points.length >= 3 && points[0] != null && points[1] != null && points[2] != null) {
                float x = points[2].getX() + points[0].getX() - points[1].getX();
                float y = points[2].getY() + points[0].getY() - points[1].getY();
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x);
                bottom = Math.max(bottom, y);
            }
        }
        if (count == 0) {
            left = top = right = bottom = 0;
        }
        return new Point[]{
                new Point(Math.round(left), Math.round(top)),
                new Point(Math.round(right), Math.round(top)),
                new Point(Math.round(right), Math.round(bottom)),
                new Point(Math.round(left), Math.round(bottom))
        };
    }
}
