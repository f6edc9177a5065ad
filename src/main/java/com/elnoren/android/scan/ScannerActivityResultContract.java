/*
 * Adapts ScannerActivity to the Activity Result API: createIntent passes the ScanOptions under
 * "SCAN_OPTIONS", and parseResult reads the "SCAN_RESULT" extra.
 */
package com.elnoren.android.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScannerActivityResultContract extends ActivityResultContract<ScanOptions, ScanResult> {
    @Override
    public Intent createIntent(@NonNull Context context, ScanOptions input) {
        Intent intent = new Intent(context, ScannerActivity.class);
        intent.putExtra("SCAN_OPTIONS", input);
        return intent;
    }

    @Override
    public ScanResult parseResult(int resultCode, @Nullable Intent intent) {
        // A cancellation or a missing intent yields null, so callers must handle a null result.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return intent.getParcelableExtra("SCAN_RESULT");
        }
        return null;
    }
}
