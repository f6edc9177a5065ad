/*
 * Rewrites image URLs so the server returns a resized thumbnail, and computes target sizes and
 * snapped screen sizes to feed into that rewrite. The shorter newUrl overloads all lead to the
 * five-argument one. For paths containing "star3" it edits a size token in the path; other http
 * URLs go to newAvatarUrl, which changes their psize query parameter. After a size edit it may
 * call convertToWebp to swap a .png or .jpg extension for .webp. convertToWebp can call back into
 * newUrl, but with webp conversion switched off, so the two never loop. getOptimalSizeUrl and
 * getSquareUrl first reduce the requested dimensions and then call newUrl.
 */
package com.elnoren.library.util;

import android.net.Uri;
import android.util.Size;
import android.view.WindowManager;

import com.elnoren.android.util.DisplayUtil;
import com.elnoren.library.network.util.REUtil;
import com.elnoren.library.network.util.UrlUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 生成合适的缩略图Url地址
 */
public class ImageUrls {
    /**
     * The shape mode picks the letter placed after the "W_H" size token: MODE_CUT adds "c",
     * MODE_FILL adds "f", and MODE_NONE or any other int adds none. Every mode then appends "Q50".
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_CUT = 1;
    public static final int MODE_FILL = 2;

    /**
     * Source-retained tag for shape parameters; it declares no members and lists no allowed
     * values, so it does not limit which int a caller passes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Shape {
    }

    /**
     * 图标
     */
    public static final int WIDTH_ICON = 120;
    /**
     * 评论列表图片
     */
    public static final int WIDTH_COMMENT = 720;
    public static final int WIDTH_COMMENT2 = 320;

    /**
     * 正文列表图片
     */
    public static final int WIDTH_CONTENT = 1080;

    private ImageUrls() {

    }

    /**
     * 生成合适的正方形裁切缩略图的地址
     *
     * @param squareLength 正方形的边长
     */
    public static String newUrl(String url, int squareLength) {
        // Square crop: both sides equal squareLength with MODE_CUT, so 200 yields the token
        // "200_200cQ50".
        return newUrl(url, squareLength, squareLength, MODE_CUT);
    }

    /**
     * 生成合适的缩略图的地址
     *
     * @param width  期望的宽度
     * @param height 期望的高度
     */
    public static String newUrl(String url, int width, int height) {
        // No shape letter, giving a token such as "300_400Q50" for 300 by 400.
        return newUrl(url, width, height, MODE_NONE);
    }


    public static String newUrl(String url, int width, int height, @Shape int shape) {
        return newUrl(url, width, height, shape, true);
    }

