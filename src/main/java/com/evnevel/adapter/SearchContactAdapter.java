/*
 * Fills a RecyclerView with runner contacts. Rows of view type 1 show the name and avatar of one
 * FriendFlistBean list entry, and rows of type 2 use the item_searchcontact_empty layout. Binding
 * reads each entry from the base adapter's data list by position. A click on a row's body reads
 * the same list again to open FriendDetailAct for that contact.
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

/**
 * 跑友联系人的adapter
 */
public class SearchContactAdapter extends BaseRecycleAdapter {

    private static final String KEY_TAG = "SearchContactAdapter";

    /**
     * 默认构造器
     *
     * @param context
     * @param data
     */
    public SearchContactAdapter(Context context, List<?> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Any type other than 1 or 2 leaves viewHolder null and returns it.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_searchcontact, parent, false);
                viewHolder = new SearchContactHolder(view);
                break;
            case 2:
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_searchcontact_empty, parent, false);
                viewHolder = new SearchContactEmptyHolder(emptyView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter binds first; only contact rows get the name and avatar below, so type 2
        // rows are left as the base binds them.
        super.onBindViewHolder(holder, position);
        if (holder instanceof SearchContactHolder) {

            // Casts the entry at this position to ListBean, so the data list must hold that type
            // at every index bound to a contact row.
            FriendFlistBean.DataBean.ListBean listBean = (FriendFlistBean.DataBean.ListBean) getDataList().get(position);

            SearchContactHolder contactHolder = (SearchContactHolder) holder;

            bindText(contactHolder.usernameText, listBean.getFusername());

            ImgUtils.loadNormal(getContext(), listBean.getHeadurl(), contactHolder.avatarImage);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// 跑友的空布局 ////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    class SearchContactEmptyHolder extends EmptyViewHolder {
        public SearchContactEmptyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Clicks on this row do nothing.
         */
        @Override
        public void onClick(View v) {

        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// 跑友搜索的Holder ///////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    class SearchContactHolder extends BaseViewHolder {

        TextView usernameText;              //用户名字
        ImageView avatarImage;              //用户头像
        LinearLayout bodyLayout;            //整个body布局

        /**
         * 构造器
         */
        public SearchContactHolder(View itemView) {
            super(itemView);
            usernameText = $(R.id.tv_username_searchcontactitem);
            avatarImage = $(R.id.img_avatar_searchcontactitem);

            // Only the body layout gets this holder as click listener, so the whole row is the
            // click target.
            bodyLayout = $(R.id.ll_body_searchcontactitem);
            bodyLayout.setOnClickListener(this);
        }

        @Override
        protected void onClick(View v, int p) {
            // Only the body id is handled; any other view id falls through and nothing happens.
            switch (v.getId()) {
                case R.id.ll_body_searchcontactitem:
                    bodyLayoutClick(p);
                    break;
                default:
                    break;
            }
        }

        /**
         * 内容区域的点击
         */
        private void bodyLayoutClick(int p) {

            try {
                // The contact's fuid goes to FriendDetailAct under "extra_uid". Any exception
                // along the way, such as a bad index or an entry of another type, is caught and
                // logged, so the click does not crash the list but may quietly do nothing.
                String fuid = ((FriendFlistBean.DataBean.ListBean) getDataList().get(p)).getFuid();
                LogUtils.e(KEY_TAG, "fuid = " + fuid);

                Intent intent = new Intent(getContext(), FriendDetailAct.class);
                intent.putExtra("extra_uid", fuid);
                getContext().startActivity(intent);

            } catch (Exception e) {
                LogUtils.e(KEY_TAG, "bodyLayoutClick出错" + e.getMessage());
            }
        }
    }
}
