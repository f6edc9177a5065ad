/*
 * Chooses one camera resolution from a supported list, for still pictures or for preview, by one
 * pipeline. It drops portrait sizes from the caller's list, sorts a copy by area, and keeps only
 * sizes whose area lies between MIN_SIZE and MAX_SIZE. It then picks the size whose width/height
 * ratio is closest to the target's long-side/short-side ratio. Each stage logs its list under the
 * CX-SCAN tag. If no size falls in the area range, the last entry left in the caller's list is
 * returned instead.
 */
package com.elnoren.android.scan;

import android.hardware.Camera;
import android.util.Size;

import com.elnoren.android.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class SizeUtil {

    /**
     * The bounds are compared by area only, inclusive: 518,400 to 2,073,600 pixels. So 2048x1000
     * (2,048,000) passes even though it is wider than 1920, and 800x600 (480,000) is dropped.
     */
    private static final Size MIN_SIZE = new Size(720, 720);
    private static final Size MAX_SIZE = new Size(1920, 1080);

    /**
     * Camera.Size 升序比较器
     */
    private static final Comparator<Camera.Size> CAMERA_SIZE_ASC = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size c1, Camera.Size c2) {
            return Long.compare((long) c1.width * c1.height, (long) c2.width * c2.height);
        }
    };

    private SizeUtil() {
        // no instance
    }

    /**
     * 计算拍照时最佳分辨率
     *
     * @param sizeList        支持的分辨率列表（竖向的分辨率会从中移除）
     * @param previewViewSize 预览View的大小
     * @return 返回合适范围内的最高分辨率
     */
    public static Camera.Size calcPictureSize(List<Camera.Size> sizeList, Size previewViewSize) {
        // 过滤掉不支持的分辨率
        for (Iterator<Camera.Size> iterator = sizeList.iterator(); iterator.hasNext(); ) {
            Camera.Size size = iterator.next();
            if (size.width < size.height) {
                iterator.remove();
            }
        }
        // 按升序对支持的分辨率列表进行排序
        List<Camera.Size> sortedSizeList = new ArrayList<>(sizeList);
        Collections.sort(sortedSizeList, CAMERA_SIZE_ASC);
        StringBuilder sortedSizeListMessage = new StringBuilder();
        for (Iterator<Camera.Size> iterator = sortedSizeList.iterator(); iterator.hasNext(); ) {
            Camera.Size size = iterator.next();
            sortedSizeListMessage.append(size.width)
                    .append("x")
                    .append(size.height)
                    .append(iterator.hasNext() ? ", " : "");
        }
        Logger.report().tag("CX-SCAN").d("sorted supported picture size: " + sortedSizeListMessage);
        // 过滤掉不在合适范围大小内的分辨率
        StringBuilder validSizeListMessage = new StringBuilder();
        for (Iterator<Camera.Size> iterator = sortedSizeList.iterator(); iterator.hasNext(); ) {
            Camera.Size size = iterator.next();
            if ((size.width * size.height) < (MIN_SIZE.getWidth() * MIN_SIZE.getHeight())
                    || (size.width * size.height) > (MAX_SIZE.getWidth() * MAX_SIZE.getHeight())) {
                iterator.remove();
            } else {
                validSizeListMessage.append(size.width)
                        .append("x")
                        .append(size.height)
                        .append(iterator.hasNext() ? ", " : "");
            }
        }
        Logger.report().tag("CX-SCAN").d("interval supported picture size（" + MIN_SIZE.getWidth() + "x" + MIN_SIZE.getHeight()
                + "-" + MAX_SIZE.getWidth() + "x" + MAX_SIZE.getHeight() + "）: " + validSizeListMessage);
        // 获取View的宽高比例
        Logger.report().tag("CX-SCAN").d("preview view size: " + previewViewSize.getWidth() + "x" + previewViewSize.getHeight());
        // Dividing the long side by the short side makes the target independent of orientation. A
        // 1080x2340 view gives 2340 / 1080 ≈ 2.167, comparable with landscape camera ratios.
        float ratioTarget = (float) Math.max(previewViewSize.getWidth(), previewViewSize.getHeight())
                / Math.min(previewViewSize.getWidth(), previewViewSize.getHeight());
        // 选取合适范围内最后一个（即最大的）分辨率
        Camera.Size optimalSize = null;
        float minRatioDelta = Float.POSITIVE_INFINITY;
        for (Iterator<Camera.Size> iterator = sortedSizeList.iterator(); iterator.hasNext(); ) {
            Camera.Size size = iterator.next();
            float ratio = (float) size.width / size.height;
            float delta = Math.abs(ratioTarget - ratio);
            // Using <= lets a later, larger size win a tie. With a target of 2.167, 1280x720 and
            // 1920x1080 both have delta ≈ 0.389; 1920x1080 comes later in ascending order and is
            // chosen over 1440x1080 (delta ≈ 0.833).
            if (delta <= minRatioDelta) {
                minRatioDelta = delta;
                optimalSize = size;
            }
        }
        // Null here means no size survived the area filter. The fallback takes the last entry of
        // the caller's portrait-filtered list in its original, unsorted order, so at least one
        // landscape or square size must remain.
        if (optimalSize == null) {
            optimalSize = sizeList.get(sizeList.size() - 1);
        }
        Logger.report().tag("CX-SCAN").d("optimal picture size: "
                + optimalSize.width
                + "x"
                + optimalSize.height
        );
        return optimalSize;
    }

    /**
     * Selects the preview size by the same steps as calcPictureSize, with expectSize as the ratio
     * target. It likewise removes portrait sizes from the caller's list.
     */
    public static Camera.Size getPreviewSize(List<Camera.Size> sizeList, Size expectSize){
        // 过滤掉不支持的分辨率
        for (Iterator<Camera.Size> iterator = sizeList.iterator(); iterator.hasNext(); ) {
            Camera.Size size = iterator.next();
            if (size.width < size.height) {
                iterator.remove();
            }
        }
        // 按升序对支持的分辨率列表进行排序
        List<Camera.Size> sortedSizeList = new ArrayList<>(sizeList);
        Collections.sort(sortedSizeList, CAMERA_SIZE_ASC);
        StringBuilder sizeListMessage = new StringBuilder();
        for (Iterator<Camera.Size> it = sortedSizeList.iterator(); it.hasNext(); ) {
            Camera.Size s = it.next();
            sizeListMessage.append(s.width)
                    .append("x")
                    .append(s.height)
                    .append(it.hasNext() ? ", " : "");
        }
        Logger.report().tag("CX-SCAN").d("sorted supported preview size list: " + sizeListMessage);
        // 过滤掉不在合适范围大小内的分辨率
        StringBuilder intervalSizeListMessage = new StringBuilder();
        for (Iterator<Camera.Size> iterator = sortedSizeList.iterator(); iterator.hasNext(); ) {
            Camera.Size size = iterator.next();
            if ((size.width * size.height) < (MIN_SIZE.getWidth() * MIN_SIZE.getHeight())
                    || (size.width * size.height) > (MAX_SIZE.getWidth() * MAX_SIZE.getHeight())) {
                iterator.remove();
            } else {
                intervalSizeListMessage.append(size.width)
                        .append("x")
                        .append(size.height)
                        .append(iterator.hasNext() ? ", " : "");
            }
        }
        Logger.report().tag("CX-SCAN").d("interval supported preview size（" + MIN_SIZE.getWidth() + "x" + MIN_SIZE.getHeight()
                + "-" + MAX_SIZE.getWidth() + "x" + MAX_SIZE.getHeight() + "）: " + intervalSizeListMessage);
        // 获取期望大小的宽高比例
        Logger.report().tag("CX-SCAN").d("expect size: " + expectSize.getWidth() + "x" + expectSize.getHeight());
        // For an expected 1280x720 the target is 1.778, so the largest 16:9 size in range, such as
        // 1920x1080, wins over 4:3 sizes.
        float ratioTarget = (float) Math.max(expectSize.getWidth(), expectSize.getHeight())
                / Math.min(expectSize.getWidth(), expectSize.getHeight());
        // 选取合适范围内最后一个（即最大的）分辨率
        Camera.Size optimalSize = null;
        float minRatioDelta = Float.POSITIVE_INFINITY;
        for (Iterator<Camera.Size> it = sortedSizeList.iterator(); it.hasNext(); ) {
            Camera.Size s = it.next();
            float ratio = (float) s.width / s.height;
            float delta = Math.abs(ratioTarget - ratio);
            if (delta <= minRatioDelta) {
                minRatioDelta = delta;
                optimalSize = s;
            }
        }
        // Same fallback as for pictures: the last entry of the caller's filtered list, which needs
        // at least one entry left.
        if (optimalSize == null) {
            optimalSize = sizeList.get(sizeList.size() - 1);
        }
        Logger.report().tag("CX-SCAN").d("optimal preview size: " + optimalSize.width + "x" + optimalSize.height);
        return optimalSize;
    }

}
