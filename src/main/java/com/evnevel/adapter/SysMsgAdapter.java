/*
 * Lists system messages in a RecyclerView. Rows of view type 1 show a SysBean.DataBean's note and
 * its dateline passed through DateUtils.formatTime2YMD with "-" as separator. Rows of type 2 use
 * the item_sysmsg_empty layout. Both holders' onClick methods are empty, so the rows only display
 * data.
 */
package com.evnevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.SysBean;
import com.evnevel.utils.DateUtils;
import com.ralverel.lib.base.BaseRecycleAdapter;

import java.util.List;

/**
 * 系统消息的adapter
 */
public class SysMsgAdapter extends BaseRecycleAdapter {
    /**
     * 默认构造器
     *
     * @param context
     * @param data
     */
    public SysMsgAdapter(Context context, List<?> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Any type other than 1 or 2 leaves viewHolder null and returns it.
        switch (viewType) {
            case 1:
                View msgView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sysmsg, parent, false);
                viewHolder = new SysMsgHolder(msgView);
                break;
            case 2:
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sysmsg_empty, parent, false);
                viewHolder = new SysMsgEmptyHolder(emptyView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter binds first; only message rows get text below, and type 2 rows are left
        // as the base binds them.
        super.onBindViewHolder(holder, position);
        if (holder instanceof SysMsgHolder) {
            List dataList = getDataList();

            SysMsgHolder sysMsgHolder = (SysMsgHolder) holder;

            // Every entry at a message row's position is cast to SysBean.DataBean, so the list
            // must hold that type there.
            bindText(sysMsgHolder.msgText, ((SysBean.DataBean) dataList.get(position)).getNote());
            // The dateline is formatted with "-" as the separator.
            bindText(sysMsgHolder.dateText, DateUtils.formatTime2YMD(((SysBean.DataBean) dataList.get(position)).getDateline(), "-"));

        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// 系统消息的空布局 ///////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    class SysMsgEmptyHolder extends EmptyViewHolder {
        public SysMsgEmptyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Clicks on this row do nothing.
         */
        @Override
        public void onClick(View v) {

        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// 系统消息适配器 Holder ///////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    class SysMsgHolder extends BaseViewHolder {

        TextView msgText;           //系统消息提醒
        TextView dateText;          //日期

        /**
         * 构造器
         */
        public SysMsgHolder(View itemView) {
            // Only looks up the two text views; no click listener is registered on any view.
            super(itemView);
            msgText = $(R.id.tv_msg_sysmsgitem);
            dateText = $(R.id.tv_date_sysmsgitem);
        }

        /**
         * Empty, so a click reaching this holder has no effect.
         */
        @Override
        protected void onClick(View v, int p) {

        }

    }
}
