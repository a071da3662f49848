/*
 * Holds request codes as string constants, one per kind of request, so callers can tag and tell
 * requests apart by name. Fields written with public static final are the same as those written
 * bare, since interface fields are implicitly both. Most values are rq_ followed by a lower-case
 * form of the name, but several differ in prefix or wording, so code matching on these strings
 * must use the exact values shown, not ones rebuilt from the names.
 */
package com.evnevel.finals;

/**
 * 请求码设置
 *
 */
public interface RequestCodeSet {

    /**
     * 添加好友
     */
    public static final String RQ_ADD_FRIEND = "rq_add_friend";
    //获取token
    public static final String RQ_GETTOKEN = "rq_get_token";
    //同步跑步记录
    public static final String RQ_SYNC = "rq_sync_run_history";
    //更新服务器token
    public static final String RQ_UPDATETOKEN = "rq_update_token";
    public static final String RQ_GETUSERINFO = "rq_get_userinfo";
    /**
     * Declared without modifiers, yet just as public, static and final as the fields around it.
     */
    String RQ_UPDATESEX = "rq_update_sex";
    //身高修改
    public static final String RQ_UPDATEHIGH = "rq_update_high";
    //体重修改
    public static final String RQ_UPDATEWEIGHT = "rq_update_weight";
    //地区修改
    public static final String RQ_UPDATEAREA = "rq_update_area";
    //团队同步
    public static final String RQ_UPDATETEAM = "rq_update_team";
    String RQ_GETWEATHER = "rq_get_weather";
    public static final String RQ_GETFRIENDREQUEST = "rq_get_friend_request";
    /**
     * Value begins with rg_ instead of rq_, as do the values of RQ_GETONLINEFRIEND,
     * RQ_GETNEARFRIEND, RQ_SETREPORT and RQ_SETREMARK, so a check for the rq_ prefix misses these
     * five.
     */
    public static final String RQ_AGREE = "rg_agree";
    public static final String RQ_GETUSERHEAD = "rq_get_userhead";
    public static final String RQ_SETJPUSH = "rq_set_jpush";
    public static final String RQ_UPDATEPWD = "rq_update_pwd";
    //检查更新
    public static final String RQ_CHECKUPDATA = "rq_check_updata";

    /**
     * 登陆接口
     */
    String RQ_LOGIN = "rq_login";

    // 注册接口
    String RQ_REGIST = "rq_regist";

    // 绑定第三方平台
    String RQ_GETTHREELOGINADD = "rq_get_threelogin_add";

    // 登陆第三方平台
    String RQ_GETTHREELOGIN = "rq_get_threelogin";

    // 获取验证码
    String RQ_GET_CODE = "rq_getcode";

    // 重置密码
    String RQ_CHANGE_PSWD = "rq_change_pswd";

    // 上传图片
    String RQ_UPLOAD = "rq_upload";

    String RQ_SEARCHCONTACTS = "rq_search_contacts";
    String RQ_GETCONTACTS = "rq_get_contacts";
    String RQ_CANCLE_LAUD = "rq_cancle_laud";
    String RQ_LAUD = "rq_laud";

    // 获取锻炼记录
    String RQ_GETRUNHISTORY = "rq_get_run_history";
    //获取帖子详情
    String RQ_GETTHREADDETAILS = "rq_get_thread_details";
    String RQ_SETPRIVARY = "rq_set_privary";
    // 获取自己跑团
    String RQ_GETMYRUNTEAM = "rq_get_my_run_team";
    String RQ_SIGNGROUP = "rq_sign_group";
    //同跑信息
    String RQ_GETRUNNINGTOGETHER = "rq_get_running_together";
    //同跑详情
    String RQ_GETRUNNINGTOGETHERDETAILS = "rq_get_running_together_details";
    //创建同跑
    String RQ_CREATETOGETFER = "rq_create_together";
    //删除轨迹
    String RQ_DELETERUNHISTORY = "rq_delete_run_history";
    //我的插旗
    String RQ_GETMYCREATETEAM = "rq_get_my_create_team";
    // 退出跑团
    String RQ_BACKMYTEAM = "rq_back_my_team";
    // 积分排行
    String RQ_GETTOGETHERRANK = "rq_get_together_rank";
    /**
     * Value is rq_join_together, and RQ_CREATETOGETFER's is rq_create_together; the values spell
     * together even though both names do not.
     */
    String RQ_JOINTOGETFER = "rq_join_together";
    String RQ_GETONLINEFRIEND = "rg_get_online_friend";
    String RQ_CREATEGROUP = "rq_create_group";
    //获取跑团组
    public static final String RQ_GETRUNTEAMGROUP = "rq_get_run_team_group";
    //获取跑团组信息
    public static final String RQ_GETRUNTEAMGROUPTHREADLIST = "rq_get_run_team_group_threadlist";
    public static final String RQ_GETRUNTRACK = "rq_get_run_track";
    //录入跑步数据
    public static final String RQ_SENDRUNHISTORY = "rq_send_run_history";
    //最大配速
    public static final String RQ_GETMAXPACE = "rq_get_max_pace";
    public static final String RQ_READED = "rq_readed";
    // 删除好友
    String RQ_DELETEFRIEND = "rq_delete_friend";
    // 忘记密码用邮箱
    String RQ_FORGOTEMAIL = "rq_forgot_email";
    String RQ_FORGOTPHONE = "rq_forgot_phone";
    String RQ_CHECKPHONE = "rq_check_phone";
    String RQ_GETTHREADLIST = "rq_get_threadlist";
    /**
     * Value rq_getthreads has no underscore after get and is a separate code from
     * RQ_GETTHREADLIST's rq_get_threadlist.
     */
    String RQ_GET_THREADS = "rq_getthreads";
    String RQ_GETNEARFRIEND = "rg_get_near_friend";
    /**
     * Value rq_get_my_run is a prefix of RQ_GETMYRUNTEAM's rq_get_my_run_team, so matching by
     * prefix instead of equality would confuse them.
     */
    String RQ_GETMYRUN = "rq_get_my_run";
    String RQ_SHAREHISTORY = "rq_share_history";
    String RQ_UPDATEPHONE = "rq_update_phone";
    String RQ_SETREPORT = "rg_set_report";
    String RQ_SETREMARK = "rg_set_remark";
    String RQ_GETRANKLIST = "rq_get_ranklist";

