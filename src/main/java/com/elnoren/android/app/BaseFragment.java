/*
 * Fragment base class that, at construction, creates a LifecycleHandler given itself and exposes
 * it through getHandler.
 */
package com.elnoren.android.app;

import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.elnoren.android.os.LifecycleHandler;

public class BaseFragment extends Fragment {

    private final Handler handler;

    public BaseFragment() {
        super();

        handler = new LifecycleHandler(this);
    }

    public Handler getHandler() {
        return handler;
    }
}
