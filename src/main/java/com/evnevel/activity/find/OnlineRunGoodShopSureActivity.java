/*
 * A checkout screen for a single goods item. It reads price, quantity, attributes, ids, image and
 * a saved address from the intent's "data" map, then shows the line total and the receiver. An
 * address dialog posts a new receiver to the server, and a payment dialog creates the order; the
 * order response is passed to OrderPayHelper for WeChat or Alipay. lastpostname and the stored
 * receiver and order fields let a request be resent after a token refresh, and payType carries the
 * chosen channel from the tap to the order response.
 */
package com.evnevel.activity.find;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.pay.OrderPayHelper;
import com.evnevel.api.ApiRequestManager;
import com.evnevel.model.GetAddressModel;
import com.evnevel.model.GoodsOrderNumModel;
import com.evnevel.model.OnlineRunGoodsDetailModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Two click handlers split the work: the activity's onClick serves the main screen, and
 * dialogClickListener serves the buttons inside both dialogs.
 */
public class OnlineRunGoodShopSureActivity extends BaseProtocolActivity implements View.OnClickListener {

    private RelativeLayout rlAddress, rlAddArea;
    private ImageView imAreaAdd, goodsPic;
    private TextView tvName, tvPhone, tvArea, tvRevise;
    private TextView tvGoodsPrice, tvGoodsCount, tvGoodsAttribute;
    private EditText etRemarks;
    /**
     * Taken from the remarks box when the order button is tapped, and sent with every
     * addOrderGoods call, including one resent after a token refresh.
     */
    private String remark;
    private TextView tvAllPrice, tvFranking, tvPayPrice, tvOrderGoods;
    private LayoutInflater inflater;

    private View addressDialogView;
    private Dialog addressDialog;
    private TextView tvAddressTitle, tvDialogCancel, tvDialogSure;
    private EditText etName, etPhone, etAddress;
    /**
     * The last values that passed validation in the address dialog, kept so the add-address
     * request can be resent unchanged after a token refresh.
     */
    private String receiverName, receiverPhone, receiverAddress;
    private View payDialogView;
    private RelativeLayout rlPayWechat, rlPayAlipay;
    private TextView tvPayCancel;
    private Dialog payDialog;
    private OrderPayHelper orderPayHelper;
    /**
     * Starts at 0, which is Activity.RESULT_CANCELED, until an address is added successfully.
     */
    private int resultCode;
    private Map<String, Object> data;

    //from intent
    private double price;
    private int num;
    private String goodsId, merchantId, topic;
    private OnlineRunGoodsDetailModel.Address address;
    /**
     * Specification name to value; stays this empty map if the intent carries no extras.
     */
    private Map<String, String> attributes = new HashMap<>();
    private String goodsTitle;
    /**
     * -1 means no channel yet, 1 is WeChat and 2 is Alipay; an order response with any other value
     * starts no payment.
     */
    private int payType = -1;


    /**
     * Hands the screen's layout resource to the base activity.
     */
    public OnlineRunGoodShopSureActivity() {
        super(R.layout.act_goods_shop_sure);
    }

