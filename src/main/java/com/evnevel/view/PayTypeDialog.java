/*
 * Bottom-sheet dialog that lets the user pick one of two payment channels or cancel. onCreateView
 * inflates the layout once, keeps the three tappable views and hands them to $click, and onClick
 * routes each tap by view id. A channel tap forwards to the registered OnPayTypeSelectedListener
 * and then dismisses the dialog; cancel dismisses without calling the listener.
 */
package com.evnevel.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseSheetDialog;

public class PayTypeDialog extends BaseSheetDialog{

    public static final String KEY_TAG = "PayTypeDialog";

    private View mView;
    private RelativeLayout mWechatLayout,mAlipayLayout;
    private TextView mCancelText;
    private OnPayTypeSelectedListener mOnPayTypeSelectedListener;

    /**
     * Null is ignored, so once a listener is set it can be replaced but never cleared.
     */
    public void setOnPayTypeSelectedListener(OnPayTypeSelectedListener mOnPayTypeSelectedListener) {
        if (mOnPayTypeSelectedListener != null){
            this.mOnPayTypeSelectedListener = mOnPayTypeSelectedListener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across calls, so inflation and click wiring happen only the first
        // time and later calls return the same view.
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_pay_type_dialog, container, false);

            mWechatLayout = (RelativeLayout) $(mView,R.id.rl_wechatpay_paytypedialog);
            mAlipayLayout = (RelativeLayout) $(mView,R.id.rl_alipay_paytypedialog);
            mCancelText = (TextView) $(mView,R.id.tv_cancel_paytypedialog);

            $click(mCancelText);
            $click(mWechatLayout);
            $click(mAlipayLayout);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_wechatpay_paytypedialog:{
                wechatPayClick();
                break;
            }
            case R.id.rl_alipay_paytypedialog:{
                aliPayClick();
                break;
            }
            case R.id.tv_cancel_paytypedialog:{
                closeDialog();
                break;
            }
        }
    }

    private void closeDialog() {
        dismiss();
    }

    private void aliPayClick() {
        // With no listener set, a channel tap does nothing and the dialog stays open.
        if (mOnPayTypeSelectedListener != null){
            mOnPayTypeSelectedListener.onAlipay();
            dismiss();
        }
    }

    private void wechatPayClick() {
        if (mOnPayTypeSelectedListener != null){
            mOnPayTypeSelectedListener.onWechatPay();
            dismiss();
        }
    }

    public interface OnPayTypeSelectedListener{
        void onAlipay();
        void onWechatPay();
    }
}
