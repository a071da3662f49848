// Stand-in for the AMap SDK's line on the map: its points, and a width and colour that can change.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final List<Integer> colors;
    private float width;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        colors = new ArrayList<>(options.colors);
        width = options.width;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