    /**
     * 生成合适的缩略图的地址
     *
     * @param width        期望的宽度
     * @param height       期望的高度
     * @param webpFormated 是否自动转换为webp格式 (对于gif无效)
     */
    public static String newUrl(String url, int width, int height, @Shape int shape , boolean webpFormated) {
        // Blank input is handed back as-is without any rewriting.
        if (Checkman.isBlank(url)) {
            return url;
        }
        // Only strings whose lowercase form starts with "http" are rewritten. Any ".gif" anywhere
        // in the URL, even inside the query, also leaves it untouched.
        if (url.toLowerCase().startsWith("http")) {
            //gif自动跳过
            if(url.toLowerCase().lastIndexOf(".gif") == -1){
                // Paths containing "star3" carry their size in the path; every other http URL is
                // treated as an avatar whose size lives in the psize query parameter.
                if (url.contains("star3")) {//忽略头像
                    // The first literal "origin" is replaced by the size token. For example, width
                    // 200, height 100 and MODE_FILL turn ".../origin/a.jpg" into
                    // ".../200_100fQ50/a.jpg".
                    if (url.contains("origin")) {
                        if (shape == MODE_CUT) {
                            url = url.replaceFirst("origin", width + "_" + height + "cQ50");
                        } else if (shape == MODE_FILL) {
                            url = url.replaceFirst("origin", width + "_" + height + "fQ50");
                        } else {
                            url = url.replaceFirst("origin", width + "_" + height + "Q50");
                        }
                    } else if(url.contains("{WIDTH}")){
                        // Placeholder form: matches "{WIDTH}_{HEIGHT}" plus any trailing c, f or
                        // "|" characters, and replaces only the first match with the real size
                        // token.
                        Matcher matcher = Pattern.compile("\\{WIDTH\\}+_\\{HEIGHT\\}+[c|f]*").matcher(url);
                        if (shape == MODE_CUT) {
                            url = matcher.replaceFirst(width + "_" + height + "cQ50");
                        } else if (shape == MODE_FILL) {
                            url = matcher.replaceFirst(width + "_" + height + "fQ50");
                        } else {
                            url = matcher.replaceFirst(width + "_" + height + "Q50");
                        }
                    } else if(url.contains("%7BWIDTH%7D")){
                        try {
                            // Percent-encoded placeholders are decoded first so the
                            // plain-placeholder pattern can match. The URL stays decoded
                            // afterwards, even if no "{WIDTH}" is found. If decoding throws, url
                            // keeps its earlier value, because it is assigned only on success.
                            url = URLDecoder.decode(url, "UTF-8");
                            if(url.contains("{WIDTH}")){
                                Matcher matcher = Pattern.compile("\\{WIDTH\\}+_\\{HEIGHT\\}+[c|f]*").matcher(url);
                                if (shape == MODE_CUT) {
                                    url = matcher.replaceFirst(width + "_" + height + "cQ50");
                                } else if (shape == MODE_FILL) {
                                    url = matcher.replaceFirst(width + "_" + height + "fQ50");
                                } else {
                                    url = matcher.replaceFirst(width + "_" + height + "Q50");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Existing-size form: matches a prior token such as "300_400cQ50" and
                        // replaces the first occurrence. Each number needs at least two digits and
                        // may not start with 0. If nothing matches, replaceFirst returns the URL
                        // unchanged.
                        Matcher matcher = Pattern.compile("[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*]*").matcher(url);
                        if (shape == MODE_CUT) {
                            url = matcher.replaceFirst(width + "_" + height + "cQ50");
                        } else if (shape == MODE_FILL) {
                            url = matcher.replaceFirst(width + "_" + height + "fQ50");
                        } else {
                            url = matcher.replaceFirst(width + "_" + height + "Q50");
                        }
                    }
                    // Conversion runs only in the star3 branch; avatar URLs are never converted to
                    // webp.
                    if(webpFormated){
                        url = convertToWebp(url);
                    }
                } else {
                    url = newAvatarUrl(url, width, height);
                }
            }
        }
        return url;
    }

    //头像地址带 psize 参数，如 ...?psize=72&strength=25
    //修改 psize 参数为 ...?psize=72_72c&strength=25，c为裁剪模式
    private static String newAvatarUrl(String url, int width, int height) {
        // If parsing fails or there is no psize parameter, the original string is returned
        // unchanged.
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch(Exception e){
            e.printStackTrace();
        }

        if (uri != null && uri.getQueryParameter("psize") != null) {
            try {
                Set<String> parameters = uri.getQueryParameterNames();
                // The URL is rebuilt from scheme, authority, path and query only, so a fragment is
                // not copied. Keys come from a set and each takes its first value from
                // getQueryParameter, so a repeated key ends up appearing once. Values are decoded
                // on read and re-encoded by appendQueryParameter.
                Uri.Builder builder = new Uri.Builder();
                builder.scheme(uri.getScheme()).path(uri.getPath()).authority(uri.getAuthority());
                for (String key : parameters) {
                    if (Objects.equals(key, "psize")) {
                        // psize always gets the crop form "W_Hc", whatever shape the caller asked
                        // for; for example 72 by 72 gives "72_72c".
                        builder.appendQueryParameter(key, width + "_" + height + "c");
                    } else {
                        builder.appendQueryParameter(key, uri.getQueryParameter(key));
                    }
                }
                url = builder.build().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Only http URLs containing "/star3/" are touched. Any Throwable is caught, and url keeps
     * whatever value it last held.
     */
    public static String convertToWebp(String url) {

        if (url != null && url.toLowerCase().startsWith("http")) {
            try {
                if (url.contains("/star3/")) {
                    if (url.contains("/star3/origin/")) {//origin的要更新url地址为webp
                        URL newURL = new URL(url);
                        Map<String, String> params = UrlUtil.splitQuerys(newURL);
                        String rw = params.get("rw");
                        String rh = params.get("rh");
                        // For origin URLs, integer rw and rh query values first replace "origin"
                        // with a size token. For example, rw=640 and rh=480 give "640_480Q50".
                        // webpFormated is false here so newUrl does not call back into this
                        // method.
                        if (REUtil.isInteger(rw) && REUtil.isInteger(rh)) {
                            int width = Integer.parseInt(rw);
                            int height = Integer.parseInt(rh);
                            url = newUrl(url,width,height,MODE_NONE,false);
                        }
                    }
                    // The extension is swapped only once a size token is present, so an origin URL
                    // without usable rw and rh keeps its extension.
                    Matcher matcher = Pattern.compile("[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*]*").matcher(url);
                    if (matcher.find()) {
                        // Uses the last "." anywhere in the URL and compares the four characters
                        // from there case-insensitively. On ".png" or ".jpg" those four become
                        // ".webp" and any text after them, such as a query, is kept:
                        // ".../200_200cQ50.PNG" becomes ".../200_200cQ50.webp".
                        int index = url.lastIndexOf(".");
                        if (index >= 0) {
                            if (url.length() >= index + 4 || url.length() >= index + 4) {
                                String exName = url.substring(index, index + 4).toLowerCase();
                                if (exName.equals(".png") || exName.equals(".jpg")) {
                                    url = url.substring(0, index) + ".webp" + url.substring(index + exName.length());
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * 图片等比缩放后的大小
     *
     * @param sLen   宽高都大于它时，短边缩放到这个长度
     */
    public static Size getOptimalSize(int width, int height, int sLen) {
        // Scales so the shorter side becomes sLen, only when both sides exceed it; integer
        // division truncates. For example, 2000×1000 with sLen 500 gives 1000×500. 400×1000 with
        // sLen 500 is returned unchanged because 400 is not above 500, and so is anything when
        // sLen is 0 or less.
        if (sLen > 0 && width > sLen && height > sLen) {//大于才做调整
            if (width < height) {
                return new Size(sLen, height * sLen / width);
            } else {
                return new Size(width * sLen / height, sLen);
            }
        } else {
            return new Size(width, height);
        }
    }

    /**
     * 图片转为正方形时的边长
     *
     * @param sLen   边长的上限
     */
    public static int getSquareWidth(int width, int height, int sLen) {
        // Takes the shorter side, capped at sLen when sLen is positive: 800×600 gives 500 with
        // sLen 500 and 600 with sLen 0. A non-positive width or height returns sLen as-is, even if
        // sLen is itself 0 or negative.
        if (width > 0 && height > 0) {
            int squareLength = Math.min(width, height);
            return sLen > 0 ? Math.min(squareLength, sLen) : squareLength;
        }
        return sLen;
    }

    public static String getOptimalSizeUrl(String orginalUrl, int width, int height, int sLen) {
        Size size = getOptimalSize(width, height, sLen);
        // The scaled size is passed without a shape, so no crop letter is added.
        return newUrl(orginalUrl, size.getWidth(), size.getHeight());
    }

    public static String getSquareUrl(String orginalUrl, int width, int height, int sLen) {
        int optimalSize = getSquareWidth(width, height, sLen);
        // The square side goes through the single-length overload, which uses MODE_CUT.
        return newUrl(orginalUrl, optimalSize);
    }

    public static int getScreenWidthWithRegularSize(WindowManager wm) {
        // Snaps the display width to common sizes. In portrait (w < h), 720 to 1079 become 720 and
        // 1080 or more become 1080. In landscape or square, 1280 to 1919 become 1280 and 1920 or
        // more become 1920. Other values pass through: 1440×3120 gives 1080, 2400×1080 gives 1920,
        // and 600×1000 gives 600.
        Size size = DisplayUtil.getDisplaySize(wm);
        int w = size.getWidth();
        int h = size.getHeight();
        if (w < h) {
            if (w >= 720 && h >= 720 && w < 1080) {
                w = 720;
            } else if (w >= 1080) {
                w = 1080;
            }
        } else {
            if (w >= 1280 && w < 1920) {
                w = 1280;
            } else if (w >= 1920) {
                w = 1920;
            }
        }
        return w;
    }

    public static int getScreenHeightWithRegularSize(WindowManager wm) {
        // Height counterpart with the same thresholds swapped: portrait (h > w) snaps to 1280 or
        // 1920, otherwise to 720 or 1080. For example, 1080×2340 gives 1920 and 2340×1080 gives
        // 1080; 1000×1000 counts as landscape, so it gives 720.
        Size size = DisplayUtil.getDisplaySize(wm);
        int w = size.getWidth();
        int h = size.getHeight();
        if (h > w) {
            if (h >= 1280 && h < 1920) {
                h = 1280;
            } else if (h >= 1920) {
                h = 1920;
            }
        } else {
            if (h >= 720 && h < 1080) {
                h = 720;
            } else if (h >= 1080) {
                h = 1080;
            }
        }
        return h;
    }

}
