// Stand-in for the AMap SDK's map UI settings: the on-map controls are part of the renderer that
// cannot run here, so there is nothing to show or hide.
package com.amap.api.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
