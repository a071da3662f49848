/*
 * Lists online runs page by page, with banner slides, in a RecyclerView. Each request asks for
 * mCurrentPage. A success appends the rows, fills the slides once, moves to the next page and
 * refreshes the adapter. The adapter's load-more callback requests the next page. A network error
 * retries the same page after 3 s through a callback posted on the RecyclerView, which onDestroy
 * removes. The wait layout fades out after the first non-empty response.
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
import com.evnevel.adapter.RunOnlineAdapter;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.RunningBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RunOnlineAct extends BaseActivity {
    private static final String KEY_TAG = "RunOnlineAct";
    private ImageView mBackImage;
    private RecyclerView mRecyclerView;
    private LinearLayout mWaitLayout;
    /**
     * Handed to the adapter by reference, so appending here and then refreshing shows the new
     * rows.
     */
    private List<RunningBean.DataBean.ListBean> mRunList = new ArrayList<>();
    /**
     * Given to the adapter as its banner list before any data arrives, and filled in place later.
     */
    private List<RunningBean.DataBean.SlidesBean> mSlidesList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private RunOnlineAdapter mRunOnlineAdapter;
    /**
     * Page numbers start at 1 and advance only on status 1, so failures and the end-of-list status
     * ask for the same page again.
     */
    private int mCurrentPage = 1;

    public RunOnlineAct() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_online;
    }

    @Override
    protected void initView() {
        mBackImage = (ImageView) $(R.id.img_back_runonlineact);
        mRecyclerView = (RecyclerView) $(R.id.rv_runonline);
        mWaitLayout = (LinearLayout) $(R.id.ll_wait_common);
        $click(mBackImage);
        mRunOnlineAdapter = new RunOnlineAdapter(this, mRunList);
        mRunOnlineAdapter.setOnLoadMoreListener(new LoadMoreListenerImple());
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRunOnlineAdapter.setBanner(mSlidesList);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mRunOnlineAdapter);
    }

    @Override
    protected void initData() {
        initRunningData();
    }

    private void initRunningData() {
        ApiClient.getInstance().requestRunning(LoginDao.getToken(), LoginDao.getUID(), "" + mCurrentPage, new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG,"onerror请求失败"+e.getMessage());
                // The retry goes through initData, and the page number is unchanged, so the same
                // page is requested again.
                mRecyclerView.postDelayed(mRunnable, 3000);
            }

            @Override
            public void onResponse(int code, String responseString) {
                LogUtils.e(KEY_TAG, "onRespose请求结果" + responseString);
                if (!TextUtils.isEmpty(responseString)) {
                    RunningBean bean = JSON.parseObject(responseString, RunningBean.class);
                    if (bean != null && bean.getStatus() == 1) {
                        RunningBean.DataBean data = bean.getData();
                        List<RunningBean.DataBean.ListBean> runningList = data.getList();
                        List<RunningBean.DataBean.SlidesBean> slidesList = data.getSlides();
                        mRunList.addAll(runningList);
                        // Slides come only from the first successful page; slides on later pages
                        // are ignored.
                        if (mSlidesList.isEmpty()) {
                            mSlidesList.addAll(slidesList);
                        }
                        mCurrentPage++;
                        mRunOnlineAdapter.refreshListWithLast();
                    } else if (bean != null && bean.getStatus() == 0) {
                        showToast("已全部加载");
                    }
                    // Runs for any non-empty body, whatever its status; an empty body leaves the
                    // wait layout showing.
                    hideWaitLayout();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // Removes any pending retry so it cannot fire a request after the screen is gone.
            mRecyclerView.removeCallbacks(mRunnable);
        } catch (Exception e) {
            LogUtils.e(KEY_TAG,"onDestroy 移除消息失败"+e.getMessage());
        }
        super.onDestroy();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(KEY_TAG,"postDelayed重新请求");
            initData();
        }
    };

    private void hideWaitLayout() {
        // Only a visible layout is faded out, so repeated calls after the first do nothing.
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
            mWaitLayout.setAnimation(animation);
            mWaitLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_runonlineact:
                closeActClick();
                break;
        }
    }



    class LoadMoreListenerImple implements RunOnlineAdapter.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            initRunningData();
        }
    }
}
