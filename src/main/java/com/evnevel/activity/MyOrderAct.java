/*
 * Order screen: takes an "extra_mid" string from the launching intent, then requests the user's
 * order list using the token and uid stored by LoginDao, logging both failure and reply.
 */
package com.evnevel.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

/**
 * @Package com.evnevel.activity
 * @Description: 我的订单
 */
public class MyOrderAct extends BaseActivity {

    private static final String       KEY_TAG = "MyOrderAct";




    private ImageView    mBackImage;

    private RecyclerView mRecyclerView;

     private String mMidExtra;

    @Override
    protected void initIntent() {

        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // request unchanged.
        mMidExtra = getIntent().getStringExtra("extra_mid");

        LogUtils.e(KEY_TAG, "mMidExtra = " + mMidExtra);
    }

    @Override
    protected void initView() {

        mBackImage = $(R.id.img_back_myorderact);

        mRecyclerView = $(R.id.rv_list_myorderact);

        $click(mBackImage);

    }

    @Override
    protected void initData() {

        // mMidExtra must already be set, so this relies on initIntent running before initData. The
        // reply is only logged.
        ApiClient.getInstance().requestMyOrderList(LoginDao.getToken(), LoginDao.getUID(), mMidExtra, new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG, "onError错误" + e.getMessage());
            }

            @Override
            public void onResponse(int code, String response) {
                LogUtils.e(KEY_TAG, "onResponse请求结果" + response);
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_myorderact:
                closeActClick();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }
}
