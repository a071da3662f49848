/*
 * Runs an AMap location request when the service is created and writes the result to shared
 * preferences. onCreate calls activate, which builds a high-accuracy client polling every 4000 ms
 * with this service as its listener. Each fix stores latitude, longitude and city. The first fix
 * with a non-empty city also stores it as the last city along with the province, then stops
 * locating and stops the service. onDestroy calls deactivate to tear the client down.
 */
package com.evnevel.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.zenmelia.teamlibrary.utils.SPUtil;

public class LocationService extends Service implements AMapLocationListener, LocationSource {

    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    private OnLocationChangedListener listener;

    @Override
    public void activate(OnLocationChangedListener listener) {
        this.listener = listener;
        // The null check means a second call only swaps the listener and keeps the running client.
        if (locationClient == null) {
            Log.d("GPS定位中====", "GPS定位中...");
            locationClient = new AMapLocationClient(this);
            clientOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            clientOption.setWifiActiveScan(false);
            clientOption.setMockEnable(false);
            clientOption.setLocationCacheEnable(false);
            clientOption.setInterval(4000);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        listener = null;
        if (locationClient != null) {
            Log.e("OutdoorRunningService", "停止定位");
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Clearing the field lets a later activate build a fresh client.
        locationClient = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // listener is still null at this point, so locating starts with no map callback attached.
        activate(listener);
    }

    @Override
    public void onDestroy() {
        deactivate();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            SPUtil.saveObjectToShare("key_latitude", amapLocation.getLatitude());
            SPUtil.saveObjectToShare("key_longitude", amapLocation.getLongitude());
            SPUtil.saveObjectToShare("key_city", amapLocation.getCity());
            // A fix with a null or empty city keeps polling and leaves key_last_city untouched,
            // while key_city is still overwritten.
            if (amapLocation.getCity() != null && !"".equals(amapLocation.getCity())) {
                SPUtil.saveObjectToShare("key_last_city", amapLocation.getCity());
                SPUtil.saveObjectToShare("key_provice", amapLocation.getProvince());
                Log.e("获取城市定位====", amapLocation.getCity() + "/=====" + amapLocation.getProvince());
                locationClient.stopLocation();
                // stopSelf leads to onDestroy, whose deactivate destroys the client.
                stopSelf();
            }
        }
    }
}
