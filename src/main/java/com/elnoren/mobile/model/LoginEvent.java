/*
 * Immutable message with one boolean result, read through isLoginSuccess.
 */
package com.elnoren.mobile.model;

public class LoginEvent {

    private boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isLoginSuccess() {
        return success;
    }
}
