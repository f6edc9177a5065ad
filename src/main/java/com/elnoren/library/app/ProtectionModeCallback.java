/*
 * Two queries: whether protection mode is on, and which color to paint for it.
 */
package com.elnoren.library.app;

public interface ProtectionModeCallback {

    boolean isProtectionMode();

    int getProtectedColor();
}
