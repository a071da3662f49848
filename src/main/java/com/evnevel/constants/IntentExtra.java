/*
 * Intent extra key names that activities use to pass ids, a phone number, run and timing options,
 * an HTML page url and title, an update url, a group name and fid, and an image url.
 */
package com.evnevel.constants;

/**
 * 界面传参
 */
public class IntentExtra {
    /**
     * Each value is its constant's name in lowercase.
     */
    public static final String
            EXTRA_ID = "extra_id",
            EXTRA_TELEPHONE = "extra_telephone",
            EXTRA_GID = "extra_gid",
            EXTRA_UID = "extra_uid",
            EXTRA_MID = "extra_mid",
            EXTRA_DATA_ANATLSIS = "extra_data_anatlsis",
            EXTRA_RUN_TRAIN = "extra_run_train",
            EXTRA_CHOSE_TIMING = "extra_chose_timing",
            EXTRA_HTML_URL = "extra_html_url",
            EXTRA_HTML_TITLE = "extra_html_title",
            EXTRA_RUN_MODE = "extra_run_mode",
            EXTRA_SHOW_DELETE_IC = "extra_show_delete_ic",
            EXTRA_APP_UPDATE_URL = "extra_app_update_url",
            EXTRA_REQUEST_GROUP_GET_NAME = "extra_request_group_get_name",
            EXTRA_REQUEST_GROUP_GET_FID = "extra_request_group_get_fid",
            EXTRA_IMAGE_URL = "extra_image_url";

}
