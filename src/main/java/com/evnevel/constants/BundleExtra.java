/*
 * String keys and values that screens put into and read from Bundles, covering the intro image id,
 * the rank filter, area and time keys, the today/week/month filter values and the user types.
 */
package com.evnevel.constants;

/**
 * bundle传参
 * 界面传参
 */
public class BundleExtra {
    public static final String
            KEY_INTRODUCT_IMAGE_RESOURCE_ID = "key_introduct_image_resource_id",
            KEY_NONE = "none",
            KEY_RANK_TYPE_FILTER = "filter",
            KEY_RANK_FILTER_TODAY = "today",
            KEY_RANK_FILTER_WEEK = "week",
            KEY_RANK_FILTER_MONTH = "month",
            KEY_RANK_TYPE_AREA = "area",
            KEY_RANK_TYPE_TIME = "time",
            KEY_USER_TYPE_ALLUSER = "alluser",
            KEY_USER_TYPE_FRIEND = "friend",
            KEY_USER_TYPE_AREA = "area",
            KEY_IMAGE_URL = "key_image_url";

}
