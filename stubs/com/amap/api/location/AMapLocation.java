// Stand-in for the AMap SDK's location fix: an Android fix, with the place names the device's
// geocoder gave for it (null when it gave none).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private final Address address;

    AMapLocation(Location fix, Address address) {
        super(fix);
        this.address = address;
    }

    /** 0: a fix was obtained; the stand-in reports nothing else. */
    public int getErrorCode() {
        return 0;
    }

    /** -1: unknown, as no satellite signal report is available here. */
    public int getGpsAccuracyStatus() {
        return -1;
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getAddress() {
        return address == null ? null : address.getAddressLine(0);
    }
}
