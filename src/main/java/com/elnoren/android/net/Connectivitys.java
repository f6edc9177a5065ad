/*
 * Static helper that reports whether the active network uses cellular transport. On Android 6 and
 * above it checks the active network's capabilities; below that it uses the legacy NetworkInfo
 * type.
 */
package com.elnoren.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class Connectivitys {

    private Connectivitys() {

    }

    public static boolean isMobileNetwork(Context context) {
        Context appCtx = context.getApplicationContext();
        final ConnectivityManager connectivityManager
                = (ConnectivityManager) appCtx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without the connectivity service, nothing can be checked, so the result is false.
        if (connectivityManager == null) {
            return false;
        }

        // Android版本6及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities cap = connectivityManager.getNetworkCapabilities(network);

            // When capabilities are unavailable, cap is null, which yields false.
            return cap != null && cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }

        // Android版本6以下
        NetworkInfo networkInfo = null;
        // A failure here is printed and leaves networkInfo null, which yields false.
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

}
