/*
 * Binds run-team post records to rows showing the author avatar, the name, the subject, a relative
 * post time, the reply count and the like count. The like icon's drawable follows the post's
 * isrecommend flag. Taps on the reply count and on the like icon are forwarded to an optional
 * listener together with the row position. The listener is read when the tap happens, so setting
 * it after the rows are bound still works. The last row uses a different connector image (im_2)
 * than the others (im_1).
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.RunTeamTieziModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.List;
import java.util.TimeZone;

/**
 * 跑团帖子列表适配器
 */
public class RunTeamTieziAdapter extends BaseListAdapter {
    /**
     * Stays null until setOnCustomListener is called, and the click handlers check for null before
     * using it.
     */
    private OnCustomListener listener;

    public RunTeamTieziAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    /**
     * 通过这个方法自定义填充数据
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder holder;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.item_run_team_tiezi, null);
            holder.im_head = (ImageView) rowView.findViewById(R.id.im_head);
            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
            holder.tv_theme = (TextView) rowView.findViewById(R.id.tv_theme);
            holder.tv_time = (TextView) rowView.findViewById(R.id.tv_time);
            holder.tv_huifu = (TextView) rowView.findViewById(R.id.tv_huifu);
            holder.tv_zan = (TextView) rowView.findViewById(R.id.tv_zan);
            holder.im_zan = (ImageView) rowView.findViewById(R.id.im_zan);
            holder.im_1 = (ImageView) rowView.findViewById(R.id.im_1);
            holder.im_2 = (ImageView) rowView.findViewById(R.id.im_2);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Only "1" gives the red like drawable. Setting the drawable in both branches stops a
        // recycled row from keeping the previous post's state.
        if ("1".equals(((RunTeamTieziModel) mList.get(position)).getIsrecommend())) {
            holder.im_zan.setBackgroundResource(R.drawable.im_zan_red);
        } else {
            holder.im_zan.setBackgroundResource(R.drawable.im_zan_default);
        }

        loadWebImage2(holder.im_head, ((RunTeamTieziModel) mList.get(position)).getAvatarurl());
        holder.tv_name.setText(((RunTeamTieziModel) mList.get(position)).getAuthor());
        holder.tv_theme.setText(((RunTeamTieziModel) mList.get(position)).getSubject());

        // Integer division of epoch seconds, shifted by the local zone offset, by 86400 gives a day number counted from local midnight.
        // For example, 172800 s / 86400 = day 2.
        long now_millis = System.currentTimeMillis();
        int day_time1 = (int) ((now_millis + TimeZone.getDefault().getOffset(now_millis)) / 1000 / 86400);// 系统时间的天数
        // The dateline holds epoch seconds as a string. Long.valueOf throws NumberFormatException
        // if it is not numeric, and it is scaled to milliseconds here so it can go to getOffset.
        long post_millis = Long.valueOf(((RunTeamTieziModel) mList.get(position)).getDateline()) * 1000;
        int day_time2 = (int) ((post_millis + TimeZone.getDefault().getOffset(post_millis)) / 1000 / 86400);// 帖子时间的天数

        // A difference of 0 shows only HH:mm, and so does a negative difference, which is a post
        // dated later than the device clock. A difference of 1 adds the 昨天 prefix, 2 adds 前天, and
        // 3 or more shows the yyyy-MM-dd part (characters 0–10). Example: day numbers 19000 and
        // 18999 give 1, which shows 昨天 HH:mm.
        if (day_time1 - day_time2 < 1) {
            holder.tv_time.setText(DateUtil.TimeStampToDate(((RunTeamTieziModel) mList.get(position)).getDateline()).substring(11, 16));
        } else if (day_time1 - day_time2 < 2) {
            holder.tv_time.setText("昨天 " + DateUtil.TimeStampToDate(((RunTeamTieziModel) mList.get(position)).getDateline()).substring(11, 16));
        } else if (day_time1 - day_time2 < 3) {
            holder.tv_time.setText("前天 " + DateUtil.TimeStampToDate(((RunTeamTieziModel) mList.get(position)).getDateline()).substring(11, 16));
        } else {
            holder.tv_time.setText(DateUtil.TimeStampToDate(((RunTeamTieziModel) mList.get(position)).getDateline()).substring(0, 10));
        }
        holder.tv_huifu.setText(((RunTeamTieziModel) mList.get(position)).getReplies());
        holder.tv_zan.setText(((RunTeamTieziModel) mList.get(position)).getRecommends());
        // position is captured as final, so each handler reports the row it was bound for. A new
        // listener object is installed on every bind and replaces the one from the view's earlier
        // use.
        holder.tv_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });
        holder.im_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The like tap calls the three-argument form with null, while the reply tap
                    // calls the two-argument form. The receiver can tell the two actions apart by
                    // which overload it gets.
                    listener.onCustomerListener(view, position, null);
                }
            }
        });

        // Both images are set on every bind, so a recycled view that was once the last row
        // switches back correctly.
        if (position == mList.size() - 1) {
            holder.im_1.setVisibility(View.GONE);
            holder.im_2.setVisibility(View.VISIBLE);
        } else {
            holder.im_1.setVisibility(View.VISIBLE);
            holder.im_2.setVisibility(View.GONE);
        }
        return rowView;
    }

    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        private ImageView im_head; //头像
        private TextView tv_name; //用户名字
        private TextView tv_theme; //主题
        private TextView tv_time; //评论的时间
        private TextView tv_huifu; //回复次数
        private TextView tv_zan; //赞 点赞数量
        private ImageView im_zan; //点赞图片
        private ImageView im_1; //竖线
        private ImageView im_2; //竖线
    }
}
