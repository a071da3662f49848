package com.evnevel.kalman;

import com.evnevel.model.PointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Smooths a GPS track with a Kalman filter over latitude and longitude. Each fix is weighed
 * against the position predicted from the previous ones: the uncertainty of the prediction grows
 * with the seconds (rt) between fixes at running speed, that of a fix is a GPS accuracy of
 * ACCURACY metres.
 */
public class GpsOptimize {
    /** Accuracy of a fix, in metres. */
    private static final double ACCURACY = 10;
    /** Speed the position may drift by between fixes, in metres per second. */
    private static final double SPEED = 3;

    /**
     * Returns a new list holding the same points, in the same order. OutdoorRunningService hands
     * its smoothed track back in with each new fix at the end: the filter state follows the points
     * before it, and only the last point has its lat and lng replaced by the filtered position.
     */
    public static List<PointModel> opTract(List<PointModel> track) {
        List<PointModel> result = new ArrayList<PointModel>(track.size());
        double lat = 0;
        double lng = 0;
        double variance = -1;
        double lastTime = 0;
        for (PointModel point : track) {
            double fixLat = Double.parseDouble(point.getLat());
            double fixLng = Double.parseDouble(point.getLng());
            double time = Double.parseDouble(point.getRt());
            if (variance < 0) {
                lat = fixLat;
                lng = fixLng;
                variance = ACCURACY * ACCURACY;
            } else {
                if (time > lastTime) {
                    variance += (time - lastTime) * SPEED * SPEED;
                }
                double gain = variance / (variance + ACCURACY * ACCURACY);
                lat += gain * (fixLat - lat);
                lng += gain * (fixLng - lng);
                variance = (1 - gain) * variance;
            }
            lastTime = time;
            if (result.size() < track.size() - 1) {
                lat = fixLat;
                lng = fixLng;
            } else {
                point.setLat(lat + "");
                point.setLng(lng + "");
            }
            result.add(point);
        }
        return result;
    }
}
