/*
 * Static entry points for code scanning. One builds the Intent that opens ScannerActivity with its
 * options. Another decodes codes from a Bitmap synchronously with the HMS scan analyzer. A third
 * returns a builder for QR code images. TAG is also used for logging by the scanning views in this
 * package.
 */
package com.elnoren.android.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

/**
 * 二维码扫描相关功能
 */
public class CxScan {

    static final String TAG = "CX-SCAN";

    public static final String RESULT = "SCAN_RESULT";
    public static final String OPTIONS = "SCAN_OPTIONS";

    private CxScan() {
    }

    /**
     * 创建一个用于扫码的intent
     *
     * @param context 上下文
     * @param options 配置
     * @return 意图
     */
    public static Intent newScanIntent(Context context, ScanOptions options) {
        // A null options argument is replaced by a Builder's defaults, so the activity always
        // receives options under the OPTIONS key.
        if (options == null) {
            options = new ScanOptions.Builder().build();
        }
        Intent intent = new Intent(context, ScannerActivity.class);
        intent.putExtra(OPTIONS, options);
        return intent;
    }

    /**
     * 对指定的图片进行扫描
     *
     * @param bitmap 图片
     * @return 扫描的结果
     */
    @SuppressWarnings("unused")
    public static ScanResult scan(Bitmap bitmap) {
        // The bitmap's size is stored in the result, so the corner points can be related to the
        // frame they were found in.
        final int originWidth = bitmap.getWidth();
        final int originHeight = bitmap.getHeight();
        MLFrame mlFrame = MLFrame.fromBitmap(bitmap);
        // Looks for every supported code type. A new analyzer is created for each call.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScan.ALL_SCAN_TYPE)
                .setPhotoMode(false)
                .create();
        HmsScanAnalyzer analyzer = new HmsScanAnalyzer(options);
        SparseArray<HmsScan> hmsScans = analyzer.analyseFrame(mlFrame);
        if (hmsScans != null && hmsScans.size() > 0) {
            // One Scan per detected code, in the order the SparseArray is indexed.
            ScanResult.Scan[] scans = new ScanResult.Scan[hmsScans.size()];
            // 复制识别码的角点
            for (int i = 0; i < hmsScans.size(); i++) {
                HmsScan result = hmsScans.valueAt(i);
                // The four corners are copied into new Point objects, so the result does not share
                // Point instances with the analyzer's output. Later code reads them as corners 0
                // to 3.
                Point[] cornerPoints = new Point[4];
                cornerPoints[0] = new Point();
                cornerPoints[1] = new Point();
                cornerPoints[2] = new Point();
                cornerPoints[3] = new Point();
                cornerPoints[0].x = result.cornerPoints[0].x;
                cornerPoints[0].y = result.cornerPoints[0].y;
                cornerPoints[1].x = result.cornerPoints[1].x;
                cornerPoints[1].y = result.cornerPoints[1].y;
                cornerPoints[2].x = result.cornerPoints[2].x;
                cornerPoints[2].y = result.cornerPoints[2].y;
                cornerPoints[3].x = result.cornerPoints[3].x;
                cornerPoints[3].y = result.cornerPoints[3].y;
                scans[i] = new ScanResult.Scan(result.getOriginalValue(), cornerPoints);
            }
            return new ScanResult(originWidth, originHeight, scans);
        }
        // Returns null, not an empty result, when the analyzer returns null or finds nothing.
        return null;
    }

    /**
     * 二维码生成器
     *
     * @return 生成器
     */
    @SuppressWarnings("unused")
    public static QrCodeGenerator.Creator qrcodeGenerator(Context context) {
        return new QrCodeGenerator.Creator(context);
    }

}
