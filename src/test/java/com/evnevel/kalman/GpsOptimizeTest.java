package com.evnevel.kalman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnevel.model.PointModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** GPS smoothing as OutdoorRunningService uses it: once the track holds more than ten points, each new fix is added and the track smoothed. */
public class GpsOptimizeTest {
    private static final double METRES_PER_DEGREE = 111319.49;
    private static final double LAT = 39.9;
    private static final double COS = Math.cos(Math.toRadians(LAT));

    /** A fix every 8 s, 24 m further north each time (3 m/s); the fix numbered jump lies 100 m east. */
    private static List<PointModel> run(int fixes, int jump) {
        List<PointModel> track = new ArrayList<>();
        for (int i = 0; i < fixes; i++) {
            boolean smooth = track.size() > 10;
            PointModel point = new PointModel();
            point.setDis("0");
            point.setRt(8 * i + "");
            point.setLat(LAT + 24 * i / METRES_PER_DEGREE + "");
            point.setLng(116.4 + (i == jump ? 100 : 0) / METRES_PER_DEGREE / COS + "");
            track.add(point);
            if (smooth) {
                track = GpsOptimize.opTract(track);
            }
        }
        return track;
    }

    private static double north(PointModel point) {
        return (Double.parseDouble(point.getLat()) - LAT) * METRES_PER_DEGREE;
    }

    private static double east(PointModel point) {
        return (Double.parseDouble(point.getLng()) - 116.4) * METRES_PER_DEGREE * COS;
    }

    @Test
    public void jumpIsPulledBackTowardTheTrack() {
        List<PointModel> track = run(40, 25);
        double jump = east(track.get(25));
        assertTrue("jump drawn " + jump + " m east", jump > 0 && jump < 60);
        for (int i = 26; i < 30; i++) {
            assertTrue(east(track.get(i)) < east(track.get(i - 1)));
        }
        assertTrue(east(track.get(29)) < 5);
        assertEquals(0, east(track.get(24)), 0.01);
        // the steady part is followed less than one fix behind
        assertTrue(north(track.get(24)) > 24 * 23 && north(track.get(24)) < 24 * 24 + 0.01);
    }
}
