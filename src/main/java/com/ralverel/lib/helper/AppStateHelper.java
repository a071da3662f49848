/*
 * Answers yes-or-no questions about device state: whether a location provider is switched on, and
 * whether any network, the mobile network or Wi-Fi is connected. Each method fetches its system
 * service through ServiceHelper on every call and holds no state. The network checks need the
 * ACCESS_NETWORK_STATE permission.
 */
package com.ralverel.lib.helper;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresPermission;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;

public final class AppStateHelper {
    private AppStateHelper() {
    }

    public static boolean isOpenLocationService(Context context) {

        LocationManager locationManager = ServiceHelper.getLocationManager(context);
        // The result is true if either GPS or network location is on, so a device with only
        // network location enabled still counts.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * is connect to internet
     *
     * @return boolean
     */
    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = ServiceHelper.getConnectivityManager(context);
        if (cm == null) {
            return false;
        }
        // Only the active network is checked, and a null active network means no connection, which
        // yields false.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * is use mobile network
     */
    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static boolean isMobileConnected(Context context) {

        boolean isConnect = false;
        if (context != null) {
            ConnectivityManager manager = ServiceHelper.getConnectivityManager(context);
            // The mobile network is looked up by type, independent of which network is currently
            // active, so this method and isWifiConnected can both return true. A null context
            // returns false without touching any service.
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                isConnect = info.isConnected();
            }
        }
        return isConnect;
    }

    /**
     * is use wifi
     */
    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static boolean isWifiConnected(Context context) {

        boolean isConnect = false;
        if (context != null) {
            ConnectivityManager manager = ServiceHelper.getConnectivityManager(context);
            // This is the same lookup as in isMobileConnected, but for the Wi-Fi type.
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                isConnect = info.isConnected();
            }
        }
        return isConnect;
    }
}
