/* Stand-in for the Baidu location SDK (not served by any registry): reports the platform's
   LocationManager fix. The request options; the stand-in uses the scan span and the GPS switch,
   the rest is kept only. */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    public enum FirstLocType {
        ACCURACY_IN_FIRST_LOC
    }

    LocationMode locationMode;
    FirstLocType firstLocType;
    String coorType = "gcj02";
    int scanSpan;
    int timeOut;
    boolean openGps;
    boolean openGnss;
    boolean needAddress;
    boolean needAltitude;
    boolean needLocationDescribe;
    boolean needLocationPoiList;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;
    boolean enableSimulateGps;
    boolean enableSimulateGnss;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setFirstLocType(FirstLocType type) {
        this.firstLocType = type;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Interval of repeated fixes in ms; below 1000 a single fix is made.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setOpenGnss(boolean openGnss) {
        this.openGnss = openGnss;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedAltitude(boolean needAltitude) {
        this.needAltitude = needAltitude;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
        this.needLocationPoiList = needLocationPoiList;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }

    public void setEnableSimulateGnss(boolean enableSimulateGnss) {
        this.enableSimulateGnss = enableSimulateGnss;
    }
}
