package com.elnoren.android.cxhttp;

public final class R {
    private R() {

    }
}
