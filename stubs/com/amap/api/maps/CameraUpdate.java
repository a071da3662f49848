// Stand-in for the AMap SDK's camera change: a step from the current camera position to the next.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public final class CameraUpdate {
    private final UnaryOperator<CameraPosition> step;

    CameraUpdate(UnaryOperator<CameraPosition> step) {
        this.step = step;
    }

    CameraPosition apply(CameraPosition current) {
        return step.apply(current);
    }
}
