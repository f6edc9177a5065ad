/* Stand-in for the Huawei HMS scan kit (not served by any registry): decoding and QR generation are
   handed on to com.google.zxing:core; only the members the app calls. */
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * How a code image is drawn: margin (in modules), colours, a logo for the middle and the QR error
 * correction level.
 */
public class HmsBuildBitmapOption {
    public final int margin;
    public final int bitmapColor;
    public final int bitmapBackgroundColor;
    public final Bitmap qrLogoBitmap;
    public final ErrorCorrectionLevel qrErrorCorrection;

    private HmsBuildBitmapOption(Creator creator) {
        this.margin = creator.margin;
        this.bitmapColor = creator.bitmapColor;
        this.bitmapBackgroundColor = creator.bitmapBackgroundColor;
        this.qrLogoBitmap = creator.qrLogoBitmap;
        this.qrErrorCorrection = creator.qrErrorCorrection;
    }

    public enum ErrorCorrectionLevel {
        L, M, Q, H
    }

    public static class Creator {
        private int margin = 1;
        private int bitmapColor = Color.BLACK;
        private int bitmapBackgroundColor = Color.WHITE;
        private Bitmap qrLogoBitmap;
        private ErrorCorrectionLevel qrErrorCorrection = ErrorCorrectionLevel.L;

        public Creator setBitmapMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Creator setBitmapColor(int bitmapColor) {
            this.bitmapColor = bitmapColor;
            return this;
        }

        public Creator setBitmapBackgroundColor(int bitmapBackgroundColor) {
            this.bitmapBackgroundColor = bitmapBackgroundColor;
            return this;
        }

        public Creator setQRLogoBitmap(Bitmap qrLogoBitmap) {
            this.qrLogoBitmap = qrLogoBitmap;
            return this;
        }

        public Creator setQRErrorCorrection(ErrorCorrectionLevel qrErrorCorrection) {
            this.qrErrorCorrection = qrErrorCorrection;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(this);
        }
    }
}
