/*
 * Wraps the app's server endpoints in one shared client. Each method builds a fresh form-parameter
 * map, plus a file map for uploads, and hands it with a fixed endpoint address and the caller's
 * StringCallback to the NetClient singleton's post. Results reach the caller only through that
 * callback. The one place this class reads a response itself is the feed-publishing chain: an
 * image upload's reply supplies attachment ids to a second post request, which finally closes the
 * calling activity. Four boolean flags on the single instance drop repeat login, token-get,
 * token-update and upgrade calls while one of them is still pending.
 */
package com.evnevel.net;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.FeedPostBean;
import com.evnevel.model.FeedUploadBean;
import com.evnevel.model.ImageModel;
import com.evnevel.model.Track;
import com.ralverel.lib.helper.FileHelper;
import com.ralverel.lib.net.NetClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.BitmapUtils;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.utils.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance serves the whole app. Apart from the four in-flight flags, methods keep no state
 * between calls, so any screen can call any method at any time.
 */
public class ApiClient {
    /**
     * Log tag shared by the constructor message and the record-laud parameter log.
     */
    private final static String KEY_TAG = "ApiClient";
    /**
     * In-flight guard for requestLogin. It is set before posting and cleared in whichever callback
     * branch fires, after the caller's own callback has run.
     */
    private boolean isRequestLogin;
    /**
     * In-flight guard for requestTokenGet, handled the same way as the login flag.
     */
    private boolean isRequestTokenGet;
    /**
     * In-flight guard for requestTokenUpdate, handled the same way as the login flag.
     */
    private boolean isRequestTokenUpdate;
    /**
     * In-flight guard for requestSystemUpgrade, handled the same way as the login flag.
     */
    private boolean isRequestSystemUpgrade;

    /**
     * Private, so the holder class below is the only place an instance is created. The log line
     * appears once, when that holder is first initialized.
     */
    private ApiClient() {
        LogUtils.e(KEY_TAG, "ApiClient被创建");
    }

    /**
     * The first call loads HolderClass. The JVM's class-initialization rules then create the
     * instance exactly once, even if several threads call at the same moment.
     */
    public static ApiClient getInstance() {
        return HolderClass.instance;
    }

    /**
     * Lazy-holder idiom: the instance is not built until getInstance first touches this nested
     * class.
     */
    private static class HolderClass {
        private final static ApiClient instance = new ApiClient();
    }

    /**
     * Only the methods that take a tag parameter pass it on to NetClient. Requests sent through
     * the other methods carry no tag from this class, so they cannot be targeted here.
     */
    public void cancelRequest(Object tag) {
        NetClient.getInstance().cancelRequestByTag(tag);
    }

    /**
     * Api的请求方法
     */

