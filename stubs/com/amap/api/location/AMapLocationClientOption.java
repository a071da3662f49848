// Stand-in for the AMap SDK's location options. Fixes come from the GPS provider alone, so the
// mode, Wi-Fi scan and mock choices have nothing to choose between.
package com.amap.api.location;

public class AMapLocationClientOption {
    long interval = 2000;
    boolean onceLocation;
    boolean locationCacheEnable = true;

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /** When on, the last known fix is reported at start, before a new one arrives. */
    public void setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setWifiActiveScan(boolean scan) {
    }

    public void setMockEnable(boolean enable) {
    }
}
