/*
 * Shows an outdoor-run start screen: it gets a location fix on a map, rates its accuracy as signal
 * bars, and then launches the running screen. The map's location source (activate/deactivate)
 * starts a 3-second high-accuracy location client and posts a 20-second timeout (run) on the same
 * Handler. onLocationChanged turns the first usable fix into a marker and a start button, then
 * stops the client. A tap on start needs device admin to be active; otherwise activeManage asks
 * for it, and onActivityResult resumes the same launch. The run mode is read from per-user
 * preferences at start-up and again whenever the mode picker returns.
 */
package com.evnevel.activity.startrun;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.utils.AmapLocUtils;
import com.evnevel.widgets.AdminReceiver;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 室外跑首页
 */
public class OutdoorRunActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, Runnable {
    private MapView mapView;
    private TextView tv_gps;
    private ImageView iv_gps;
    private ImageView iv_gps_1, iv_gps_2, iv_gps_3, iv_gps_4, iv_gps_5;
    private LinearLayout ll_gps, ll_signal;
    /**
     * Reassigned whenever the animation restarts, because setImageResource replaces the drawable
     * that getDrawable returns.
     */
    AnimationDrawable iv_gps_Drawable;
    private AMap aMap;
    private UiSettings mUiSettings;
    private RelativeLayout rl_cancel;
    private String uid;
    /**
     * Null until activate receives a non-null listener, and cleared by deactivate;
     * onLocationChanged treats a null value as a failed fix.
     */
    private OnLocationChangedListener mListener;
    /**
     * Keeps the last non-null listener so that a retry can call activate again after deactivate
     * has cleared mListener.
     */
    private OnLocationChangedListener mapListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private String cityName = null;
    private String jindu = null;
    private String weidu = null;
    private TextView tv_outdoor_run_mode;
    /**
     * type is "1", "2" or "3"; type_distance and type_time hold the stored goal for the matching
     * mode.
     */
    private String type, type_distance, type_time;
    /**
     * key is the goal passed to the mode picker: null in mode "1", otherwise the stored distance
     * or time. extra and joinId come from the launch intent and are forwarded to the running
     * screen.
     */
    private String key, extra, joinId;

    /**
     * Last fix seen, including ones held back by the accuracy filter; the timeout checks it for
     * null and the start path hands it on.
     */
    private AMapLocation aMapLocation;
    private DevicePolicyManager policyManager;// 设备管理对象
    private ComponentName componentName;// 设备管理组件
    private static final int MY_REQUEST_CODE = 9999;
    /**
     * Created on the thread that builds the activity, so the timeout posted in activate runs on
     * that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Fixes whose accuracy value is over 100; only read once it holds at least four entries.
     */
    private List<AMapLocation> locations = new ArrayList<>();

    public OutdoorRunActivity() {
        super(R.layout.act_outdoor_run);
    }

