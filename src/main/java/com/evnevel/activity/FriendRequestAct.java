/*
 * Lists incoming friend requests and lets the user accept or refuse each one. initData fetches
 * page mCurrentPage with the login token and uid, appends the returned entries to mDataList,
 * creates the adapter on the first successful response and refreshes it. A failed request is
 * retried every 3000 through mInitRunnable posted on the wait layout, and onDestroy cancels any
 * pending retry. The adapter's listener leads to onAgreeAddFriend, which opens a dialog; the
 * user's choice there calls the agree or refuse API for that entry's author id.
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
import com.evnevel.adapter.RequestFriendAdapter;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.RequestFriendBean;
import com.evnevel.net.ApiClient;
import com.evnevel.view.AgreeAddDialog;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestAct extends BaseActivity implements RequestFriendAdapter.OnAgreeAddFriendListener {

    private static final String KEY_TAG = "FriendRequestAct";
    private ImageView mBackImage;
    private RecyclerView mRecyclerView;
    private RequestFriendAdapter mAdpater;
    /**
     * The adapter is given this same list, and positions passed to onAgreeAddFriend index into it.
     */
    private List<RequestFriendBean.DataBean> mDataList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * Starts at page 1 and is sent to the server as a string.
     */
    private int mCurrentPage = 1;
    private LinearLayout mWaitLayout;

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_friendrequestact);
        mRecyclerView = $(R.id.rv_requestfriend_friendrequestact);
        mWaitLayout = $(R.id.ll_wait_common);

        $click(mBackImage);
        // Only the layout manager is set here. The adapter is attached later, once the first
        // successful response arrives.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void hideWaitLayout() {
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
            mWaitLayout.setAnimation(animation);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        ApiClient.getInstance().requestRequestFriend(LoginDao.getToken(), LoginDao.getUID(),
                mCurrentPage + "", new StringCallback() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.e(KEY_TAG, "获取好友请求列表失败onError " + e.getMessage());
                        // Retries the whole request after 3000; the runnable just calls initData
                        // again.
                        mWaitLayout.postDelayed(mInitRunnable, 3000);
                    }

                    @Override
                    public void onResponse(int statusCode, String responseBody) {
                        LogUtils.e(KEY_TAG, "获取好友请求列表结果onResponse " + responseBody);
                        if (!TextUtils.isEmpty(responseBody)) {
                            RequestFriendBean requestFriendBean = JSON.parseObject(responseBody, RequestFriendBean.class);
                            if (requestFriendBean != null && requestFriendBean.getStatus() == 1) {
                                List<RequestFriendBean.DataBean> list = requestFriendBean.getData();
                                // Entries are appended, so each successful call adds to what is
                                // already listed instead of replacing it.
                                mDataList.addAll(list);
                                // The adapter is built and its listener set once. Later responses
                                // reuse it and only call refreshList.
                                if (mAdpater == null) {
                                    mAdpater = new RequestFriendAdapter(FriendRequestAct.this, mDataList);
                                    mAdpater.setOnAgreeAddFriendListener(FriendRequestAct.this);
                                    mRecyclerView.setAdapter(mAdpater);
                                }
                                mAdpater.refreshList();
                            }
                            // Runs for any non-empty body, so the wait layout is hidden even when
                            // the status is not 1. An empty body leaves it showing.
                            hideWaitLayout();
                        }
                    }
                });
    }

    private Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // mWaitLayout is only assigned in initView, so it is checked before removing a pending
            // retry that would otherwise call initData after destroy.
            if (mWaitLayout!=null) {
                mWaitLayout.removeCallbacks(mInitRunnable);
            }
        } catch (Exception e) {
            LogUtils.e(KEY_TAG,e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_friendrequestact:
                closeActClick();
                break;
        }
    }

    // 询问对话框
    @Override
    public void onAgreeAddFriend(final int position) {
        // The callbacks capture position and look it up in mDataList only when the user answers,
        // not when the dialog opens.
        AgreeAddDialog agreeAddDialog = new AgreeAddDialog();
        agreeAddDialog.setOnAgreeAddListener(new AgreeAddDialog.OnAgreeAddListener() {
            // Sends the entry's author id with an empty fourth argument. The result is only
            // logged, and the entry stays in mDataList.
            @Override
            public void onAgreeAdd() {
                // 请求同意添加的好友api
                ApiClient.getInstance().requestFriendAgree(LoginDao.getToken(), LoginDao.getUID(),
                        mDataList.get(position).getAuthorid(), "", new StringCallback() {
                            @Override
                            public void onError(Exception e) {
                                LogUtils.e(KEY_TAG, "同意添加好友onError " + e.getMessage());
                            }

                            @Override
                            public void onResponse(int statusCode, String responseBody) {
                                LogUtils.e(KEY_TAG, "同意添加好友onResponse " + responseBody);
                            }
                        });
            }

            // Works like the agree path: the refuse result is only logged, and the list is not
            // changed.
            @Override
            public void onRefuseAdd() {
                // 拒绝添加的好友api
                ApiClient.getInstance().requestFriendRefuse(LoginDao.getToken(), LoginDao.getUID(),
                        mDataList.get(position).getAuthorid(), new StringCallback() {
                            @Override
                            public void onError(Exception e) {
                                LogUtils.e(KEY_TAG, "拒绝好友请求onError " + e.getMessage());
                            }

                            @Override
                            public void onResponse(int statusCode, String responseBody) {
                                LogUtils.e(KEY_TAG, "拒绝好友请求onResponse " + responseBody);
                            }
                        });
            }
        });
        agreeAddDialog.show(getSupportFragmentManager(), "AgreeAddDialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_request;
    }

}
