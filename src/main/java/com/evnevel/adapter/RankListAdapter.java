/*
 * Shows a paged ranking of users in a RecyclerView. View type 1 rows display rank, avatar,
 * nickname, location and today's distance from a RankBean.DataBean.ListBean, and view type 2 is an
 * empty-state row. The rank number comes from the adapter position, not from the data, so it
 * matches the ranking only when the list is in rank order. A page counter starts at 1, is advanced
 * by addCurrentPage, and is reset by clearList together with the data. Tapping a row opens
 * FriendDetailAct with that user's uid.
 */
package com.evnevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.FriendDetailAct;
import com.evnevel.model.RankBean;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.base.BaseRecycleAdapter;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.utils.ResUtils;

import java.util.List;

/**
 * @Description: 排行列表
 */
public class RankListAdapter extends BaseRecycleAdapter {
    private static final String KEY_TAG = "RankListAdapter";

    /** 当前页码 */
    private int mCurrentPage = 1;

    public RankListAdapter(Context context, List<RankBean.DataBean.ListBean> dataList) {
        super(context, dataList);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void addCurrentPage() {
        mCurrentPage++;
        // Logs the new page number at error level on every increment.
        LogUtils.e(KEY_TAG, "当前页码为" + mCurrentPage);
    }

    @Override
    public void clearList() {
        // Resetting here means getCurrentPage returns 1 again once the list is cleared.
        mCurrentPage = 1;
        super.clearList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case 1:  // 普通项
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranklist, parent, false);
                viewHolder = new RankListHolder(itemView);
                break;
            case 2:  // 空白项
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ranklist_empty, parent, false);
                viewHolder = new RankListEmptyHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof RankListHolder) {
            RankListHolder viewHolder = (RankListHolder) holder;
            bindViewData(viewHolder, position);
        }
    }

    private void bindViewData(RankListHolder viewHolder, int position) {
        RankBean.DataBean.ListBean rankListBean = (RankBean.DataBean.ListBean) getDataList().get(position);
        // The avatar is loaded as a circle through loadCircle, while the text fields go through
        // bindText.
        ImgUtils.loadCircle(getContext(), rankListBean.getHeadurl(), viewHolder.img_avatar);

        bindRewardMark(viewHolder, position);
        bindText(viewHolder.tv_fromlocation, rankListBean.getLocation());
        // Label and value are concatenated; for example, a getTdistance() of 5.2 shows "今日里程:
        // 5.2".
        bindText(viewHolder.tv_distance, "今日里程: " +rankListBean.getTdistance());
        bindText(viewHolder.tv_nickname, rankListBean.getUsername());
    }

    private void bindRewardMark(RankListHolder viewHolder, int position) {
        // The rank is the position plus one, so position 0 shows 1 and position 998 shows 999;
        // from position 999, the 1000th row, the placeholder dots are shown instead.
        if (position < 999) {
            bindText(viewHolder.tv_reward, (position + 1) + "");
        }
        else {
            bindText(viewHolder.tv_reward, "····");
        }

        // Positions 0 to 2 (ranks 1 to 3) get the medal drawable. All others have the background
        // cleared to null, because a recycled holder would otherwise keep the medal of a top-three
        // row.
        if (position > 2) {  // 只前三有奖牌背景
            viewHolder.tv_reward.setBackground(null);
        }else {
            Drawable rewardBg = ResUtils.getDrawable(getContext(), R.drawable.item_reward_ranklist);
            viewHolder.tv_reward.setBackground(rewardBg);
        }
    }

    class RankListHolder extends BaseViewHolder {
        TextView tv_reward = $(R.id.tv_reward_ranklistitem);  // 排行奖章
        ImageView img_avatar = $(R.id.img_avatar_ranklistitem);  // 头像
        TextView tv_nickname = $(R.id.tv_nickname_ranklistitem);  // 昵称
        TextView tv_fromlocation = $(R.id.tv_fromlocation_ranklistitem);  // 来自地点
        TextView tv_distance = $(R.id.tv_distance_ranklistitem);  // 今日里程

        public RankListHolder(View itemView) {
            super(itemView);
            
            // The whole item view is registered, so a tap anywhere on the row reaches onClick
            // below.
            itemView.setOnClickListener(this);
        }

        @Override
        protected void onClick(View v, int position) {
            // The uid of the item at the clicked position is sent to FriendDetailAct as extra_uid.
            String uid = ((RankBean.DataBean.ListBean)(getDataList().get(position))).getUid();

            Intent intent = new Intent(getContext(), FriendDetailAct.class);
            intent.putExtra("extra_uid", uid);  // 用户uid
            getContext().startActivity(intent);
        }
    }

    class RankListEmptyHolder extends EmptyViewHolder {

        public RankListEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
