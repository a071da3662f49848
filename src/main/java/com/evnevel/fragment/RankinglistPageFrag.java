/*
 * Shows a ranking list page by page. Filter, area and time arguments, the stored token and uid,
 * and the adapter's page number go to ApiClient.requestRank; a successful reply appends its list
 * to mDataList, which the adapter shares, and advances the adapter's page. refreshFragment cancels
 * pending requests, clears the adapter and fetches again, and pull gestures stay off until the
 * first reply or error turns them on.
 */
package com.evnevel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.adapter.RankListAdapter;
import com.ralverel.lib.base.BaseFragment;
import com.evnevel.constants.BundleExtra;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.RankBean;
import com.evnevel.net.ApiClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankinglistPageFrag extends BaseFragment implements OnRefreshLoadmoreListener {
    private static final String KEY_TAG = "RankinglistPageFrag";
    private String mFilterParam, mAreaParam, mTimeParam;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout srl;
    private RankListAdapter mRankListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * This is the same list object given to the adapter in initView, so addAll here is what the
     * adapter shows after refreshList.
     */
    private List<RankBean.DataBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Total page count from the last successful reply; 0 before any reply and after
     * refreshFragment.
     */
    private int mTotalPageCount;
    /**
     * Runs the delayed refresh finish from onRefresh; its posts are removed in onDestroyView.
     */
    private Handler mHandler = new Handler();

    /**
     * 刷新了主页FragmentTabHost的当前Fragment
     *
     * @param newFilterParam 新的过滤参数
     * @param newAreaParam   新的地域参数
     */
    public void refreshFragment(String newFilterParam, String newAreaParam) {
        // Cancels first so a reply for the old filter cannot append to the list after it is
        // cleared.
        cancelApiRequest();
        mTotalPageCount = 0;
        mFilterParam = newFilterParam;
        mAreaParam = newAreaParam;
        LogUtils.e(KEY_TAG, "重新加载页面");
        mRankListAdapter.clearList();//清空list
        initData();
    }

    private void cancelApiRequest() {
        /*取消请求，防止页面快速切换*/
        ApiClient.getInstance().cancelRequest(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The time value is read only here, so refreshFragment keeps the original time parameter.
        Bundle bundle = getArguments();
        mFilterParam = bundle.getString(BundleExtra.KEY_RANK_TYPE_FILTER);
        mAreaParam = bundle.getString(BundleExtra.KEY_RANK_TYPE_AREA);
        mTimeParam = bundle.getString(BundleExtra.KEY_RANK_TYPE_TIME);
    }

    @Override
    protected void initData() {
        LogUtils.e(KEY_TAG, "initData被执行");
        LogUtils.e(KEY_TAG, "filterParam参数为" + mFilterParam);
        LogUtils.e(KEY_TAG, "areaParam参数为" + mAreaParam);
        LogUtils.e(KEY_TAG, "timeParam参数为" + mTimeParam);
        RankCallback callBack = new RankCallback();
        // The page to request comes from the adapter, which handleRankCallback advances after each
        // successful reply.
        int currentPage = mRankListAdapter.getCurrentPage();
        ApiClient.getInstance().requestRank(LoginDao.getToken(), LoginDao.getUID(), mFilterParam, mAreaParam, mTimeParam, currentPage, callBack, this);
    }

    /**
     * 更新UI
     *
     * @param dataBean data
     */
    private void handleRankCallback(RankBean.DataBean dataBean) {
        mTotalPageCount = dataBean.getTotalPageCount();
        LogUtils.e(KEY_TAG, "总页码为" + mTotalPageCount);
        List<RankBean.DataBean.ListBean> list = dataBean.getList();
        // Each success appends rather than replaces, so the list only grows until refreshFragment
        // clears it.
        mDataList.addAll(list);
        mRankListAdapter.refreshList();
        mRankListAdapter.addCurrentPage();
    }

    /**
     * 回到初始即可加载状态
     */
    private void initSrl() {
        // Called after every reply or error: stops any running indicator and turns on
        // pull-to-refresh and load-more, which initView left off.
        if (srl.isRefreshing()) srl.finishRefresh();//停止刷新
        if (srl.isLoading()) srl.finishLoadmore();//停止加载更多
        if (!srl.isEnableRefresh()) srl.setEnableRefresh(true);//设置可以刷新
        if (!srl.isEnableLoadmore()) srl.setEnableLoadmore(true);//设置可以加载更多
    }

    @Override
    protected void initView() {
        mRecyclerView = $(R.id.rv_rankinglistpagefrag);
        srl = $(R.id.srl_rankinglistpagefrag);
        mRankListAdapter = new RankListAdapter(getActivity(), mDataList);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mRankListAdapter);
        //设置是否可以通过手势滑动翻页
        srl.setEnableLoadmore(false);
        //禁止刷新
        srl.setEnableRefresh(false);
        //设置加载更多刷新的监听
        srl.setOnRefreshLoadmoreListener(this);
        //加载数据时禁止加载更多的手势
        srl.setDisableContentWhenLoading(true);
    }

    @Override
    protected int getFragmentView() {
        return R.layout.fragment_rankinglist_page;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroyView() {
        // Drops a pending finishRefresh so it does not touch srl after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        int currentPage = mRankListAdapter.getCurrentPage();
        // Example: with mTotalPageCount 3, a current page of 4 stops loading with a toast, while 3
        // or lower sends another request; before any reply the total is 0, so any page above 0
        // stops here.
        if (currentPage > mTotalPageCount) {
            /**
             * 判断页码是否大于总页码
             */
            srl.finishLoadmore();
            showToast("已全部加载");
        } else {
            LogUtils.e(KEY_TAG, "加载更多数据");
            initData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        LogUtils.e(KEY_TAG, "执行下拉刷新mRankListAdapter.getCurrentPage()= " + mRankListAdapter.getCurrentPage() + ",mTotalPageCount = " + mTotalPageCount);
        // A pull re-fetches with the current filter and area from the adapter's page.
        refreshFragment(mFilterParam, mAreaParam);
        //加载数据时间，防止收缩掉控件
        mHandler.removeCallbacksAndMessages(null);
        // The 15 second timer is a fallback; initSrl ends the refresh when the reply arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                srl.finishRefresh();
            }
        }, 15000);
    }


    /**
     * Both onError and onResponse end by calling initSrl, re-enabling gestures whatever the
     * outcome.
     */
    class RankCallback implements StringCallback {
        @Override
        public void onError(Exception ex) {
            LogUtils.e(KEY_TAG, "RankCallback请求失败:" + ex.getMessage());
            LogUtils.e(KEY_TAG, "加载失败");
            initSrl();
        }

        @Override
        public void onResponse(int statusCode, String result) {
            LogUtils.e(KEY_TAG, "RankCallback请求结果:" + result);
            if (!TextUtils.isEmpty(result)) {
                // A status other than 1 or a null parse result adds nothing and shows no toast;
                // only an empty body shows one.
                RankBean rankBean = JSON.parseObject(result, RankBean.class);
                if (rankBean != null) {
                    int status = rankBean.getStatus();
                    if (status == 1) {
                        //返回请求成功
                        RankBean.DataBean dataBean = rankBean.getData();
                        handleRankCallback(dataBean);
                    }
                }
            } else {
                showToast("未成功加载");
            }
            initSrl();
        }
    }
}