    @Override
    public void readyForView(Bundle savedInstanceState) {
        // The MapView must get onCreate before initViews calls getMap and moves the camera.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void getIntentData() {
        // When extras are present they must hold a map under "data"; without that entry the cast
        // leaves data null and the get calls fail.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                HashMap data = new HashMap<String, String>();
                data = (HashMap) getIntent().getExtras().getSerializable("data");
                extra = (String) data.get("extra");
                joinId = (String) data.get("joinId");
            }
        }
    }

    @Override
    public void findIds() {
        mapView = (MapView) findViewById(R.id.amapView);
        tv_gps = (TextView) findViewById(R.id.tv_gps);
        iv_gps = (ImageView) findViewById(R.id.iv_gps);
        tv_outdoor_run_mode = (TextView) findViewById(R.id.tv_outdoor_run_mode);
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        ll_gps = (LinearLayout) findViewById(R.id.ll_gps);
        ll_signal = (LinearLayout) findViewById(R.id.ll_signal);
        iv_gps_1 = (ImageView) findViewById(R.id.iv_gps_1);
        iv_gps_2 = (ImageView) findViewById(R.id.iv_gps_2);
        iv_gps_3 = (ImageView) findViewById(R.id.iv_gps_3);
        iv_gps_4 = (ImageView) findViewById(R.id.iv_gps_4);
        iv_gps_5 = (ImageView) findViewById(R.id.iv_gps_5);
    }

    @Override
    public void initViews() {
        // uid is appended to every preference key, so each user keeps separate mode settings.
        uid = ProtocolBill.getInstance().getUid();

        initTitle(R.string.ui_room_run_start);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.hideLeft();

        // On first use, free mode "1" is stored so that later reads, including the one in
        // onActivityResult, find a value.
        if (SPUtil.getObjectFromShare("key_outdoorrun_mode_type" + uid) == null) {
            type = "1";
            key = null;
            tv_outdoor_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + getResources().getString(R.string.ui_room_run_mode_type1));
            SPUtil.saveObjectToShare("key_outdoorrun_mode_type" + uid, type);
        } else {
            type = (String) SPUtil.getObjectFromShare("key_outdoorrun_mode_type" + uid);
            if ("1".equals(type)) {
                key = null;
                tv_outdoor_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + getResources().getString(R.string.ui_room_run_mode_type1));
            } else if ("2".equals(type)) {
                type_distance = (String) SPUtil.getObjectFromShare("key_outdoorrun_distance" + uid);
                key = type_distance;
                tv_outdoor_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + type_distance + getResources().getString(R.string.ui_train));
            } else {
                type_time = (String) SPUtil.getObjectFromShare("key_outdoorrun_time" + uid);
                key = type_time;
                tv_outdoor_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + type_time + getResources().getString(R.string.ui_train));
            }
        }

        iv_gps.setImageResource(R.drawable.gps_animation);
        iv_gps_Drawable = (AnimationDrawable) iv_gps.getDrawable();
        // The animation runs while locating; onLocationChanged and the timeout replace it with a
        // static image.
        iv_gps_Drawable.start();

        aMap = mapView.getMap();
        aMap.setMapType(1);
        mUiSettings = aMap.getUiSettings();// 实例化UiSettings类
        mUiSettings.setZoomControlsEnabled(false); // 设置地图默认的缩放按钮是否显示
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        // Both keys must already hold Double values: unboxing a missing entry throws before the
        // camera is placed.
        double lat = (Double) SPUtil.getObjectFromShare("key_latitude");
        double lng = (Double) SPUtil.getObjectFromShare("key_longitude");
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(lat, lng), 12));// 设置地图默认中心点的城市及缩放大小

        init();

        tv_gps.setOnClickListener(this);
        rl_cancel.setOnClickListener(this);
        tv_outdoor_run_mode.setOnClickListener(this);

    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Called with mListener, which is still null at this point, so this call starts the client
        // and the timeout, but fixes are handled as failures until the map supplies a listener.
        activate(mListener);
        setUpMap();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this activity as the location source lets the map call activate and
        // deactivate on it.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // A null listener leaves mapListener as it was, so a retry still has the map's listener.
        if (listener != null) {
            mapListener = listener;
        }
        // The client is built only when none exists; deactivate sets it back to null so that the
        // next activate makes a fresh one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 关闭定位缓存
            mLocationOption.setLocationCacheEnable(false);
            // Three seconds between fixes; onLocationChanged may therefore run several times
            // before a fix is accepted.
            mLocationOption.setInterval(3 * 1000);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // Each activate posts another timeout, including the ones from retries, and each one
            // checks aMapLocation when it fires.
            mlocationClient.startLocation();
        }
        //20秒后执行定位失败处理
        handler.postDelayed(this, 20000);
    }

    @Override
    public void deactivate() {
        // Clearing mListener makes any fix that arrives later take the failure branch of
        // onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 方法必须重写
     */
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        deactivate();
        // Removing the pending timeout stops run from touching views after the activity has been
        // destroyed.
        handler.removeCallbacks(this);
    }

    /**
     * 使用 MapView 的 onResume() 方法。在 activity 执行 onResume 时执行MapView. onResume（），
     * 实现地图生命周期管理。
     */
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 使用 MapView 的 onPause() 方法。在 activity 执行 onPause 时执行 MapView. onPause（），
     * 实现地图生命周期管理。
     */
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Leaving the screen stops location updates.
        deactivate();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        float acc = amapLocation.getAccuracy();//获取精度信息
        Log.i("精度", acc + "");
        if (mListener != null && amapLocation != null) {
            Log.e("定位情况", AmapLocUtils.getLocationStr(amapLocation));
            ll_signal.setVisibility(View.VISIBLE);
            gpsLengShow(acc);
            // Stored before filtering, so even a buffered low-accuracy fix keeps the 20-second
            // timeout from reporting failure.
            aMapLocation = amapLocation;

            // Poor fixes are buffered instead of shown. With fewer than four buffered, the method
            // returns and the client keeps running; from then on the buffered fix with the lowest
            // accuracy value is used. Example: 150, 120, 300, 110 selects index 3 (110). min
            // starts at 1000, so if every entry is at 1000 or above, index 0 is used.
            if (acc > 100) {
                locations.add(amapLocation);
                if (locations.size() < 4) {
                    return;
                }
                float min = 1000.0f;
                int num = 0;
                for (int i = 0; i < locations.size(); i++) {
                    AMapLocation location = locations.get(i);
                    if (location.getAccuracy() < min) {
                        min = location.getAccuracy();
                        num = i;
                    }
                }
                amapLocation = locations.get(num);
            }
            double latitude = amapLocation.getLatitude();
            double longitude = amapLocation.getLongitude();
            jindu = latitude + "";
            weidu = longitude + "";
            cityName = amapLocation.getCity();

            // The label becomes the start string, which onClick compares against; a start tap can
            // only happen after aMapLocation has been set.
            ll_gps.setVisibility(View.VISIBLE);
            tv_gps.setText(R.string.ui_start);
            tv_gps.setTextColor(getResources().getColor(R.color.white));
            iv_gps.setImageResource(R.drawable.tuoyuan);
            Log.e("TAG:经度 ", jindu + "纬度：" + weidu + "  城市:" + cityName);

            LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            addStartMarkersToMap(latLng, cityName);

            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
            // One accepted fix is enough: the client is stopped and the buffer is no longer read.
            deactivate();
        } else {
            // The same text is set by the timeout; onClick matches it to restart locating.
            tv_gps.setText("重新定位");
            tv_gps.setTextColor(getResources().getColor(R.color.white));
            iv_gps.setImageResource(R.drawable.tuoyuan);
        }
    }

    /**
     * 精度值小于5时点亮5格，大于50时全部不亮......
     *
     * @param accuracy
     */
    private void gpsLengShow(float accuracy) {
        // Bands are half-open, (lower, upper]. Example: 25 falls in (20, 30] and lights two bars,
        // and exactly 30 also lights two.
        if (accuracy > 50) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (accuracy <= 50 && accuracy > 30) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (accuracy <= 30 && accuracy > 20) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (accuracy <= 20 && accuracy > 10) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (accuracy <= 10 && accuracy > 5) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (accuracy <= 5) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_on);
        }
    }

    /**
     * 在地图上添加起点标记，参数为地理位置的经纬和城市名
     *
     * @param latlng
     * @param cityName
     */
    private void addStartMarkersToMap(LatLng latlng, String cityName) {
        // The anchor (0.5, 1.0) puts the bottom centre of the icon on the position, and the city
        // name becomes the marker title.
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .position(latlng)
                .title(cityName)
                .perspective(true)
                .draggable(true)
                .period(50)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_map)));
    }

    @Override
    public void onClick(View view) {
        Map<String, String> map;
        switch (view.getId()) {
            case R.id.tv_gps:
                // The action depends on the label text; a tap while the label shows neither
                // matched string does nothing.
                if (tv_gps.getText().toString().trim().equals(getResources().getString(R.string.ui_start))) {
                    policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                    componentName = new ComponentName(this, AdminReceiver.class);
                    // Running requires this app's admin component to be active; otherwise
                    // activeManage is called, and a RESULT_OK under MY_REQUEST_CODE finishes the
                    // launch.
                    if (policyManager.isAdminActive(componentName)) {
                        map = new HashMap<>();
                        map.put("jindu", "" + jindu);
                        map.put("weidu", "" + weidu);
                        map.put("cityName", cityName);
                        map.put("joinId", joinId);
                        // The string map carries only a text form of the fix, so the full object
                        // is handed over through the running screen's static field.
                        map.put("startLocation", aMapLocation.toString());
                        NewOutdoorRunningActivity.startLocation = aMapLocation;
                        if (extra != null && extra.length() > 0) {
                            map.put("extra", extra);
                            Log.d("OutdoorRunActivity", "收到extra内容为:" + extra);
                        }
                        startActivity(NewOutdoorRunningActivity.class, map);
                        // Closing this screen after the launch means returning from the running
                        // screen does not come back here.
                        finish();
                    } else {
                        activeManage();
                    }
                } else if (tv_gps.getText().toString().trim().equals("重新定位")) {
                    tv_gps.setText("定位中");
                    tv_gps.setTextColor(getResources().getColor(R.color.tf26c63));
                    iv_gps.setImageResource(R.drawable.gps_animation);
                    iv_gps_Drawable = (AnimationDrawable) iv_gps.getDrawable();
                    iv_gps_Drawable.start();
                    // Reuses the map's saved listener, because deactivate cleared mListener after
                    // the last fix or timeout.
                    activate(mapListener);
                }
                break;
            case R.id.tv_outdoor_run_mode:
                map = new HashMap<>();
                map.put("type", type);
                map.put("key", key);
                // "s" is "2" here and "1" on the room-run screen; request code 2 routes the
                // picker's result back.
                map.put("s", "2");
                startActivityForResult(RunModeActivity.class, map, 2);
                break;
            case R.id.rl_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Map<String, String> map;
            // Only RESULT_OK results are handled, so cancelling the picker or the admin prompt
            // changes nothing.
            switch (requestCode) {
                case 2:
                    // The picker's choice is read back from preferences, not from the result
                    // Intent; here "3" means time and any other value except "1" means distance.
                    type = (String) SPUtil.getObjectFromShare("key_outdoorrun_mode_type" + uid);
                    if (type.equals("1")) {
                        key = null;
                        tv_outdoor_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + getResources().getString(R.string.ui_room_run_mode_type1));
                    } else if (type.equals("3")) {
                        type_time = (String) SPUtil.getObjectFromShare("key_outdoorrun_time" + uid);
                        key = type_time;
                        tv_outdoor_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + type_time + getResources().getString(R.string.ui_train));
                    } else {
                        type_distance = (String) SPUtil.getObjectFromShare("key_outdoorrun_distance" + uid);
                        key = type_distance;
                        tv_outdoor_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + type_distance + getResources().getString(R.string.ui_train));
                    }
                    break;
                case MY_REQUEST_CODE:
                    // Mirrors the start path in onClick once device admin has been granted.
                    map = new HashMap<>();
                    map.put("jindu", "" + jindu);
                    map.put("weidu", "" + weidu);
                    map.put("cityName", cityName);
                    map.put("joinId", joinId);
                    map.put("startLocation", aMapLocation.toString());
                    NewOutdoorRunningActivity.startLocation = aMapLocation;
                    if (extra != null && extra.length() > 0) {
                        map.put("extra", extra);
                        Log.d("OutdoorRunActivity", "收到extra内容为:" + extra);
                    }
                    startActivity(NewOutdoorRunningActivity.class, map);
                    finish();
                    break;
            }
        }
    }

    /**
     * 激活锁屏及管理
     */
    private void activeManage() {
        // 启动设备管理(隐式Intent)
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // 要激活的设备管理组件
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        // 描述(additional explanation)
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "激活设备管理器后才能使用锁屏跑步功能");
        // The admin prompt's outcome comes back to onActivityResult under MY_REQUEST_CODE.
        startActivityForResult(intent, MY_REQUEST_CODE);
    }

    @Override
    public void run() {
        // Runs 20 seconds after activate. It only acts if no fix has reached onLocationChanged
        // with a listener set; in that case it shows the retry label and stops the client.
        if (aMapLocation == null) {
            ToastUtil.toastShortShow("当前GPS信号比较差，不能定位！");
            OutdoorRunActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_gps.setText("重新定位");
                    tv_gps.setTextColor(getResources().getColor(R.color.white));
                    iv_gps.setImageResource(R.drawable.tuoyuan);
                }
            });
            deactivate();
        }
    }
}
