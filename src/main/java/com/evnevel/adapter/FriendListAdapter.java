/*
 * Shows the friend list with a name, an avatar, an optional index heading and a total count under
 * the last row. Tapping a row opens FriendDetailAct for that friend. Type 1 rows are bound from
 * FriendFlistBean.DataBean.ListBean entries, and type 2 is an empty-state row. Whether a row shows
 * its heading comes from each entry's isShowIndex flag, which this adapter reads but never sets.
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
import com.evnevel.activity.FriendDetailAct;
import com.evnevel.model.FriendFlistBean;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.base.BaseRecycleAdapter;
import com.ralverel.lib.utils.LogUtils;

import java.util.List;

public class FriendListAdapter extends BaseRecycleAdapter {
    private static final String KEY_TAG="FriendListAdapter";
    public FriendListAdapter(Context context, List<?> datas) {
        super(context, datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2 yields a null holder.
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_friendlist, parent, false);
                holder = new FriendListHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_friendlist_empty, parent, false);
                holder = new FriendListEmptyHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof FriendListHolder) {
            FriendFlistBean.DataBean.ListBean mDataBean = (FriendFlistBean.DataBean.ListBean) getDataList().get(position);

            String username = mDataBean.getFusername();
            String url = mDataBean.getHeadurl();
            String index=mDataBean.getFirstcharter();

            FriendListHolder itemholder = (FriendListHolder) holder;
            bindText(itemholder.usernameText, username);
            ImgUtils.loadNormal(getContext(),url,itemholder.avatarImage);

            // The index text is bound on every row but shown only when isShowIndex is true. Both
            // branches set visibility because holders are reused.
            bindText(itemholder.indexText, index);
            if (mDataBean.isShowIndex()){
                itemholder.indexText.setVisibility(View.VISIBLE);
            }else {
                itemholder.indexText.setVisibility(View.GONE);
            }

            // The count appears only on the last row and only when position > 0, so a one-entry
            // list shows no count. With five entries, row 4 shows "5位联系人".
            if (position>0&&position==getDataList().size()-1){
                bindText(itemholder.sumCountText, getDataList().size()+"位联系人");
                itemholder.sumCountText.setVisibility(View.VISIBLE);
            }else {
                itemholder.sumCountText.setVisibility(View.GONE);
            }
        }
    }

    class FriendListHolder extends BaseViewHolder {
        TextView indexText;
        ImageView avatarImage;
        TextView usernameText;
        TextView sumCountText;
        LinearLayout bodyLayout;
        public FriendListHolder(View itemView) {
            super(itemView);
            indexText=$(R.id.tv_index_friendlistitem);
            avatarImage=$(R.id.img_avatar_friendlistitem);
            usernameText=$(R.id.tv_username_friendlistitem);
            sumCountText=$(R.id.tv_sumcount_friendlistitem);
            bodyLayout=$(R.id.ll_body_friendlistitem);
            // Only the body layout is a click target, and onClick switches on its id.
            bodyLayout.setOnClickListener(this);
        }

        @Override
        protected void onClick(View View, int position) {
            switch (View.getId()){
                case R.id.ll_body_friendlistitem:
                    bodyLayoutClick(position);
                    break;
            }
        }

        private void bodyLayoutClick(int position) {
            // A failed cast or any other exception is logged and no screen opens.
            try {
                FriendFlistBean.DataBean.ListBean mDataBean = (FriendFlistBean.DataBean.ListBean) getDataList().get(position);
                String fuid=mDataBean.getFuid();
                LogUtils.e(KEY_TAG,"fuid = "+fuid);
                // fuid is sent as extra_uid, the same key AddFriendAdapter uses when it opens
                // FriendDetailAct.
                Intent intent = new Intent(getContext(), FriendDetailAct.class);
                intent.putExtra("extra_uid",fuid);
                getContext().startActivity(intent);
            }catch (Exception e){
                LogUtils.e(KEY_TAG,"bodyLayoutClick出错"+e.getMessage());
            }
        }
    }

    /**
     * Empty-state row; taps do nothing.
     */
    class FriendListEmptyHolder extends EmptyViewHolder {
        public FriendListEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View View) {

        }
    }
}
