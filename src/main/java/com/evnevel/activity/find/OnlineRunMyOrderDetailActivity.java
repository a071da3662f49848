/*
 * Shows the details of one order, fetched from the server by the order number passed in the
 * intent, and lets the user pay, cancel or confirm receipt of it. The four step icons, the status
 * text and the action button all follow the order's status and ispay fields. Each request first
 * stores its name in lastpostname. When the token is refreshed, onTaskSuccess reads that name to
 * resend the request that failed. After a cancel or confirm succeeds, the screen reloads the order
 * and returns RESULT_OK to the caller. Paying takes two steps: a pay-check request, then a dialog
 * where the user picks a payment channel.
 */
package com.evnevel.activity.find;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.ExpressDetailAdapter;
import com.evnevel.api.ApiRequestManager;
import com.evnevel.model.OrderGoodsInformationModel;
import com.evnevel.model.TokenModel;
import com.evnevel.pay.OrderPayHelper;
import com.evnevel.widgets.MyListView;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找网跑订单详情
 * */

public class OnlineRunMyOrderDetailActivity extends BaseProtocolActivity implements View.OnClickListener {

    /**
     * The layout's views, found once in findIds. Most of them are filled only when the order data
     * arrives.
     */
    private ScrollView orderScroll;
    private ImageView alreadyOrderImage, alreadyOrdersImage, alreadySendImage, alreadyCompleteImage;
    private TextView alreadyOrderText, alreadyOrdersText, alreadySendText, alreadyCompleteText;
    private LinearLayout expressLayout, myOrderLayout;
    private TextView expressNameText, expressNumText, expressContentText;
    private MyListView expressListView;
    private TextView showAllText;
    private TextView orderNumText, orderTimeText, orderStatusText, payPriceText;
    private ImageView goodsImage;
    private TextView goodsTitleText, goodsCountText, goodsAttributeText, goodsRemarkText;
    private TextView cancelOrderText;

    private String orderNum;
    /**
     * Returned through setResult when the screen closes. It starts at 0, which is
     * Activity.RESULT_CANCELED, and becomes RESULT_OK after a cancel, a confirm or a load that
     * follows a pay check.
     */
    private int resultCode;


    /**
     * The map from the intent's "data" extra. It is reused as the extras map when opening the
     * goods screen, so any keys added to it stay in it.
     */
    private Map<String, Object> intentData;
    /**
     * The last successfully loaded order. The express toggle, the goods link and the payment code
     * read it, so it must not be null before any of them run.
     */
    private OrderGoodsInformationModel orderInfo;

    private ExpressDetailAdapter expressAdapter;

    /**
     * True while the express list shows only its first entry, which means the next tap on the
     * toggle expands it.
     */
    private boolean expanded = true;
    /**
     * Holds the one entry shown in the collapsed express list. It is cleared and refilled on each
     * load.
     */
    private List<OrderGoodsInformationModel.GetExpressDetail> expressDetailList = new ArrayList<>();

    public OnlineRunMyOrderDetailActivity() {
        super(R.layout.online_order_goods_detail);
    }

