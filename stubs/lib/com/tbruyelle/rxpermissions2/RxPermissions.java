/* Stand-in for RxPermissions for RxJava 2 (com.tbruyelle.rxpermissions2, not served by any registry):
   asks the platform for runtime permissions through a headless fragment; only the members the app calls. */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final String TAG = RxPermissions.class.getName();

    private final Context context;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.context = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.context = fragment.requireContext();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * On subscription (main thread): one Permission per name, in the given order; those already
     * held come at once, the others when the user has answered the system dialog. Then completes.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            final List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                for (String permission : permissions) {
                    emitter.onNext(new Permission(permission, true, false));
                }
                emitter.onComplete();
                return;
            }
            requestFragment().request(permissions, missing.toArray(new String[0]), emitter);
        });
    }

    private RequestFragment requestFragment() {
        RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /**
     * Headless fragment that owns the platform request and its answer.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final List<Pending> pending = new ArrayList<>();

        private static class Pending {
            final String[] all;
            final ObservableEmitter<Permission> emitter;

            Pending(String[] all, ObservableEmitter<Permission> emitter) {
                this.all = all;
                this.emitter = emitter;
            }
        }

        void request(String[] all, String[] missing, ObservableEmitter<Permission> emitter) {
            pending.add(new Pending(all, emitter));
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || pending.isEmpty()) {
                return;
            }
            Pending request = pending.remove(0);
            ObservableEmitter<Permission> emitter = request.emitter;
            for (String permission : request.all) {
                boolean granted = ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(permission)) {
                        granted = results[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                emitter.onNext(new Permission(permission, granted, !granted && shouldShowRequestPermissionRationale(permission)));
            }
            emitter.onComplete();
        }
    }
}