    @Override
    public void findIds() {
        initTitle("确认订单");
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes back RESULT_OK only if an address was added on this screen.
                setResult(resultCode);
                finish();
            }
        });
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        rlAddArea = (RelativeLayout) findViewById(R.id.rl_add_area);
        imAreaAdd = (ImageView) findViewById(R.id.im_area_add);
        goodsPic = (ImageView) findViewById(R.id.goods_pic);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvRevise = (TextView) findViewById(R.id.tv_revise);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        tvGoodsCount = (TextView) findViewById(R.id.tv_goods_count);
        tvGoodsAttribute = (TextView) findViewById(R.id.tv_goods_attribute);
        etRemarks = (EditText) findViewById(R.id.et_remarks);
        tvAllPrice = (TextView) findViewById(R.id.tv_all_price);
        tvFranking = (TextView) findViewById(R.id.tv_franking);
        tvPayPrice = (TextView) findViewById(R.id.tv_pay_price);
        tvOrderGoods = (TextView) findViewById(R.id.tv_order_goods);

        inflater = LayoutInflater.from(this);
        // Inflated without a parent because it becomes dialog content through DialogUtil in
        // initViews.
        addressDialogView = inflater.inflate(R.layout.dia_address_sure, null);
        tvAddressTitle = (TextView) addressDialogView.findViewById(R.id.tv_address_tithle);
        tvDialogCancel = (TextView) addressDialogView.findViewById(R.id.tv_cancel);
        tvDialogSure = (TextView) addressDialogView.findViewById(R.id.tv_sure);
        etName = (EditText) addressDialogView.findViewById(R.id.et_name);
        etPhone = (EditText) addressDialogView.findViewById(R.id.et_phone);
        etAddress = (EditText) addressDialogView.findViewById(R.id.et_address);
        payDialogView = inflater.inflate(R.layout.dia_pay_selector, null);
        rlPayWechat = (RelativeLayout) payDialogView.findViewById(R.id.rl_pay_wechat);
        rlPayAlipay = (RelativeLayout) payDialogView.findViewById(R.id.rl_pay_alipay);
        tvPayCancel = (TextView) payDialogView.findViewById(R.id.tv_pay_cancel);
    }

    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            data = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");
            //商品规格列表
            attributes = (Map<String, String>) data.get("attributes");
            //商品价格
            price = (Double) data.get("price");
            //商品数量
            num = (Integer) data.get("num");
            //商品id
            goodsId = (String) data.get("gid");
            //商家id
            merchantId = (String) data.get("mid");
            //地址
            address = (OnlineRunGoodsDetailModel.Address) data.get("address");
            //商品的图片地址
            topic = (String) data.get("topic");
            //商品的名字
            goodsTitle = (String) data.get("title");

            Log.d("商品价格====", price + "----");
        }

    }


    @Override
    public void initViews() {
        loadWebImage(goodsPic, topic);
        tvGoodsPrice.setText("￥" + price);
        tvAllPrice.setText("￥" + price);
        tvGoodsCount.setText("X" + num);


        // Each entry becomes a bracketed pair, e.g. {color: red, size: L} gives
        // "[color:red][size:L]", in the map's own iteration order.
        if (attributes.size() > 0) {
            String str = "";
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                str += "[" + entry.getKey() + ":" + entry.getValue() + "]";
            }
            tvGoodsAttribute.setText(str);
        } else {
            tvGoodsAttribute.setText("");

        }

        // This total replaces the unit price set above, rounded to the cent, e.g. 10.5 × 3 shows
        // "￥31.5" and 19.9 × 3 shows "￥59.7". No shipping cost is added.
        tvAllPrice.setText("￥" + Math.round(price * num * 100) / 100.0);
        tvPayPrice.setText("￥" + Math.round(price * num * 100) / 100.0);

        // A saved address fills both the summary row and the dialog fields, so the revise dialog
        // opens prefilled. INVISIBLE rather than GONE keeps each row's space in the layout.
        if (address != null) {
            rlAddress.setVisibility(View.VISIBLE);
            rlAddArea.setVisibility(View.INVISIBLE);
            tvName.setText(address.getName());
            tvPhone.setText(address.getPhone());
            tvArea.setText(address.getAddress());
            etName.setText(address.getName());
            etPhone.setText(address.getPhone());
            etAddress.setText(address.getAddress());
        } else {
            rlAddress.setVisibility(View.INVISIBLE);
            rlAddArea.setVisibility(View.VISIBLE);
        }

        // These three views use the activity's onClick; the dialog views below use
        // dialogClickListener.
        tvRevise.setOnClickListener(this);
        imAreaAdd.setOnClickListener(this);
        tvOrderGoods.setOnClickListener(this);

        //编辑地址框
        addressDialog = DialogUtil.getDialog(this, addressDialogView, Gravity.CENTER);
        tvDialogCancel.setOnClickListener(dialogClickListener);
        tvDialogSure.setOnClickListener(dialogClickListener);
        //支付选择框
        payDialog = DialogUtil.getDialog(OnlineRunGoodShopSureActivity.this, payDialogView, Gravity.BOTTOM);

        rlPayWechat.setOnClickListener(dialogClickListener);
        rlPayAlipay.setOnClickListener(dialogClickListener);
        tvPayCancel.setOnClickListener(dialogClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_goods:
                //弹出支付选择框
                remark = etRemarks.getText().toString().trim();
                payDialog.show();
                break;
            case R.id.im_area_add:
                addressDialog.show();
                // Adding and modifying share one dialog and one request; only the title differs.
                tvAddressTitle.setText("添加收货地址");
                break;
            case R.id.tv_revise:
                addressDialog.show();
                tvAddressTitle.setText("修改收货地址");
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFail(BaseModel baseModel) {
        super.onTaskFail(baseModel);
        if (needupdate) {
            needupdate = false;
            ApiRequestManager.getInstance().updateToken(this, this, ApiRequestManager.getInstance().getToken());
        } else if (needlogin) {
            needlogin = false;
            showTokenDialog(this, baseModel.getErrormsg(), LoginActivity.class,
                    "key_userinfo", "key_token");
        }
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if ("rq_add_address".equals(baseModel.getRequest_code())) {
            GetAddressModel addressModel = (GetAddressModel) baseModel.getData();
            // The back button returns it so the caller knows an address was added.
            resultCode = RESULT_OK;
            rlAddArea.setVisibility(View.INVISIBLE);
            rlAddress.setVisibility(View.VISIBLE);
            tvName.setText(addressModel.getName());
            tvPhone.setText(addressModel.getPhone());
            tvArea.setText(addressModel.getAddress());
            // Dismissed only on success, so a failed request leaves the user's input in the
            // dialog.
            addressDialog.dismiss();
        } else if ("rq_update_token".equals(baseModel.getRequest_code()) || "rq_get_token".equals(baseModel.getRequest_code())) {
            // Stores the new token, then resends whichever request lastpostname names, with the
            // same receiver or order fields as before.
            SPUtil.saveObjectToShare("key_token", (TokenModel) baseModel.getData());
            if (lastpostname.equals("rq_add_address")) {
                ApiRequestManager.getInstance().addAddress(this, this, ApiRequestManager.getInstance().getUserId(),
                        ApiRequestManager.getInstance().getAccessToken(), receiverName, receiverPhone, receiverAddress);
            } else if (lastpostname.equals("rq_add_order_goods")) {
                ApiRequestManager.getInstance().addOrderGoods(this, this, ApiRequestManager.getInstance().getUserId(),
                        ApiRequestManager.getInstance().getAccessToken(), goodsId, merchantId, num, attributes, remark);
            }
        } else if ("rq_add_order_goods".equals(baseModel.getRequest_code())) {
            GoodsOrderNumModel orderNumModel = (GoodsOrderNumModel) baseModel.getData();
            // The cost goes to the helper in cents; Math.round rather than a plain cast keeps a
            // cost such as 19.99 at 1999 even if the double product falls just below it.
            orderPayHelper = new OrderPayHelper(this, orderNumModel.getTitle(), orderNumModel.getOrder_num(),
                    OnlineRunMyOrderDetailActivity.class, (int) Math.round(orderNumModel.getCost() * 100.0));
            // The channel saved when the user tapped a payment row decides which payment starts;
            // the pay dialog closes only after a payment has been started.
            if (payType == 1) {
                orderPayHelper.payByWechat();
                payDialog.dismiss();
            } else if (payType == 2) {
                // Alipay gets the cost as the decimal text of the double, e.g. "59.7", not the
                // cent amount.
                orderPayHelper.payByAlipay("running", "" + orderNumModel.getCost());
                payDialog.dismiss();
            }
        }
    }

    /**
     * Shared by the address dialog's cancel and confirm buttons and by the pay dialog's two
     * channel rows and its cancel button.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    addressDialog.dismiss();
                    break;
                case R.id.tv_sure:
                    // Fields are checked in order name, phone, address; the first empty one shows
                    // a toast and returns, leaving the dialog open.
                    receiverName = etName.getText().toString().trim();
                    receiverPhone = etPhone.getText().toString().trim();
                    receiverAddress = etAddress.getText().toString().trim();
                    if (TextUtils.isEmpty(receiverName)) {
                        ToastUtil.toastShortShow("请填写姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(receiverPhone)) {
                        ToastUtil.toastShortShow("请填写联系电话");
                        return;
                    }
                    if (TextUtils.isEmpty(receiverAddress)) {
                        ToastUtil.toastShortShow("请填写收货地址");
                        return;
                    }
                    // Recorded before sending so a token refresh resends this request rather than
                    // an earlier one.
                    lastpostname = "rq_add_address";
                    ApiRequestManager.getInstance().addAddress(OnlineRunGoodShopSureActivity.this, OnlineRunGoodShopSureActivity.this, ApiRequestManager.getInstance().getUserId(),
                            ApiRequestManager.getInstance().getAccessToken(), receiverName, receiverPhone, receiverAddress);
                    break;
                case R.id.rl_pay_wechat:
                    //微信支付
                    lastpostname = "rq_add_order_goods";
                    ApiRequestManager.getInstance().addOrderGoods(OnlineRunGoodShopSureActivity.this, OnlineRunGoodShopSureActivity.this, ApiRequestManager.getInstance().getUserId(),
                            ApiRequestManager.getInstance().getAccessToken(), goodsId, merchantId, num, attributes, remark);
                    payType = 1;
                    break;
                case R.id.rl_pay_alipay:
                    //支付宝支付
                    lastpostname = "rq_add_order_goods";
                    ApiRequestManager.getInstance().addOrderGoods(OnlineRunGoodShopSureActivity.this, OnlineRunGoodShopSureActivity.this, ApiRequestManager.getInstance().getUserId(),
                            ApiRequestManager.getInstance().getAccessToken(), goodsId, merchantId, num, attributes, remark);
                    payType = 2;
                    break;
                case R.id.tv_pay_cancel:
                    //取消支付
                    payDialog.dismiss();
                    break;
            }
        }
    };
}
