package com.elnoren.android.logger;

public final class R {

    private R() {
    }

}
