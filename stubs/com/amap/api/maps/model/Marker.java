// Stand-in for the AMap SDK's marker on the map: its place can change and it can be taken off.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> onMap;
    private final String title;
    private final List<BitmapDescriptor> icons;
    private LatLng position;

    /** onMap is the map's marker list, which holds this marker until it is removed. */
    public Marker(List<Marker> onMap, MarkerOptions options) {
        this.onMap = onMap;
        title = options.title;
        icons = options.icons;
        position = options.position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        onMap.remove(this);
    }
}