    String RQ_SETPUSHSYS = "rq_set_push_sys";
    String RQ_SETPUSHBBS = "rq_set_push_bbs";
    String RQ_SETPUSHFRIEND = "rq_set_push_friend";
    String RQ_SETVOICEREMIND = "rq_set_voice_remind";
    String RQ_GETSYSMESSAGE = "rq_get_sys_message";
    String RQ_GETMESSAGESTATE = "rq_get_message_state";
    String RQ_SETMESSAGESTATE = "rq_set_message_state";
    String RQ_UPDATEEMAIL = "rq_update_email";
    String RQ_GETGROUPTEAMLIST = "rq_get_group_team_list";
    String RQ_GET_REPLY = "rq_getreply";
    String RQ_REPLY = "rq_reply";
    String RQ_GETMYTUIGUANG = "rq_get_my_tui_guang";
    String RQ_GETMYTUIGUANGADD = "rq_get_my_tui_guang_add";
    String RQ_GETUSERSET = "rq_get_user_set";
    String RQ_REQUEST = "rq_request";
    /**
     * Value rq_get_fuserinfo differs from RQ_GETUSERINFO's rq_get_userinfo only by the f, so
     * mixing up the two names selects the other request.
     */
    String RQ_GETFUSERINFO = "rq_get_fuserinfo";
    String RQ_GETXINGETOKEN = "rq_get_xinge_token";
    String RQ_SELECT_PROVINCE = "rq_select_province";
    String RQ_GET_COUNT = "rq_get_count";
    String RQ_POST = "rq_post";
    String RQ_SEARCH = "rq_search";
    String RQ_GET_SMILE = "rq_get_smile";
    /**
     * Separate from RQ_LAUD and RQ_CANCLE_LAUD: the feed variants append _feed, so each pair keeps
     * its own codes.
     */
    String RQ_LAUD_FEED = "rq_laud_feed";
    String RQ_CANCLE_LAUD_FEED = "rq_cancle_laud_feed";

    String RQ_GET_DUOBAO = "rq_get_duobao";
    String RQ_DUOBAO_SIGN = "rq_duobao_sign";
    String RQ_GET_DUOBAO_DETAILS = "rq_get_duobao_details";
    /**
     * Written as getrace without an underscore; RQ_GET_RACE_DETAILS extends this same value with
     * _details.
     */
    String RQ_GET_RACE = "rq_getrace";
    String RQ_GET_RACE_DETAILS = "rq_getrace_details";
    String RQ_GET_FORUM = "rq_getforum";
    String RQ_GET_MYCOMMUNITY = "rq_getmycommunity";
    String RQ_GET_ORDERID = "rq_get_orderid";
    String RQ_SIGN_UP_RACE = "rq_sign_up_race";
    String RQ_GET_MY_RACE = "rq_get_my_race";
    String RQ_GET_RUNTEAM_MEMBER = "rq_get_runteam_member";
    String RQ_GET_MY_DUOBAO = "rq_get_my_duobao";
    String RQ_INPUT_DUOBAO_ADDRESS = "rq_input_duobao_address";
    String RQ_SYNCHROYQP = "rq_synchro_yqp";
    /**
     * Value is rq_delete_duobao, without the my that appears in the constant name.
     */
    String RQ_DELETE_MY_DUOBAO = "rq_delete_duobao";
    String RQ_GET_AWARD_OWNED = "rq_get_award_owned";
    String RQ_SYNCHRODUOBAO = "rq_synchro_duobao";
    String RQ_GET_MY_RACE_SIGN = "rq_get_my_race_sign";
    String RQ_GET_NOTICE_LIST = "rq_get_notice_list";
    String RQ_GET_SINGLE_FEED = "rq_get_single_feed";
    String RQ_GET_FEED_REPLY = "rq_get_feed_reply";
    String RQ_REPLY_USER = "rq_reply_user";
    String RQ_DELETE_FEED_REPLY = "rq_delete_feed_reply";
    String RQ_DELETE_FEED = "rq_delete_feed";
    String RQ_GET_DUOBAO_RANK = "rq_get_duobao_rank";
    /**
     * Value is rq_find_feed, without the get in the name, and differs from both RQ_GET_FEED and
     * RQ_GET_SINGLE_FEED.
     */
    String RQ_GET_FIND_FEED = "rq_find_feed";
    String RQ_DUOBAO_IS_COMPLETE = "rq_duobao_is_complete";
    String RQ_GET_FORUM_TYPES = "rq_get_forum_types";
    String RQ_GET_FEED = "rq_get_feed";
    String RQ_REPLY_SPORT = "rq_reply_sport";
    /**
     * Only value here without an rq_ or rg_ prefix, and the only name not starting with RQ_.
     */
    String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
}
