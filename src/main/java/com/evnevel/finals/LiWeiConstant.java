/*
 * Gathers string constants in one interface so any class can refer to them by name; as interface
 * fields they are all implicitly public, static and final. Most values are key_ followed by a
 * lower-case form of the name, and several come in pairs where the second value is the first plus
 * _size. MUSIC_COMMENT_PATH is the only value shaped like a folder path rather than a key.
 */
package com.evnevel.finals;

/**
 * 常量类管理
 *
 */
public interface LiWeiConstant {

    /**
     * 用户token键值
     */
    String KEY_TOKEN = "key_token";

    String KEY_COMMUNITY = "key_community";

    /**
     * Pairs with KEY_COMMUNITY by appending _size to its value; the race, smile, indian1, indian2,
     * contacts, history, duobao, message and feed constants follow the same pattern.
     */
    String KEY_COMMUNITY_SIZE = "key_community_size";

    String KEY_RACE = "key_race";

    String KEY_RACE_SIZE = "key_race_size";

    String KEY_SMILE = "key_smile";

    String KEY_SMILE_SIZE = "key_smile_size";

    String KEY_INDIAN1 = "key_indian1";

    String KEY_INDIAN1_SIZE = "key_indian1_size";

    String KEY_INDIAN2 = "key_indian2";

    String KEY_INDIAN2_SIZE = "key_indian2_size";

    String KEY_KNOCK = "key_knock";

    String KEY_AWAKETIME = "key_awaketime";

    /**
     * Ends with a slash, so a file name can be appended directly; unlike its neighbours it has no
     * key_ prefix.
     */
    String MUSIC_COMMENT_PATH = "audio/";

    String KEY_LASTUSER = "key_last_user";

    String KEY_RUNTEAM = "key_run_team_type";

    String KEY_RUNTEAM_2 = "key_run_team_type_2";

    String KEY_RUNTEAM_3 = "key_run_team_type_3";

    String KEY_RUNTEAM_4 = "key_run_team_type_4";

    String KEY_MYRUN = "key_my_run";

    String KEY_TIME = "key_time";

    String KEY_SHARE_CONTENT = "key_share_content";

    /**
     * Separate from KEY_INPUT_ADDRESS_DETAILS, whose value adds input_, so the two never share a
     * value.
     */
    String KEY_ADDRESS_DETAILS = "key_address_details";

    String KEY_RUNTEAM_SIZE = "key_run_team_type_size";

    /**
     * Not KEY_RUNTEAM_2's value plus _size: the digit stays last, as in key_run_team_type_size_2,
     * and the same holds for 3 and 4.
     */
    String KEY_RUNTEAM_SIZE_2 = "key_run_team_type_size_2";

    String KEY_RUNTEAM_SIZE_3 = "key_run_team_type_size_3";

    String KEY_RUNTEAM_SIZE_4 = "key_run_team_type_size_4";

    String KEY_ROOMRUN_MODE_TYPE = "key_roomrun_mode_type";

    String KEY_ROOMRUN_TIME = "key_roomrun_time";

    String KEY_ROOMRUN_DISTANCE = "key_roomrun_distance";

    String KEY_OUTDOORRUN_MODE_TYPE = "key_outdoorrun_mode_type";

    String KEY_OUTDOORRUN_TIME = "key_outdoorrun_time";

    String KEY_OUTDOORRUN_DISTANCE = "key_outdoorrun_distance";

    //用户信息
    String KEY_USERINFO = "key_userinfo";

    //用户设置信息
    String KEY_USERSET = "key_user_set";

    //输入的地址详情
    String KEY_INPUT_ADDRESS_DETAILS = "key_input_address_details";

    /**
     * 经度
     */
    String KEY_LONGITUDE = "key_longitude";

    String KEY_ISFIRST = "key_is_first";

    /**
     * 纬度
     */
    String KEY_LATITUDE = "key_latitude";

    /**
     * key 联系人
     */
    String KEY_CONTACTS = "key_contacts";
    String KEY_CONTACTS_SIZE = "key_contacts_size";
    /**
     * Shares the key_contacts base with KEY_CONTACTS_SIZE but ends in _num, keeping the two values
     * apart.
     */
    String KEY_CONTACTS_NUM = "key_contacts_num";

    /**
     * key 隐私设置
     */
    String KEY_PRIVACY = "key_privacy";

    /**
     * 密码
     */
    String KEY_PASSWORD = "key_password";

    String KEY_REPEAT = "key_repeat";

    /**
     * 省份
     */
    String KEY_PROVICE = "key_provice";

    /**
     * 城市
     */
    String KEY_CITY = "key_city";

    String KEY_XINGE = "key_xin_ge";

    String KEY_HISTORY = "key_history";

    String KEY_HISTORY_SIZE = "key_history_size";

    String KEY_HISTORY_DETAIL = "key_history_detail";

    String KEY_DUOBAO_AWARD = "key_duobao_award";
    String KEY_DUOBAO_AWARD_SIZE = "key_duobao_award_size";
    String KEY_DUOBAO_OWNED = "key_duobao_owned";
    String KEY_DUOBAO_OWNED_SIZE = "key_duobao_owned_size";

    String KEY_MESSAGE = "key_message";
    String KEY_MESSAGE_SIZE = "key_message_size";
    String KEY_VOICE_REMIND = "key_voice_remind";

    String KEY_LAST_CITY = "key_last_city";

    String KEY_PUSHDUOBAO="key_push_duobao";
    String KEY_PUSHSYS="key_push_sys";
    String KEY_PUSHFEED="key_push_feed";
    String KEY_PUSHBBS="key_push_bbs";
    String KEY_PUSHFRIEND="key_push_friend";

    String KEY_FIND_FEED = "key_find_feed";
    /**
     * Extends KEY_LASTUSER's value with _detail, so both can coexist without clashing.
     */
    String KEY_LASTUSER_DETAIL = "key_last_user_detail";
    String KEY_FEED = "key_feed";
    String KEY_FEED_SIZE = "key_feed_size";
}
