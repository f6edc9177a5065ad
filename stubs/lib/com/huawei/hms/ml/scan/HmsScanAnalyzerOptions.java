/* Stand-in for the Huawei HMS scan kit (not served by any registry): decoding and QR generation are
   handed on to com.google.zxing:core; only the members the app calls. */
package com.huawei.hms.ml.scan;

/**
 * Which formats to look for ({@link HmsScan#ALL_SCAN_TYPE} or a mask of the *_SCAN_TYPE values),
 * and whether the images are photos (read harder) rather than camera frames.
 */
public class HmsScanAnalyzerOptions {
    public final int scanTypes;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(Creator creator) {
        this.scanTypes = creator.scanTypes;
        this.photoMode = creator.photoMode;
    }

    public static class Creator {
        private int scanTypes = HmsScan.ALL_SCAN_TYPE;
        private boolean photoMode;

        public Creator setHmsScanTypes(int scanTypes) {
            this.scanTypes = scanTypes;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(this);
        }
    }
}
