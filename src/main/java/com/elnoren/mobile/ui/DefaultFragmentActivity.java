package com.elnoren.mobile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the shell's plain screens. A subclass either returns its content view from
 * onCreateView, which is then set as the content, or returns null and calls setContentView
 * itself after super.onCreate.
 */
public abstract class DefaultFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = onCreateView(getLayoutInflater(), null, savedInstanceState);
        if (contentView != null) {
            setContentView(contentView);
        }
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
