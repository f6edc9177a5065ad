/* Stand-in for the Huawei HMS scan kit (not served by any registry): decoding and QR generation are
   handed on to com.google.zxing:core; only the members the app calls. */
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

/**
 * One image to analyse.
 */
public class MLFrame {
    private final Bitmap bitmap;

    private MLFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new MLFrame(bitmap);
    }

    public Bitmap getPreviewBitmap() {
        return bitmap;
    }
}
