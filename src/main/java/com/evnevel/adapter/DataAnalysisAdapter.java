/*
 * Shows one row per list entry with its pace, time, a 1-based index and a bar that gets longer as
 * getSpendTimePerKm gets smaller. bindViewData maps that value onto a bar whose maximum the holder
 * sets to PROGRESS_MAX. initItemMargin hides the connecting line above the first row and below the
 * last. Type 1 rows carry data; type 2 is an empty-state row with no binding.
 */
package com.evnevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.DataAnalysisBean;
import com.ralverel.lib.base.BaseRecycleAdapter;
import com.ralverel.lib.utils.DensityUtils;

import java.util.List;

public class DataAnalysisAdapter extends BaseRecycleAdapter {
    public DataAnalysisAdapter(Context context, List<?> datas) {
        super(context, datas);
    }

    /**
     * The holder sets PROGRESS_MAX as the bar's maximum. PROGRESS_MIN is the smallest value shown
     * for any pace of 120 or more.
     */
    private static final int PROGRESS_MAX = 1500;
    private static final int PROGRESS_MIN = 100;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dataanalysis, parent, false);
                holder = new DataAnalysisHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dataanalysis_empty, parent, false);
                holder = new DataAnalysisEmptyHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof DataAnalysisHolder) {
            DataAnalysisHolder dataAnalysisHolder = (DataAnalysisHolder) holder;
            initItemMargin(dataAnalysisHolder, position);
            bindViewData(dataAnalysisHolder, position);
        }

    }

    /**
     * Worked values: pace 100 gives 1500 (full), 300 gives 1200 (80%), 1400 and above give 100.
     */
    private void bindViewData(DataAnalysisHolder holder, int position) {
        DataAnalysisBean.Data data = (DataAnalysisBean.Data) getDataList().get(position);
        long bestpace = data.getSpendTimePerKm();
        long showprogress = 0;
        // The 120 threshold causes a jump: 119 gives 1500, while 120 gives 1380. The cap at
        // PROGRESS_MAX - PROGRESS_MIN keeps the result from going below 100; for example, 2000
        // gives 100 rather than -500.
        if (bestpace >= 120) {//配速越快进度越长，超过PROGRESS_MAX显示最小进度值，少于120显示满进度
            showprogress = bestpace > PROGRESS_MAX - PROGRESS_MIN ? PROGRESS_MIN : (PROGRESS_MAX - bestpace);
        } else {
            showprogress = PROGRESS_MAX;
        }

        bindText(holder.tv_bestpace, data.getBestPace());
        bindText(holder.tv_time, data.getTime());
        // The index is 1-based, so position 0 shows "1".
        bindText(holder.tv_kmcount, "" + (position + 1));
        holder.pb_bestpace.setProgress((int) showprogress);
    }

    /**
     * The first and last positions are checked separately, so a one-row list hides both lines.
     * INVISIBLE, unlike GONE, keeps the 16dp height in the layout. The casts require the line
     * views to sit in a LinearLayout and the pace text to sit in a RelativeLayout.
     */
    private void initItemMargin(DataAnalysisHolder holder, int position) {
        if (position == 0) {
            LinearLayout.LayoutParams upParams = (LinearLayout.LayoutParams) holder.v_upline.getLayoutParams();
            upParams.height = DensityUtils.dp2px(getContext(), 16);
            holder.v_upline.setLayoutParams(upParams);
            holder.v_upline.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) holder.tv_bestpace.getLayoutParams();
            topParams.topMargin = DensityUtils.dp2px(getContext(), 13);
            holder.tv_bestpace.setLayoutParams(topParams);
        } else {
            // Middle rows set visibility back to VISIBLE because RecyclerView reuses holders
            // across positions.
            holder.v_upline.setVisibility(View.VISIBLE);
        }
        if (position == getDataList().size() - 1) {
            LinearLayout.LayoutParams downParams = (LinearLayout.LayoutParams) holder.v_downline.getLayoutParams();
            downParams.height = DensityUtils.dp2px(getContext(), 16);
            holder.v_downline.setLayoutParams(downParams);
            holder.v_downline.setVisibility(View.INVISIBLE);
        } else {
            holder.v_downline.setVisibility(View.VISIBLE);
        }
    }

    class DataAnalysisHolder extends BaseViewHolder {

        View v_upline;
        View v_downline;
        TextView tv_bestpace;
        TextView tv_kmcount;
        TextView tv_time;
        ProgressBar pb_bestpace;

        public DataAnalysisHolder(View itemView) {
            super(itemView);
            v_upline = $(R.id.v_upline_dataanalysisitem);
            v_downline = $(R.id.v_downline_dataanalysisitem);
            tv_bestpace = $(R.id.tv_bestpace_dataanalysisitem);
            tv_kmcount = $(R.id.tv_kmcount_dataanalysisitem);
            tv_time = $(R.id.tv_time_dataanalysisitem);
            pb_bestpace = $(R.id.pb_bestpace_dataanalysisitem);
            // Set once per holder, so every value from bindViewData, 100 to 1500, fits within this
            // maximum.
            pb_bestpace.setMax(PROGRESS_MAX);
        }

        @Override
        protected void onClick(View View, int position) {


        }
    }

    class DataAnalysisEmptyHolder extends EmptyViewHolder {
        public DataAnalysisEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View View) {

        }

    }
}
