/*
 * Collects a consignee name, phone number and address in a dialog, and passes all three to an
 * OnCommitListener once none of them is empty. onCreateView inflates and wires the views a single
 * time. The shared onClick routes the confirm button to validation and the cancel button to
 * dismissal. Validation stops at the first empty field with a toast, checking the name, then the
 * phone, then the address.
 */
package com.evnevel.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.evnevel.R;
import com.ralverel.lib.view.TransparentDialog;

/**
 * 收货地址设置界面
 */

public class DeliveryAddressDialog extends TransparentDialog {
    public static final String KEY_TAG = "DeliveryAddressDialog";
    private EditText mConsigneeEdit;
    private EditText mPhoneEdit;
    private EditText mAddressEdit;
    private Button mYesBtn;
    private Button mCancelBtn;
    private OnCommitListener mOnCommitListener;
    /**
     * Cached root view; once it is non-null, later onCreateView calls return the same view without
     * re-inflating or re-binding the fields and buttons.
     */
    View mView;

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        if (onCommitListener != null) {
            this.mOnCommitListener = onCommitListener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_delivery_address_dialog, container, false);
            mConsigneeEdit = (EditText) $(mView, R.id.et_consignee_deliveryaddressdialog);
            mPhoneEdit = (EditText) $(mView, R.id.et_phone_deliveryaddressdialog);
            mAddressEdit = (EditText) $(mView, R.id.et_address_deliveryaddressdialog);
            mYesBtn = (Button) $(mView, R.id.btn_yes_deliveryaddressdialog);
            mCancelBtn = (Button) $(mView, R.id.btn_cancel_deliveryaddressdialog);
            $click(mYesBtn);
            $click(mCancelBtn);
            // The scale_in_center animation is attached to the root view only when it is first
            // created.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in_center);
            mView.setAnimation(animation);

        }
        return mView;
    }

    /**
     * 按钮点击事件
     *
     * @param view onClick
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes_deliveryaddressdialog:
                yesBtnClick();
                break;
            case R.id.btn_cancel_deliveryaddressdialog:
                closeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 取消
     */
    private void closeDialog() {
        dismiss();
    }

    /**
     * 确定
     */
    private void yesBtnClick() {
        // The three values are read up front, so the checks below see a single snapshot of the
        // fields.
        String consignee = getText(mConsigneeEdit);
        String phoneNum = getText(mPhoneEdit);
        String address = getText(mAddressEdit);
        if (TextUtils.isEmpty(consignee)) {
            showToast("请先填写收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            showToast("请将手机号码填写完整");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast("您还没有填写收货地址");
            return;
        }
        // With no listener registered the dialog stays open even when every field is filled;
        // dismissal follows the callback only when a listener exists.
        if (mOnCommitListener != null) {
            mOnCommitListener.onCommit(consignee, phoneNum, address);
            dismiss();
        }
    }

    /**
     * 获取信息回调
     */
    public interface OnCommitListener {
        void onCommit(String consignee, String phone, String address);
    }
}
