/*
 * AppCompatDialog subclass that adds no behavior. Its three constructors pass the context and the
 * theme or cancel settings straight to the superclass.
 */
package com.elnoren.android.app;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

public class CxAlertDialog extends AppCompatDialog implements DialogInterface {

    public CxAlertDialog(Context context) {
        super(context);
    }

    public CxAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CxAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
