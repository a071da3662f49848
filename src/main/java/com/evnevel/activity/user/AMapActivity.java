/*
 * Shows an AMap map in one of two modes, chosen by whether the starting intent carries extras.
 * With extras, getIntentData copies the passed latitude, longitude and address, and initViews
 * marks that point. Without extras, initViews starts one high-accuracy location request through
 * init, activate and setUpMap. onLocationChanged then copies each successful fix into lat, lng and
 * adr and marks it, run stops the client if nothing arrived within 12 seconds, and the send button
 * hands those three values back to the caller. The activity forwards its lifecycle calls to the
 * MapView.
 */
package com.evnevel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.evnevel.R;
import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.ArrayList;

public class AMapActivity extends BaseActivity implements
        View.OnClickListener, AMapLocationListener, Runnable,
        LocationSource {

    private MapView amapView;
    private AMap aMap;
    private UiSettings mUiSettings;

    private Handler handler = new Handler();

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Null until a successful fix is received; run reads it to decide whether to stop locating.
     */
    private AMapLocation aMapLocation;
    private double lng;// 当前用户位置的经度
    private double lat;// 当前用户位置的纬度
    /**
     * Address returned with the result; in locating mode it stays null until a fix supplies one.
     */
    private String adr;

    @Override
    public void readyForView(Bundle savedInstanceState) {
        // Forwards the saved state to the MapView, which the map SDK expects as part of the
        // lifecycle forwarding that also covers onResume, onPause, onSaveInstanceState and
        // onDestroy below.
        amapView.onCreate(savedInstanceState);
    }

    public AMapActivity() {
        super(R.layout.act_location_amap);
    }

    @Override
    public void getIntentData() {
        if (null != getIntent() && null != getIntent().getExtras()) {
            // Missing extras fall back to 0, so an intent that carries some other extra but no
            // coordinates shows the marker at latitude 0, longitude 0.
            lat = getIntent().getDoubleExtra("latitude", 0);
            lng = getIntent().getDoubleExtra("longitude", 0);
            adr = getIntent().getStringExtra("address");
            isFirst = true;
        }
    }

    @Override
    public void findIds() {
        amapView = (MapView) findViewById(R.id.amapView);
    }

    @Override
    public void initViews() {
        initTitle(R.string.ui_location);
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        aMap = amapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        // Display mode shows the passed point with a draggable marker and no send button, and no
        // location client is started.
        if (isFirst) {
            title.hideRight();
            LatLng oldlng = new LatLng(lat, lng);
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).
                    position(oldlng)
                    .perspective(true).
                            draggable(true)
                    .period(50)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_map)));
            aMap.moveCamera(CameraUpdateFactory
                    .changeLatLng(oldlng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        } else {
            title.setRightText(getResources().getString(R.string.ui_send));
            title.getRightText().setOnClickListener(this);
            // Locating mode: the send button returns lat, lng and adr through onClick. They hold
            // whatever the latest fix wrote, or 0, 0 and null if no fix has arrived yet.
            init();
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            aMap = amapView.getMap();
        }
        // mListener is still null at this point, so this call only creates and starts the location
        // client and posts the timeout.
        activate(mListener);
        setUpMap();
    }

    /**
     * 定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created only once. Later calls reuse the running client, but each call
        // still posts a new 12-second timeout.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为单次定位
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
        handler.postDelayed(this, 12000);// 12秒后还没有定位到，停止定位
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this activity as the map's location source and enabling the my-location
        // layer lets the map call activate and deactivate on it.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置amap加载时是否显示定位
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    @Override
    public void deactivate() {
        // Setting the field to null lets a later activate build a new client; a repeated call
        // finds it null and does nothing.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Reuses the intent that started this activity as the result, adding the current
                // coordinates and address to it.
                Intent intent = getIntent();
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("address", adr);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Error code 0 is the success case; null or failed results leave the previous values and
        // the map untouched.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // Keeping the location marks that a fix arrived, so the timeout in run() leaves the
            // client running.
            this.aMapLocation = aMapLocation;
            Double geoLat = aMapLocation.getLatitude();
            Double geoLng = aMapLocation.getLongitude();
            // The fields must be written before the next line, because from there on the local
            // LatLng named lng hides the field lng for the rest of this block.
            lat = geoLat;
            lng = geoLng;
            adr = aMapLocation.getAddress();
            LatLng lng = new LatLng(geoLat, geoLng);
            // The eight frames, played in turn at period 20, animate the location marker. Each
            // successful fix adds another marker rather than moving an existing one.
            ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
            giflist.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.point1));
            giflist.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.point2));
            giflist.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.point3));
            giflist.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.point4));
            giflist.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.point5));
            giflist.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.point6));
            giflist.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.point7));
            giflist.add(BitmapDescriptorFactory
                    .fromResource(R.drawable.point8));
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).
                    position(lng)
                    .title(aMapLocation.getCity()).perspective(true)
                    .draggable(true).period(20).icons(giflist));
            aMap.moveCamera(CameraUpdateFactory
                    .changeLatLng(lng));
        }
    }

    @Override
    public void run() {
        // Stops only when no fix has arrived; an error result does not count. A fix that comes
        // after this is lost, because the client is destroyed.
        if (aMapLocation == null) {
            showToast("12秒内还没有定位成功，停止定位");
            deactivate();
        }
    }

    /**
     * Set to true by getIntentData only when extras are present; this initializer runs at
     * construction, before getIntentData.
     */
    private boolean isFirst = false;// 为true时显示传入的经纬度；否则定位并返回当前位置的经纬度和地址
    /**
     * 暂停时停止定位
     */
    @Override
    protected void onPause() {
        super.onPause();
        amapView.onPause();
        // The location client is destroyed on every pause. onResume resumes only the map view, and
        // a new client is created only when activate runs again.
        deactivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        amapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        amapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        amapView.onDestroy();
    }
}
