/* Stand-in for the Huawei HMS scan kit (not served by any registry): decoding and QR generation are
   handed on to com.google.zxing:core; only the members the app calls. */
package com.huawei.hms.ml.scan;

import android.graphics.Point;

/**
 * One code found in an image: its text and its four corners (top left, top right, bottom right,
 * bottom left) in image pixels.
 */
public class HmsScan {
    /** Every supported format. */
    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;

    private final String originalValue;
    public final Point[] cornerPoints;
    private final double zoomValue;

    public HmsScan(String originalValue, Point[] cornerPoints, double zoomValue) {
        this.originalValue = originalValue;
        this.cornerPoints = cornerPoints;
        this.zoomValue = zoomValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    /**
     * The zoom the camera should apply to read the code better; zxing suggests none, so 1.0.
     */
    public double getZoomValue() {
        return zoomValue;
    }
}
