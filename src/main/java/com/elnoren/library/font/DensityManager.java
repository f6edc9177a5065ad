/*
 * Rescales font size and screen density across the app using factors returned by a
 * DensityCallback. The singleton first needs setup(true) and a callback. Font scale then goes in
 * through attachBaseContext above API N, as a new configuration context, or through
 * modifyResourceFontScale on N and below, by updating the Resources in place, so only one of the
 * two acts on a given device. modifyResourcesDensity records the application's density on its
 * first call, then writes either a scaled density or, for classes added with addIgnore, the
 * recorded one. dp2px and px2dp convert with the recorded, unscaled density.
 */
package com.elnoren.library.font;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持字体缩放，和密度缩放
 */
public class DensityManager {

    private static volatile DensityManager sInstance;

    private float oriDensity;
    private int oriDensityDpi;

    private DensityCallback densityCallback;

    private boolean isSupport;
    private List<Class<? extends Activity>> ignoreList = new ArrayList<>();

    private DensityManager(){
    }

    /**
     * Double-checked locking; because sInstance is volatile, another thread cannot see a
     * half-built instance.
     */
    public static DensityManager get() {
        if (sInstance == null) {
            synchronized (DensityManager.class) {
                if (sInstance == null) {
                    sInstance = new DensityManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * @param support  是否启用字体及密度缩放逻辑
     */
    public void setup(boolean support){
        this.isSupport = support;
    }

    /**
     * Matching uses the exact runtime class, so a subclass of an ignored activity is still scaled.
     */
    public void addIgnore(Class<? extends Activity> clzz){
        ignoreList.add(clzz);
    }

    public Context attachBaseContext(Context context) {
        if (isSupport) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                try {
                    float fontRatio = getCurFontScale(context);
                    // A return of -1 (no callback) or any value at or below 0 leaves the context
                    // unchanged.
                    if (fontRatio > 0f) {
                        Configuration configuration = context.getResources().getConfiguration();
                        configuration.fontScale = fontRatio;
                        return context.createConfigurationContext(configuration);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        return context;
    }

    public void modifyResourceFontScale(Context context, Resources resources) {
        if (isSupport) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                try {
                    float fontRatio = getCurFontScale(context);
                    if (fontRatio > 0f) {
                        Configuration configuration = resources.getConfiguration();
                        configuration.fontScale = fontRatio;
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    public void modifyResourcesDensity(Activity activity, Resources resources){
        // A density of 0 means nothing has been recorded yet. The capture runs even when support
        // is off, so dp2px and px2dp can still use it.
        if (oriDensity == 0f) {
            DisplayMetrics displayMetrics = activity.getApplicationContext().getResources().getDisplayMetrics();
            oriDensity = displayMetrics.density;
            oriDensityDpi = displayMetrics.densityDpi;
        }

        if (isSupport) {
            float densityScale = getCurDensityScale(activity);
            if (densityScale > 0f) {
                // Ignored activities get the recorded values back, which undoes any scale written
                // earlier into these metrics.
                if (ignoreList.contains(activity.getClass())) {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    displayMetrics.density = oriDensity;
                    displayMetrics.densityDpi = oriDensityDpi;
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    displayMetrics.density = oriDensity * densityScale;
                    // Example: recorded density 3.0 and scale 0.9 give density 2.7 and densityDpi
                    // 160 × 2.7 = 432.
                    displayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * displayMetrics.density);
                }
            }
        }
    }

    public float getCurFontScale(Context context) {
        return densityCallback != null ? densityCallback.getCurFontScale(context) : -1f;
    }

    public float getCurDensityScale(Context context) {
        return densityCallback != null ? densityCallback.getCurDensityScale(context) : -1f;
    }

    public void setDensityCallback(DensityCallback callback) {
        this.densityCallback = callback;
    }

    public interface DensityCallback {

        float getCurFontScale(Context context);

        float getCurDensityScale(Context context);

    }

    public int dp2px(Context context, float dp) {
        float density = oriDensity == 0f ? context.getApplicationContext().getResources().getDisplayMetrics().density : oriDensity;
        // Rounds up, e.g. 10 dp at density 2.75 is 27.5 and becomes 28 px.
        return (int) Math.ceil(dp * density);
    }

    public int px2dp(Context context, int px) {
        float density = oriDensity == 0f ? context.getApplicationContext().getResources().getDisplayMetrics().density : oriDensity;
        // Uses float division and then rounds up: 100 px at density 3.0 gives 33.3 and returns 34.
        return (int) Math.ceil(px / density);
    }

}
