package com.evnevel.utils;

import com.evnevel.model.PointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Compresses a GPS track with the Douglas-Peucker algorithm: a point is kept only when it lies
 * more than TOLERANCE metres off the line between the points kept around it. The first and last
 * points are always kept.
 */
public class PointCompressor {
    private static final double TOLERANCE = 5;
    private static final double EARTH_RADIUS = 6378137;

    /**
     * Returns a new list with the kept points, in track order.
     */
    public static List<PointModel> compress(List<PointModel> track) {
        List<PointModel> result = new ArrayList<PointModel>();
        if (track.size() < 3) {
            result.addAll(track);
            return result;
        }
        boolean[] keep = new boolean[track.size()];
        keep[0] = true;
        keep[track.size() - 1] = true;
        mark(track, 0, track.size() - 1, keep);
        for (int i = 0; i < track.size(); i++) {
            if (keep[i]) {
                result.add(track.get(i));
            }
        }
        return result;
    }

    private static void mark(List<PointModel> track, int first, int last, boolean[] keep) {
        double maxDistance = 0;
        int farthest = -1;
        for (int i = first + 1; i < last; i++) {
            double distance = distanceToLine(track.get(i), track.get(first), track.get(last));
            if (distance > maxDistance) {
                maxDistance = distance;
                farthest = i;
            }
        }
        if (farthest != -1 && maxDistance > TOLERANCE) {
            keep[farthest] = true;
            mark(track, first, farthest, keep);
            mark(track, farthest, last, keep);
        }
    }

    /**
     * Distance in metres from p to the segment a-b, on a local flat projection around a.
     */
    private static double distanceToLine(PointModel p, PointModel a, PointModel b) {
        double latA = Double.parseDouble(a.getLat());
        double lngA = Double.parseDouble(a.getLng());
        double metresPerDegree = Math.PI * EARTH_RADIUS / 180;
        double cos = Math.cos(Math.toRadians(latA));
        double px = (Double.parseDouble(p.getLng()) - lngA) * metresPerDegree * cos;
        double py = (Double.parseDouble(p.getLat()) - latA) * metresPerDegree;
        double bx = (Double.parseDouble(b.getLng()) - lngA) * metresPerDegree * cos;
        double by = (Double.parseDouble(b.getLat()) - latA) * metresPerDegree;
        double length = bx * bx + by * by;
        double t = length == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / length));
        return Math.hypot(px - t * bx, py - t * by);
    }
}
