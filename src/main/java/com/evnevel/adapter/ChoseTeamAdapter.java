/*
 * Lists groups by name so the user can pick one, then hands the choice back and closes the screen.
 * Row type 1 is a group row, and type 2 is an empty-state row that uses item_ranklist_empty.
 * Tapping a group row sends its fid and name through UIHelper.refreshUI under
 * ACTION_CODE_REQUEST_GROUP_GET_FID, then finishes the host activity.
 */
package com.evnevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.GroupGetBean;
import com.ralverel.lib.base.BaseRecycleAdapter;

import java.util.List;

public class ChoseTeamAdapter extends BaseRecycleAdapter {
    public ChoseTeamAdapter(Context context, List<?> datas) {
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
                        .inflate(R.layout.item_choseteam_list, parent, false);
                holder = new ChoseTeamHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ranklist_empty, parent, false);
                holder = new ChoseTeamEmptyHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ChoseTeamHolder) {
            GroupGetBean.DataBean mDataBean = (GroupGetBean.DataBean) getDataList().get(position);

            String name = mDataBean.getName();

            ChoseTeamHolder itemholder = (ChoseTeamHolder) holder;
            bindText(itemholder.nameText, name);

        }
    }

    class ChoseTeamHolder extends BaseViewHolder {
        private TextView nameText;

        public ChoseTeamHolder(View itemView) {
            super(itemView);
            nameText = $(R.id.tv_name_choseteamiteam);
            // The whole row is the click target, so onClick does not check the view id.
            itemView.setOnClickListener(this);
        }

        @Override
        protected void onClick(View View, int position) {
            // List elements must be GroupGetBean.DataBean. Nothing here catches a failed cast.
            GroupGetBean.DataBean dataBean = (GroupGetBean.DataBean) getDataList().get(position);
            Intent intent = new Intent();
            intent.putExtra("extra_request_group_get_fid", dataBean.getFid());
            intent.putExtra("extra_request_group_get_name", dataBean.getName());
            // The result is sent before finish is called. The adapter's context must be an
            // Activity, or the cast on the next line throws ClassCastException.
            UIHelper.refreshUI(getContext(), intent, UIHelper.ACTION_CODE_REQUEST_GROUP_GET_FID);
            ((Activity) getContext()).finish();
        }
    }

    class ChoseTeamEmptyHolder extends EmptyViewHolder {
        public ChoseTeamEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View View) {

        }
    }
}
