/*
 * Contract for fragments that report whether they have back history and may consume a back press.
 */
package com.elnoren.android.app;

public interface BackPressableFragment {
    boolean hasPrevious();
    boolean onBackPressed();
}
