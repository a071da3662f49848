package com.evnevel.pay;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.util.HashMap;

/**
 * Stand-in for the payment SDKs (WeChat Pay, Alipay): it stays here, where the code imports it.
 * Pays an order and then brings up the order screen (returnCls) with the order's "order_num".
 * No payment service is available to this app, so every payment ends unpaid: the user is told
 * and the order screen shows the order as the server holds it, still to be paid.
 */
public class OrderPayHelper {
    private final Activity activity;
    private final String orderNum;
    private final Class<?> returnCls;

    /**
     * @param amount the price in hundredths of a yuan
     */
    public OrderPayHelper(Activity activity, String title, String orderNum, Class<?> returnCls, int amount) {
        this.activity = activity;
        this.orderNum = orderNum;
        this.returnCls = returnCls;
    }

    public void payByWechat() {
        unpaid();
    }

    public void payByAlipay(String type, String cost) {
        unpaid();
    }

    private void unpaid() {
        ToastUtil.toastShortShow("支付未完成");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("order_num", orderNum);
        Intent intent = new Intent(activity, returnCls);
        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
