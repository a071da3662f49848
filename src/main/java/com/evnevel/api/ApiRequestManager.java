/*
 * Sends the POST requests for online runs, their goods and orders, and the heartbeat, each through
 * the private post helper. That helper wraps a request code, a path under ProjectConfig.HEAD_URL,
 * the form fields and an optional result class in a RequestConfig and executes it on the
 * BaseAsyncTask it is given. Every form starts from session, the token and uid pair, and each
 * method then adds its own fields. The post screen first calls setPostTarget; uploadImages and
 * post then read that target to choose between the thread calls and the mood calls.
 */
package com.evnevel.api;

import android.text.TextUtils;

import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.GetAddressModel;
import com.evnevel.model.GoodsOrderNumModel;
import com.evnevel.model.HeartbeatModel;
import com.evnevel.model.OnlineRunDetailModel;
import com.evnevel.model.OnlineRunGoodsDetailModel;
import com.evnevel.model.OnlineRunModel;
import com.evnevel.model.OnlineRunMyOrderModel;
import com.evnevel.model.OrderGoodsInformationModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.finals.ProjectConfig;
import com.zenmelia.teamlibrary.net.BaseAsyncTask;
import com.zenmelia.teamlibrary.net.ProcotolCallBack;
import com.zenmelia.teamlibrary.net.RequestConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests of the online runs (events, goods, orders), the heartbeat and the post screen.
 * Calls that ProtocolBill already makes are passed on to it; the session comes from it as well.
 */
public class ApiRequestManager {
    /**
     * Created on the first getInstance call; postFid and postIsgroup live on this one object, so a
     * post target stays set until setPostTarget replaces it.
     */
    private static ApiRequestManager instance;
    /** The community or team the post screen posts in; a fid of "0" or none posts a mood to the friend circle. */
    private String postFid, postIsgroup;

    public static ApiRequestManager getInstance() {
        if (instance == null) {
            instance = new ApiRequestManager();
        }
        return instance;
    }

    /**
     * Read from ProtocolBill on every call rather than cached here; getAccessToken returns the
     * same value.
     */
    public String getToken() {
        return ProtocolBill.getInstance().getNowToken();
    }

    public String getAccessToken() {
        return getToken();
    }

    /**
     * Also read from ProtocolBill each time; getUserId is the same call under another name.
     */
    public String getUid() {
        return ProtocolBill.getInstance().getUid();
    }

    public String getUserId() {
        return getUid();
    }

