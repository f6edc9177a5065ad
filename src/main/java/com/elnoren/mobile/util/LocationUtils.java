/*
 * Wraps the Baidu LocationClient behind a process-wide instance that callers get through
 * getInstance. startMonitor creates or reuses the client, sets options, registers a fresh
 * MyLocationListener, starts the client and requests a fix. The listener sorts each result into
 * success or failure and forwards it to the single LocatedListener slot. It caches the last
 * success for getLocation and stops monitoring when the listener asks for only one fix.
 * setLocatedListener ties that slot to a lifecycle owner. checkLocationPermission needs location
 * turned on and either fine or coarse permission granted.
 */
package com.elnoren.mobile.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils {
    private final static String TAG = "LocationUtils";

    /**
     * Always true, so every debug log below is emitted.
     */
    private final static boolean DEBUG = true;

    public static final String SP_MY_LOCATION_DATA = "sp_my_location_data";

    private Context appContext;

    private LocationClient mLocationClient;
    public MyLocationListener myListener;
    private BDLocation mLocation = null;
    private LocatedListener mLocatedListener;

    public LocationUtils(Context mContext) {
        // Keeps only the application context, so the long-lived instance does not hold on to an
        // Activity passed in.
        appContext = mContext.getApplicationContext();
    }

    private static LocationUtils mInstance;

    /**
     * Not synchronized; the first caller's context is used, and the context passed on later calls
     * is ignored.
     */
    public  static LocationUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocationUtils(context);
        }
        return mInstance;
    }

    public void startMonitor() {
        if (DEBUG) {
            Log.d(TAG, "start monitor location");
        }
        // If the client constructor throws, mLocationClient stays null and the block below is
        // skipped, so no listener is registered.
        if (mLocationClient == null) {
            try {
                mLocationClient = new LocationClient(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On later calls the previous listener is unregistered first, so each start leaves
            // exactly one listener registered and callbacks are not duplicated.
            if (myListener != null) {
                if (mLocationClient != null) {
                    mLocationClient.unRegisterLocationListener(myListener);
                }
                myListener = null;
            }
        }
        if (mLocationClient != null) {
            // Options are reapplied on every start, before the listener is registered and the
            // client started.
            initParams();
            myListener = new MyLocationListener();
            mLocationClient.registerLocationListener(myListener);
            // A location request is sent only once the client reports it has started.
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
            if (mLocationClient.isStarted()) {
                mLocationClient.requestLocation();
            } else
                Log.d("LocSDK3", "locClient is null or not started");
        }
    }

    public void stopMonitor() {
        if (DEBUG) {
            Log.d(TAG, "stop monitor location");
        }
        // Stopping keeps the client and listener, so a later startMonitor reuses them.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    public BDLocation getLocation() {
        if (DEBUG) {
            Log.d(TAG, "get location");
        }
        // Last successful fix; null until the first success, and kept after stopMonitor.
        return mLocation;
    }

    /**
     * Monitor location callback accept
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null, server errors, offline failures, network exceptions and criteria exceptions
            // count as failed. Every other type code is delivered as a success.
            if (location != null
                    && (location.getLocType() != BDLocation.TypeServerError && location
                    .getLocType() != BDLocation.TypeOffLineLocationFail
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException)) {

                // The listener is notified before mLocation is updated, so a getLocation call
                // inside onLocatedSuccess still returns the previous fix.
                if (mLocatedListener != null) {
                    mLocatedListener.onLocatedSuccess(location);
                }
                mLocation = location;
                // With onlyLoadOnce true, monitoring stops after the first success; otherwise the
                // client keeps reporting at the 3000 ms scan span.
                if (mLocatedListener != null && mLocatedListener.onlyLoadOnce()) {
                    stopMonitor();
                }
            } else {
                // A null location also lands here, so onLocatedFailed must accept null.
                if (mLocatedListener != null) {
                    mLocatedListener.onLocatedFailed(location);
                }
            }
            // The log below dereferences location, so null results end here after the failure
            // callback.
            if (location == null) {
                return;
            }
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\naltitude : ");
            sb.append(location.getAltitude());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            sb.append("\ncity : ");
            sb.append(location.getCity());
            // GPS fixes add speed and satellite count, and network fixes add the address string;
            // any other type logs only the common fields.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
            }

            // With DEBUG on, the same text is logged twice, at info and at debug level.
            Log.i("TAGLocation:", sb.toString());
            if (DEBUG) {
                Log.d(TAG, sb + "");
            }
        }
    }

    private void initParams() {
        LocationClientOption option = new LocationClientOption();
        // Battery-saving mode; the GPS and GNSS options below are set as well.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);

        option.setCoorType("bd09ll"); // 设置坐标类型,可选值：gcj02、bd09ll、bd09，默认gcj02
        option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setOpenGnss(true);
        option.setLocationNotify(true);
        // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(true);
        // 可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，如：“在天安门附近”
        option.setIsNeedLocationPoiList(true);
        // 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        // 可选，默认false，设置是否收集Crash信息，默认收集，即参数为false
        option.setEnableSimulateGps(false);
        // 可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setEnableSimulateGnss(false);
        // 可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setIsNeedAltitude(true);
        // 可选，设置首个定位请求优先级;LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        // 设置首个定位请求的超时时间
        option.setTimeOut(25);
        // Applies the options to the current client; the caller must ensure the client is not
        // null.
        mLocationClient.setLocOption(option);
    }


    /**
     * Reads the system LOCATION_MODE setting; any mode other than off counts as enabled, and a
     * missing setting reads as disabled.
     */
    public boolean isLocationEnabled() {
        try {
            int locationMode = Settings.Secure.getInt(appContext.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }


    }


    /**
     * Returns false as soon as location is off, without checking permissions; otherwise either the
     * fine or the coarse grant is enough.
     */
    public boolean checkLocationPermission() {

        boolean isEnable = isLocationEnabled();
        if (!isEnable) {
            return false;
        }

        return checkPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
          ||checkPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    private boolean checkPermissionGranted(String permission) {
        return ActivityCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Replaces the single listener slot shared by every user of the instance; a null owner leaves
     * the listener registered until it is replaced.
     */
    public void setLocatedListener(LifecycleOwner owner, LocatedListener listener){
        this.mLocatedListener = listener;
        if(owner!=null){
            owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if(event == Lifecycle.Event.ON_DESTROY){
                        // The observer removes itself on destroy, so the lifecycle keeps no
                        // reference to this instance.
                        owner.getLifecycle().removeObserver(this);
                        // Clears the slot only if it still holds this listener, so destroying an
                        // earlier owner does not remove a listener set later by another owner.
                        if (mLocatedListener == listener) {
                            mLocatedListener =null;
                        }
                    }
                }
            });
        }

    }



    public interface LocatedListener {

        void onLocatedSuccess(BDLocation location);

        void onLocatedFailed(BDLocation location);

        /**
         * Returning true makes the first successful fix stop monitoring.
         */
        boolean onlyLoadOnce();

    }

}
