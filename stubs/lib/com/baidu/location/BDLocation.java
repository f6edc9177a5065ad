/* Stand-in for the Baidu location SDK (not served by any registry): reports the platform's
   LocationManager fix. One fix, built from an android.location.Location, or a failure type. */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private double latitude;
    private double longitude;
    private double altitude;
    private float radius;
    private float speed;
    private int satelliteNumber;
    private String time = "";

    /**
     * A failed fix of the given type.
     */
    BDLocation(int locType) {
        this.locType = locType;
    }

    /**
     * The platform's fix: GPS type for the GPS provider, network type otherwise.
     */
    BDLocation(Location location) {
        this.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? TypeGpsLocation : TypeNetWorkLocation;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.altitude = location.getAltitude();
        this.radius = location.getAccuracy();
        this.speed = location.getSpeed();
        if (location.getExtras() != null) {
            this.satelliteNumber = location.getExtras().getInt("satellites", 0);
        }
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getTime() {
        return time;
    }

    /**
     * No address lookup in this stand-in.
     */
    public String getAddrStr() {
        return null;
    }

    public String getCity() {
        return null;
    }
}
