/*
 * Shows a vertical list of people near the device. initData starts an AMap location request, and
 * each location callback sends a nearby-people request with the coordinates and the current page.
 * NearCallback appends the parsed results to mDataList, which the adapter renders, and then fades
 * out the wait layout. A failed request schedules initData again after three seconds through
 * mWaitLayout; onDestroy sets mDestroyed and removes that pending runnable so no retry runs after
 * the screen is gone.
 */
package com.evnevel.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.evnevel.R;
import com.evnevel.adapter.NearAdapter;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.NearBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.helper.AMapHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以看到自己附近的人
 */
public class NearbyAct extends BaseActivity {

    private static final String KEY_TAG = "NearbyAct";

    private ImageView mBackImage;

    private LinearLayoutManager mLayoutManager;
    private NearAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout mWaitLayout;

    /**
     * Passed to NearAdapter in initView; NearCallback appends to this list before calling
     * refreshList, so results accumulate rather than replace earlier ones.
     */
    private List<NearBean.DataBean> mDataList = new ArrayList<>();

    // 设置网络失败时获取数据的发送器
    private Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby;
    }

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_nearbyact);
        mWaitLayout = $(R.id.ll_wait_common2);
        mRecyclerView = $(R.id.rv_personlist_nearbyact);
        $click(mBackImage);
        // The adapter is built here, before any data arrives, because the response callback calls
        // refreshList on it.
        mAdapter = new NearAdapter(this, mDataList);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    // 隐藏等待加载动画布局
    private void hideWaitLayout() {
        // The visibility check makes the fade play only once, even when several responses arrive.
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
            mWaitLayout.setAnimation(animation);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        AMapHelper.startLocation(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                initNearData(latitude, longitude); // 刷新完位置信息后开始请求附近的人数据
            }
        }, true);
    }

    /**
     * Page number sent with each request, starting at 1 and converted to a string.
     */
    private int mCurrentPage = 1;

    private boolean mDestroyed;

    private void initNearData(double latitude, double longitude) {
        // Numbers become strings by concatenation, so a longitude of 116.4 is sent as "116.4";
        // longitude is passed before latitude.
        ApiClient.getInstance()
                .requestNear(LoginDao.getToken(), LoginDao.getUID(), "" + mCurrentPage, "" + longitude, "" + latitude, new NearCallback());
    }

    @Override
    protected void onDestroy() {
        // Set before cleanup so an error callback arriving later returns without scheduling a
        // retry.
        mDestroyed = true;
        // Anything thrown while removing callbacks is swallowed, so super.onDestroy still runs.
        try {
            if (mWaitLayout != null) {
                mWaitLayout.removeCallbacks(mInitRunnable);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_nearbyact:
                closeActClick();
                break;
        }
    }

    // 请求附近的人回调
    class NearCallback implements StringCallback {
        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "请求附近的人失败 onError" + e.getMessage());
            // 网络出错时重新加载数据
            if (mDestroyed) {
                return;
            }
            // Retries the whole flow 3000 ms later, including a fresh location request.
            mWaitLayout.postDelayed(mInitRunnable, 3000);
        }

        @Override
        public void onResponse(int code, String response) {
            LogUtils.e(KEY_TAG, "请求附近的人结果 onResponse" + response);
            // An empty body leaves the list and the wait layout unchanged. A null data field makes
            // addAll throw; that exception is caught and only logged, so the wait layout stays
            // visible.
            if (!TextUtils.isEmpty(response)) {
                try {
                    NearBean nearBean = JSON.parseObject(response, NearBean.class);
                    List<NearBean.DataBean> data = nearBean.getData();
                    mDataList.addAll(data);
                    mAdapter.refreshList();
                    hideWaitLayout();
                } catch (Exception e) {
                    LogUtils.e(KEY_TAG, "解析发生错误" + e.getMessage());
                }
            }
        }
    }
}
