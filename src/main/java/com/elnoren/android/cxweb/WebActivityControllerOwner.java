/*
 * Lets callers get an implementer's WebActivityController without knowing its class.
 */
package com.elnoren.android.cxweb;

public interface WebActivityControllerOwner {
    WebActivityController getActivityController();
}
