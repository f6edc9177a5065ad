/*
 * Single-method callback that supplies an Intent on demand.
 */
package com.elnoren.library.app;

import android.content.Intent;

/**
 * Intent creator
 */
public interface IntentCreator {

    Intent createIntent();
}
