/* Stand-in for the Baidu location SDK (not served by any registry): reports the platform's
   LocationManager fix. Receives the fixes of a LocationClient. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
