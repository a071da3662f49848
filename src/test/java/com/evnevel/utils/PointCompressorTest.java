package com.evnevel.utils;

import static org.junit.Assert.assertEquals;

import com.evnevel.model.PointModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Track compression of NewOutdoorRunningService.compressTrack (5 m tolerance). */
public class PointCompressorTest {
    private static final double METRES_PER_DEGREE = 111319.49;

    /** Points given as north, east metre pairs from a start in Beijing. */
    private static List<PointModel> track(double... metres) {
        List<PointModel> track = new ArrayList<>();
        for (int i = 0; i < metres.length; i += 2) {
            PointModel point = new PointModel();
            point.setLat(39.9 + metres[i] / METRES_PER_DEGREE + "");
            point.setLng(116.4 + metres[i + 1] / METRES_PER_DEGREE / Math.cos(Math.toRadians(39.9)) + "");
            track.add(point);
        }
        return track;
    }

    private static void assertKeeps(List<PointModel> track, int... kept) {
        List<PointModel> expected = new ArrayList<>();
        for (int index : kept) {
            expected.add(track.get(index));
        }
        assertEquals(expected, PointCompressor.compress(track));
    }

    @Test
    public void keepsTheEndsAndTheCorners() {
        // North 200 m with 3 m of sway, then east 200 m: start, corner and end stay.
        assertKeeps(track(0, 0, 50, 3, 100, -3, 150, 3, 200, 0, 197, 50, 203, 100, 197, 150, 200, 200), 0, 4, 8);
        List<PointModel> two = track(0, 0, 100, 100);
        assertEquals(two, PointCompressor.compress(two));
    }

    @Test
    public void dropsPointsWithinFiveMetresOfTheLine() {
        assertKeeps(track(0, 0, 60, 4, 100, 0, 140, 6, 200, 0), 0, 3, 4);
    }
}
