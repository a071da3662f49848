/*
 * Lists friend requests in a RecyclerView. View type 1 rows show a RequestFriendBean.DataBean's
 * author, note and avatar, and view type 2 is an empty-state row. Each row's add value decides
 * whether it shows a status label or an agree button. Pressing agree changes no data here; it only
 * forwards the row position to the registered OnAgreeAddFriendListener, if one is set.
 */
package com.evnevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.RequestFriendBean;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.base.BaseRecycleAdapter;

import java.util.List;

/**
 * @Description: 好友请求列表
 */
public class RequestFriendAdapter extends BaseRecycleAdapter {

    /**
     * Null until setOnAgreeAddFriendListener is given a non-null listener; agree clicks are
     * ignored while it is null.
     */
    private OnAgreeAddFriendListener mOnAgreeAddFriendListener;

    public void setOnAgreeAddFriendListener(OnAgreeAddFriendListener onAgreeAddFriendListener) {
        // A null argument is ignored, so once a listener is set, this setter cannot clear it.
        if (onAgreeAddFriendListener != null) {
            mOnAgreeAddFriendListener = onAgreeAddFriendListener;
        }
    }

    public RequestFriendAdapter(Context context, List<?> dataList) {
        super(context, dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case 1:  // 普通项
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_requestfriend, parent, false);
                viewHolder = new RequestFriendHolder(itemView);
                break;
            case 2:  // 空白项
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_requestfriend_empty, parent, false);
                viewHolder = new RequestFriendEmptyHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof RequestFriendHolder) {

            // Item at the same position as the row; the cast assumes request rows hold
            // RequestFriendBean.DataBean.
            RequestFriendBean.DataBean dataBean = (RequestFriendBean.DataBean) getDataList().get(position);

            // 加好友方式(2：需要验证 1：已添加好友)
            String add = dataBean.getAdd();
            // 显示的用户名
            String author = dataBean.getAuthor();
            // 好友头像
            String fheadurl = dataBean.getFheadurl();
            // 验证说明
            String note = dataBean.getNote();

            RequestFriendHolder viewHolder = (RequestFriendHolder) holder;
            /** 设置 用户名、说明、头像 数据 */
            bindText(viewHolder.usernameText, author);
            bindText(viewHolder.noteText, note);
            ImgUtils.loadNormalWithAnim(getContext(), fheadurl, viewHolder.avatarImage);

            /** 根据不同的 加好友方式 */
            if (add.equals("2")) {  // 需要验证
                // Values 2 and 1 both hide the agree button and show the label, and differ only in
                // the label text.
                bindText(viewHolder.addText, "等待验证");
                viewHolder.agreeBtn.setVisibility(View.GONE);
                viewHolder.addText.setVisibility(View.VISIBLE);
            }else if (add.equals("1")) {  // 已添加
                bindText(viewHolder.addText, "已添加");
                viewHolder.agreeBtn.setVisibility(View.GONE);
                viewHolder.addText.setVisibility(View.VISIBLE);
            }else if (add.equals("0")) {  // 等待同意
                // For 0, the agree button replaces the label; a value other than 0, 1 or 2 matches
                // no branch and leaves both visibilities as they were.
                viewHolder.agreeBtn.setVisibility(View.VISIBLE);
                viewHolder.addText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 列表项 显示好友信息
     */
    class RequestFriendHolder extends BaseViewHolder {
        TextView usernameText = $(R.id.tv_username_requestfrienditem);  // 用户名
        TextView noteText = $(R.id.tv_note_requestfrienditem);  // 说明
        TextView addText = $(R.id.tv_add_requestfrienditem);  // 方式
        ImageView avatarImage = $(R.id.img_avatar_requestfrienditem);  // 头像
        Button agreeBtn = $(R.id.btn_agree_requestfrienditem);  // 同意 按钮

        public RequestFriendHolder(View itemView) {
            super(itemView);
            // Only the agree button is wired to this holder, so taps elsewhere on the row do
            // nothing.
            agreeBtn.setOnClickListener(this);
        }

        @Override
        protected void onClick(View v, int position) {
            // Other view ids match no case and are ignored.
            switch (v.getId()) {
                case R.id.btn_agree_requestfrienditem:  // 点击同意按钮
                    agreeBtnClick(position);
                    break;
            }
        }

        /**
         * 点击 同意 按钮
         */
        private void agreeBtnClick(int position) {
            // The listener receives only the adapter position, not the bean, and is skipped when
            // none is set.
            if (mOnAgreeAddFriendListener != null) {
                mOnAgreeAddFriendListener.onAgreeAddFriend(position);
            }
        }
    }

    /**
     * 空白项
     */
    class RequestFriendEmptyHolder extends EmptyViewHolder {

        public RequestFriendEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * 点击同意回调接口
     */
    public interface OnAgreeAddFriendListener {

        /**
         * 同意添加好友
         */
        void onAgreeAddFriend(int position);
    }
}
