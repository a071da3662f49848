/*
 * Lists system messages in a vertical RecyclerView and shows a waiting layout until the first
 * successful load. initData requests page mCurrentPage with the stored token and uid. A status-1
 * reply appends its items to mDataList, which the adapter received in initView, refreshes the
 * adapter and fades the waiting layout out. A network error schedules initData again after 3
 * seconds through mInitRunnable.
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
import com.evnevel.R;
import com.evnevel.adapter.SysMsgAdapter;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.SysBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息的Act
 */
public class SysMsgAct extends BaseActivity {
    private static final String KEY_TAG = "SysMsgAct";
    private ImageView mBackImage;
    private RecyclerView mRecyclerView;
    private LinearLayout mWaitLayout;
    private SysMsgAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Shared with SysMsgAdapter; responses are appended to this list and the adapter is refreshed,
     * rather than given a new list.
     */
    private List<SysBean.DataBean> mDataList = new ArrayList<>();
    /**
     * Sent to the server as a decimal string, starting at page 1.
     */
    private int mCurrentPage = 1;


    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_sysmsgact);
        mRecyclerView = $(R.id.rv_msglist_sysmsgact);
        mWaitLayout = $(R.id.ll_wait_common);
        $click(mBackImage);
        mAdapter = new SysMsgAdapter(this, mDataList);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 隐藏加载提示界面
     */
    private void hideWaitLayout() {
        // Checking visibility first means later loads do not replay the fade once the layout is
        // gone.
        if (this.mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
            this.mWaitLayout.setAnimation(anim);
            this.mWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        ApiClient.getInstance().requestSys(LoginDao.getToken(), LoginDao.getUID(), mCurrentPage + "", new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG, "系统消息请求失败onError " + e.getMessage());
                // Posting on the waiting layout's view runs the retry on the UI thread 3000 ms
                // later.
                mWaitLayout.postDelayed(mInitRunnable, 3000);
            }

            @Override
            public void onResponse(int id, String response) {
                LogUtils.e(KEY_TAG, "系统消息请求结果onResponse " + response);
                // An empty body, or a status other than 1, leaves the waiting layout visible and
                // schedules no retry.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                SysBean sysBean = JSON.parseObject(response, SysBean.class);
                if (sysBean != null && sysBean.getStatus() == 1) {
                    List<SysBean.DataBean> dataList = sysBean.getData();
                    mDataList.addAll(dataList);
                    mAdapter.refreshList();

                    hideWaitLayout();
                }
            }
        });
    }

    /**
     * A field initializer, so it is already set when initData's error callback first uses it, even
     * though it is declared after initData.
     */
    private Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_sysmsgact:
                closeActClick();
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sys_msg;
    }
}
