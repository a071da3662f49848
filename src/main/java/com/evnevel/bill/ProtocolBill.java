/*
 * Builds the app's backend requests and reads back the stored login state. Each public request
 * method fills a string-to-string form map, gets a RequestConfig from getBaseConfig with a request
 * code and a path under HEAD_URL, and names the response model through setCls or setElement, or
 * leaves it unset. Where there are uploads, it also passes a field-name-to-path map through
 * setFiles. It then runs the config on a new BaseAsyncTask bound to the caller's ProcotolCallBack
 * and activity, so results arrive through that callback, tagged with the request code. Several
 * methods share one endpoint or one request code, so a callback that switches on the code must
 * know which call it made. getUid, getNowUser and getNowToken are the only readers of shared state
 * here, through SPUtil under the keys key_userinfo, key_token and key_last_user.
 */
package com.evnevel.bill;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evnevel.activity.startrun.NewOutdoorRunningActivity;
import com.evnevel.finals.RequestCodeSet;
import com.evnevel.model.AwardModel;
import com.evnevel.model.CheckPhoneModel;
import com.evnevel.model.CommunityModel;
import com.evnevel.model.CommunityTieziModel;
import com.evnevel.model.CountModel;
import com.evnevel.model.Feed2Model;
import com.evnevel.model.FeedNoticeModel;
import com.evnevel.model.FindFeedModel;
import com.evnevel.model.ForgotPwdModel;
import com.evnevel.model.FriendRequestModel;
import com.evnevel.model.FuserModel;
import com.evnevel.model.GroupTeamModel;
import com.evnevel.model.HeadImgModel;
import com.evnevel.model.IndianaDetailsIntroduceModel;
import com.evnevel.model.IndianaDetailsRankModel;
import com.evnevel.model.IndianaModel;
import com.evnevel.model.IndianaOwnedModel;
import com.evnevel.model.IsCompleteModel;
import com.evnevel.model.JoinTogetherModel;
import com.evnevel.model.JoinidModel;
import com.evnevel.model.LastUser;
import com.evnevel.model.LianXiRenModel;
import com.evnevel.model.MaxPaceModel;
import com.evnevel.model.MessageStateModel;
import com.evnevel.model.MoRenSet;
import com.evnevel.model.MyCommunityTieziModel;
import com.evnevel.model.MyCreateTeamModel;
import com.evnevel.model.MyRaceModel;
import com.evnevel.model.MyRaceSignModel;
import com.evnevel.model.MyRunModel;
import com.evnevel.model.NearFriendModel;
import com.evnevel.model.OnlineFriendModel;
import com.evnevel.model.OrderidModel;
import com.evnevel.model.PointModel;
import com.evnevel.model.RaceDetailsModel;
import com.evnevel.model.RaceModel;
import com.evnevel.model.RaceSignUpModel;
import com.evnevel.model.RankingListModel;
import com.evnevel.model.Reply2Model;
import com.evnevel.model.ReplyModel;
import com.evnevel.model.RequestModel;
import com.evnevel.model.RunHistory1Model;
import com.evnevel.model.RunHistoryModel;
import com.evnevel.model.RunTeamMemberModel;
import com.evnevel.model.RunTeamModel;
import com.evnevel.model.RunTeamTieziModel;
import com.evnevel.model.SearchModel;
import com.evnevel.model.ShareModel;
import com.evnevel.model.SmileModel;
import com.evnevel.model.SportModel;
import com.evnevel.model.SysMessageModel;
import com.evnevel.model.TieziDetailsModel;
import com.evnevel.model.TogetherDetailsModel;
import com.evnevel.model.TogetherListModel;
import com.evnevel.model.TogetherRankModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.TuiGuangModel;
import com.evnevel.model.TuiGuangSuccessModel;
import com.evnevel.model.TypeModel;
import com.evnevel.model.UpdateVersionModel;
import com.evnevel.model.UploadAidModel;
import com.evnevel.model.UserModel;
import com.evnevel.model.WeatherModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.finals.ProjectConfig;
import com.zenmelia.teamlibrary.net.BaseAsyncTask;
import com.zenmelia.teamlibrary.net.ProcotolCallBack;
import com.zenmelia.teamlibrary.net.RequestConfig;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The single class gets HEAD_URL from ProjectConfig through the implemented interface. Every
 * request code below is written as a string literal rather than taken from RequestCodeSet.
 */
public class ProtocolBill implements ProjectConfig, RequestCodeSet {
    /**
     * Holds the one shared instance; it stays null until getInstance is first called.
     */
    private static ProtocolBill protocolBill;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call. The class holds no per-request fields, so one instance serves all callers.
     */
    public static ProtocolBill getInstance() {
        if (protocolBill == null) {
            protocolBill = new ProtocolBill();
        }
        return protocolBill;
    }

    /**
     * 获取UID
     */
    public String getUid() {
        // Looks first at the stored user profile: a UserModel under key_userinfo with a non-empty
        // uid wins outright.
        UserModel userModel = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        if (null != userModel && !TextUtils.isEmpty(userModel.getUid())) {
            return userModel.getUid();
        } else {
            // Falls back to the stored TokenModel under key_token. The object is only read when it
            // is neither null nor equal to an empty string. If both sources are missing, the
            // method returns an empty string rather than null, so callers can concatenate or put
            // it into a form map without a null check.
            if (SPUtil.getObjectFromShare("key_token") != null && !"".equals(SPUtil.getObjectFromShare("key_token"))) {
                TokenModel tokenModel = (TokenModel) SPUtil.getObjectFromShare("key_token");
                return tokenModel.getUid();
            } else {
                return "";
            }
        }
    }

    /**
     * Central factory for every request here. It records the request code the callback will
     * receive, forces the HTTP method to post, and joins HEAD_URL and path with a single slash.
     * Callers pass paths without a leading slash; some keep a trailing one, as in "user/update/".
     */
    private RequestConfig getBaseConfig(String requestcode, String path) {
        RequestConfig config = new RequestConfig();
        config.setRequestCode(requestcode);
        config.setMethod("post");
        // Example: the path "token/update" becomes HEAD_URL + "/token/update"; "system/upgrade/"
        // keeps its trailing slash in the final address.
        config.setWebAddress(HEAD_URL + "/" + path);
        // Writes the full target address to the error log under the tag "ltg" on every request,
        // whatever its result.
        Log.e("ltg", HEAD_URL + "/" + path);
        return config;
    }

    //更新Token
    public void updateToken(ProcotolCallBack protocol, BaseProtocolActivity activty, String getui) {
        // Sends the value given as getui under the form key "token" to token/update. It passes
        // false as the fourth task argument and expects a TokenModel back.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在更新Token...", false);
        Map<String, String> data = new HashMap<String, String>();
        // The key is "token", but the value is the getui argument rather than a session token, so
        // it is the caller's choice of value that decides what the server stores.
        data.put("token", getui);
        RequestConfig config = getBaseConfig("rq_update_token", "token/update");
        config.setCls(TokenModel.class);
        config.setData(data);
        task.execute(config);
    }

