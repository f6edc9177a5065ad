package com.elnoren.android.log;

public final class R {
  private R() {
  }
}
