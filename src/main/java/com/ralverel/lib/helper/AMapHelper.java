/*
 * Static helpers over the AMap SDK covering a location client, the "my location" dot on a MapView,
 * markers, polylines, camera and UI controls, map type, and handing navigation off to an external
 * app. No state is held. Each map method fetches the AMap from the given MapView on every call, so
 * a MapView whose map is ready is the only shared input. The dot-style methods read the map's
 * current MyLocationStyle, change one aspect and set it back, so settings made earlier by
 * startLocationWithMap carry over. drawPolylineWithGradient calls getPointDistance to pick a color
 * band for each segment.
 */
package com.ralverel.lib.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.ralverel.lib.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public final class AMapHelper {
    private static final String KEY_TAG = "AMapHelper";

    private AMapHelper() {
    }

    /**
     * 使用AMap
     * 开启位置定位
     *
     * @param isOnce 是否只定位一次
     * @return AMapLocationClient
     */
    public static AMapLocationClient startLocation(Context context,
                                                   AMapLocationListener aMapLocationListener,
                                                   Boolean isOnce) {
        //声明AMapLocationClient类对象
        AMapLocationClient mLocationClient = new AMapLocationClient(context);
        //声明AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy mode is always requested. isOnce is a boxed Boolean that is unboxed in the
        // test below, so passing null throws NullPointerException, and false leaves the once-only
        // option at its default.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if (isOnce)
            option.setOnceLocation(true);
        // The interval is in milliseconds, so 1000 asks for one fix per second.
        option.setInterval(1000);
        // Options and the listener are attached before startLocation is called, so the first
        // result already uses these settings and reaches the listener.
        mLocationClient.setLocationOption(option);
        // 设置定位监听
        mLocationClient.setLocationListener(aMapLocationListener);
        mLocationClient.startLocation();
        // The client is returned so the caller can later stop or destroy it, because nothing here
        // keeps a reference to it.
        return mLocationClient;
    }

    /**
     * 开启定位地图
     */
    public static void startLocationWithMap(Context context,
                                            MapView mapView,
                                            int locationType,
                                            int iconID,
                                            int zoomInBitmap,
                                            long interval,
                                            AMap.OnMyLocationChangeListener onMyLocationChangeListener) {

        // 获取地图对象
        AMap aMap = mapView.getMap();
        // 设置定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //定位蓝点展现模式
        myLocationStyle.myLocationType(locationType);
        //定位图标
        if (iconID != -1)
            myLocationStyle.myLocationIcon(BitmapUtils.zoomBitmapDescriptor(context, iconID,
                    zoomInBitmap, zoomInBitmap));
        // The style gets its type, an optional icon and the interval before it is set on the map,
        // and setMyLocationEnabled comes after that, so locating starts with this style. An iconID
        // of -1 keeps the default icon, and zoomInBitmap is passed as both size arguments to
        // BitmapUtils.zoomBitmapDescriptor. A null listener is simply not registered.
        AMapLocationClientOption option = new AMapLocationClientOption();
        //连续定位间隔
        myLocationStyle.interval(interval);
        // 设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
        // 显示定位蓝点并开始定位
        aMap.setMyLocationEnabled(true);

        //定位接口的回调接口
        if (onMyLocationChangeListener != null)
            aMap.setOnMyLocationChangeListener(onMyLocationChangeListener);
    }

    /**
     * 更换定位图标
     */
    public static void changeLocationIcon(Context context,
                                          MapView mapView,
                                          int iconID,
                                          int zoomInBitmap) {
        AMap aMap = mapView.getMap();
        // 更换图标的方法
        MyLocationStyle myLocationStyle = aMap.getMyLocationStyle();
        // The style the map already holds is edited instead of a new one being built, so the type,
        // interval and circle colors set earlier are kept. zoomInBitmap is again used for both
        // width and height.
        myLocationStyle.myLocationIcon(BitmapUtils.zoomBitmapDescriptor(context, iconID, zoomInBitmap,
                zoomInBitmap));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 改变定位的外圈颜色
     */
    public static void setBlueCircleColor(MapView mapView,
                                          String strokeColorString) {
        {
            AMap aMap = mapView.getMap();
            // This is the same read, change and set-back pattern as changeLocationIcon, so only
            // the circle colors change.
            MyLocationStyle myLocationStyle = aMap.getMyLocationStyle();
            // 设置圆形的边框颜色和填充颜色
            myLocationStyle.strokeColor(Color.parseColor(strokeColorString));
            // One color string serves as both border and fill. An opaque value such as "#FF0000"
            // fills the accuracy circle solidly, while an alpha form such as "#4000FF00" lets the
            // map show through. Color.parseColor throws IllegalArgumentException on a malformed
            // string, and nothing here catches it.
            myLocationStyle.radiusFillColor(Color.parseColor(strokeColorString));
            aMap.setMyLocationStyle(myLocationStyle);
        }
    }

    /**
     * 隐藏定位的外圈
     */
    public static void hideBlueCircle(MapView mapView) {
        {
            AMap aMap = mapView.getMap();
            MyLocationStyle myLocationStyle = aMap.getMyLocationStyle();
            // The circle is made transparent rather than removed, so it stays in the style, and
            // setBlueCircleColor can show it again.
            myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置 圆形的填充颜色
            aMap.setMyLocationStyle(myLocationStyle);
        }
    }

    /**
     * 原生绘制自定义标记点
     * 传入图片资源ID
     */
    public static Marker drawCustomMaker(Context context,
                                         MapView mapView,
                                         String markerName,
                                         LatLng latLng,
                                         int imageID) {

        //初始化属性
        MarkerOptions markerOptions = new MarkerOptions();
        // The title and position go on the options. The returned Marker is the handle the caller
        // needs to move, update or remove this marker later.
        markerOptions.title(markerName)
                .position(latLng);
        //这里获取到自定义的图片，将其转换为bitmap
        Resources res = context.getResources();
        // The resource is decoded at its full size with no scaling, and decodeResource returns
        // null when the ID is not a decodable image.
        Bitmap icon = BitmapFactory.decodeResource(res, imageID);
        //添加图片到标记点
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        //将标记添加到地图中
        return mapView.getMap().addMarker(markerOptions);
    }

    /**
     * 原生绘制自定义标记点
     * 传入图片
     */
    public static Marker drawCustomMaker(Context context,
                                         MapView mapView,
                                         String markerName,
                                         LatLng latLng,
                                         Bitmap imageDescriptor) {

        //初始化属性
        MarkerOptions markerOptions = new MarkerOptions();
        // This works like the resource-ID overload, but the caller's Bitmap is used at whatever
        // size it already has.
        markerOptions.title(markerName)
                .position(latLng);
        //添加图片到标记点
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(imageDescriptor));
        //将标记添加到地图中
        return mapView.getMap().addMarker(markerOptions);
    }

    /**
     * 绘制折线
     */
    public static void drawPolyline(MapView mapView,
                                    List<LatLng> latLngList,
                                    float polylineWidth,
                                    String polylineColor) {


        //初始化折线属性
        PolylineOptions paThLineSegmentOption = new PolylineOptions()
                .addAll(latLngList)
                .width(polylineWidth)
                //使用渐变色
                .useGradient(true)
                .color(Color.parseColor(polylineColor));
        //绘制折线
        mapView.getMap().addPolyline(paThLineSegmentOption);
    }

    /**
     * 绘制渐变色折线
     * 10-20米 绿色到黄色
     * 20-50米 黄色到红色
     * 其他 绿色
     */
    public static void drawPolylineWithGradient(MapView mapView,
                                                List<LatLng> latLngList,
                                                float polylineWidth,
                                                String polylineColor) {

        //首先计算每个点之间的距离，划分不同色块的渐变折线
        for (int index = 0; index < (latLngList.size() - 1); index++) {
            //初始化折线属性
            PolylineOptions polylineOptions = new PolylineOptions();
            // Each consecutive pair of points becomes its own two-vertex polyline, so n points
            // give n-1 polylines. A list of 0 or 1 points draws nothing, because the loop bound
            // size()-1 is then -1 or 0.
            List<Integer> colorValues = new ArrayList<>();
            // The distance in meters picks the band. The bounds are strict, so exactly 10, 20 or
            // 50 m, and anything from 50 m up, fall through to the last branch. For example,
            // points 15 m apart take the first pair, 30 m the second, and 5 m or 80 m the third.
            double distance = getPointDistance(latLngList.get(index),
                    latLngList.get(index + 1));
            if (distance > 10.0 && distance < 20.0) {
                // There is one color per vertex in order: the first value is for the segment's
                // start point and the second for its end point, and the gradient blends between
                // them.
                colorValues.add(new Integer(Color.parseColor("#70EF25")));
                colorValues.add(new Integer(Color.parseColor("#fffc00")));
            } else if (distance > 20.0 && distance < 50) {
                colorValues.add(new Integer(Color.parseColor("#fffc00")));
                colorValues.add(new Integer(Color.parseColor("#f3584d")));
            } else {
                // Two identical values give a segment of a single plain color.
                colorValues.add(new Integer(Color.parseColor("#70EF25")));
                colorValues.add(new Integer(Color.parseColor("#70EF25")));
            }
            // Every pass adds a separate polyline to the map and nothing is returned, so these
            // segments cannot be removed through this helper.
            polylineOptions
                    .add(latLngList.get(index), latLngList.get(index + 1))
                    .width(polylineWidth)
                    //使用渐变色
                    .useGradient(true)
                    .colorValues(colorValues);
            //绘制折线
            mapView.getMap().addPolyline(polylineOptions);
        }
    }

    /**
     * 移动聚焦
     */
    public static void quickCam(MapView mapView,
                                LatLng latLng,
                                float zoom) {

        //定位坐标点
        CameraPosition cameraPosition = new CameraPosition(
                //点坐标
                latLng,
                //可见范围
                zoom,
                //是否倾斜
                0F,
                //镜头朝向
                0F);

        //移动聚焦
        mapView.getMap().moveCamera(
                CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
    }

    /**
     * 缩放地图
     */
    public static void zoomMap(MapView mapView,
                               float zoom) {
        // zoomTo changes only the zoom level and keeps the current center, tilt and bearing.
        // moveCamera applies the change at once, with no animation.
        mapView.getMap().moveCamera(
                //缩放
                CameraUpdateFactory.zoomTo(zoom));
    }

    /**
     * 隐藏地图缩放控件
     */
    public static void hideZoomControl(MapView mapView) {
        // Only the on-screen zoom buttons are hidden, so gestures and zoomMap still change the
        // zoom.
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * 显示地图缩放控件
     */
    public static void showZoomControl(MapView mapView) {
        mapView.getMap().getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * 切换地图模式
     */
    public static void enableNightMode(MapView mapView,
                                       boolean mode) {
        AMap aMap = mapView.getMap();
        // true selects the night type and false the normal type, so any other type set earlier,
        // such as satellite, is replaced in both cases.
        if (mode) {
            aMap.setMapType(AMap.MAP_TYPE_NIGHT);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * 启动高德导航APP
     */
    public static void openGaodeApp(Context context,
                                    LatLng destinationLatLng) {
        // A null destination is ignored before any intent is built.
        if (destinationLatLng == null) {
            return;
        }
        try {
            // The navigation request travels as a URI carrying a source name, the destination
            // latitude and longitude, and the dev and style parameters as fixed values.
            Intent intent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("androidamap://navi?" +
                            "sourceApplication=" + "某某公司" +
                            "&lat=" + destinationLatLng.latitude +
                            "&lon=" + destinationLatLng.longitude +
                            "&dev=" + 1 +
                            "&style=" + 2));

            // setPackage limits the intent to that single app, so no other handler or chooser is
            // offered. If the app is not installed, startActivity throws
            // ActivityNotFoundException.
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory("android.intent.category.DEFAULT");
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start is only printed, so the caller gets no signal that navigation
            // did not open.
            e.printStackTrace();
        }
    }

    /**
     * The great-circle distance in meters comes from the spherical law of cosines with an Earth
     * radius of 6371 km. Degrees become radians by multiplying by π/180, acos gives the central
     * angle, times 6371 gives km, and times 1000 gives meters. For example, two points 0.001° of
     * latitude apart on one meridian give an angle of about 1.745e-5 rad, which is about 0.1112
     * km, or roughly 111 m.
     */
    public static double getPointDistance(LatLng latLng1, LatLng latLng2) {
        // Lat1 and Lat2 hold the longitudes, and La1 and La2 the latitudes, all in radians. Only
        // the difference of the longitudes enters the formula.
        double Lat1 = latLng1.longitude * (Math.PI / 180);
        double Lat2 = latLng2.longitude * (Math.PI / 180);
        double La1 = latLng1.latitude * (Math.PI / 180);
        double La2 = latLng2.latitude * (Math.PI / 180);
        //地球半径
        return (Math.acos(Math.sin(La1) * Math.sin(La2) +
                Math.cos(La1) * Math.cos(La2) *
                        Math.cos(Lat2 - Lat1))
                * 6371) * 1000;
    }
}
