/*
 * Checkout screen that wires three clickable views to handlers: back closes the activity, the
 * consignee row opens a DeliveryAddressDialog, and the submit text opens a PayTypeDialog. Both
 * dialogs are created on each tap and shown through the support fragment manager under fixed tags.
 * Their callbacks only log the entered address or show a toast naming the chosen payment method;
 * nothing else is done with these results here.
 */
package com.evnevel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.view.DeliveryAddressDialog;
import com.evnevel.view.PayTypeDialog;
import com.ralverel.lib.utils.LogUtils;

/**
 * 在线下单页面
 */
public class OrderCheckAct extends BaseActivity {

    private static final String KEY_TAG = "OrderCheckAct";

    private ImageView mBackImage;
    private TextView mCommitOrderText;

    // 新增或补充收货信息的linearLayout
    private LinearLayout mAddConsigneeInfoLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_check;
    }

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_ordercheckact);
        mCommitOrderText = $(R.id.tv_commitorder_ordercheckact);
        mAddConsigneeInfoLayout = $(R.id.ll_addconsigneeinfo_ordercheckact);
        // Each view registered here has a matching id case in onClick, so adding a new clickable
        // view needs both a registration and a case.
        $click(mBackImage);
        $click(mCommitOrderText);
        $click(mAddConsigneeInfoLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_ordercheckact:
                closeActClick();
                break;
            case R.id.tv_commitorder_ordercheckact:
                commitOrderTextClick();
                break;
            case R.id.ll_addconsigneeinfo_ordercheckact:
                addConsigneeInfoLayoutClick();
                break;
        }
    }

    // 补充或新增收货信息
    private void addConsigneeInfoLayoutClick() {
        // The consignee, phone and address typed in the dialog are only logged; no field of this
        // activity keeps them.
        DeliveryAddressDialog dialog = new DeliveryAddressDialog();
        dialog.setOnCommitListener(new DeliveryAddressDialog.OnCommitListener() {
            @Override
            public void onCommit(String consignee, String contact, String address) {
                // 联系人，联系电话，联系地址
                LogUtils.e(KEY_TAG, "consignee = " + consignee + ", phone = " + contact + ", address = " + address);
            }
        });
        // The tag names this dialog inside the fragment manager.
        dialog.show(getSupportFragmentManager(), "DeliveryAddressDialog");
    }

    // 提交订单
    private void commitOrderTextClick() {
        // Picking either payment method only shows a toast; no payment or order request is made
        // from this class.
        PayTypeDialog dialog = new PayTypeDialog();
        dialog.setOnPayTypeSelectedListener(new PayTypeDialog.OnPayTypeSelectedListener() {
            @Override
            public void onWechatPay() {
                showToast("使用了微信支付");
            }

            @Override
            public void onAlipay() {
                showToast("使用了支付宝支付");
            }
        });
        dialog.show(getSupportFragmentManager(), "PayTypeDialog");
    }
}
