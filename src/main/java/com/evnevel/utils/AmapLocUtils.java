/*
 * Turns an AMapLocation into one readable Chinese log line. The line holds either the error code,
 * or the coordinates, accuracy, province, city and address.
 */
package com.evnevel.utils;

import com.amap.api.location.AMapLocation;

/**
 * Describes a location fix for the log.
 */
public final class AmapLocUtils {

    /**
     * Private, so the class is used only through its static method.
     */
    private AmapLocUtils() {
    }

    /**
     * The location must not be null, because getErrorCode is called on it first and would throw
     * NullPointerException.
     */
    public static String getLocationStr(AMapLocation location) {
        // Any non-zero code counts as a failure, so code 4 yields "定位失败: 错误码 4" with no
        // coordinates.
        if (location.getErrorCode() != 0) {
            return "定位失败: 错误码 " + location.getErrorCode();
        }
        // Province and city are joined with no separator between them, and the accuracy is
        // followed by 米, meters.
        return "定位成功: 经度 " + location.getLongitude() + ", 纬度 " + location.getLatitude()
                + ", 精度 " + location.getAccuracy() + "米, " + location.getProvince() + location.getCity()
                + ", 地址 " + location.getAddress();
    }
}