    //检查版本更新
    public void updateVersion(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, double ver, boolean isShow) {
        // Checks for a newer app version at system/upgrade/. The fourth task argument comes
        // straight from the caller's isShow flag. Device is fixed to "1", and the response is
        // parsed as UpdateVersionModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在检查更新...", isShow);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("device", "1");
        // The double is turned into text by string concatenation. For example, 1.2 becomes "1.2"
        // and 2.0 becomes "2.0", so the server receives the decimal form, not an integer.
        data.put("ver", ver + "");
        Log.i("版本更新详情", "\nuid = " + uid + "\ndevice = 1" + "\nver = " + ver);
        RequestConfig config = getBaseConfig("rq_check_updata", "system/upgrade/");
        config.setCls(UpdateVersionModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取天气
    public void getWeatherInfo(ProcotolCallBack protocol, BaseProtocolActivity activty, String city) {
        // Asks the weather endpoint for the given city, with no token or uid in the form, and maps
        // the reply to WeatherModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取天气信息...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("city", city);
        RequestConfig config = getBaseConfig("rq_get_weather", "weather");
        config.setCls(WeatherModel.class);
        config.setData(data);
        task.execute(config);
    }

    //建立群
    public void createGroup(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String name, String creater, String mobile, String province, String city, String description, String logo, String card1, String card2) {
        // Creates a group at group/add using the three-argument task constructor. Text fields are
        // nested under group[...] keys in the form data, and no response model class is set.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("group[name]", name);
        data.put("group[creater]", creater);
        data.put("group[mobile]", mobile);
        data.put("group[province]", province);
        data.put("group[city]", city);
        data.put("group[description]", description);
        // The three image paths travel separately from the form fields, through setFiles. The map
        // keys logo, creater_card1 and creater_card2 are the upload field names, and each value is
        // the caller's path string.
        Map<String, String> map = new HashMap<String, String>();
        map.put("logo",logo);
        map.put("creater_card1",card1);
        map.put("creater_card2",card2);
        RequestConfig config = getBaseConfig("rq_create_group", "group/add");
        config.setFiles(map);
        config.setData(data);
        task.execute(config);
    }

    //获取TOKEN
    public void getToken(ProcotolCallBack protocol, BaseProtocolActivity activty, String userpost, String password, boolean isLogin) {
        // Both branches call token/get with the same form and request code rq_get_token and expect
        // a TokenModel.
        BaseAsyncTask task;
        // Only the task construction differs between the branches. When isLogin is true, the task
        // uses the three-argument constructor with login text; otherwise it uses the four-argument
        // form with false.
        if (isLogin) {
            task = new BaseAsyncTask(protocol, activty, "正在登录...");
        } else {
            task = new BaseAsyncTask(protocol, activty, "正在获取token...", false);
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("userpost", userpost);
        data.put("password", password);
        RequestConfig config = getBaseConfig("rq_get_token", "token/get");
        config.setCls(TokenModel.class);
        config.setData(data);
        task.execute(config);
    }


    /**
     * A second token/get call that needs no activity. It sends type "1" in addition to the
     * credentials and uses its own request code, rq_get_xinge_token, so its reply can be told
     * apart from the one-callback login path above.
     */
    public void getToken(String userpost, String password) {
        // The task is built with a null callback and no activity, so there is no ProcotolCallBack
        // for this request's result to be handed to.
        BaseAsyncTask task = new BaseAsyncTask(null);
        Map<String, String> data = new HashMap<String, String>();
        data.put("userpost", userpost);
        data.put("password", password);
        data.put("type", "1");
        RequestConfig config = getBaseConfig("rq_get_xinge_token", "token/get");
        config.setCls(TokenModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Loads a user profile from user/info into UserModel under request code rq_get_userinfo.
     */
    public void getUserInfo(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_userinfo", "user/info");
        config.setCls(UserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Hits the same user/info endpoint as getUserInfo but with request code rq_get_fuserinfo and
     * model FuserModel. A callback must therefore branch on the code to know which type the result
     * holds.
     */
    public void getFUserInfo(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_fuserinfo", "user/info");
        config.setCls(FuserModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Password change through user/update/ with the old and new values as oldpw and newpw. No
     * response model is set. The endpoint is shared with every profile update below; only the form
     * key differs.
     */
    public void updatePwd(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String oldpw, String newpw) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("oldpw", oldpw);
        data.put("newpw", newpw);
        RequestConfig config = getBaseConfig("rq_update_pwd", "user/update/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends just the email field to user/update/. Its own request code, rq_update_email, tells its
     * callback result apart from the other profile edits.
     */
    public void updateEmail(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String email) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("email", email);
        RequestConfig config = getBaseConfig("rq_update_email", "user/update/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Updates province and city together in one request to user/update/.
     */
    public void updateArea(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String province, String city) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("province", province);
        data.put("city", city);
        RequestConfig config = getBaseConfig("rq_update_area", "user/update/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends the mobile number to user/update/ under request code rq_update_phone. Binding a new
     * number through a verification code goes through checkCode instead.
     */
    public void updatePhone(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String mobile) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("mobile", mobile);
        RequestConfig config = getBaseConfig("rq_update_phone", "user/update/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends the teamid to user/update/ under request code rq_update_team.
     */
    public void updateTeam(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String teamid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("teamid", teamid);
        RequestConfig config = getBaseConfig("rq_update_team", "user/update/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends the height to user/update/. The int parameter is the only numeric input in this group
     * besides weight and sex.
     */
    public void updateHigh(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int height) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        // String concatenation turns the int into decimal text, so 175 is sent as "175".
        data.put("height", height + "");
        RequestConfig config = getBaseConfig("rq_update_high", "user/update/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends the nickname to user/update/. Unlike the other single-field updates, it passes true as
     * the fourth task argument.
     */
    public void updateNickname(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String nickname) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...", true);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("nickname", nickname);
        // The request code is rq_update_high, the same one updateHigh uses, so a callback keyed on
        // that code receives both height and nickname results under one label.
        RequestConfig config = getBaseConfig("rq_update_high", "user/update/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends the weight to user/update/; for example, 65 is sent as "65".
     */
    public void updateWeight(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int weight) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("weight", weight + "");
        RequestConfig config = getBaseConfig("rq_update_weight", "user/update/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends sex as text to user/update/; the int value is passed through unchanged, so 1 becomes
     * "1".
     */
    public void updateSex(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int sex) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("sex", sex + "");
        RequestConfig config = getBaseConfig("rq_update_sex", "user/update/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Posts token and uid to the request endpoint and maps the reply to RequestModel. The isFirst
     * argument does not feed into the form or the task construction.
     */
    public void request(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, boolean isFirst) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_request", "request");
        config.setCls(RequestModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取我的跑步记录
    public void getMyRun(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        // Fetches totals from record/total into MyRunModel, with only the token and uid as input.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_my_run", "record/total");
        config.setCls(MyRunModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取跑步轨迹
    public void getRunTrack(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String id) {
        // Loads one run's track from record/track/ by id. The result is parsed as RunHistoryModel,
        // the same model synchros reads run_data and other fields from.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在加载...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("id", id);
        RequestConfig config = getBaseConfig("rq_get_run_track", "record/track/");
        config.setCls(RunHistoryModel.class);
        config.setData(data);
        task.execute(config);
    }

    //发现界面
    public void getRequestDiscover(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, boolean isShow) {
        // Loads the discover page from request/discover into FindFeedModel. The caller's isShow
        // flag is the fourth task argument.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", isShow);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_find_feed", "request/discover");
        config.setCls(FindFeedModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取动态列表
    public void getFeed(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page, boolean isEmpty) {
        // Pages through the feed ten at a time. The fourth task argument is true only when page is
        // 1 and isEmpty is true: page 1 with isEmpty true gives true, while page 2 gives false
        // whatever isEmpty is.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", page == 1 && isEmpty);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("page", page + "");
        // The page size is fixed at ten here and in most paged calls in this class; getRanklist
        // asks for 100, getGroupTeam for 1000, and getContacts takes it from the caller.
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_get_feed", "feed");
        config.setElement(Feed2Model.class);
        config.setData(data);
        task.execute(config);
    }

    //获取动态单条
    public void getSingleFeed(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String type, int id) {
        // Fetches one feed entry from feed/view. The type string and the int id, sent as decimal
        // text, identify it, and the reply uses the same Feed2Model element as the paged feed.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", true);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("type", type);
        data.put("id", id + "");
        RequestConfig config = getBaseConfig("rq_get_single_feed", "feed/view");
        config.setElement(Feed2Model.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Loads the notice list from feed/newNoticeList into FeedNoticeModel, passing true as the
     * fourth task argument.
     */
    public void getNoticeList(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", true);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_notice_list", "feed/newNoticeList");
        config.setElement(FeedNoticeModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取动态回复列表
    public void getFeedReply(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String type, String id, int page) {
        // Pages the replies under one feed item, identified by type and id, ten at a time into
        // Reply2Model, with the three-argument task constructor.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("type", type);
        data.put("id", id);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_get_feed_reply", "feed/replylist");
        config.setElement(Reply2Model.class);
        config.setData(data);
        task.execute(config);
    }

    //删除动态
    public void deleteFeed(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String feedid) {
        // Removes one feed entry by feedid at feed/delete; no response model is set, so only the
        // raw outcome reaches the callback.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在删除...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("feedid", feedid);
        RequestConfig config = getBaseConfig("rq_delete_feed", "feed/delete");
        config.setData(data);
        task.execute(config);
    }

    //点赞-跑步
    public void laudFeed(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String recordid) {
        // Likes a run record through record/laud, keyed by recordid. Feed posts are liked through
        // laud, which sends doid to feed/laud instead.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在点赞...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("recordid", recordid);
        RequestConfig config = getBaseConfig("rq_laud_feed", "record/laud");
        config.setData(data);
        task.execute(config);
    }

    //取消点赞-跑步
    public void cancelLaudFeed(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String recordid) {
        // Undoes a record like through record/cancellaud. Its request code is spelled
        // rq_cancle_laud_feed, and a callback must match that exact text.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在取消点赞...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("recordid", recordid);
        RequestConfig config = getBaseConfig("rq_cancle_laud_feed", "record/cancellaud");
        config.setData(data);
        task.execute(config);
    }

    //获取跑团列表
    public void getRunTeamGroup(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String searchdata, String gid, int page) {
        // Lists groups from the group endpoint, ten per page. The caller's searchdata goes out
        // under the key "search" next to gid, and the items parse as RunTeamModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("search", searchdata);
        data.put("gid", gid);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_get_run_team_group", "group");
        config.setElement(RunTeamModel.class);
        config.setData(data);
        task.execute(config);
    }

    //申请加入Group
    public void signGroup(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fid) {
        // Applies to join the group identified by fid through group/sign. No response model is
        // set.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在申请...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fid", fid);
        RequestConfig config = getBaseConfig("rq_sign_group", "group/sign");
        config.setData(data);
        task.execute(config);
    }

    //我的跑团
    public void getMyRunTeam(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page) {
        // Pages the groups the user belongs to from group/my, reusing the RunTeamModel element
        // type of getRunTeamGroup.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_get_my_run_team", "group/my");
        config.setElement(RunTeamModel.class);
        config.setData(data);
        task.execute(config);
    }

    //我建立的跑团
    public void getMyCreateTeam(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        // Loads the user's own created group from group/master as a single MyCreateTeamModel, with
        // no paging.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_my_create_team", "group/master");
        config.setCls(MyCreateTeamModel.class);
        config.setData(data);
        task.execute(config);
    }

    //退出跑团
    public void backRunTeam(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fid) {
        // Leaves the group identified by fid through group/out, logging a fixed info line first.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在退出...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fid", fid);
        Log.i("退出跑团", "退出……");
        RequestConfig config = getBaseConfig("rq_back_my_team", "group/out");
        config.setData(data);
        task.execute(config);
    }

    //获取一起跑列表
    public void getRunning(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String typeid, String searchtxt, int page) {
        // Lists group runs from the running endpoint, filtered by typeid and searchtxt, ten per
        // page, as TogetherListModel items.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("typeid", typeid);
        data.put("searchtxt", searchtxt);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_get_running_together", "running");
        config.setElement(TogetherListModel.class);
        config.setData(data);
        task.execute(config);
    }

    //一起跑详情
    public void getRunningDetails(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String runningid) {
        // Loads one group run by runningid from running/view into TogetherDetailsModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("runningid", runningid);
        RequestConfig config = getBaseConfig("rq_get_running_together_details", "running/view");
        config.setCls(TogetherDetailsModel.class);
        config.setData(data);
        task.execute(config);
    }

    //一起跑排行榜
    public void getRunningRank(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String time, int page) {
        // Pages the group-run ranking for the given time value from running/rank, passing false as
        // the fourth task argument.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("time", time);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_get_together_rank", "running/rank");
        config.setElement(TogetherRankModel.class);
        config.setData(data);
        task.execute(config);
    }

    //一起跑报名
    public void joinTogether(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String runningid) {
        // Signs up for a group run by runningid at running/sign; the reply is read as
        // JoinTogetherModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("runningid", runningid);
        RequestConfig config = getBaseConfig("rq_join_together", "running/sign");
        config.setCls(JoinTogetherModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Creates a group run at running/add. Every field, including num and distance, is already a
     * string and nested under add[...]; no response model is set.
     */
    public void createTogether(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String starttime, String endtime, String address, String num, String distance, String teamid, String teamname, String motto) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在创建...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("add[starttime]", starttime);
        data.put("add[endtime]", endtime);
        data.put("add[address]", address);
        data.put("add[num]", num);
        data.put("add[distance]", distance);
        data.put("add[teamid]", teamid);
        data.put("add[teamname]", teamname);
        data.put("add[motto]", motto);
        RequestConfig config = getBaseConfig("rq_create_together", "running/add");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Uploads an avatar to user/head/. The local path goes through setFiles under the field name
     * "head", while token and uid go as plain form data; the reply is HeadImgModel.
     */
    public void getUserHead(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String head) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在上传头像...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        Map<String, String> map = new HashMap<String, String>();
        map.put("head", head);
        RequestConfig config = getBaseConfig("rq_get_userhead", "user/head/");
        config.setCls(HeadImgModel.class);
        config.setFiles(map);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Pages the contact list from friend/flist/. Unlike most paged calls here, the page size comes
     * from the caller rather than a fixed "10".
     */
    public void getContacts(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int limit, int page) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("limit", limit + "");
        data.put("page", page + "");
        RequestConfig config = getBaseConfig("rq_get_contacts", "friend/flist/");
        config.setCls(LianXiRenModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Searches contacts at friend/search/ and reuses the LianXiRenModel reply type of getContacts.
     */
    public void searchContacts(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String search) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在搜索...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("search", search);
        RequestConfig config = getBaseConfig("rq_search_contacts", "friend/search/");
        config.setCls(LianXiRenModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Pages posts inside one group, identified by fid, from group/threadlist, ten at a time as
     * RunTeamTieziModel.
     */
    public void getRunTeamThreadlist(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fid, int page) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fid", fid);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_get_run_team_group_threadlist", "group/threadlist");
        config.setElement(RunTeamTieziModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Replies to a post identified by pid at thread/replyuser with the message text, passing false
     * as the fourth task argument.
     */
    public void replyuser(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String pid, String message) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在评论...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("pid", pid);
        data.put("message", message);
        RequestConfig config = getBaseConfig("rq_reply_user", "thread/replyuser");
        config.setData(data);
        task.execute(config);
    }

    //发帖
    public void threadpost(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fid, String typeid, String subject, String message, String isgroup, List<String> aid) {
        // Publishes a thread post at thread/post with fields under post[...]. The request code
        // rq_post is shared with doingpost.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("post[fid]", fid);
        data.put("post[typeid]", typeid);
        data.put("post[subject]", subject);
        data.put("post[message]", message);
        data.put("post[isgroup]", isgroup);
        // Attachment ids are indexed from zero. ["5","9"] becomes aids[0]=5 and aids[1]=9, and a
        // null or empty list sends no aids keys at all.
        if (aid != null && aid.size() != 0) {
            for (int i = 0; i < aid.size(); i++) {
                data.put("aids[" + i + "]", aid.get(i));
            }
        }
        RequestConfig config = getBaseConfig("rq_post", "thread/post");
        config.setData(data);
        task.execute(config);
    }

    //动态发帖
    public void doingpost(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String message, List<String> aid) {
        // Publishes a feed post at feed/post with just the message and optional attachments, under
        // the same rq_post code as threadpost.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("post[message]", message);
        // Same zero-based aids[i] numbering as threadpost; a null or empty list adds nothing.
        if (aid != null && aid.size() != 0) {
            for (int i = 0; i < aid.size(); i++) {
                data.put("aids[" + i + "]", aid.get(i));
            }
        }
        RequestConfig config = getBaseConfig("rq_post", "feed/post");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Uploads attachment files for feed posts to feed/upload. The paths go through setFiles, token
     * and uid go as form data, and the reply is UploadAidModel.
     */
    public void getDoingUpload(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, List<String> url) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在上传...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        Map<String, String> map = new HashMap<String, String>();
        // File field names are numbered from one: two paths give attach1 for url[0] and attach2
        // for url[1]. The list must be non-null, because size() is called on it without a check.
        for (int i = 1; i <= url.size(); i++) {
            map.put("attach" + i, url.get(i - 1));
        }
        RequestConfig config = getBaseConfig("rq_upload", "feed/upload");
        config.setCls(UploadAidModel.class);
        config.setData(data);
        config.setFiles(map);
        task.execute(config);
    }

    /**
     * Fetches smileys from forum/smiley as SmileModel items. The all value is sent as given, even
     * when empty.
     */
    public void getSmile(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String all) {
        BaseAsyncTask task;
        // An empty or null all selects the smiley-specific progress text, and anything else
        // selects the generic one; both branches pass true.
        if (TextUtils.isEmpty(all)) {
            task = new BaseAsyncTask(protocol, activty, "正在获取表情...", true);
        } else {
            task = new BaseAsyncTask(protocol, activty, "正在获取...", true);
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("all", all);
        RequestConfig config = getBaseConfig("rq_get_smile", "forum/smiley");
        config.setElement(SmileModel.class);
        config.setData(data);
        task.execute(config);
    }

    //帖子评论
    public void threadreply(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fid, String tid, String message, List<String> aid) {
        // Replies to thread tid in forum fid at thread/reply, with optional attachment ids.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在评论...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("reply[fid]", fid);
        data.put("reply[tid]", tid);
        data.put("reply[message]", message);
        // Attachment ids use the same zero-based aids[i] keys as threadpost, and a null or empty
        // list sends none.
        if (aid != null && aid.size() != 0) {
            for (int i = 0; i < aid.size(); i++) {
                data.put("aids[" + i + "]", aid.get(i));
            }
        }
        RequestConfig config = getBaseConfig("rq_reply", "thread/reply");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Comments on a feed entry at feed/reply. The request code rq_reply is shared with
     * threadreply, doingreplyUser, deleteReply and deleteSportReply, so the code alone does not
     * say which of them finished.
     */
    public void doingreply(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String tid, String message) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在评论...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        // The tid parameter is sent under the key doid, the name the feed endpoints use for an
        // entry id.
        data.put("doid", tid);
        data.put("message", message);
        RequestConfig config = getBaseConfig("rq_reply", "feed/reply");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Answers a specific comment, sent as id, on feed entry doid at feed/replyuser.
     */
    public void doingreplyUser(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String doid, String pinglunId, String message) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在评论...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("doid", doid);
        data.put("id", pinglunId);
        data.put("message", message);
        RequestConfig config = getBaseConfig("rq_reply", "feed/replyuser");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Deletes a feed comment by id within entry doid at feed/delete_doing_reply, again under the
     * shared rq_reply code.
     */
    public void deleteReply(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String doid, String pinglunId) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在删除评论...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("id", pinglunId);
        data.put("doid", doid);
        RequestConfig config = getBaseConfig("rq_reply", "feed/delete_doing_reply");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Deletes a comment on a run record at record/delete_record_reply; only the comment id is
     * needed, with no record id.
     */
    public void deleteSportReply(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String pinglunId) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在删除评论...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("id", pinglunId);
        RequestConfig config = getBaseConfig("rq_reply", "record/delete_record_reply");
        config.setData(data);
        task.execute(config);
    }

    //运动记录评论
    public void sportReply(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String recordid, String message) {
        // Comments on a run record at record/reply. The request code rq_reply_sport is shared with
        // sportReplyUser.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在评论...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("recordid", recordid);
        data.put("message", message);
        RequestConfig config = getBaseConfig("rq_reply_sport", "record/reply");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Answers a comment on a run record, with the comment sent as id, at record/replyuser.
     */
    public void sportReplyUser(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String pinglunid, String message) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在评论...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("id", pinglunid);
        data.put("message", message);
        RequestConfig config = getBaseConfig("rq_reply_sport", "record/replyuser");
        config.setData(data);
        task.execute(config);
    }

    //圈子-获取帖子分类
    public void getForumTypes(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fid) {
        // Loads the post categories of forum fid from forum/types as TypeModel items, passing true
        // as the fourth task argument.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", true);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fid", fid);
        RequestConfig config = getBaseConfig("rq_get_forum_types", "forum/types");
        config.setElement(TypeModel.class);
        config.setData(data);
        task.execute(config);
    }

    //圈子-获取贴子列表
    public void getThreadlist(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fid, int page) {
        // Pages threads in forum fid from the thread endpoint as RunTeamTieziModel. getForumThread
        // calls the same endpoint with a different code and model.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fid", fid);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_get_threadlist", "thread");
        config.setElement(RunTeamTieziModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取排行榜
    public void getRanklist(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String filter, String area, String time, int page) {
        // Loads the ranking from rank, filtered by filter, area and time, as one RankingListModel
        // object rather than an element list.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("filter", filter);
        data.put("time", time);
        data.put("area", area);
        data.put("page", page + "");
        // Asks for 100 entries per page, ten times the size of the other paged lists in this
        // class.
        data.put("limit", "100");
        RequestConfig config = getBaseConfig("rq_get_ranklist", "rank");
        config.setCls(RankingListModel.class);
        config.setData(data);
        task.execute(config);
    }

    //贴子详情
    public void getThreadDetails(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String tid) {
        // Loads one thread by tid from thread/view into TieziDetailsModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("tid", tid);
        RequestConfig config = getBaseConfig("rq_get_thread_details", "thread/view");
        config.setCls(TieziDetailsModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取圈子列表
    public void getForum(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        // Loads the forum list from the forum endpoint as CommunityModel items, with no paging.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_getforum", "forum");
        config.setElement(CommunityModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取我的圈子中的帖子
    public void getMyCommunity(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String type, int page) {
        // Pages the user's own threads from thread/my, ten at a time, narrowed by the type value.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("type", type);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_getmycommunity", "thread/my");
        config.setElement(MyCommunityTieziModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取圈子中帖子列表
    public void getForumThread(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fid, int page) {
        // Same thread endpoint and form as getThreadlist. Here the reply is mapped with setCls to
        // CommunityTieziModel under rq_getthreads, so it parses into a different type.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fid", fid);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_getthreads", "thread");
        config.setCls(CommunityTieziModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取帖子回复列表
    public void getReplylist(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String tid, int page) {
        // Pages the replies of thread tid from thread/replylist, ten at a time as ReplyModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("tid", tid);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_getreply", "thread/replylist");
        config.setElement(ReplyModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Pages races from saishi, ten at a time as RaceModel items.
     */
    public void getRace(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_getrace", "saishi");
        config.setElement(RaceModel.class);
        config.setData(data);
        task.execute(config);
    }

    //赛事详情
    public void getRaceDetails(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String sid) {
        // Loads one race by sid from saishi/view into RaceDetailsModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("sid", sid);
        RequestConfig config = getBaseConfig("rq_getrace_details", "saishi/view");
        config.setCls(RaceDetailsModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Registers for a race at saishi/add. Each getter of the given RaceSignUpModel is copied into
     * a matching add[...] key, so the model must be non-null. A field added to the model is only
     * sent if a line is added here too.
     */
    public void signupRace(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, RaceSignUpModel raceSignUpModel) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在报名...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("add[sid]", raceSignUpModel.getSid());
        data.put("add[from]", raceSignUpModel.getFrom());
        data.put("add[realname]", raceSignUpModel.getRealname());
        data.put("add[gender]", raceSignUpModel.getGender());
        data.put("add[mobile]", raceSignUpModel.getMobile());
        data.put("add[size]", raceSignUpModel.getSize());
        data.put("add[email]", raceSignUpModel.getEmail());
        data.put("add[teamid]", raceSignUpModel.getTeamid());
        data.put("add[dorm]", raceSignUpModel.getDorm());
        data.put("add[dorm_remarks]", raceSignUpModel.getDorm_remarks());
        data.put("add[projectid]", raceSignUpModel.getProjectid());
        data.put("add[payfrom]", raceSignUpModel.getPayfrom());
        data.put("add[orderid]", raceSignUpModel.getOrderid());
        data.put("add[price]", raceSignUpModel.getPrice());
        data.put("add[paytime]", raceSignUpModel.getPaytime());
        data.put("add[idcardtype]", raceSignUpModel.getIdcardtype());
        data.put("add[idcard]", raceSignUpModel.getIdcard());
        data.put("add[address]", raceSignUpModel.getAddress());
        data.put("add[important_person]", raceSignUpModel.getImportant_person());
        data.put("add[important_mobile]", raceSignUpModel.getImportant_mobile());
        data.put("add[ispay]", raceSignUpModel.getIspay());
        RequestConfig config = getBaseConfig("rq_sign_up_race", "saishi/add");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Requests an order id from token/getorderid as OrderidModel.
     */
    public void getOrderid(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取订单...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_orderid", "token/getorderid");
        config.setCls(OrderidModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Pages the user's races from saishi/my, ten at a time as MyRaceModel items.
     */
    public void getMyRace(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_get_my_race", "saishi/my");
        config.setElement(MyRaceModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Uses the same saishi/my endpoint as getMyRace but sends sid instead of page and limit, and
     * parses MyRaceSignModel under its own request code.
     */
    public void getMyRaceSign(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String sid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("sid", sid);
        RequestConfig config = getBaseConfig("rq_get_my_race_sign", "saishi/my");
        config.setElement(MyRaceSignModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取夺宝
    public void getDuoBao(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String type, boolean isFirst) {
        // Lists items from the duobao endpoint filtered by type. isFirst becomes the fourth task
        // argument.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", isFirst);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("type", type);
        RequestConfig config = getBaseConfig("rq_get_duobao", "duobao");
        config.setElement(IndianaModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Loads one duobao item by duobaoid from duobao/view into IndianaDetailsIntroduceModel.
     */
    public void getDuoBaoView(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String duobaoid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("duobaoid", duobaoid);
        RequestConfig config = getBaseConfig("rq_get_duobao_details", "duobao/view");
        config.setCls(IndianaDetailsIntroduceModel.class);
        config.setData(data);
        task.execute(config);
    }

    //夺宝排行榜
    public void getDuoBaoRank(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String duobaoid, int page) {
        // Pages the ranking of one duobao item from duobao/rank, ten at a time.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("duobaoid", duobaoid);
        data.put("limit", "10");
        data.put("page", page + "");
        RequestConfig config = getBaseConfig("rq_get_duobao_rank", "duobao/rank");
        config.setElement(IndianaDetailsRankModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Joins a duobao item at duobao/sign; the reply JoinidModel is parsed from the response.
     */
    public void signDuoBao(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String duobaoid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在加入...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("duobaoid", duobaoid);
        RequestConfig config = getBaseConfig("rq_duobao_sign", "duobao/sign");
        config.setCls(JoinidModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Pages the user's awards from duobao/award as IndianaOwnedModel, the same element type
     * getMyDuoBao uses.
     */
    public void getAwardOwned(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("limit", "10");
        data.put("page", page + "");
        RequestConfig config = getBaseConfig("rq_get_award_owned", "duobao/award");
        config.setElement(IndianaOwnedModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Pages the user's duobao entries from duobao/my, sharing IndianaOwnedModel with
     * getAwardOwned.
     */
    public void getMyDuoBao(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("limit", "10");
        data.put("page", page + "");
        RequestConfig config = getBaseConfig("rq_get_my_duobao", "duobao/my");
        config.setElement(IndianaOwnedModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Deletes several duobao entries in one request at duobao/delete.
     */
    public void deleteMyDuoBao(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String[] joinids) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        // Ids go out as joinids[0], joinids[1] and so on. An empty array sends only token and uid,
        // and a null array would throw before the task runs.
        for (int i = 0; i < joinids.length; i++) {
            data.put("joinids[" + i + "]", joinids[i]);
        }
        RequestConfig config = getBaseConfig("rq_delete_duobao", "duobao/delete");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Submits delivery details for claimed awards at duobao/address. No response model is set.
     */
    public void inputDuoBaoAddress(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String realname, String size, String address, String phone, ArrayList<AwardModel> list) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在领奖...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("realname", realname);
        data.put("address", address);
        data.put("size", size);
        data.put("phone", phone);
        // Each AwardModel contributes its awardid under a zero-based awardid[i] key; for example,
        // three awards give awardid[0] through awardid[2].
        for (int i = 0; i < list.size(); i++) {
            data.put("awardid[" + i + "]", list.get(i).getAwardid());
        }
        RequestConfig config = getBaseConfig("rq_input_duobao_address", "duobao/address");
        config.setData(data);
        task.execute(config);
    }

    //获取夺宝是否完善个人信息
    public void completeDuoBao(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        // Asks duobao/iscomplete whether the profile has the details needed, returning
        // IsCompleteModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_duobao_is_complete", "duobao/iscomplete");
        config.setCls(IsCompleteModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Fetches group-run totals from running/total into CountModel.
     */
    public void getCount(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_count", "running/total");
        config.setCls(CountModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Pages the members of group fid from group/users, ten at a time.
     */
    public void getRunTeamMember(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fid, int page) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fid", fid);
        data.put("page", page + "");
        data.put("limit", "10");
        RequestConfig config = getBaseConfig("rq_get_runteam_member", "group/users");
        config.setElement(RunTeamMemberModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends a friend request at friend/add; the comment argument goes out under the key note.
     */
    public void addFriend(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fuid, String comment) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在发送请求...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fuid", fuid);
        // Here the text goes out as note, whereas agree and setRemark send their text under
        // comment.
        data.put("note", comment);
        RequestConfig config = getBaseConfig("rq_add_friend", "friend/add");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Likes a feed entry at feed/laud; the tid argument is sent as doid.
     */
    public void laud(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String tid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在点赞...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("doid", tid);
        RequestConfig config = getBaseConfig("rq_laud", "feed/laud");
        config.setData(data);
        task.execute(config);
    }

    //取消点赞
    public void cancelLaud(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String tid) {
        // Cancels a feed like at feed/cancellaud. Its request code is spelled rq_cancle_laud.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在取消点赞...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("doid", tid);
        RequestConfig config = getBaseConfig("rq_cancle_laud", "feed/cancellaud");
        config.setData(data);
        task.execute(config);
    }

    //注册
    public void register(ProcotolCallBack protocol, BaseProtocolActivity activty, String username, String password, String email, String province, String mobile, String teamid, String city) {
        // Creates an account at user/add/ with no token or uid. The reply is parsed as TokenModel,
        // the same type the login calls return.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在注册...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("username", username);
        data.put("password", password);
        data.put("email", email);
        data.put("province", province);
        data.put("mobile", mobile);
        data.put("teamid", teamid);
        data.put("city", city);
        // type is fixed to "0", the same value the third-party calls send as user[type].
        data.put("type", "0");
        RequestConfig config = getBaseConfig("rq_regist", "user/add/");
        config.setCls(TokenModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Fetches the group list from group/get/ without token or uid, so it can run before login.
     */
    public void getGroupTeam(ProcotolCallBack protocol, BaseProtocolActivity activty) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        // One request with limit 1000 and page 1 takes the whole list in a single page; there is
        // no paging loop.
        data.put("limit", "1000");
        data.put("page", "1");
        RequestConfig config = getBaseConfig("rq_get_group_team_list", "group/get/");
        config.setElement(GroupTeamModel.class);
        config.setData(data);
        task.execute(config);
    }

    //第三方登录
    public void getThreeLogin(ProcotolCallBack protocol, BaseProtocolActivity activty, String callback, String openid, String unionid) {
        // Third-party login at login/ with only callback, openid and unionid; the reply is
        // TokenModel under rq_get_threelogin.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在登录...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("callback", callback);
        data.put("openid", openid);
        data.put("unionid", unionid);
        RequestConfig config = getBaseConfig("rq_get_threelogin", "login/");
        config.setCls(TokenModel.class);
        config.setData(data);
        task.execute(config);
    }

    //第三方登录，附带用户信息
    public void getThreeLogin(ProcotolCallBack protocol, BaseProtocolActivity activty, String callback, String openid, String unionid,
                              String username, String sex, String province, String city, String headimgurl) {
        // Same login endpoint and code as the three-argument form, with profile fields added under
        // user[...]. The sex argument is not put into the form.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在登录...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("callback", callback);
        data.put("openid", openid);
        data.put("unionid", unionid);
        data.put("user[username]", username);
        data.put("user[province]", province);
        data.put("user[city]", city);
        data.put("user[headimgurl]", headimgurl);
        data.put("user[type]", "0");
        RequestConfig config = getBaseConfig("rq_get_threelogin", "login/");
        config.setCls(TokenModel.class);
        config.setData(data);
        task.execute(config);
    }

    //第三方登录，添加用户信息
    public void getThreeLoginAdd(ProcotolCallBack protocol, BaseProtocolActivity activty, String callback, String openid, String unionid,
                                 String username, String sex, String province, String city, String headimgurl) {
        // Sends the profile to login/ under rq_get_threelogin_add, including user[sex], unlike
        // getThreeLogin.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在登录...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("callback", callback);
        data.put("openid", openid);
        data.put("unionid", unionid);
        data.put("user[username]", username);
        data.put("user[sex]", sex);
        data.put("user[province]", province);
        data.put("user[city]", city);
        data.put("user[headimgurl]", headimgurl);
        data.put("user[type]", "0");
        RequestConfig config = getBaseConfig("rq_get_threelogin_add", "login/");
        config.setCls(TokenModel.class);
        config.setData(data);
        task.execute(config);
    }

    //第三方登录，添加用户信息（含邮箱与跑团）
    public void getThreeLoginAdd(ProcotolCallBack protocol, BaseProtocolActivity activty, String callback, String openid, String unionid,
                                 String username, String email, String teamid, String sex, String province, String city, String headimgurl) {
        // Extends the previous overload with user[email] and user[teamid], under the same request
        // code.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在登录...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("callback", callback);
        data.put("openid", openid);
        data.put("unionid", unionid);
        data.put("user[username]", username);
        data.put("user[email]", email);
        data.put("user[teamid]", teamid);
        data.put("user[sex]", sex);
        data.put("user[province]", province);
        data.put("user[city]", city);
        data.put("user[headimgurl]", headimgurl);
        data.put("user[type]", "0");
        RequestConfig config = getBaseConfig("rq_get_threelogin_add", "login/");
        config.setCls(TokenModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Confirms a mobile number with its code at user/mobile/check/code/. No response model is set.
     */
    public void checkCode(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String mobile, String code) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改绑定...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("mobile", mobile);
        data.put("code", code);
        RequestConfig config = getBaseConfig("rq_getcode", "user/mobile/check/code/");
        config.setData(data);
        task.execute(config);
    }

    //登录找回密码
    public void getPWDEmail(ProcotolCallBack protocol, BaseProtocolActivity activty, String username, String email) {
        // Password reset by email at user/forgot/; from is set to "email" and username and email
        // are sent.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在发送请求...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("username", username);
        data.put("from", "email");
        data.put("email", email);
        RequestConfig config = getBaseConfig("rq_forgot_email", "user/forgot/");
        config.setCls(ForgotPwdModel.class);
        config.setData(data);
        task.execute(config);
    }

    //登录找回密码
    public void getPWDPhone(ProcotolCallBack protocol, BaseProtocolActivity activty, String mobile, String newpw) {
        // Same user/forgot/ endpoint, with from set to "mobile" and the new password sent
        // directly. The ForgotPwdModel reply is shared with getPWDEmail, but the request codes
        // differ.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在发送请求...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("from", "mobile");
        data.put("mobile", mobile);
        data.put("newpw", newpw);
        RequestConfig config = getBaseConfig("rq_forgot_phone", "user/forgot/");
        config.setCls(ForgotPwdModel.class);
        config.setData(data);
        task.execute(config);
    }

    //检查手机号码
    public void checkPhone(ProcotolCallBack protocol, BaseProtocolActivity activty, String mobile) {
        // Checks a mobile number at user/mobile/check/num/ with no token, returning
        // CheckPhoneModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在检查手机号...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("mobile", mobile);
        RequestConfig config = getBaseConfig("rq_check_phone", "user/mobile/check/num/");
        config.setCls(CheckPhoneModel.class);
        config.setData(data);
        task.execute(config);
    }

    //上传跑步轨迹
    public void sendRunning(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String mode, String train, String unusual, String distance, String consume, String pace, String speed, String runtime, String dateline, String type, List<PointModel> track, String extra) {
        // Uploads one finished run to record/synchro/. The summary values go under running[...]
        // and each track point is flattened into form keys; the reply is SportModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在上传...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("running[mode]", mode);
        data.put("running[train]", train);
        data.put("running[unusual]", unusual);
        data.put("running[distance]", distance);
        data.put("running[consume]", consume);
        data.put("running[pace]", pace);
        data.put("running[speed]", speed);
        data.put("running[runtime]", runtime);
        data.put("running[dateline]", dateline);
        data.put("running[type]", type);
        data.put("running[extra]", extra);
        // Each point adds four keys: two points give track[0][dis], track[0][rt], track[0][lng],
        // track[0][lat] and the same four for index 1. The track list must be non-null.
        for (int i = 0; i < track.size(); i++) {
            data.put("track[" + i + "][dis]", track.get(i).getDis());
            data.put("track[" + i + "][rt]", track.get(i).getRt());
            data.put("track[" + i + "][lng]", track.get(i).getLng());
            data.put("track[" + i + "][lat]", track.get(i).getLat());
        }
        RequestConfig config = getBaseConfig("rq_send_run_history", "record/synchro/");
        config.setCls(SportModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Same upload as the shorter overload, plus running[steps] and running[fake_distance]. Both
     * wrapper arguments are unboxed or dereferenced, so null for either throws before any request
     * is built.
     */
    public void sendRunning(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String mode, String train, String unusual, String distance, String consume, String pace, String speed, String runtime, String dateline, String type, List<PointModel> track, String extra,Integer steps,Double fakeDisdance) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在上传...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("running[mode]", mode);
        data.put("running[train]", train);
        data.put("running[unusual]", unusual);
        data.put("running[distance]", distance);
        data.put("running[consume]", consume);
        data.put("running[pace]", pace);
        data.put("running[speed]", speed);
        data.put("running[runtime]", runtime);
        data.put("running[dateline]", dateline);
        data.put("running[type]", type);

        // toString on the Integer gives plain decimal text; for example, 8421 becomes "8421".
        data.put("running[steps]", steps.toString());
        // The value is divided by 1000 before NewOutdoorRunningActivity.save_four turns it into
        // the text sent; for example, 5230.0 becomes 5.23 going in.
        data.put("running[fake_distance]", NewOutdoorRunningActivity.save_four(fakeDisdance/1000));
        data.put("running[extra]", extra);
        for (int i = 0; i < track.size(); i++) {
            data.put("track[" + i + "][dis]", track.get(i).getDis());
            data.put("track[" + i + "][rt]", track.get(i).getRt());
            data.put("track[" + i + "][lng]", track.get(i).getLng());
            data.put("track[" + i + "][lat]", track.get(i).getLat());
        }
        RequestConfig config = getBaseConfig("rq_send_run_history", "record/synchro/");
        config.setCls(SportModel.class);
        config.setData(data);
        task.execute(config);
    }

    //批量同步跑步记录
    public void synchros(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, ArrayList<RunHistoryModel> list) {
        // Batch-uploads stored runs to record/synchros/ in one form. Record j's fields are nested
        // under running[j][...], and no response model is set.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在同步...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        // Records are indexed from zero in list order. An empty list sends only token and uid, and
        // every record's track is rebuilt from its stored JSON text.
        for (int j = 0; j < list.size(); j++) {
            data.put("running[" + j + "][mode]", list.get(j).getMode());
            data.put("running[" + j + "][train]", list.get(j).getTrain());
            data.put("running[" + j + "][unusual]", list.get(j).getUnusual());
            data.put("running[" + j + "][distance]", list.get(j).getDistance());
            data.put("running[" + j + "][consume]", list.get(j).getConsume());
            data.put("running[" + j + "][pace]", list.get(j).getPace());
            data.put("running[" + j + "][speed]", list.get(j).getSpeed());
            data.put("running[" + j + "][runtime]", list.get(j).getRuntime());
            data.put("running[" + j + "][dateline]", list.get(j).getDateline());
            data.put("running[" + j + "][type]", list.get(j).getType());
            data.put("running[" + j + "][extra]", list.get(j).getExtra());
            // getSteps is turned into decimal text with Integer.toString, while fake_distance is
            // sent as the stored string without further formatting.
            data.put("running[" + j + "][steps]", Integer.toString(list.get(j).getSteps()));
            data.put("running[" + j + "][fake_distance]", list.get(j).getFake_distance());
            String runData = list.get(j).getRun_data();
            Gson gson = new Gson();
            JsonParser jp = new JsonParser();
            // A null run_data is replaced by an empty string before parsing. Gson's parser then
            // yields a JSON null, not an array, and text that is not valid JSON throws instead.
            JsonElement el = jp.parse(runData == null ? "" : runData);
            JsonArray ja = new JsonArray();
            // Only a top-level JSON array yields points. A JSON object or null leaves ja empty, so
            // that record is sent without track keys.
            if (el.isJsonArray()) {
                ja = el.getAsJsonArray();
            }
            Iterator it = ja.iterator();
            List<PointModel> track = new ArrayList<PointModel>();
            // Each array element is mapped to a PointModel with Gson, one new model per point.
            while (it.hasNext()) {
                JsonElement e = (JsonElement) it.next();
                PointModel p = gson.fromJson(e, PointModel.class);
                track.add(p);
            }
            // Point keys nest twice: record 0, point 1 becomes running[0][track][1][dis], [rt],
            // [lng] and [lat].
            for (int i = 0; i < track.size(); i++) {
                data.put("running[" + j + "][track][" + i + "][dis]", track.get(i).getDis());
                data.put("running[" + j + "][track][" + i + "][rt]", track.get(i).getRt());
                data.put("running[" + j + "][track][" + i + "][lng]", track.get(i).getLng());
                data.put("running[" + j + "][track][" + i + "][lat]", track.get(i).getLat());
            }
        }
        RequestConfig config = getBaseConfig("rq_sync_run_history", "record/synchros/");
        config.setData(data);
        task.execute(config);
    }

    //夺宝数据同步
    public void synchroDuoBao(ProcotolCallBack protocol, BaseProtocolActivity activty,
                              String token, String uid, String joinid,
                              String recordid, String distance, String time) {
        // Reports a run against a duobao entry at duobao/record/, linking joinid and recordid with
        // the distance and time.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在同步夺宝数据...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("joinid", joinid);
        data.put("recordid", recordid);
        data.put("distance", distance);
        data.put("time", time);
        RequestConfig config = getBaseConfig("rq_synchro_duobao", "duobao/record/");
        config.setData(data);
        task.execute(config);
    }

    //一起跑数据同步
    public void synchroYQP(ProcotolCallBack protocol, BaseProtocolActivity activty,
                           String token, String uid, String joinid,
                           String recordid, String distance, String time) {
        // Same four fields as synchroDuoBao but sent to running/record/ under rq_synchro_yqp for
        // group runs.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在同步一起跑数据...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("joinid", joinid);
        data.put("recordid", recordid);
        data.put("distance", distance);
        data.put("time", time);
        RequestConfig config = getBaseConfig("rq_synchro_yqp", "running/record/");
        config.setData(data);
        task.execute(config);
    }

    //获取跑步历史记录
    public void getRunHistory(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page, String starttime, String endtime) {
        // Pages run history ten at a time from record/history between starttime and endtime,
        // mapped as one RunHistory1Model.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("limit", "10");
        data.put("page", page + "");
        data.put("starttime", starttime);
        data.put("endtime", endtime);
        RequestConfig config = getBaseConfig("rq_get_run_history", "record/history");
        config.setCls(RunHistory1Model.class);
        config.setData(data);
        task.execute(config);
    }

    //删除历史记录
    public void deleteRunHistory(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String id) {
        // Deletes one run record by id at record/delete/. No response model is set.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在删除...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("id", id);
        RequestConfig config = getBaseConfig("rq_delete_run_history", "record/delete/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Loads the user's spread data from spread/ into TuiGuangModel.
     */
    public void getMyTuiGuang(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在加载...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_my_tui_guang", "spread/");
        config.setCls(TuiGuangModel.class);
        config.setData(data);
        task.execute(config);
    }

    //更新推广数据
    public void sendTuiGuang(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        // Posts to spread/add/ with only token and uid, expecting TuiGuangSuccessModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在更新推广数据...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_my_tui_guang_add", "spread/add/");
        config.setCls(TuiGuangSuccessModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取分享内容
    public void shareHistory(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String id) {
        // Fetches share content for run record id from record/share as ShareModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在加载...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("id", id);
        RequestConfig config = getBaseConfig("rq_share_history", "record/share");
        config.setCls(ShareModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取好友请求列表
    public void getFriendRequest(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page) {
        // Pages incoming friend requests from request/friend, ten at a time as FriendRequestModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("limit", "10");
        data.put("page", page + "");
        RequestConfig config = getBaseConfig("rq_get_friend_request", "request/friend");
        config.setElement(FriendRequestModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Accepts friend fuid at friend/agree/, sending the comment text. Its request code uses the
     * rg_ prefix, and callbacks must match that text exactly.
     */
    public void agree(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fuid, String comment) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fuid", fuid);
        data.put("comment", comment);
        RequestConfig config = getBaseConfig("rg_agree", "friend/agree/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Removes friend fuid at friend/relieve/ under rq_delete_friend. No response model is set.
     */
    public void delete(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fuid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在删除...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fuid", fuid);
        RequestConfig config = getBaseConfig("rq_delete_friend", "friend/relieve/");
        config.setData(data);
        task.execute(config);
    }

    //获取在线用户列表
    public void getOnlineFriend(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page) {
        // Pages online users from user/online/, ten at a time as OnlineFriendModel.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("limit", "10");
        data.put("page", page + "");
        RequestConfig config = getBaseConfig("rg_get_online_friend", "user/online/");
        config.setElement(OnlineFriendModel.class);
        config.setData(data);
        task.execute(config);
    }

    //获取附近用户列表
    public void getNearFriend(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page, double lng, double lat) {
        // Pages nearby users from near/ around the given point, ten at a time.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("limit", "10");
        data.put("page", page + "");
        // Coordinates are concatenated as decimal text; for example, 116.4 becomes "116.4" under
        // gps[lng].
        data.put("gps[lng]", lng + "");
        data.put("gps[lat]", lat + "");
        RequestConfig config = getBaseConfig("rg_get_near_friend", "near/");
        config.setElement(NearFriendModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends the position to near/add. It reuses getNearFriend's request code rg_get_near_friend
     * and element type, so a shared callback cannot tell the two apart by code alone.
     */
    public void addNear(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, double lng, double lat) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("gps[lng]", lng + "");
        data.put("gps[lat]", lat + "");
        RequestConfig config = getBaseConfig("rg_get_near_friend", "near/add");
        config.setElement(NearFriendModel.class);
        config.setData(data);
        task.execute(config);
    }

    //搜索用户
    public void search(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page, String search) {
        // Searches users at user/search/, ten per page as SearchModel items.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在搜索...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("limit", "10");
        data.put("page", page + "");
        data.put("search", search);
        RequestConfig config = getBaseConfig("rq_search", "user/search/");
        config.setElement(SearchModel.class);
        config.setData(data);
        task.execute(config);
    }

    //修改好友备注
    public void setRemark(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String fuid, String comment) {
        // Sets the note shown for friend fuid at friend/remarks/, sent under the key comment.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在修改...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("fuid", fuid);
        data.put("comment", comment);
        RequestConfig config = getBaseConfig("rg_set_remark", "friend/remarks/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Reports user ruid at report/add/ with an int type sent as decimal text, such as 2 becoming
     * "2".
     */
    public void setReport(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String ruid, int type) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("ruid", ruid);
        data.put("type", type + "");
        RequestConfig config = getBaseConfig("rg_set_report", "report/add/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Uploads thread attachments to thread/upload with the same attach1..attachN numbering and
     * UploadAidModel reply as getDoingUpload; the path list must be non-null.
     */
    public void getThreadUpload(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, List<String> url) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在上传...");
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 1; i <= url.size(); i++) {
            map.put("attach" + i, url.get(i - 1));
        }
        RequestConfig config = getBaseConfig("rq_upload", "thread/upload");
        config.setCls(UploadAidModel.class);
        config.setData(data);
        config.setFiles(map);
        task.execute(config);
    }

    /**
     * Pages system messages from request/sys/, ten at a time, passing false as the fourth task
     * argument.
     */
    public void getSysMessage(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int page) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("limit", "10");
        data.put("page", page + "");
        RequestConfig config = getBaseConfig("rq_get_sys_message", "request/sys/");
        config.setElement(SysMessageModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Reads the unread-message state from request/remind/ into MessageStateModel; isShow becomes
     * the fourth task argument.
     */
    public void getMessageState(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, boolean isShow) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取...", isShow);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_message_state", "request/remind/");
        config.setCls(MessageStateModel.class);
        config.setData(data);
        task.execute(config);
    }

    /**
     * Marks messages of the given type as read at request/setread. It takes no activity parameter.
     */
    public void setMessageState(ProcotolCallBack protocol, String token, String uid, String type) {
        // The task is built with only the callback, the one-argument form also used in getToken's
        // second overload.
        BaseAsyncTask task = new BaseAsyncTask(protocol);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("type", type);
        RequestConfig config = getBaseConfig("rq_set_message_state", "request/setread");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends all five push switches in one request to user/set/; the single-switch methods below
     * post one of these keys at a time.
     */
    public void setJpush(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String push_sys, String push_friend, String push_feed, String push_duobao, String push_bbs) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交设置...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("push_sys", push_sys);
        data.put("push_friend", push_friend);
        data.put("push_feed", push_feed);
        data.put("push_duobao", push_duobao);
        data.put("push_bbs", push_bbs);
        RequestConfig config = getBaseConfig("rq_set_jpush", "user/set/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Changes only push_sys at user/set/ under its own request code.
     */
    public void setPushSys(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String push_sys) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交设置...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("push_sys", push_sys);
        RequestConfig config = getBaseConfig("rq_set_push_sys", "user/set/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Changes only push_bbs at user/set/.
     */
    public void setPushBbs(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String push_bbs) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交设置...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("push_bbs", push_bbs);
        RequestConfig config = getBaseConfig("rq_set_push_bbs", "user/set/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Changes only push_friend at user/set/.
     */
    public void setPushFriend(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String push_friend) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交设置...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("push_friend", push_friend);
        RequestConfig config = getBaseConfig("rq_set_push_friend", "user/set/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends the int secret setting as decimal text to user/set/.
     */
    public void setPrivary(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, int secret) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交设置...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("secret", secret + "");
        RequestConfig config = getBaseConfig("rq_set_privary", "user/set/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Sends the voice setting to user/set/ under rq_set_voice_remind.
     */
    public void setVoiceRemind(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid, String voice) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在提交设置...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        data.put("voice", voice);
        RequestConfig config = getBaseConfig("rq_set_voice_remind", "user/set/");
        config.setData(data);
        task.execute(config);
    }

    /**
     * Loads the stored settings from user/getset/ as MoRenSet.
     */
    public void getUserSet(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取默认设置...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_user_set", "user/getset/");
        config.setCls(MoRenSet.class);
        config.setData(data);
        task.execute(config);
    }

    //获取当前用户
    public UserModel getNowUser() {
        // Returns the UserModel stored under key_userinfo, or null when none is stored. Unlike
        // getUid, there is no fallback to the token object.
        UserModel userModel = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        if (null != userModel) {
            return userModel;
        } else {
            return null;
        }
    }

    //获取当前token
    public String getNowToken() {
        // Looks up the session token in two places, returning an empty string when neither has
        // one.
        String token;
        TokenModel tokenModel = (TokenModel) SPUtil.getObjectFromShare("key_token");
        // The stored TokenModel wins only when its token is non-empty.
        if (null != tokenModel && !TextUtils.isEmpty(tokenModel.getToken())) {
            token = tokenModel.getToken();
        } else {
            // Falls back to the LastUser saved under key_last_user. Here only null is rejected, so
            // an empty stored token is returned as is.
            LastUser lastUser = (LastUser) SPUtil.getObjectFromShare("key_last_user");
            if (lastUser != null && (lastUser.getToken() != null)) {
                token = lastUser.getToken();
            } else {
                token = "";
            }
        }
        return token;
    }

    //获取最高配速
    public void getMaxPace(ProcotolCallBack protocol, BaseProtocolActivity activty, String token, String uid) {
        // Requests the best pace from the record endpoint, parsed as MaxPaceModel, passing false
        // as the fourth task argument.
        BaseAsyncTask task = new BaseAsyncTask(protocol, activty, "正在获取最高配速...", false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        RequestConfig config = getBaseConfig("rq_get_max_pace", "record");
        config.setCls(MaxPaceModel.class);
        config.setData(data);
        task.execute(config);
    }
}
