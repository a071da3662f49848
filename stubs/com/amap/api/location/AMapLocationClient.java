// Stand-in for the AMap SDK's location client: reports the fixes of Android's GPS provider
// (LocationManager; Robolectric's ShadowLocationManager feeds it in tests) on the main thread,
// with place names from the device's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LocationListener gpsListener = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        // Only Android's GPS provider is asked here, whatever mode the option sets; the AMap SDK
        // can also locate by network.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, gpsListener,
                Looper.getMainLooper());
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (option.locationCacheEnable && last != null) {
            mainHandler.post(() -> report(last));
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(gpsListener);
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(Location fix) {
        if (option.onceLocation) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(fix, placeOf(fix)));
        }
    }

    private Address placeOf(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // Place names come from Android's Geocoder here and are null when it is absent or
            // finds nothing; the AMap SDK fills them from its own service.
            List<Address> places = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return places == null || places.isEmpty() ? null : places.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
