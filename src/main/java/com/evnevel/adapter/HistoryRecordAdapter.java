/*
 * Shows a paged list of history records in a RecyclerView. View type 1 inflates a record row bound
 * from the HistoryRecordBean.DataBean.ListBean at the same position in the data list, and view
 * type 2 inflates an empty-state row whose click does nothing. A page counter starts at 1; callers
 * read it with getCurrentPage, advance it with addPageCount, and reset it through clearList. Each
 * record row shows a warning line only at position 0, a month heading when the item asks for one,
 * a warning icon for unusual records, and the formatted date, calories, distance and run time.
 * Tapping the row body opens HistoryDetailAct for that record.
 */
package com.evnevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.HistoryDetailAct;
import com.evnevel.model.HistoryRecordBean;
import com.evnevel.utils.DateUtils;
import com.ralverel.lib.base.BaseRecycleAdapter;

import java.util.List;

/**
 * @Description: 历史记录
 */
public class HistoryRecordAdapter extends BaseRecycleAdapter {
    private static final String KEY_TAG = "HistoryRecordAdap";

    /** 分页 */
    private int mCurrentPage = 1;

    public HistoryRecordAdapter(Context context, List<?> dataList) {
        super(context, dataList);
    }

    public void addPageCount() {
        mCurrentPage++;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void clearList() {
        // Resetting before super.clearList() makes getCurrentPage return 1 again after any clear.
        mCurrentPage = 1;
        super.clearList();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates unchanged to the base adapter, whose result must be 1 or 2 for
        // onCreateViewHolder to build a holder.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2, and that null is returned as is.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case 1:  // 普通项
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_historyrecord, parent, false);
                viewHolder = new HistoryRecordHolder(itemView);
                break;
            case 2:  // 空白项
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_historyrecord_empty, parent, false);
                viewHolder = new HistoryRecordEmptyHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs for every holder first; only record rows then get data, and empty
        // rows stay as inflated.
        super.onBindViewHolder(holder, position);
        if (holder instanceof HistoryRecordHolder) {
            HistoryRecordHolder viewHolder = (HistoryRecordHolder) holder;
            bindViewData(viewHolder, position);
        }
    }

    private void bindViewData(HistoryRecordHolder viewHolder, int position) {
        // The cast assumes the item at a record position is a ListBean; any other type throws
        // ClassCastException.
        HistoryRecordBean.DataBean.ListBean listBean = (HistoryRecordBean.DataBean.ListBean) getDataList().get(position);

        // 密集跑步警告信息不需要绑定
        showWarningMsg(viewHolder, position);
        // Every show method sets visibility in both branches because holders are recycled, so a
        // row never keeps the state of the item it showed before.
        showDateTitle(viewHolder, position);
        showWarningHint(viewHolder, position);

        bindText(viewHolder.tv_date, DateUtils.formatTime2DHM(listBean.getDateline()));
        bindText(viewHolder.tv_consume, listBean.getConsume());
        bindText(viewHolder.tv_distance, listBean.getDistance());
        bindText(viewHolder.tv_time, DateUtils.D2RuntimeForDigitTime(listBean.getRuntime()));
    }

    private void showWarningHint(HistoryRecordHolder viewHolder, int position) {
        // Only the exact string "1" marks a record unusual; null or any other value hides the
        // icon, and calling equals on the literal keeps a null getUnusual() from throwing.
        if ("1".equals(((HistoryRecordBean.DataBean.ListBean) getDataList().get(position))
                .getUnusual())) {
            // 异常记录
            viewHolder.img_warning.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.img_warning.setVisibility(View.GONE);
        }
    }

    private void showDateTitle(HistoryRecordHolder viewHolder, int position) {
        HistoryRecordBean.DataBean.ListBean listBean = (HistoryRecordBean.DataBean.ListBean) getDataList().get(position);
        // The flag comes from the item itself, so month grouping is not worked out in this
        // adapter; the heading text is the item's dateline passed through formatTime2YM.
        if (listBean.isShowDateTitle()) {
            // 日期标签需要 更换日期
            viewHolder.tv_datetitle.setText(DateUtils.formatTime2YM(listBean.getDateline()));
            viewHolder.ll_datetitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_datetitle.setVisibility(View.GONE);
        }
    }

    private void showWarningMsg(HistoryRecordHolder viewHolder, int position) {
        // The warning text is tied to adapter position 0, not to the data; for example, a recycled
        // holder later bound at position 5 hides it again.
        if (position == 0) {
            viewHolder.tv_warningtext.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_warningtext.setVisibility(View.GONE);
        }
    }

    class HistoryRecordHolder extends BaseViewHolder {
        TextView tv_datetitle = $(R.id.tv_datetitle_historyrecorditem);  // 日期标签
        TextView tv_warningtext = $(R.id.tv_warningtext_historyrecorditem);  // 警告信息

        LinearLayout ll_datetitle = $(R.id.ll_datetitle_historyrecorditem);  // 日期标签父布局
        LinearLayout ll_body = $(R.id.ll_body_historyrecorditem);  // 内容布局

        TextView tv_consume = $(R.id.tv_consume_historyrecorditem);  // 消耗的热量
        TextView tv_distance = $(R.id.tv_distance_historyrecorditem);  // 公里数
        TextView tv_date = $(R.id.tv_date_historyrecorditem);  // 日期
        TextView tv_time = $(R.id.tv_time_historyrecorditem);  // 时间
        ImageView img_warning = $(R.id.img_warning_historyrecorditem);  // 警告图标

        public HistoryRecordHolder(View itemView) {
            super(itemView);

            // Registers this holder as the click listener for ll_body only, so clicks elsewhere in
            // the row do not reach onClick below.
            ll_body.setOnClickListener(this);
        }

        @Override
        protected void onClick(View v, int position) {
            // The id of the record at the clicked position goes to HistoryDetailAct as extra_id,
            // together with extra_show_delete_ic set to true.
            String dataId = ((HistoryRecordBean.DataBean.ListBean)getDataList().get(position)).getId();

            Intent intent = new Intent(getContext(), HistoryDetailAct.class);
            intent.putExtra("extra_id", dataId);
            intent.putExtra("extra_show_delete_ic", true);  // 显示删除按钮
            getContext().startActivity(intent);
        }
    }

    class HistoryRecordEmptyHolder extends EmptyViewHolder {

        public HistoryRecordEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
