// Stand-in for the AMap SDK's line description: its points, width and colours. Geodesic drawing
// and gradients only change how the line is drawn.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    /**
     * Empty until color or colorValues is called, whereas the SDK's options start with black.
     */
    final List<Integer> colors = new ArrayList<>();
    float width = 10;

    public PolylineOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        colors.clear();
        colors.add(color);
        return this;
    }

    public PolylineOptions colorValues(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions useGradient(boolean useGradient) {
        return this;
    }
}
