/* Stand-in for the Baidu location SDK (not served by any registry): reports the platform's
   LocationManager fix. Coordinates are those of the platform (no conversion to the requested
   coordinate type); no address lookup. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mPlatformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mOption.scanSpan < 1000) {
                // a single fix was asked for
                removeUpdates();
            }
            deliver(new BDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Listens to the enabled providers (GPS only when the option opens it), every scan span.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        List<String> providers = providers();
        if (providers.isEmpty()) {
            post(new BDLocation(BDLocation.TypeOffLineLocationFail));
            return;
        }
        try {
            for (String provider : providers) {
                mLocationManager.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 0), 0f,
                        mPlatformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            post(new BDLocation(BDLocation.TypeServerError));
        }
    }

    public void stop() {
        mStarted = false;
        removeUpdates();
    }

    /**
     * Hands over the newest fix the platform already has; without one the next update answers.
     */
    public void requestLocation() {
        if (!mStarted) {
            return;
        }
        Location best = null;
        try {
            for (String provider : providers()) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            post(new BDLocation(BDLocation.TypeServerError));
            return;
        }
        if (best != null) {
            post(new BDLocation(best));
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (mLocationManager == null) {
            return providers;
        }
        if (mOption.openGps && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void removeUpdates() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mPlatformListener);
        }
    }

    private void post(final BDLocation location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
    }

    private void deliver(BDLocation location) {
        if (!mStarted) {
            return;
        }
        for (BDAbstractLocationListener listener : mListeners) {
            listener.onReceiveLocation(location);
        }
    }
}
