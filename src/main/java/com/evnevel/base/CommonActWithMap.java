/*
 * Keeps an AMap MapView in step with the hosting activity. Each forwarding callback calls
 * getMapView with no null check, so it must return the same view from onResume through onDestroy.
 */
package com.evnevel.base;

import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.ralverel.lib.base.BaseActivity;

/**
 * 带地图页面的基类：子类在 initMap 中找到 MapView 并以 getSavedInstanceState() 调用其 onCreate，
 * 之后的页面生命周期(onResume、onPause、onSaveInstanceState、onDestroy)由这里转给 getMapView()。
 */
public abstract class CommonActWithMap extends BaseActivity {

    /**初始化地图(须调用 MapView.onCreate)*/
    protected abstract void initMap();

    /**页面中的地图控件*/
    protected abstract MapView getMapView();

    @Override
    protected void onResume() {
        super.onResume();
        getMapView().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMapView().onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so the map adds its state to the Bundle the activity has already
        // filled.
        getMapView().onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy, while the other callbacks run super first.
        getMapView().onDestroy();
        super.onDestroy();
    }
}