    @Override
    public void findIds() {
        // A placeholder title until the order loads; fillOrder replaces it.
        initTitle("加载中...");
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the back icon and the back key return resultCode, so the caller learns
                // whether the order changed however the screen closes.
                setResult(resultCode);
                finish();
            }
        });

        orderScroll = (ScrollView) findViewById(R.id.sv_order);

        alreadyOrderImage = (ImageView) findViewById(R.id.im_already_order);
        alreadyOrdersImage = (ImageView) findViewById(R.id.im_already_orders);
        alreadySendImage = (ImageView) findViewById(R.id.im_already_send);
        alreadyCompleteImage = (ImageView) findViewById(R.id.im_already_complete);

        alreadyOrderText = (TextView) findViewById(R.id.tv_already_order);
        alreadyOrdersText = (TextView) findViewById(R.id.tv_already_orders);
        alreadySendText = (TextView) findViewById(R.id.tv_already_send);
        alreadyCompleteText = (TextView) findViewById(R.id.tv_already_complete);

        expressLayout = (LinearLayout) findViewById(R.id.ll_express);
        expressNameText = (TextView) findViewById(R.id.tv_express_name);
        expressNumText = (TextView) findViewById(R.id.tv_express_num);
        expressContentText = (TextView) findViewById(R.id.tv_express_content);
        expressListView = (MyListView) findViewById(R.id.lv_express_delivery);
        showAllText = (TextView) findViewById(R.id.tv_show_all);

        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        orderTimeText = (TextView) findViewById(R.id.tv_order_goods_time);
        orderStatusText = (TextView) findViewById(R.id.tv_order_goods_status);

        goodsImage = (ImageView) findViewById(R.id.im_order_goods_pic);
        goodsTitleText = (TextView) findViewById(R.id.tv_order_goods_title);
        goodsCountText = (TextView) findViewById(R.id.tv_order_goods_count);
        goodsAttributeText = (TextView) findViewById(R.id.tv_order_goods_attribute);
        goodsRemarkText = (TextView) findViewById(R.id.tv_order_goods_remark);

        payPriceText = (TextView) findViewById(R.id.tv_pay_price);

        sureCompleteText = (TextView) findViewById(R.id.tv_sure_complete);
        payText = (TextView) findViewById(R.id.tv_pay);
        cancelOrderText = (TextView) findViewById(R.id.tv_cancel_order);
        myOrderLayout = (LinearLayout) findViewById(R.id.ll_my_order);

        // The pay dialog's view is inflated here, and initViews uses it, so this method must run
        // before initViews.
        inflater = LayoutInflater.from(this);
        payDialogView = inflater.inflate(R.layout.dia_pay_selector, null);
        wechatPayLayout = (RelativeLayout) payDialogView.findViewById(R.id.rl_pay_wechat);
        alipayLayout = (RelativeLayout) payDialogView.findViewById(R.id.rl_pay_alipay);
        payCancelText = (TextView) payDialogView.findViewById(R.id.tv_pay_cancel);

    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // The extras must carry a serializable map under "data" holding "order_num", because the
        // order number comes only from there.
        if (getIntent().getExtras() != null) {
            intentData = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");
            orderNum = (String) intentData.get("order_num");
            // Set before each request so that, if the token has to be refreshed, onTaskSuccess can
            // resend this same request.
            lastpostname = "rq_get_order_goods_information";
            ApiRequestManager.getInstance().getOrderGoodsInformation(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), orderNum);

        }
    }

    @Override
    public void initViews() {
        // Builds the bottom dialog from the view inflated in findIds. All three of its controls
        // share payClickListener.
        payDialog = DialogUtil.getDialog(this, payDialogView, Gravity.BOTTOM);
        wechatPayLayout.setOnClickListener(payClickListener);
        alipayLayout.setOnClickListener(payClickListener);
        payCancelText.setOnClickListener(payClickListener);
    }

    @SuppressLint("ResourceAsColor")
    private void fillOrder(OrderGoodsInformationModel data) {
        initTitle("订单详情");
        // The back action is attached again together with the final title, so it is set the same
        // way as in findIds.
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(resultCode);
                finish();
            }
        });
        // Click listeners are attached only here, so these controls respond only after the first
        // successful load.
        showAllText.setOnClickListener(this);
        sureCompleteText.setOnClickListener(this);
        cancelOrderText.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        // Status 0 lights the first two steps, status 1 the first three, and status 2 all four,
        // with the button shown as completed.
        if (data.getStatus() == 0) {
            alreadyOrderImage.setImageResource(R.drawable.already_order_press);
            alreadyOrderText.setTextColor(getResources().getColor(R.color.black));
            alreadyOrdersImage.setImageResource(R.drawable.already_orders_press);
            alreadyOrdersText.setTextColor(getResources().getColor(R.color.black));
        } else if (data.getStatus() == 1) {
            alreadyOrderImage.setImageResource(R.drawable.already_order_press);
            alreadyOrderText.setTextColor(getResources().getColor(R.color.black));
            alreadyOrdersImage.setImageResource(R.drawable.already_orders_press);
            alreadyOrdersText.setTextColor(getResources().getColor(R.color.black));
            alreadySendImage.setImageResource(R.drawable.already_send_press);
            alreadySendText.setTextColor(getResources().getColor(R.color.black));
        } else if (data.getStatus() == 2) {
            alreadyOrderImage.setImageResource(R.drawable.already_order_press);
            alreadyOrderText.setTextColor(getResources().getColor(R.color.black));
            alreadyOrdersImage.setImageResource(R.drawable.already_orders_press);
            alreadyOrdersText.setTextColor(getResources().getColor(R.color.black));
            alreadySendImage.setImageResource(R.drawable.already_send_press);
            alreadySendText.setTextColor(getResources().getColor(R.color.black));
            alreadyCompleteImage.setImageResource(R.drawable.already_complete_press);
            alreadyCompleteText.setTextColor(getResources().getColor(R.color.black));
            orderStatusText.setText("订单状态：已完成");
            cancelOrderText.setVisibility(View.GONE);
            sureCompleteText.setText("已完成");
            sureCompleteText.setClickable(false);
            payPriceText.setText("￥" + data.getCost());
            sureCompleteText.setBackgroundResource(R.drawable.shape_online_run_finishes);
        } else {
            alreadyOrderImage.setImageResource(R.drawable.already_order_normal);
            alreadyOrderText.setTextColor(getResources().getColor(R.color.line_color));
            alreadyOrdersImage.setImageResource(R.drawable.already_orders_normal);
            alreadyOrdersText.setTextColor(getResources().getColor(R.color.line_color));
            alreadySendImage.setImageResource(R.drawable.already_send_normal);
            alreadySendText.setTextColor(getResources().getColor(R.color.line_color));
            alreadyCompleteImage.setImageResource(R.drawable.already_complete_normal);
            alreadyCompleteText.setTextColor(getResources().getColor(R.color.line_color));
            orderStatusText.setText("订单状态：已取消");
            payText.setText("取消付款");
            payPriceText.setText("￥" + data.getCost());
            cancelOrderText.setVisibility(View.GONE);
            sureCompleteText.setText("已取消");
            sureCompleteText.setClickable(false);
            sureCompleteText.setBackgroundResource(R.drawable.shape_online_run_finishes);

        }
        // This second check overrides the first block. For example, status 1 with ispay 1 keeps
        // three lit steps, shows the order as paid and makes the button confirm receipt (payStatus
        // 1). Status 0 with ispay 0 greys every step, shows the order as unpaid, shows the cancel
        // option and makes the button pay (payStatus 0).
        if (data.getIspay() == 1 && (data.getStatus() != 2)) {
            orderStatusText.setText("订单状态：已付款");
            payPriceText.setText("￥" + data.getCost());
            cancelOrderText.setVisibility(View.GONE);
            sureCompleteText.setText("确认收货");
            payStatus = 1;

        } else if (data.getIspay() == 0 && data.getStatus() != 3) {
            alreadyOrderImage.setImageResource(R.drawable.already_order_normal);
            alreadyOrderText.setTextColor(getResources().getColor(R.color.line_color));
            alreadyOrdersImage.setImageResource(R.drawable.already_orders_normal);
            alreadyOrdersText.setTextColor(getResources().getColor(R.color.line_color));
            alreadySendImage.setImageResource(R.drawable.already_send_normal);
            alreadySendText.setTextColor(getResources().getColor(R.color.line_color));
            alreadyCompleteImage.setImageResource(R.drawable.already_complete_normal);
            alreadyCompleteText.setTextColor(getResources().getColor(R.color.line_color));
            orderStatusText.setText("订单状态：未付款");
            payText.setText("未付款");
            cancelOrderText.setVisibility(View.VISIBLE);
            payPriceText.setText("￥" + data.getCost());
            sureCompleteText.setText("付款");
            payStatus = 0;
        }
        // The express section appears only when there is an express name. Otherwise it is hidden
        // as a whole.
        if (!TextUtils.isEmpty(data.getExpress_name())) {
            expressLayout.setVisibility(View.VISIBLE);
            expressNameText.setText("快递名称：" + data.getExpress_name());
            expressNumText.setText("快递单号：" + data.getExpress_num());
            if (data.getExpress_detail().size() > 1) {
                // collapsed view shows only the latest entry
                expanded = true;
                Drawable drawable = getResources().getDrawable(R.drawable.show_all);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                showAllText.setCompoundDrawables(null, null, drawable, null);
                // The toggle starts with the text "show all". Only the first entry of the express
                // details goes into the collapsed list.
                showAllText.setText("显示全部");
                expressDetailList.clear();
                expressDetailList.add(data.getExpress_detail().get(0));
                showAllText.setVisibility(View.VISIBLE);
                expressListView.setVisibility(View.VISIBLE);
                expressAdapter = new ExpressDetailAdapter(this, expressDetailList);
                expressListView.setAdapter(expressAdapter);
            } else {
                showAllText.setVisibility(View.GONE);
                expressAdapter = new ExpressDetailAdapter(this, data.getExpress_detail());
                expressContentText.setVisibility(View.GONE);
                expressListView.setVisibility(View.VISIBLE);
                expressListView.setAdapter(expressAdapter);
            }
        } else {
            expressLayout.setVisibility(View.GONE);
        }
        orderNumText.setText("订单编号：" + data.getOrder_num());
        // The dateline goes through DateUtil.DateToTimeStamp5 before it is displayed.
        orderTimeText.setText("下单时间：" + DateUtil.DateToTimeStamp5(data.getDateline()));
        loadWebImage(goodsImage, data.getTopic());
        goodsTitleText.setText(data.getTitle());
        goodsCountText.setText("数量：" + data.getNum() + "件");
        goodsAttributeText.setText(data.getAttribute());
        // The remark line is shown only when a note exists, so an empty or null note leaves no
        // blank "备注：" label.
        if (!TextUtils.isEmpty(data.getNote())) {
            goodsRemarkText.setVisibility(View.VISIBLE);
            goodsRemarkText.setText("备注：" + data.getNote());
        } else {
            goodsRemarkText.setVisibility(View.GONE);
        }


    }


    @Override
    public void onBackPressed() {
        setResult(resultCode);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles the views attached in fillOrder. The pay dialog's controls go to
        // payClickListener instead.
        switch (v.getId()) {
            case R.id.tv_show_all:
                // Expanding swaps in an adapter over the full express list from orderInfo and
                // changes the text to collapse. Collapsing goes back to the one-entry list. Each
                // switch builds a new adapter rather than changing the old one.
                if (expanded) {
                    expanded = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.pack_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    showAllText.setCompoundDrawables(null, null, drawable, null);
                    showAllText.setText("收起");
                    expressAdapter = new ExpressDetailAdapter(this, orderInfo.getExpress_detail());
                    expressListView.setAdapter(expressAdapter);
                } else {
                    expanded = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.show_all);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    showAllText.setCompoundDrawables(null, null, drawable, null);
                    showAllText.setText("显示全部");
                    expressAdapter = new ExpressDetailAdapter(this, expressDetailList);
                    expressListView.setAdapter(expressAdapter);

                }
                break;
            case R.id.ll_my_order:
                // gid and mid are stored as strings in the intent map, which still holds
                // order_num, and that map is passed to the goods screen.
                intentData.put("gid", orderInfo.getGid() + "");
                intentData.put("mid", orderInfo.getMid() + "");
                startActivity(OnlineRunGoodsActivity.class, intentData);
                break;
            case R.id.tv_sure_complete:
                // payStatus 0 means the button pays. A pay check is sent first, and the pay dialog
                // opens only when it succeeds.
                if (payStatus == 0) {
                    //付款
                    lastpostname = "rq_pay_check";
                    ApiRequestManager.getInstance().payCheck(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), orderNum);
                } else {
                    // Any other payStatus means the button confirms receipt, and it asks the user
                    // before sending the request.
                    DialogUtil.getAlertDialog(this, "温馨提示", "是否确定收货？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            lastpostname = "rq_confirm_order";
                            ApiRequestManager.getInstance().confirmOrder(OnlineRunMyOrderDetailActivity.this, OnlineRunMyOrderDetailActivity.this,
                                    ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), orderNum);
                        }
                    }).show();
                }
                break;
            case R.id.tv_cancel_order:
                // Cancelling also asks first. On success the order is reloaded and the result
                // becomes RESULT_OK.
                DialogUtil.getAlertDialog(this, "温馨提示", "是否取消该订单？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lastpostname = "rq_cancel_order";
                        ApiRequestManager.getInstance().cancelOrder(OnlineRunMyOrderDetailActivity.this, OnlineRunMyOrderDetailActivity.this,
                                ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), orderNum);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    private LayoutInflater inflater;
    private View payDialogView;
    private Dialog payDialog;
    private RelativeLayout wechatPayLayout, alipayLayout;
    private TextView payCancelText;
    private TextView sureCompleteText, payText;
    /**
     * Created only after a successful pay check, just before the pay dialog is shown. The dialog's
     * two pay options can therefore rely on it being set.
     */
    private OrderPayHelper payHelper;
    /**
     * 0 makes the action button start payment. 1 makes it confirm receipt.
     */
    private int payStatus;

    /**
     * Listens to the pay dialog's three controls. Each of them closes the dialog after it acts.
     */
    View.OnClickListener payClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_pay_wechat:
                    // WeChat pay uses the title, order number and amount given to the helper when
                    // it was built.
                    payHelper.payByWechat();
                    payDialog.dismiss();
                    break;
                case R.id.rl_pay_alipay:
                    // Alipay is also passed the tag "running" and the cost, formatted as a string
                    // from the double.
                    payHelper.payByAlipay("running", orderInfo.getCost() + "");
                    payDialog.dismiss();
                    break;
                case R.id.tv_pay_cancel:
                    payDialog.dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Every successful request lands here and is routed by its request code.
        if ("rq_get_order_goods_information".equals(baseModel.getRequest_code())) {
            // A stored 2 is written when a pay check succeeds, so the next load of this order
            // reports RESULT_OK. The flag is then reset to 1, so a later load does not report it
            // again unless another pay check succeeds.
            if (SPUtil.getInt(orderNum) == 2) {
                resultCode = RESULT_OK;
            }
            // The scroll view becomes visible only once data exists, so the placeholder state
            // shows no empty fields.
            orderScroll.setVisibility(View.VISIBLE);
            orderInfo = (OrderGoodsInformationModel) baseModel.getData();
            fillOrder(orderInfo);
            SPUtil.saveInt(orderNum, 1);
        } else if ("rq_update_token".equals(baseModel.getRequest_code())
                || "rq_get_token".equals(baseModel.getRequest_code())) {
            // The new token is saved before the request is resent. The resent call reads its token
            // through getToken().
            SPUtil.saveObjectToShare("key_token", (TokenModel) baseModel.getData());
            // lastpostname names the request that failed for the token, so only that request is
            // repeated.
            if (lastpostname.equals("rq_get_order_goods_information")) {
                ApiRequestManager.getInstance().getOrderGoodsInformation(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), orderNum);
            } else if (lastpostname.equals("rq_cancel_order")) {
                ApiRequestManager.getInstance().cancelOrder(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), orderNum);
            } else if (lastpostname.equals("rq_confirm_order")) {
                ApiRequestManager.getInstance().confirmOrder(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), orderNum);
            } else if (lastpostname.equals("rq_pay_check")) {
                // The pay amount goes to the helper as an int in hundredths of the displayed ￥
                // cost, rounded to the nearest cent, so a cost of 12.5 becomes 1250 and 19.99
                // becomes 1999.
                payHelper = new OrderPayHelper(this, orderInfo.getTitle(), orderNum, OnlineRunMyOrderDetailActivity.class, (int) Math.round(orderInfo.getCost() * 100.0));
                payDialog.show();
            }
        } else if ("rq_cancel_order".equals(baseModel.getRequest_code())) {
            // The server's message is shown as a toast. The order is then fetched again, so the
            // step icons and buttons reflect the new status.
            ToastUtil.toastShortShow((String) baseModel.getData());
            resultCode = RESULT_OK;
            // This is reset to the reload request, so that a token refresh during the reload
            // repeats the reload and not the cancel.
            lastpostname = "rq_get_order_goods_information";
            ApiRequestManager.getInstance().getOrderGoodsInformation(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), orderNum);
        } else if ("rq_confirm_order".equals(baseModel.getRequest_code())) {
            ToastUtil.toastShortShow((String) baseModel.getData());
            // The same flow as cancelling: report the change to the caller, then reload with
            // lastpostname pointing at the reload.
            resultCode = RESULT_OK;
            lastpostname = "rq_get_order_goods_information";
            ApiRequestManager.getInstance().getOrderGoodsInformation(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), orderNum);
        } else if ("rq_pay_check".equals(baseModel.getRequest_code())) {
            // Marks that payment was started for this order, so the next successful load sets
            // RESULT_OK.
            SPUtil.saveInt(orderNum, 2);
            // The same helper setup as in the token-refresh branch, built from the currently
            // loaded order.
            payHelper = new OrderPayHelper(this, orderInfo.getTitle(), orderNum, OnlineRunMyOrderDetailActivity.class, (int) Math.round(orderInfo.getCost() * 100.0));
            payDialog.show();
        }
    }

    @Override
    public void onTaskFail(BaseModel baseModel) {
        // The base class handles the failure first. The needupdate and needlogin flags are read
        // only after that.
        super.onTaskFail(baseModel);
        if (needupdate) {
            // The flag is cleared before the refresh request, so that request's own outcome is
            // judged again.
            needupdate = false;
            ApiRequestManager.getInstance().updateToken(this, this, ApiRequestManager.getInstance().getToken());
        } else if (needlogin) {
            needlogin = false;
            // When a login is needed, a dialog with the server's error message leads to
            // LoginActivity, passing the stored user-info and token keys.
            showTokenDialog(this, baseModel.getErrormsg(), LoginActivity.class, "key_userinfo", "key_token");
        } else if ("rq_pay_check".equals(baseModel.getRequest_code())) {
        }
    }
}
