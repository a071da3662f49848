/*
 * Adds a second row style to the nearby-people adapter, chosen once by t: t 0 delegates to the
 * parent, and every other value shows online friends from OnlineFriendModel items. The list must
 * hold the model type that matches t, or the casts fail.
 */
package com.evnevel.activity.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.adapter.NearlyPeopleAdapter;
import com.evnevel.model.OnlineFriendModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.List;

/**
 * AddFriendActivity的好友列表: t为0时是附近的人(同NearlyPeopleAdapter), t为1时是在线好友
 */
public class AddFriendAdapter extends NearlyPeopleAdapter {
    /**
     * Fixed at construction; any non-zero value takes the online-friend branch.
     */
    private final int t;

    public AddFriendAdapter(BaseActivity context, List list, int t) {
        super(context, list);
        this.t = t;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (t == 0) {
            return super.getView(position, convertView, parent);
        }
        // Uses the same row layout as the nearby list and reuses the ids in it.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_people_nearly, null);
        OnlineFriendModel model = (OnlineFriendModel) mList.get(position);
        loadWebImage2((ImageView) view.findViewById(R.id.im_head), model.getAvatarurl());
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getUsername());
        ((TextView) view.findViewById(R.id.tv_details)).setText(model.getIsfriend() == 1 ? "好友" : "在线");
        // The details line reads 好友 when isfriend is 1 and 在线 for any other value.
        return view;
    }
}
