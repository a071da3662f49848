/*
 * Shows a bottom sheet of three platforms, loads which ones the logged-in user has bound, and
 * hands a bind or unbind request to a listener when an icon is tapped. onCreateView inflates once
 * and starts the status request. A failed request is retried through mHandler every 3000 ms, and
 * onDismiss cancels the request and drops queued retries. A successful reply sets each icon's
 * selected state and label, then fades in the platform row in place of the loading indicator;
 * onClick reads that selected state to choose unbind or bind.
 */
package com.evnevel.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.UserBindStatusBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.LineScalePartyIndicator;

import java.util.List;

public class AccountSelectDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String KEY_TAG="AccountSelectDialog";
    /**
     * Platform codes passed as the argument of OnBindListener.onBind and onUnbind.
     */
    public static final int BIND_QQ=0;
    public static final int BIND_SINA=1;
    public static final int BIND_WECHAT=2;

    private View mView;
    private LinearLayout mPlatformLayout;
    private ImageView mQQImage;
    private ImageView mSinaImage;
    private ImageView mWechatImage;
    private TextView mQQText;
    private TextView mSinaText;
    private TextView mWechatText;
    private AVLoadingIndicatorView mLoadView;
    private OnBindListener mOnBindListener;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread creating the
     * fragment; it holds only the delayed retries, which lets onDismiss clear them in one call.
     */
    private Handler mHandler=new Handler();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in mView, so inflation and the status request happen only on the
        // first call.
        if (mView==null) {
            initView(inflater,container);
            initData();
        }
        return mView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView=inflater.inflate(R.layout.fragment_account_select_dialog,container,false);
        mQQImage= (ImageView) mView.findViewById(R.id.img_qq_accountselectdialog);
        mSinaImage= (ImageView) mView.findViewById(R.id.img_sina_accountselectdialog);
        mWechatImage= (ImageView) mView.findViewById(R.id.img_wechat_accountselectdialog);
        mQQText= (TextView) mView.findViewById(R.id.tv_qq_accountselectdailog);
        mSinaText= (TextView) mView.findViewById(R.id.tv_sina_accountselectdialog);
        mWechatText= (TextView) mView.findViewById(R.id.tv_wechat_accountselectdialog);
        mLoadView = (AVLoadingIndicatorView) mView.findViewById(R.id.aiv_load_accountselectdialog);
        mPlatformLayout=(LinearLayout)mView.findViewById(R.id.ll_platform_accountselectdialog);
        mLoadView.setIndicator(new LineScalePartyIndicator());

        // 设置默认选择状态
        mQQImage.setSelected(true);
        mSinaImage.setSelected(true);
        mWechatImage.setSelected(true);

        // Until a reply arrives all three icons are selected, so a tap at that point is read as a
        // bound platform.
        mWechatImage.setOnClickListener(this);
        mSinaImage.setOnClickListener(this);
        mQQImage.setOnClickListener(this);
    }

    /**
     * The same object was passed as the tag to requestUserBindStatus, so this cancels the pending
     * status request; clearing the handler stops a queued retry from sending again after
     * dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 取消所有请求
        ApiClient.getInstance().cancelRequest(this);
        // 取消所有Handler消息
        mHandler.removeCallbacksAndMessages(null);
        super.onDismiss(dialog);
    }

    // 请求用户是否绑定第三方平台的数据
    private void initData() {
        // Uid and token are read from LoginDao on each call, so every retry sends the current
        // values.
        ApiClient.getInstance().requestUserBindStatus(LoginDao.getUID(), LoginDao.getToken(), new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG, "onError错误:" + e.getMessage());
                // 三秒后再继续请求
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Retries continue while requests keep failing and stop once onResponse is
                        // reached or onDismiss removes the queued runnable.
                        initData();
                    }
                },3000);
            }

            @Override
            public void onResponse(int requestCode, String result) {
                LogUtils.e(KEY_TAG, "onResponse请求结果:"+result);
                // An empty body ends handling here with no retry, leaving the spinner shown.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Any status other than 1 leaves the loading indicator visible and the icons
                // unchanged.
                UserBindStatusBean statusBean = JSON.parseObject(result, UserBindStatusBean.class);
                if (statusBean!=null&&statusBean.getStatus()==1) {
                    List<UserBindStatusBean.DataBean.ListBean> listBeans = statusBean.getData().getList();
                    // The list is read by position: index 0 must be "weixin", 1 "qq", 2 "weibo",
                    // each bound when its status is 1. For example weixin/1 and qq/0 select only
                    // WeChat, and Sina is deselected because size 2 fails the size>2 check. An
                    // empty list skips all three, leaving every icon selected.
                    if (!listBeans.isEmpty()) {
                        // 微信
                        if ("weixin".equals(listBeans.get(0).getType())&&1==listBeans.get(0).getStatus()) {
                            LogUtils.e(KEY_TAG,"已绑定微信");
                            mWechatText.setVisibility(View.VISIBLE);
                            mWechatImage.setSelected(true);
                        }else {
                            mWechatText.setVisibility(View.GONE);
                            mWechatImage.setSelected(false);
                        }
                        // QQ
                        if (listBeans.size()>1&&"qq".equals(listBeans.get(1).getType())&&1==listBeans.get(1).getStatus()) {
                            LogUtils.e(KEY_TAG,"已绑定QQ");
                            mQQImage.setSelected(true);
                            mQQText.setVisibility(View.VISIBLE);
                        }else {
                            mQQText.setVisibility(View.GONE);
                            mQQImage.setSelected(false);
                        }
                        // 新浪
                        if (listBeans.size()>2&&"weibo".equals(listBeans.get(2).getType())&&1==listBeans.get(2).getStatus()) {
                            LogUtils.e(KEY_TAG,"已绑定新浪微博");
                            mSinaText.setVisibility(View.VISIBLE);
                            mSinaImage.setSelected(true);
                        }else {
                            mSinaText.setVisibility(View.GONE);
                            mSinaImage.setSelected(false);
                        }
                    }
                    // The row is faded in after the icons are set, so it appears in its final
                    // state, even when the list was empty.
                    Animation alphaIn = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in500);
                    mPlatformLayout.setAnimation(alphaIn);
                    mPlatformLayout.setVisibility(View.VISIBLE);
                    mLoadView.setVisibility(View.GONE);
                }
            }
        },this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_qq_accountselectdialog:
                bindClick(BIND_QQ,mQQImage.isSelected());
                break;
            case R.id.img_sina_accountselectdialog:
                bindClick(BIND_SINA,mSinaImage.isSelected());
                break;
            case R.id.img_wechat_accountselectdialog:
                bindClick(BIND_WECHAT,mWechatImage.isSelected());
                break;
        }
    }

    public void setOnBindListener(OnBindListener onBindListener) {
        mOnBindListener = onBindListener;
    }

    /**
     * isSelect true means the platform shows as bound, so the tap asks to unbind; false asks to
     * bind. The dialog dismisses either way, with or without a listener.
     */
    private void bindClick(int platform,boolean isSelect) {
        if (mOnBindListener!=null) {
            if (isSelect) {
                mOnBindListener.onUnbind(platform);
            }else {
                mOnBindListener.onBind(platform);
            }
        }
        dismiss();
    }


    public interface OnBindListener{
        void onBind(int type);
        void onUnbind(int type);
    }
}