    /**
     * Returns a new mutable map on each call so a caller can add its own fields. It takes token
     * before uid, while several public methods take uid first and swap the two when they call it.
     */
    private Map<String, String> session(String token, String uid) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", token);
        data.put("uid", uid);
        return data;
    }

    /**
     * For example, requestOnlineRun with page 2 posts token, uid, page "2" and limit "10" to
     * HEAD_URL + "/running". A null cls leaves the RequestConfig without a result class.
     */
    private void post(BaseAsyncTask task, String requestCode, String path, Map<String, String> data, Class<?> cls) {
        RequestConfig config = new RequestConfig();
        config.setRequestCode(requestCode);
        config.setMethod("post");
        // The path is joined after a single slash and sent as given, so the trailing slash of
        // running/getDetail/ is kept.
        config.setWebAddress(ProjectConfig.HEAD_URL + "/" + path);
        if (cls != null) {
            config.setCls(cls);
        }
        config.setData(data);
        task.execute(config);
    }

    public void updateToken(ProcotolCallBack protocol, BaseProtocolActivity activity, String token) {
        ProtocolBill.getInstance().updateToken(protocol, activity, token);
    }

    /**
     * Same as updateToken.
     */
    public void requestUpdateToken(ProcotolCallBack protocol, BaseProtocolActivity activity, String token) {
        updateToken(protocol, activity, token);
    }

    public void heartbeat(ProcotolCallBack protocol, String uid, String token) {
        // The task gets only the callback here, without the activity and progress text the other
        // requests pass.
        post(new BaseAsyncTask(protocol), "rq_heartbeat", "user/heartbeat", session(token, uid), HeartbeatModel.class);
    }

    public void requestOnlineRun(ProcotolCallBack protocol, BaseProtocolActivity activity, String token, String uid, int page) {
        Map<String, String> data = session(token, uid);
        // page is sent as text and limit is fixed at 10 per page.
        data.put("page", page + "");
        data.put("limit", "10");
        // The list, detail and order fetches pass false as a fourth argument to BaseAsyncTask; the
        // submit calls use the three-argument form.
        post(new BaseAsyncTask(protocol, activity, "正在获取...", false), "rq_get_onlie_run", "running", data, OnlineRunModel.class);
    }

    public void getOnlineRunDetail(ProcotolCallBack protocol, BaseProtocolActivity activity, String token, String uid, int mid) {
        Map<String, String> data = session(token, uid);
        data.put("mid", mid + "");
        post(new BaseAsyncTask(protocol, activity, "正在获取...", false), "rq_get_online_run_detail", "running/getDetail/", data, OnlineRunDetailModel.class);
    }

    public void getShareHistory(ProcotolCallBack protocol, BaseProtocolActivity activity, String token, String uid, String id) {
        ProtocolBill.getInstance().shareHistory(protocol, activity, token, uid, id);
    }

    public void getOnlineRunDisclaimer(ProcotolCallBack protocol, BaseProtocolActivity activity, String token, String uid, String mid) {
        Map<String, String> data = session(token, uid);
        data.put("mid", mid);
        // No result class is set for this request.
        post(new BaseAsyncTask(protocol, activity, "正在获取..."), "rq_get_online_run_disclaimer", "running/disclaimer", data, null);
    }

    public void addOnlineRunSign(ProcotolCallBack protocol, BaseProtocolActivity activity, String token, String uid, String mid,
                                 String name, int sex, String phone, String project, int agree) {
        Map<String, String> data = session(token, uid);
        data.put("mid", mid);
        data.put("name", name);
        // sex and agree are sent as their decimal text, for example agree 1 becomes "1".
        data.put("sex", sex + "");
        data.put("phone", phone);
        data.put("project", project);
        data.put("agree", agree + "");
        post(new BaseAsyncTask(protocol, activity, "正在报名..."), "rq_add_online_run_sign", "running/sign", data, null);
    }

    public void requestGoodsDetail(ProcotolCallBack protocol, BaseProtocolActivity activity, String token, String uid, String gid, String mid) {
        Map<String, String> data = session(token, uid);
        data.put("gid", gid);
        data.put("mid", mid);
        post(new BaseAsyncTask(protocol, activity, "正在获取...", false), "rq_get_online_run_goods_detail", "running/goodDetail", data, OnlineRunGoodsDetailModel.class);
    }

    public void addAddress(ProcotolCallBack protocol, BaseProtocolActivity activity, String uid, String token, String name, String phone, String address) {
        // This method takes uid before token and swaps them into session's order.
        Map<String, String> data = session(token, uid);
        data.put("name", name);
        data.put("phone", phone);
        data.put("address", address);
        post(new BaseAsyncTask(protocol, activity, "正在提交..."), "rq_add_address", "running/addAddress", data, GetAddressModel.class);
    }

    public void addOrderGoods(ProcotolCallBack protocol, BaseProtocolActivity activity, String uid, String token, String gid, String mid,
                              int num, Map<String, String> attributes, String remark) {
        Map<String, String> data = session(token, uid);
        data.put("gid", gid);
        data.put("mid", mid);
        data.put("num", num + "");
        data.put("remark", remark);
        // attributes must not be null, since its entries are iterated.
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            // Each attribute becomes its own bracketed field, for example key "color" with value
            // "red" is sent as attribute[color]=red.
            data.put("attribute[" + entry.getKey() + "]", entry.getValue());
        }
        post(new BaseAsyncTask(protocol, activity, "正在下单..."), "rq_add_order_goods", "running/addOrder", data, GoodsOrderNumModel.class);
    }

    public void getMyOrder(ProcotolCallBack protocol, BaseProtocolActivity activity, String token, String uid, String mid) {
        Map<String, String> data = session(token, uid);
        data.put("mid", mid);
        post(new BaseAsyncTask(protocol, activity, "正在获取...", false), "rq_get_my_order", "Running/myorderList", data, OnlineRunMyOrderModel.class);
    }

    public void getOrderList(ProcotolCallBack protocol, BaseProtocolActivity activity, String token, String uid, int page) {
        Map<String, String> data = session(token, uid);
        // Same page and limit fields as requestOnlineRun, sent to the order list path and mapped
        // to the same model as getMyOrder.
        data.put("page", page + "");
        data.put("limit", "10");
        post(new BaseAsyncTask(protocol, activity, "正在获取...", false), "rq_get_order_list", "running/orderList", data, OnlineRunMyOrderModel.class);
    }

    public void getOrderGoodsInformation(ProcotolCallBack protocol, BaseProtocolActivity activity, String uid, String token, String orderNum) {
        Map<String, String> data = session(token, uid);
        data.put("order_num", orderNum);
        post(new BaseAsyncTask(protocol, activity, "正在获取..."), "rq_get_order_goods_information", "running/orderDetail", data, OrderGoodsInformationModel.class);
    }

    public void payCheck(ProcotolCallBack protocol, BaseProtocolActivity activity, String uid, String token, String orderNum) {
        Map<String, String> data = session(token, uid);
        data.put("order_num", orderNum);
        // The pay check, confirm and cancel requests send only the order number besides the
        // session, and set no result class.
        post(new BaseAsyncTask(protocol, activity, "正在检查订单..."), "rq_pay_check", "running/payCheck", data, null);
    }

    public void confirmOrder(ProcotolCallBack protocol, BaseProtocolActivity activity, String uid, String token, String orderNum) {
        Map<String, String> data = session(token, uid);
        data.put("order_num", orderNum);
        post(new BaseAsyncTask(protocol, activity, "正在提交..."), "rq_confirm_order", "running/confirmOrder", data, null);
    }

    public void cancelOrder(ProcotolCallBack protocol, BaseProtocolActivity activity, String uid, String token, String orderNum) {
        Map<String, String> data = session(token, uid);
        data.put("order_num", orderNum);
        post(new BaseAsyncTask(protocol, activity, "正在提交..."), "rq_cancel_order", "running/cancelOrder", data, null);
    }

    public void getSmiles(ProcotolCallBack protocol, BaseProtocolActivity activity, String uid, String token, String all) {
        // all is passed through unchanged, with token and uid reordered for ProtocolBill.
        ProtocolBill.getInstance().getSmile(protocol, activity, token, uid, all);
    }

    /**
     * Set this before uploadImages and post, since both choose their branch from these fields.
     */
    public void setPostTarget(String fid, String isgroup) {
        postFid = fid;
        postIsgroup = isgroup;
    }

    private boolean postsThread() {
        // True only for a non-empty fid other than "0"; for example fid "12" takes the thread
        // calls, while null, "" or "0" takes the mood calls.
        return !TextUtils.isEmpty(postFid) && !"0".equals(postFid);
    }

    public void uploadImages(ProcotolCallBack protocol, BaseProtocolActivity activity, String uid, String token, List<String> paths) {
        // The upload takes the same branch as the later post, as long as the target is not changed
        // in between.
        if (postsThread()) {
            ProtocolBill.getInstance().getThreadUpload(protocol, activity, token, uid, paths);
        } else {
            ProtocolBill.getInstance().getDoingUpload(protocol, activity, token, uid, paths);
        }
    }

    public void post(ProcotolCallBack protocol, BaseProtocolActivity activity, String uid, String token, String message, List<String> aids) {
        if (postsThread()) {
            // Two empty strings fill the arguments between the fid and the message, and
            // postIsgroup is used only on this branch.
            ProtocolBill.getInstance().threadpost(protocol, activity, token, uid, postFid, "", "", message, postIsgroup, aids);
        } else {
            ProtocolBill.getInstance().doingpost(protocol, activity, token, uid, message, aids);
        }
    }
}