    /******************
     * 接口10 系统 ******************
     */
    // /system/upgrade 系统升级
    public void requestSystemUpgrade(final StringCallback callback) {
        // While an earlier upgrade check is pending, this call returns at once without posting and
        // without ever invoking the callback. The caller must not wait on a reply in that case.
        if (!isRequestSystemUpgrade) {
            isRequestSystemUpgrade = true;
            // A new map per call, so concurrent requests never share parameters.
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            // The device and version fields are fixed, so every upgrade check sends the same two
            // values.
            params.put("device", "1");
            params.put("ver", "1");
            // The caller's callback is wrapped, so the guard flag is reset on both success and
            // error paths.
            NetClient.getInstance().post("http://api.runclub.example/system/upgrade", params, new StringCallback() {
                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                    // The flag is cleared only after the caller's callback returns. A retry
                    // started from inside onError therefore still sees the flag set and is
                    // ignored.
                    isRequestSystemUpgrade = false;
                }

                @Override
                public void onResponse(int status, String response) {
                    callback.onResponse(status, response);
                    // Same ordering as the error branch: a new upgrade request made inside
                    // onResponse is dropped.
                    isRequestSystemUpgrade = false;
                }
            });
        }
    }

    /**************
     * 接口9 分享 **************
     */
    // /record/share 分享个人中心
    public void requestRecordShare(String token, String uid, String range, StringCallback callback) {
        // The range argument is sent under the key id, not under its own name.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("id", range);
        NetClient.getInstance().post("http://api.runclub.example/record/share", params, callback);
    }

    /***************
     * 接口8 分组 ***************
     */
    /*
     * 分组的相关操作
     */
    // 获取全部分组
    public void requestGroupGet(StringCallback callback) {
        // Page 1 with a limit of 1000 asks for every group in a single response, so no paging
        // logic is needed by callers.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("limit", "1000");
        params.put("page", "1");//查询全部分组
        NetClient.getInstance().post("http://api.runclub.example/group/get", params, callback);
    }

    /*******************
     * 接口7 用户-修改 *******************
     */
    /*
     * 修改用户
     */
    //7.1 检测手机号发送短信的次数
    public void requestUserMobileCheckNum(String mobile, StringCallback callback) {
        // Only the mobile number is sent; no token or uid is needed for this check.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("mobile", mobile);
        NetClient.getInstance().post("http://api.runclub.example/user/mobile/check/num", params, callback);
    }

    /*************
     * 接口6 注册 *************
     */
    /*
     * 注册相关
     */

    //6.1 /user/add 注册
    public void requestUserAdd(String username, String password, String email, String province, String city,
                               String mobile, String teamid, StringCallback callback) {
        // Every argument is put without checks. ConcurrentHashMap.put throws NullPointerException
        // for a null value, so callers must pass empty strings rather than null for fields they
        // lack. The same holds in every method here that puts arguments directly.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        params.put("province", province);
        params.put("city", city);
        params.put("mobile", mobile);
        params.put("teamid", teamid);
        // The type field is fixed to "1" for all registrations made from this client.
        params.put("type", "1");
        NetClient.getInstance().post("http://api.runclub.example/user/add", params, callback);
    }

    /**************
     * 接口5 登录 **************
     */
    /*
     * 登录相关
     */

    /**
     * 第三方登录
     */
    public void requestLogin(String openid, String unionid, String username, String province, String city,
                             String headimgurl, String callback, final StringCallback stringCallback) {
        // A second login call made while one is pending is silently dropped, and its
        // stringCallback is never called.
        if (!isRequestLogin) {
            isRequestLogin = true;
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            params.put("openid", openid);
            params.put("unionid", unionid);
            // User profile fields use bracketed keys such as user[username], so they are sent as
            // one nested user object in form encoding.
            params.put("user[username]", username);
            params.put("user[province]", province);
            params.put("user[city]", city);
            params.put("user[headimgurl]", headimgurl);
            params.put("type", "1");
            // This callback is a plain string sent as a form field. It is unrelated to
            // stringCallback, which receives the result.
            params.put("callback", callback);
            // As with the other guarded requests, the wrapper resets isRequestLogin only after
            // passing the result on.
            NetClient.getInstance().post("http://api.runclub.example/login", params, new StringCallback() {
                @Override
                public void onError(Exception e) {
                    stringCallback.onError(e);
                    isRequestLogin = false;
                }

                @Override
                public void onResponse(int status, String response) {
                    // A login retried from inside onResponse is ignored, because the flag is still
                    // true at that point.
                    stringCallback.onResponse(status, response);
                    isRequestLogin = false;
                }
            });
        }
    }

    // 绑定状态
    public void requestUserBindStatus(String uid, String token, StringCallback callback, Object tag) {
        // Takes a tag, so a screen can cancel this status lookup through cancelRequest.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        NetClient.getInstance().post("http://api.runclub.example/user/bindStatus", params, callback, tag);
    }

    //5.3绑定账号
    // 绑定账号
    public void requstUserBind(String uid, String token, String callback, String openid, String unionid,
                               StringCallback stringCallback) {
        // The string callback, openid and unionid are sent as ordinary form fields, mirroring the
        // third-party login fields.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("callback", callback);
        params.put("openid", openid);
        params.put("unionid", unionid);
        NetClient.getInstance().post("http://api.runclub.example/user/bind/", params, stringCallback);
    }

    //5.4解绑
    // 取消绑定
    public void requestUserUnbind(String uid, String token, String callback, StringCallback stringCallback) {
        // The string callback is sent as a form field; stringCallback receives the server reply.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("callback", callback);
        NetClient.getInstance().post("http://api.runclub.example/user/unbind", params, stringCallback);
    }

    /***************
     * 接口4 社区 ***************
     */
    //4.1 发现
    //    /request/discover
    public void requestDiscovery(String token, String uid, StringCallback callback) {
        // Needs both uid and token; either being null makes put throw before anything is sent.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        NetClient.getInstance().post("http://api.runclub.example/request/discover", params, callback);
    }

    //4.4
    //上传图片，成功后发贴
    public void requestFeedUpload(final AppCompatActivity activity, String token, String uid,
                                  List<ImageModel> mList, final String content) {
        // Text fields and image files are kept in separate maps, because NetClient's upload
        // overload takes both.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, File> files = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        File file;
        // Walks every selected image. Entries with a null or empty imgPath are skipped, but their
        // index is still used when naming later attachments.
        for (int i = 0; i < mList.size(); i++) {
            if (!TextUtils.isEmpty(mList.get(i).imgPath)) {
                // Each image is compressed into its own file, named by the save path plus the loop
                // index. For example, the third image goes to the path ending in "2", so files in
                // one upload never overwrite each other.
                file = BitmapUtils.compressImage(mList.get(i).imgPath, FileHelper.UPLOAD_IMAGE_SAVE_PATH + i,
                        512, 600, 800);
                // If compression returns null, the image is left out. The field name uses i + 1,
                // so gaps can appear: with three images where the second fails, the fields are
                // attach1 and attach3.
                if (file != null)
                    files.put("attach" + (i + 1), file);
            }
        }
        // The multipart post is sent even if the file map ended up empty. No tag is passed, so
        // cancelRequest cannot stop it.
        NetClient.getInstance().post("http://api.runclub.example/feed/upload", params, files, new StringCallback() {

            @Override
            public void onResponse(int status, String response) {
                // The raw response is parsed with fastjson. A status of 1 is the only case that
                // continues to posting the text.
                FeedUploadBean mBean = JSON.parseObject(response, FeedUploadBean.class);
                if (mBean != null && mBean.getStatus() == 1) {//如果上传成功
                    // When status is 1, getData() is expected to be non-null. The attachment ids
                    // it holds link the uploaded images to the post.
                    List<String> aid = mBean.getData().getAid();
                    // The follow-up request takes the token and uid from LoginDao at this moment,
                    // not the token and uid passed into requestFeedUpload.
                    requestFeedPost(activity, LoginDao.getToken(), LoginDao.getUID(), content, aid);
                }
            }

            @Override
            public void onError(Exception e) {
                // Only a transport error shows the failure toast. A parsed response whose status
                // is not 1 ends the chain with no message.
                ToastUtils.show(activity,"发布失败");
            }

        });

    }

    //4.5发贴
    private void requestFeedPost(final AppCompatActivity activity, String token, String uid, String content,
                                 List<String> aid) {
        // Called only from the upload callback. The activity it receives is the one captured by
        // requestFeedUpload.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("post[message]", content);
        // With a null id list, only the message text is posted, with no attachments.
        if (aid != null) {
            for (int i = 0; i < aid.size(); i++) {
                // Ids become indexed keys: ids 15 and 16 produce aids[0]=15 and aids[1]=16. The
                // empty-string concatenation turns each element into a String for the map.
                params.put("aids[" + i + "]", "" + aid.get(i));
            }
        }
        NetClient.getInstance().post("http://api.runclub.example/feed/post", params, new StringCallback() {

            @Override
            public void onResponse(int status, String response) {
                // Success again means a parsed bean whose status is 1. Any other reply leaves the
                // activity open without feedback.
                FeedPostBean mBean = JSON.parseObject(response, FeedPostBean.class);
                if (mBean != null && mBean.getStatus() == 1) {
                    ToastUtils.show(activity,"发表成功");
                    // The refresh signal is sent before finish(), so the friend-circle screen can
                    // reload while this activity closes.
                    UIHelper.refreshUI(activity, UIHelper.ACTION_CODE_RESFESH_FRIEND_CIRCLE);
                    activity.finish();
                }
            }

            @Override
            public void onError(Exception e) {
                // A transport error shows this toast and keeps the activity open, so the user's
                // text is not lost.
                ToastUtils.show(activity,"发表失败");
            }

        });
    }
    /*****************
     * 接口3 赛事酷跑 ****************
     */
    //已参加赛事
    public void requestRunningJoinedList(String token, String uid, StringCallback callback) {
        // Returns only the events this user has joined; no paging fields are sent.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        NetClient.getInstance().post("http://api.runclub.example//running/joinedList/", params, callback);
    }

    //全部赛事列表
    public void requestRunning(String token, String uid, String pages, StringCallback callback) {
        // The caller supplies the page number as a string. Page size is fixed at 10 here, so
        // callers that page through results must step by pages of 10.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("page", pages);
        params.put("limit", "10");
        params.put("uid", uid);
        NetClient.getInstance().post("http://api.runclub.example/running", params, callback);
    }

    //赛事详情
    public void requestRunningGetDetail(String token, String uid, String mid, StringCallback callback) {
        // Looks up one event by mid for this user.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("mid", mid);
        params.put("uid", uid);
        NetClient.getInstance().post("http://api.runclub.example/running/getDetail/", params, callback);
    }

    //赛事详情view
    public void requestSaishiView(String token, String uid, String sid, StringCallback callback) {
        // Event view is keyed by sid, unlike getDetail, which uses mid.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("sid", sid);
        params.put("uid", uid);
        NetClient.getInstance().post("http://api.runclub.example/saishi/view", params, callback);
    }

    //商品详情
    public void requestRunningGoodDetail(String token, String uid, String gid, String mid, StringCallback callback) {
        // A goods lookup needs both the goods id gid and the event id mid.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("gid", gid);
        params.put("mid", mid);
        NetClient.getInstance().post("http://api.runclub.example/running/goodDetail", params, callback);
    }

    //我的订单
    public void requestMyOrderList(String token, String uid, String mid, StringCallback callback) {
        // Orders are fetched per event: mid narrows the list to one event.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("mid", mid);
        NetClient.getInstance().post("http://api.runclub.example/Running/myorderList", params, callback);
    }

    /***************
     * 接口2 个人中心 ***************
     *//*
     * 微跑
     */
    //2.2/record/total 历史总数
    public void requestRecordTotal(String token, String uid, StringCallback callback) {
        // Sends only credentials; the totals come back for the user given by uid.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        NetClient.getInstance().post("http://api.runclub.example/record/total", params, callback);
    }

    //2.3 /feed 分享列表
    public void requestFeed(String token, String uid, String page, StringCallback callback, @Nullable Object tag) {
        // Page size is fixed at 20, so page n covers items 20(n-1)+1 to 20n. The tag may be null
        // when the caller never cancels.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("limit", "20");//每页20条
        params.put("page", page);
        NetClient.getInstance().post("http://api.runclub.example/feed", params, callback, tag);
    }

    //2.4 /feed/view 点击feed展开内容
    public void requestFeedView(String token, String uid, String appRange, String id, StringCallback callback) {
        // The appRange argument is sent under the key type.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("type", appRange);
        params.put("id", id);
        NetClient.getInstance().post("http://api.runclub.example/feed/view", params, callback);
    }

    //2.5 /record/track 点击record展开内容
    public void requestRecordTrack(String token, String uid, String id, StringCallback callback, @Nullable Object tag) {
        // Tag-aware, so a detail screen can cancel the track download when it closes.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("id", id);
        NetClient.getInstance().post("http://api.runclub.example/record/track", params, callback, tag);
    }

    //2.6 /record/delete 删除微跑
    public void requestRecordDelete(String token, String uid, String id, StringCallback callback) {
        // Deletes the record whose id is given; the same token and uid pair authorizes it.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("id", id);
        NetClient.getInstance().post("http://api.runclub.example/record/delete", params, callback);
    }

    //2.7 /user/update 修改个人信息
    //修改用户信息的网络请求
    public void requestUserUpdate(String token, String uid, @Nullable String oldpw, @Nullable String newpw,
                                  @Nullable String nickname, @Nullable String email, @Nullable String province,
                                  @Nullable String mobile, @Nullable String teamid, @Nullable String height, @Nullable String weight,
                                  @Nullable String city, @Nullable String sex, StringCallback callback) {
        // The token and uid are always sent. Each optional field is added only when
        // TextUtils.isEmpty is false, which also covers null, so null arguments are simply
        // skipped. Passing only a nickname sends exactly three keys: token, uid and nickname.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        if (!TextUtils.isEmpty(oldpw))
            params.put("oldpw", oldpw);
        if (!TextUtils.isEmpty(newpw))
            params.put("newpw", newpw);
        if (!TextUtils.isEmpty(nickname))
            params.put("nickname", nickname);
        if (!TextUtils.isEmpty(email))
            params.put("email", email);
        if (!TextUtils.isEmpty(province))
            params.put("province", province);
        if (!TextUtils.isEmpty(mobile))
            params.put("mobile", mobile);
        if (!TextUtils.isEmpty(teamid))
            params.put("teamid", teamid);
        if (!TextUtils.isEmpty(height))
            params.put("height", height);
        if (!TextUtils.isEmpty(weight))
            params.put("weight", weight);
        if (!TextUtils.isEmpty(city))
            params.put("city", city);
        if (!TextUtils.isEmpty(sex))
            params.put("sex", sex);
        NetClient.getInstance().post("http://api.runclub.example/user/update", params, callback);
    }

    //2.8 /user/head 上传头像
    public void requestUserHead(String token, String uid, String imgPath, StringCallback callback, @Nullable Object tag) {
        // Compression runs before any map is built. If it returns null, the request still goes out
        // with an empty file map and only the token and uid.
        File file = BitmapUtils.compressImage(imgPath, FileHelper.AVATAR_SAVE_PATH, 512, 400, 400);
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, File> files = new ConcurrentHashMap<>();
        if (file != null)
            files.put("head", file);
        params.put("token", token);
        params.put("uid", uid);
        // The file travels under the field name head; the tag lets an avatar upload be cancelled.
        NetClient.getInstance().post("http://api.runclub.example/user/head/", params, files, callback, tag);
    }

    //2.9 /feed/uploadBanner 上传背景
    //上传背景
    public void requestFeedUploadBanner(String token, String uid, String imgPath, StringCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, File> files = new ConcurrentHashMap<>();
        // The background image is compressed into its own save path with different size arguments
        // from the avatar. It is sent under the field name file when compression succeeds.
        File file = BitmapUtils.compressImage(imgPath, FileHelper.BANNER_SAVE_PATH, 1024, 800, 600);
        if (file != null)
            files.put("file", file);
        params.put("token", token);
        params.put("uid", uid);
        NetClient.getInstance().post("http://api.runclub.example/feed/uploadBanner", params, files, callback);
    }

    //2.10 user/setSign 修改个性签名
    public void requestUserSetSign(String token, String uid, String signature, StringCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        // The signature is sent as given, and an empty string is passed through unchanged.
        params.put("signature", signature);
        NetClient.getInstance().post("http://api.runclub.example//user/setSign", params, callback);
    }

    // /record/synchro 同步跑步记录及轨迹
    public void requestRecordSynchro(String token, String uid, String mode, String train, String distance,
                                     String consume, String pace, String speed, String runtime, String type,
                                     String reserved, String steps, List<Track> tracks, String dateline,
                                     StringCallback callback) {
        // An untyped map holds the form fields, so values from the Track getters are stored as
        // whatever type those getters return, with no conversion here.
        ConcurrentHashMap params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("running[mode]", mode);
        // mode must not be null, because equals is called on it. Any mode other than "2" leaves
        // the train argument out entirely.
        if (mode.equals("2")) {//训练模式才传训练项
            params.put("running[train]", train);
        }
        params.put("running[distance]", distance);
        params.put("running[consume]", consume);
        params.put("running[pace]", pace);
        params.put("running[speed]", speed);
        params.put("running[runtime]", runtime);
        params.put("running[dateline]", dateline);
        params.put("running[type]", type);
        // The device and extra fields are constants, identical on every upload.
        params.put("running[device]", "1");
        params.put("running[extra]", "额外字符串数据");
        params.put("running[steps]", steps);
        // 速度超过20视为异常记录
        if (Double.valueOf(speed) > 20) {
            params.put("running[unusual]", "1");
        } else {
            params.put("running[unusual]", "0");
        }
        params.put(" running[fake_distance]", "0");
        // Each track point adds four indexed keys. Two points give eight keys, from track[0][dis]
        // to track[1][lat]. An empty list sends the summary with no track keys.
        for (int i = 0; i < tracks.size(); i++) {
            params.put("track[" + i + "][dis]", tracks.get(i).getDis());
            params.put("track[" + i + "][rt]", tracks.get(i).getRt());
            params.put("track[" + i + "][lng]", tracks.get(i).getLng());
            params.put("track[" + i + "][lat]", tracks.get(i).getLat());
        }
        NetClient.getInstance().post("http://api.runclub.example/record/synchro", params, callback);
    }

    /**************
     * 接口1 基本 *************
     */
    /*
     * 基本方法
     */

    //1.1获取KEY
    //请求token
    public void requestTokenGet(String email, String pwd, final StringCallback callback) {
        // While a token request is pending, further calls return silently and their callbacks are
        // never invoked.
        if (!isRequestTokenGet) {
            isRequestTokenGet = true;
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            // The email argument goes out under the key userpost, next to the password and a fixed
            // type of "1".
            params.put("userpost", email);
            params.put("password", pwd);
            params.put("type", "1");
            NetClient.getInstance().post("http://api.runclub.example/token/get", params, new StringCallback() {
                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                    isRequestTokenGet = false;
                }

                @Override
                public void onResponse(int status, String response) {
                    // The flag is reset only after the caller's handler returns, so a token
                    // request made inside onResponse is ignored.
                    callback.onResponse(status, response);
                    isRequestTokenGet = false;
                }
            });
        }
    }

    //1.2 token/update 更新KEY
    //更新token
    public void requestTokenUpdate(String token, final StringCallback callback) {
        // Same in-flight guard as requestTokenGet, with its own flag, so a get and an update can
        // be pending at the same time.
        if (!isRequestTokenUpdate) {
            isRequestTokenUpdate = true;
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            params.put("token", token);
            NetClient.getInstance().post("http://api.runclub.example/token/update", params, new StringCallback() {
                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                    isRequestTokenUpdate = false;
                }

                @Override
                public void onResponse(int status, String response) {
                    // Clearing happens after delivery, so a chained update from inside this
                    // callback is dropped.
                    callback.onResponse(status, response);
                    isRequestTokenUpdate = false;
                }
            });
        }
    }

    //1.3 /user/info 用户信息
    //请求用户信息
    public void requestUserInfo(String uid, String token, StringCallback callback, @Nullable Object tag) {
        // Tag-aware lookup, so a screen can cancel the profile fetch when it goes away.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        NetClient.getInstance().post("http://api.runclub.example/user/info", params, callback, tag);
    }

    //1.4 /weather 天气
    //获取天气信息
    public void requestWeather(String city, StringCallback callback) {
        // Only the city is sent; no token or uid is required.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("city", city);
        NetClient.getInstance().post("http://api.runclub.example/weather", params, callback);
    }

    //1.5 /rank 排行榜
    public void requestRank(String token, String uid, String filter, String area, String time, int pages,
                            StringCallback callback, @Nullable Object tag) {
        // Page size is fixed at 10. The int page number is turned into a string by concatenation,
        // so page 3 is sent as "3".
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("filter", filter);
        params.put("limit", "10");//一页显示10个
        params.put("time", time);
        params.put("page", "" + pages);
        // filter must be non-null. For any other filter, the area argument is not sent at all and
        // may be null.
        if (filter.equals("area")) {//要传区域值
            params.put("area", area);
        }
        NetClient.getInstance().post("http://api.runclub.example/rank", params, callback, tag);
    }

    //1.6 /record/history 记录历史
    public void requestRecordHistory(String uid, String token, String year, String month, String pageIndex,
                                     StringCallback callback) {
        // The year argument is sent as starttime and the month argument as endtime. Page size is
        // fixed at 20.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("starttime", year);
        params.put("endtime", month);
        params.put("page", pageIndex);
        params.put("limit", "20");
        NetClient.getInstance().post("http://api.runclub.example/record/history", params, callback);
    }

    //1.7 /user/forgot 忘记密码（手机）
    public void requestForgetWithMobile(String username, boolean flag, String newpw, String getCode, String mobile,
                                        StringCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        // Fields are added only when flag is true. With flag false, the map is empty and the post
        // carries no fields.
        if (flag) {
            params.put("username", username);
            params.put("from", "mobile");
            params.put("newpw", newpw);
            params.put("mobile", mobile);
        }
        NetClient.getInstance().post("http://api.runclub.example/user/forgot", params, callback);
    }

    //1.8 /user/forgot 忘记密码（邮箱）
    public void requestForgetWithEmail(String username, String email, StringCallback callback) {
        // Shares its endpoint with the mobile variant; the from field set to "email" is what tells
        // the two apart.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("username", username);
        params.put("from", "email");
        params.put("email", email);
        NetClient.getInstance().post("http://api.runclub.example/user/forgot", params, callback);
    }

    /***************
     * 接口11 帖子-点赞 ***************
     */
    // /feed/laud
    public void requestFeedLaud(String token, String uid, String doid, StringCallback callback) {
        // Like and cancel-like take the same doid. Only the endpoint differs between them.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("doid", doid);
        NetClient.getInstance().post("http://api.runclub.example/feed/laud", params, callback);
    }

    // /feed/cancelLaud
    public void requestFeedCancelLaud(String token, String uid, String doid, StringCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("doid", doid);
        NetClient.getInstance().post("http://api.runclub.example/feed/cancelLaud", params, callback);
    }

    // /feed/reply
    public void requestFeedReply(String token, String uid, String doid, String message, StringCallback callback) {
        // Posts a top-level reply to the item named by doid.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("doid", doid);
        params.put("message", message);
        NetClient.getInstance().post("http://api.runclub.example/feed/reply", params, callback);
    }

    // /feed/delete
    public void requestFeedDelete(String token, String uid, String feedid, StringCallback callback) {
        // The item to delete is sent under the key feedid, not doid.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("feedid", feedid);
        NetClient.getInstance().post("http://api.runclub.example/feed/delete", params, callback);
    }

    // /feed/delete_doing_reply 删除帖子的回复
    public void requestFeedDeleteDoingReply(String token, String uid, String id, String doid, StringCallback callback) {
        // Both ids are needed: id names the reply and doid the item it belongs to.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("id", id);
        params.put("doid", doid);
        NetClient.getInstance().post("http://api.runclub.example/feed/delete_doing_reply", params, callback);
    }

    // /feed/replyuser
    public void requestFeedReplyUser(String token, String uid, String id, String doid, String message,
                                     StringCallback callback) {
        // A reply to another user's reply: id identifies the reply being answered, and doid its
        // parent item.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("id", id);
        params.put("doid", doid);
        params.put("message", message);
        NetClient.getInstance().post("http://api.runclub.example/feed/replyuser", params, callback);
    }

    /***************
     * 接口12 记录-点赞 ***************
     */
    public void requestRecordLaud(String token, String uid, String recordid, StringCallback callback) {
        // Logs the uid and record id before sending; the token is not written to the log.
        LogUtils.e(KEY_TAG, "requestRecordLaud填入参数uid = " + uid + ", recordid = " + recordid);
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("recordid", recordid);
        NetClient.getInstance().post("http://api.runclub.example/record/laud", params, callback);
    }

    public void requestRecordCancelLaud(String token, String uid, String recordid, StringCallback callback) {
        // Mirrors requestRecordLaud with the same three fields.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("recordid", recordid);
        NetClient.getInstance().post("http://api.runclub.example/record/cancelLaud", params, callback);
    }

    public void requestRecordReply(String token, String uid, String recordid, String message, StringCallback callback) {
        // The message is sent as given, under the record named by recordid.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("recordid", recordid);
        params.put("message", message);
        NetClient.getInstance().post("http://api.runclub.example/record/reply", params, callback);
    }

    // /record/delete_record_reply 删除微跑回复
    public void requestRecordDeleteRecordReply(String token, String uid, String id, StringCallback callback) {
        // Deletes a record reply by its own id; no record id is sent.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("id", id);
        NetClient.getInstance().post("http://api.runclub.example/record/delete_record_reply", params, callback);
    }

    // /record/replyuser
    public void requestRecordReplyUser(String token, String uid, String id, String message, StringCallback callback) {
        // Here id names the reply being answered; message is the new text.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("id", id);
        params.put("message", message);
        NetClient.getInstance().post("http://api.runclub.example/record/replyuser", params, callback);
    }

    /***********
     * 接口13 系统 *********** /request/sys 系统消息列表
     */
    public void requestSys(String token, String uid, String page, StringCallback callback) {
        // Page size is fixed at 50 for system messages.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("page", page);
        params.put("limit", "50");
        NetClient.getInstance().post("http://api.runclub.example/request/sys/", params, callback);
    }

    /*********************
     * 接口14 设置/聊天设置/安全设置
     *********************/
    // /user/getset 获取设置值
    public void requestUserGetSet(String token, String uid, StringCallback callback) {
        // Sends only credentials; the reply holds all stored settings.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        NetClient.getInstance().post("http://api.runclub.example/user/getset", params, callback);
    }

    // /user/set 修改隐私设置
    public void requestUserSetSecret(String token, String uid, String pageIndex, StringCallback callback,
                                     @Nullable Object tag) {
        // The pageIndex argument is sent as the value of secret.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("secret", pageIndex);
        NetClient.getInstance().post("http://api.runclub.example/user/set", params, callback, tag);
    }

    // /user/set 接受消息设置
    public void requestUserSetPush(String token, String uid, String who, String status, StringCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        // who selects which push key carries status. who must not be null. Any value other than
        // "sys", "bbs" or "friend" sends only the token and uid.
        if (who.equals("sys")) {
            params.put("push_sys", status);
        } else if (who.equals("bbs")) {
            params.put("push_bbs", status);
        } else if (who.equals("friend")) {
            params.put("push_friend", status);
        }
        NetClient.getInstance().post("http://api.runclub.example/user/set", params, callback);
    }

    // /user/set 语音设置
    public void requestUserSetVoice(String token, String uid, String voice, StringCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        // Shares its endpoint with the other settings calls and changes only the voice field.
        params.put("voice", voice);
        NetClient.getInstance().post("http://api.runclub.example/user/set", params, callback);
    }

    // region 好友相关接口
    /****************
     * 接口15 好友 ****************
     */
    //15.1 /near
    // 附近的人
    public void requestNear(String token, String uid, String pageIndex, String lng, String lat, StringCallback callback) {
        // Coordinates are sent as gps[lng] and gps[lat] strings, with up to 100 people per page.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("page", pageIndex);
        params.put("limit", "100");
        params.put("gps[lng]", lng);
        params.put("gps[lat]", lat);
        NetClient.getInstance().post("http://api.runclub.example/near", params, callback);
    }
    //15.2 /friend/add 加好友
    //friendID 好友的uid,
    // note 申请备注
    public void requestFriendAdd(String token, String uid, String friendID, String note, StringCallback callback) {
        // friendID goes out under the key fuid, and note is sent as the application text.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("fuid", friendID);
        params.put("note", note);
        NetClient.getInstance().post("http://api.runclub.example/friend/add", params, callback);
    }

    //15.3 /request/friend 加好友收到的申请
    // page 翻页
    public void requestRequestFriend(String token, String uid, String page, StringCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("page", page);
        // Up to 300 pending applications per page.
        params.put("limit", "300");
        NetClient.getInstance().post("http://api.runclub.example/request/friend", params, callback);
    }

    // 15.4 /friend/agree 同意好友申请
    // friendID 好友的uid,
    // comment 对申请的回复
    public void requestFriendAgree(String token, String uid, String friendID, String comment, StringCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("fuid", friendID);
        // Accepting also sends comment as a reply to the applicant.
        params.put("comment", comment);
        NetClient.getInstance().post("http://api.runclub.example/friend/agree", params, callback);
    }

    //15.5 /friend/refuse 拒绝好友申请
    // friendID 好友的uid,
    public void requestFriendRefuse(String token, String uid, String friendID, StringCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("fuid", friendID);
        // Refusing sends no comment, only the applicant's uid as fuid.
        NetClient.getInstance().post("http://api.runclub.example/friend/refuse", params, callback);
    }

    //15.6 /friend/flist 好友列表
    // page 翻页
    public void requestFriendFlist(String token, String uid, String page, StringCallback callback) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        // A limit of 1000 per page lets one request cover most friend lists.
        params.put("limit", "1000");
        params.put("page", page);
        NetClient.getInstance().post("http://api.runclub.example/friend/flist", params, callback);
    }

    //15.7 /user/search 搜索用户
    // page 翻页
    // search 要查询的字段
    public void requestUserSearch(String token, String uid, String page, String search, StringCallback callback, @Nullable Object tag) {
        // Tag-aware, so a search screen can cancel an older query with cancelRequest before
        // issuing a new one.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params.put("limit", "1000");
        params.put("search", search);
        params.put("page", page);
        NetClient.getInstance().post("http://api.runclub.example/user/search", params, callback, tag);
    }
    // endregion 好友相关接口
}
