/*
 * Binds a list of nearby users into a RecyclerView. View type 1 rows show a NearBean.DataBean's
 * avatar, username, distance in metres and date, and view type 2 is an empty-state row with no
 * click action. Both binding and the click handler read the item at the row's position from the
 * base adapter's data list. A tap on the row layout opens FriendDetailAct with that user's uid,
 * and failures while binding or launching are caught and logged under KEY_TAG instead of being
 * thrown.
 */
package com.evnevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.FriendDetailAct;
import com.evnevel.model.NearBean;
import com.evnevel.utils.DateUtils;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.base.BaseRecycleAdapter;
import com.ralverel.lib.utils.LogUtils;

import java.util.List;

/**
 * @Description: 附近的人
 */
public class NearAdapter extends BaseRecycleAdapter {
    private static final String KEY_TAG = "NearAdapter";

    public NearAdapter(Context context, List<?> dataList) {
        super(context, dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null is returned for any view type other than 1 or 2.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case 1:  // 普通项
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_near, parent, false);
                viewHolder = new NearHolder(itemView);
                break;
            case 2:  // 空白项
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_near_empty, parent, false);
                viewHolder = new NearEmptyHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof NearHolder) {
            NearHolder viewHolder = (NearHolder) holder;
            // All fields come from the same data item. Text fields are cleared first, so if any step
            // throws, the remaining fields of this row stay empty and the error is logged.
            viewHolder.usernameText.setText("");
            viewHolder.nearText.setText("");
            viewHolder.dateText.setText("");
            try {
                // Raw list from the base adapter; every get(position) below is cast to
                // NearBean.DataBean, so a wrong item type or an out-of-range position ends in the
                // catch.
                List informBeanList = getDataList();
                // The avatar load runs before any text is bound, so if this cast fails, all three
                // text fields stay cleared.
                ImgUtils.loadNormalWithAnim(getContext(), ((NearBean.DataBean) informBeanList.get(position)).
                        getAvatarurl(), viewHolder.avatarImage);

                bindText(viewHolder.usernameText, ((NearBean.DataBean) informBeanList.get(position)).getUsername());
                // The distance is shown as given, with an m suffix appended; for example, a
                // getNear() of 350 becomes "350m".
                bindText(viewHolder.nearText, ((NearBean.DataBean) informBeanList.get(position)).getNear() + "m");
                // The date comes from formatTime2YMD, with "-" passed as its separator argument.
                bindText(viewHolder.dateText, DateUtils.formatTime2YMD(((NearBean.DataBean) informBeanList.get(position)).
                        getDateline(), "-"));
            }catch (Exception e) {
                LogUtils.e(KEY_TAG, "绑定附近的人失败 " + e.getMessage());
            }
        }
    }

    /**
     * 列表项
     */
    class NearHolder extends BaseViewHolder {
        RelativeLayout nearLayout = $(R.id.rl_near_nearitem);  // 附近的人
        ImageView avatarImage = $(R.id.img_avatar_nearitem);  // 头像
        TextView usernameText = $(R.id.tv_username_nearitem);  // 昵称
        TextView nearText = $(R.id.tv_near_nearitem);  // 距离
        TextView dateText = $(R.id.tv_date_nearitem);  // 日期


        public NearHolder(View itemView) {
            super(itemView);
            // Only the row layout gets this holder as its click listener, so the switch in onClick
            // below has a single case.
            nearLayout.setOnClickListener(this);
        }

        @Override
        protected void onClick(View v, int position) {
            // Ids other than rl_near_nearitem match no case and are ignored.
            switch (v.getId()) {
                case R.id.rl_near_nearitem:  // 查看好友详情
                    nearRlClick(position);
                    break;
            }
        }

        // 查看好友详情
        private void nearRlClick(int position) {
            try {
                // The uid goes to FriendDetailAct as extra_uid; any exception from the lookup, the
                // cast or startActivity is logged, and the tap is dropped.
                String uid = ((NearBean.DataBean)getDataList().get(position)).getUid();

                Intent intent = new Intent(getContext(), FriendDetailAct.class);
                intent.putExtra("extra_uid", uid);  // 用户uid
                getContext().startActivity(intent);
            }catch (Exception e) {
                LogUtils.e(KEY_TAG, "跳转用户详情失败 " + e.getMessage());
            }
        }
    }

    /**
     * 空白项
     */
    class NearEmptyHolder extends EmptyViewHolder {

        public NearEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
