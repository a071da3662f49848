package com.evnevel;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder, for the host (robolectric.properties registers it): the place of a fix is
 * the one the host was last given with Host.gpsFix.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    static Address place;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (place != null) {
            found.add(place);
        }
        return found;
    }

    static void setPlace(String province, String city) {
        place = new Address(Locale.CHINA);
        place.setAdminArea(province);
        place.setLocality(city);
    }
}
