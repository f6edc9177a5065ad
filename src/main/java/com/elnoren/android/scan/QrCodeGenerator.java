/*
 * Renders text as a square QR code bitmap through the HMS scan kit. Callers fill a Creator with
 * content, size, margin, colours, an optional logo and an error-correction level, then call
 * create() or generate(). The Creator passes itself to the private constructor, which copies each
 * setting into final fields. generate() scales the margin by screen density, maps the local
 * error-correction enum onto the kit's own, builds an option object and asks ScanUtil for the
 * bitmap, returning null if anything throws.
 */
package com.elnoren.android.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;

public class QrCodeGenerator {
    private final Context context;
    private final String content;
    private final int size;
    private final int margin;
    private final int bimapColor;
    private final int bitmapBackgroundColor;
    private final Bitmap logoBitmap;
    private final ErrorCorrectionLevel errorCorrection;


    private QrCodeGenerator(Creator creator) {
        // Holds the application context rather than the caller's, so the generator does not keep
        // an Activity alive; a null context in the Creator throws here, outside generate's catch.
        this.context = creator.context.getApplicationContext();
        this.content = creator.content;
        this.size = creator.size;
        this.margin = creator.margin;
        this.bimapColor = creator.bimapColor;
        this.bitmapBackgroundColor = creator.bitmapBackgroundColor;
        this.logoBitmap = creator.logoBitmap;
        this.errorCorrection = creator.errorCorrection;
    }

    public Bitmap generate() {
        try {
            // Divides by the display density as a float and rounds up, so the result is at least 1
            // for any positive margin: the default 2 at density 3.0 gives 0.67, then 1; at density
            // 0.75 it gives 2.67, then 3.
            int bitmapMargin = (int) Math.ceil(this.margin / this.context.getResources().getDisplayMetrics().density);
            HmsBuildBitmapOption option = new HmsBuildBitmapOption.Creator()
                    .setBitmapMargin(bitmapMargin)
                    .setBitmapColor(this.bimapColor)
                    .setBitmapBackgroundColor(this.bitmapBackgroundColor)
                    .setQRLogoBitmap(logoBitmap)
                    .setQRErrorCorrection(errorCorrection(this.errorCorrection))
                    .create();

            // Width and height are both size, so the bitmap is always square (600 by 600 by
            // default).
            return ScanUtil.buildBitmap(content, HmsScan.QRCODE_SCAN_TYPE, size, size, option);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps M, Q and H one to one; L and any other value fall to the default branch and give the
     * kit's L.
     */
    private HmsBuildBitmapOption.ErrorCorrectionLevel errorCorrection(ErrorCorrectionLevel errorCorrection) {
        switch (errorCorrection) {
            case M:
                return HmsBuildBitmapOption.ErrorCorrectionLevel.M;
            case Q:
                return HmsBuildBitmapOption.ErrorCorrectionLevel.Q;
            case H:
                return HmsBuildBitmapOption.ErrorCorrectionLevel.H;
            default:
                return HmsBuildBitmapOption.ErrorCorrectionLevel.L;
        }
    }

    public enum ErrorCorrectionLevel {
        L, M, Q, H
    }


    public static class Creator {
        Context context;
        String content;
        /**
         * Defaults: 600 pixels square, margin 2 before density scaling, black modules on white, no
         * logo, lowest error correction.
         */
        int size = 600;
        int margin = 2;
        int bimapColor = Color.BLACK;
        int bitmapBackgroundColor = Color.WHITE;
        Bitmap logoBitmap;
        ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.L;

        public Creator(Context context) {
            this.context = context;
        }

        public Creator setContent(String content) {
            this.content = content;
            return this;
        }

        public Creator setSize(int size) {
            this.size = size;
            return this;
        }

        public Creator setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Creator setBimapColor(int bimapColor) {
            this.bimapColor = bimapColor;
            return this;
        }

        public Creator setBitmapBackgroundColor(int bitmapBackgroundColor) {
            this.bitmapBackgroundColor = bitmapBackgroundColor;
            return this;
        }

        public Creator setLogoBitmap(Bitmap logoBitmap) {
            this.logoBitmap = logoBitmap;
            return this;
        }

        public Creator setErrorCorrection(ErrorCorrectionLevel errorCorrection) {
            this.errorCorrection = errorCorrection;
            return this;
        }

        public QrCodeGenerator create() {
            return new QrCodeGenerator(this);
        }

        /**
         * Builds a fresh generator on each call, so later setter changes on this Creator apply to
         * the next call.
         */
        public Bitmap generate() {
            return create().generate();
        }

    }



}
