/*
 * Shows one user per row, with the rank taken from the row's place in the list. The list must
 * already be in ranking order, because nothing here sorts it.
 */
package com.evnevel.activity.ranking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.FuserModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * RankingListActivity的排行列表: 名次、头像、名字、地区和里程
 */
public class RankListAdapter extends BaseListAdapter {

    public RankListAdapter(BaseActivity context, List<FuserModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled field by field, so every field is set again for each row.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_ranklist, null);
        FuserModel user = (FuserModel) mList.get(position);
        ((TextView) view.findViewById(R.id.tv_reward_ranklistitem)).setText(String.valueOf(position + 1));
        loadWebImage2((ImageView) view.findViewById(R.id.img_avatar_ranklistitem), user.getAvatarurl());
        ((TextView) view.findViewById(R.id.tv_nickname_ranklistitem)).setText(user.getUsername());
        ((TextView) view.findViewById(R.id.tv_fromlocation_ranklistitem)).setText(user.getCity());
        ((TextView) view.findViewById(R.id.tv_distance_ranklistitem)).setText(user.getTdistance() + "公里");
        // The distance is shown as given with the 公里 unit added; no rounding is done here.
        return view;
    }
}
