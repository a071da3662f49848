/*
 * Binds each race to a row through a view holder kept in the row's tag. The status code sets three
 * views together: the status badge, the colour of the state stripe and the state text. The signed
 * flag and the status together decide the sign-up label.
 */
package com.evnevel.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.OnlineRunModel;
import com.evnevel.utils.DateUtils;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * The online-run races: topic image, title, race date, signed over planned runners, whether the
 * user signed up, and the race's state (sign-up open with its countdown, running, finished).
 */
public class OnlineRunListAdapter extends BaseListAdapter {

    public OnlineRunListAdapter(BaseActivity context, List<OnlineRunModel.OnlineRunContent> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_online_run_list, parent, false);
            holder = new ViewHolder();
            holder.topicImage = (ImageView) convertView.findViewById(R.id.img_topic_onlinerunlist);
            holder.stateStripe = convertView.findViewById(R.id.view_state_onlinerunlist);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title_onlinerunlist);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.tv_starttime_onlinerunlist);
            holder.personCountText = (TextView) convertView.findViewById(R.id.tv_personcount_onlinerunlist);
            holder.signedText = (TextView) convertView.findViewById(R.id.tv_signed_onlinerunlist);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_state_onlinerunlist);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.img_status_onlinerunlist);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OnlineRunModel.OnlineRunContent content = (OnlineRunModel.OnlineRunContent) mList.get(position);
        loadWebImage2(holder.topicImage, content.getIrrTopic());
        holder.titleText.setText(content.getTitle());
        holder.startTimeText.setText("赛事时间: " + DateUtils.formatTime2YMD(content.getStarttime(), "."));
        // Shows signed runners over planned runners, so 35 signed of 100 shows "报名人数: 35/100".
        holder.personCountText.setText("报名人数: " + content.getSignedNum() + "/" + content.getNum());
        // Any non-zero signed value counts as signed up. An unsigned row shows "未报名", except for a
        // finished race (status 2), where the label is left blank.
        if (content.getSigned() != 0) {
            holder.signedText.setText("已报名");
        } else {
            holder.signedText.setText(content.getStatus() == 2 ? "" : "未报名");
        }
        // Only statuses 0, 1 and 2 are handled; any other value leaves the badge, stripe colour
        // and state text as the row last had them.
        switch (content.getStatus()) {
            case 0:
                holder.statusImage.setImageResource(R.drawable.img_begin);
                holder.stateStripe.setBackgroundColor(Color.parseColor("#FFB260"));
                // The countdown is computed from the sign-up deadline when the row is bound and
                // does not change until the row is bound again.
                holder.stateText.setText("离报名截至时间还有: " + DateUtils.getLeavingTime(content.getSigntime()));
                break;
            case 1:
                holder.statusImage.setImageResource(R.drawable.img_running);
                holder.stateStripe.setBackgroundColor(Color.parseColor("#83BC1F"));
                holder.stateText.setText("赛事进行中");
                break;
            case 2:
                holder.statusImage.setImageResource(R.drawable.img_finish);
                holder.stateStripe.setBackgroundColor(Color.parseColor("#6E6E6E"));
                holder.stateText.setText("赛事已结束");
                break;
        }
        return convertView;
    }

    /**
     * Holds the eight child views, found once at inflation, so later binds skip findViewById.
     */
    class ViewHolder {
        ImageView topicImage;
        View stateStripe;
        TextView titleText;
        TextView startTimeText;
        TextView personCountText;
        TextView signedText;
        TextView stateText;
        ImageView statusImage;
    }
}
