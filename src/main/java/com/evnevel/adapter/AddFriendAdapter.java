/*
 * Shows user search results as rows with a name and an avatar, and opens a profile screen when a
 * row is tapped. onCreateViewHolder inflates a result row for view type 1 and an empty-state row
 * for view type 2. Only result rows receive data in onBindViewHolder. A tap compares the row's uid
 * with the logged-in UID. A match opens UserInfoAct; any other uid opens FriendDetailAct with that
 * uid as extra_uid.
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
import com.evnevel.activity.UserInfoAct;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.UserSearchBean;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.base.BaseRecycleAdapter;
import com.ralverel.lib.utils.LogUtils;

import java.util.List;

public class AddFriendAdapter extends BaseRecycleAdapter {
    private static final String KEY_TAG="AddFriendAdapter";

    public AddFriendAdapter(Context context, List<?> datas) {
        super(context, datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2 leaves holder null, and null is returned.
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_addfriend, parent, false);
                holder = new AddFriendHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_addfriend_empty, parent, false);
                holder = new AddFriendEmptyHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof AddFriendHolder) {
            // Every element bound here must be a UserSearchBean.DataBean, or the cast throws.
            UserSearchBean.DataBean mDataBean = (UserSearchBean.DataBean) getDataList().get(position);

            String username = mDataBean.getUsername();
            String url = mDataBean.getAvatarurl();

            AddFriendHolder itemholder = (AddFriendHolder) holder;
            bindText(itemholder.usernameText, username);
            ImgUtils.loadNormal(getContext(), url, itemholder.avatarImage);

        }
    }

    class AddFriendHolder extends BaseViewHolder {
        ImageView avatarImage;
        TextView usernameText;
        LinearLayout bodyLayout;

        public AddFriendHolder(View itemView) {
            super(itemView);
            avatarImage = $(R.id.img_avatar_addfrienditem);
            usernameText = $(R.id.tv_username_addfrienditem);
            bodyLayout = $(R.id.ll_body_addfrienditem);
            // Only the body layout listens for taps, and onClick below switches on its id.
            bodyLayout.setOnClickListener(this);
        }

        @Override
        protected void onClick(View View, int position) {
            switch (View.getId()) {
                case R.id.ll_body_addfrienditem:
                    bodyLayoutClick(position);
                    break;
            }
        }

        private void bodyLayoutClick(int position) {
            // A null uid or a failed cast throws inside the try. The exception is logged and no
            // screen opens.
            try {
                UserSearchBean.DataBean mDataBean = (UserSearchBean.DataBean) getDataList().get(position);
                String uid = mDataBean.getUid();
                LogUtils.e(KEY_TAG,"uid = "+uid);
                if (uid.equals(LoginDao.getUID())){//搜索的是自己
                    Intent intent = new Intent(getContext(), UserInfoAct.class);
                    getContext().startActivity(intent);
                }else {
                    // The other user's uid is passed as extra_uid, the same key FriendListAdapter
                    // uses when it opens FriendDetailAct.
                    Intent intent = new Intent(getContext(), FriendDetailAct.class);
                    intent.putExtra("extra_uid", uid);
                    getContext().startActivity(intent);
                }

            }catch (Exception e){
                LogUtils.e(KEY_TAG,"bodyLayoutClick出错"+e.getMessage());
            }
        }
    }

    /**
     * Empty-state row; its click handler does nothing.
     */
    class AddFriendEmptyHolder extends EmptyViewHolder {
        public AddFriendEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View View) {

        }
    }
}
