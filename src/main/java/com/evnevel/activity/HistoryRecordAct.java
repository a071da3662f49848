/*
 * Shows the logged-in user's history records for a time range in epoch seconds, as a paged list
 * with total distance and total time above it. initData and onLoadmore request the page number
 * that the adapter currently holds. RecordHistoryCallback parses the JSON reply, and
 * handleHistoryRecord appends the rows to mDataList, which the adapter was built with, marks month
 * headers and advances the adapter's page count. Two tags decide what resets the query: a refresh
 * broadcast, or a start and then an end date picked in two dialogs. Either one clears the adapter
 * and requests again, and load more stays off until the first reply arrives.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.evnevel.R;
import com.evnevel.adapter.HistoryRecordAdapter;
import com.evnevel.base.BaseActivityWithBroadCast;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.DateSelectHelper;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.HistoryRecordBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.DateUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordAct extends BaseActivityWithBroadCast implements OnDateSetListener, OnLoadmoreListener{
    private static final String KEY_TAG = "HistoryRecordAct";
    private ImageView mBackImage;
    private ImageView mCalendarImage;
    private TextView mTotaldistanceText;
    private TextView mTotaltimeText;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mContainerSmartRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private HistoryRecordAdapter mHistoryRecordAdapter;
    private List<HistoryRecordBean.DataBean.ListBean> mDataList = new ArrayList<>();
    /**
     * The default start is half the current epoch seconds: for a current time of 1,700,000,000 s
     * it starts at 850,000,000 s.
     */
    private long mStartTime = System.currentTimeMillis() / 1000 / 2;
    private long mEndTime = System.currentTimeMillis() / 1000;
    /**
     * These hold the picked start and end in seconds between the two picker dialogs. They are
     * reset to 0 after each range attempt, whether or not it was applied.
     */
    private long mTmpStartTime = 0;
    private long mTmpEndTime = 0;
    /**
     * One callback serves the first load, load more, refresh and range queries, so every reply
     * goes through the same parsing and appending.
     */
    private RecordHistoryCallback mRecordHistoryCallback = new RecordHistoryCallback();

    @Override
    protected void initData() {
        // The times are sent as decimal strings of epoch seconds. The page number is read from the
        // adapter, which handleHistoryRecord advances after each successful reply, so repeated
        // calls fetch successive pages.
        ApiClient.getInstance().requestRecordHistory(LoginDao.getUID(), LoginDao.getToken(), mStartTime+"", mEndTime+"",
                                                     mHistoryRecordAdapter.getCurrentPage()+"", mRecordHistoryCallback);
    }

    @Override
    protected void onUpdate(int code, Intent intent) {
        switch (code) {
            case UIHelper.ACTION_CODE_REFRESH_HISTORY_RECORD:
                // The adapter is cleared before reloading, so rows from the old result are not
                // kept under the new reply.
                mHistoryRecordAdapter.clearList();
                initData();
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // This sends the same request as initData, with the same range; only the adapter's page
        // counter makes it fetch the next page.
        ApiClient.getInstance().requestRecordHistory(LoginDao.getUID(), LoginDao.getToken(), mStartTime+"", mEndTime+"",
                                                     mHistoryRecordAdapter.getCurrentPage()+"", mRecordHistoryCallback);
    }

    class RecordHistoryCallback implements StringCallback{
        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG,"请求失败: " + e.getMessage());
            // On failure only the load-more spinner is stopped. The page count is not advanced, so
            // the next load more asks for the same page again.
            if(mContainerSmartRefreshLayout.isLoading())
                mContainerSmartRefreshLayout.finishLoadmore();
        }

        @Override
        public void onResponse(int status, String body) {
            // initView turns load more off, and any reply, whatever its status, turns it on from
            // here on.
            if(!mContainerSmartRefreshLayout.isEnableLoadmore())
                mContainerSmartRefreshLayout.setEnableLoadmore(true);
            if(mContainerSmartRefreshLayout.isLoading())
                mContainerSmartRefreshLayout.finishLoadmore();
            LogUtils.e(KEY_TAG,"请求结果: " + body);
            // An empty body is ignored. A status of 1 counts as success, and any other status only
            // logs the server's error message.
            if(!TextUtils.isEmpty(body)) {
                HistoryRecordBean historyRecord = JSON.parseObject(body, HistoryRecordBean.class);
                if(historyRecord != null && historyRecord.getStatus() == 1){
                    handleHistoryRecord(historyRecord);
                } else if (historyRecord != null){
                    LogUtils.e(KEY_TAG,"historyRecord.getErrormsg() = " + historyRecord.getErrormsg());
                }
            }
        }
    }

    /**
     * The data object and its list are expected to be non-null, since both are dereferenced
     * without checks. The totals replace the labels each time, but the rows are appended.
     */
    private void handleHistoryRecord(HistoryRecordBean historyRecord) {
        HistoryRecordBean.DataBean data = historyRecord.getData();
        String totaldistance = data.getTdistance();
        String totaltime = data.getTruntime();
        mTotaltimeText.setText(DateUtils.D2TotalTime(totaltime));
        // The distance string is shown as it came, followed by the kilometre unit.
        mTotaldistanceText.setText(totaldistance+"公里");
        List<HistoryRecordBean.DataBean.ListBean> list = data.getList();
        // Appending means pages pile up in load order in the list that the adapter shows.
        mDataList.addAll(list);
        showTitle();
        mHistoryRecordAdapter.refreshList();
        // The page counter moves only after a successful reply has been appended.
        mHistoryRecordAdapter.addPageCount();
    }
    /**
     * Rescans the whole list after each page. The first row always gets a date title, and any
     * later row gets one when its year-month differs from the row before it. Flags are only ever
     * set, never cleared. Example: rows in March, March and February get true, false and true.
     */
    private void showTitle() {
        if(!mDataList.isEmpty()){
            for (int i = 0; i < mDataList.size(); i++){
                if(i == 0){
                    mDataList.get(i).setShowDateTitle(true);
                    continue;
                }
                HistoryRecordBean.DataBean.ListBean lastData = mDataList.get(i-1);
                HistoryRecordBean.DataBean.ListBean currentData = mDataList.get(i);
                String  lastDataTitle = DateUtils.formatTime2YM(lastData.getDateline());
                String currentDataTitle = DateUtils.formatTime2YM(currentData.getDateline());
                // Together the two branches amount to "the months differ and at least one of the
                // two rows is not yet flagged". When both are already flagged, nothing needs to
                // change.
                if(!lastDataTitle.equals(currentDataTitle) && !lastData.isShowDateTitle()){
                    currentData.setShowDateTitle(true);
                }else if (!lastDataTitle.equals(currentDataTitle) && !currentData.isShowDateTitle()){
                    currentData.setShowDateTitle(true);
                }
            }
        }
    }

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_historyrecordact);
        mContainerSmartRefreshLayout = $(R.id.srl_container_historyrecordact);
        mTotaldistanceText = $(R.id.tv_totaldistance_historyrecordact);
        mTotaltimeText = $(R.id.tv_totaltime_historyrecordact);
        mRecyclerView = $(R.id.rv_historyrecordact);
        mCalendarImage = $(R.id.img_calendar_historyrecordact);
        $click(mBackImage);
        $click(mCalendarImage);
        // Pull to refresh is off entirely. Load more is off until the first reply arrives, and
        // content is disabled while a load is running so the list isn't touched meanwhile.
        mContainerSmartRefreshLayout.setEnableRefresh(false);
        mContainerSmartRefreshLayout.setEnableLoadmore(false);
        mContainerSmartRefreshLayout.setOnLoadmoreListener(this);
        mContainerSmartRefreshLayout.setDisableContentWhenLoading(true);
        // The adapter is given mDataList itself, which handleHistoryRecord appends to before
        // calling refreshList.
        mHistoryRecordAdapter = new HistoryRecordAdapter(this, mDataList);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mHistoryRecordAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_record;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_historyrecordact:
                closeActClick();
                break;
            case R.id.img_calendar_historyrecordact:
                // The start picker opens at now minus a quarter of now in milliseconds. For now =
                // 1,700,000,000,000 it opens at 1,275,000,000,000. Its tag string is matched again
                // in onDateSet.
                DateSelectHelper.selectDate(this, "开始日期" , System.currentTimeMillis()-System.currentTimeMillis() /4, this);
                break;
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        if(timePickerView.getTag().equals("开始日期")){
            mTmpStartTime = millseconds / 1000;
            LogUtils.e(KEY_TAG,"开始日期 = "+mTmpStartTime);
            DateSelectHelper.selectDateWithEnd(this, "结束日期" , millseconds, this);
        } else if (timePickerView.getTag().equals("结束日期")){
            mTmpEndTime = millseconds/1000;
            LogUtils.e(KEY_TAG,"结束日期 = "+mTmpEndTime);
            showRunHistoryOnRangeTime();
            mTmpStartTime = 0;
            mTmpEndTime = 0;
        }
    }
    private void showRunHistoryOnRangeTime() {
        LogUtils.e(KEY_TAG,"showRunHistoryOnRangeTime mTmpStartTime = "+mTmpStartTime);
        LogUtils.e(KEY_TAG,"showRunHistoryOnRangeTime mTmpEndTime = "+mTmpEndTime);
        // A range whose end is before its start is dropped: the old range and the current list
        // stay, and nothing is requested.
        if(mTmpEndTime >= mTmpStartTime){
            mHistoryRecordAdapter.clearList();
            mStartTime = mTmpStartTime;
            mEndTime = mTmpEndTime;
            ApiClient.getInstance().requestRecordHistory(LoginDao.getUID(), LoginDao.getToken(), mStartTime+"", mEndTime+"",
                    mHistoryRecordAdapter.getCurrentPage()+"", mRecordHistoryCallback);
        }
    }
}
