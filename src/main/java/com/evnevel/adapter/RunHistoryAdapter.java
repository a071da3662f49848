/*
 * Binds each run-history record to a recycled row for a list screen, showing the date, the
 * duration, the distance, the calories and two status icons. Rows are grouped by month: a
 * year-month header and divider line show on the first row, and then only where a row's year-month
 * differs from the row above it. While binding, the adapter also keeps two flags that record
 * whether any row bound since the last bind of position 0 was flagged unusual or synced; callers
 * read them through the getters. An optional listener gets each row view as it is bound.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.RunHistoryModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.List;

/**
 * 跑步历史列表适配器
 */
public class RunHistoryAdapter extends BaseListAdapter {
    private boolean showWarns;// 是否显示异常标识图片
    private boolean showSycn;// 是否显示同步标识图片
    /**
     * Year-month label of the previous row in the list; the month header is shown only when the
     * current row's label differs from it.
     */
    private String dateline = "";
    /**
     * Called once per bind with the row view and position, before the date and metric texts are
     * filled. It can be replaced later through setOnCustomListener.
     */
    OnCustomListener listener;

    /**
     * Both icon flags start false and are changed only by getView or the setters.
     */
    public RunHistoryAdapter(BaseActivity context, List list, OnCustomListener listener) {
        super(context, list);
        showWarns = false;
        showSycn = false;
        this.listener = listener;
    }

    /**
     * 通过这个方法自定义填充数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view whose tag is not a ViewHolder-filled holder is inflated again from
        // scratch, so the holder used below always has all eight views looked up.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_run_history, null);
            holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.im_line = (ImageView) convertView.findViewById(R.id.im_line);
            holder.tv_day_time = (TextView) convertView.findViewById(R.id.tv_day_time);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
            holder.im_warn = (ImageView) convertView.findViewById(R.id.im_warn);
            holder.im_syc = (ImageView) convertView.findViewById(R.id.im_syc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_run_history, null);
                holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                holder.im_line = (ImageView) convertView.findViewById(R.id.im_line);
                holder.tv_day_time = (TextView) convertView.findViewById(R.id.tv_day_time);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
                holder.im_warn = (ImageView) convertView.findViewById(R.id.im_warn);
                holder.im_syc = (ImageView) convertView.findViewById(R.id.im_syc);
                convertView.setTag(holder);
            }
        }
        // Binding the first row clears both flags. They then collect results only from rows bound
        // since position 0, not from the whole list unless every row gets bound.
        if (position == 0) {
            showWarns = false;
            showSycn = false;
        }
        // Only the exact string "1" shows the warning icon. Any other value, including null, hides
        // it with INVISIBLE, so the row layout keeps the icon's space.
        if ("1".equals(((RunHistoryModel) mList.get(position)).getUnusual())) {
            holder.im_warn.setVisibility(View.VISIBLE);
            showWarns = true;
        } else {
            holder.im_warn.setVisibility(View.INVISIBLE);
        }
        // Uses the same "1" test as the warning icon, and the same INVISIBLE choice so the layout
        // keeps the icon's space.
        if ("1".equals(((RunHistoryModel) mList.get(position)).getIs_sycn())) {
            holder.im_syc.setVisibility(View.VISIBLE);
            showSycn = true;
        } else {
            holder.im_syc.setVisibility(View.INVISIBLE);
        }
        if (listener != null) {
            listener.onCustomerListener(convertView, position);
        }
        String date_cur = DateUtil.TimeStampToDate(((RunHistoryModel) mList.get(position)).getDateline());// yyyy-MM-dd
        // HH:mm:ss
        String s_nd = date_cur.substring(0, 4) + "年";// 年度
        String s_yf = date_cur.substring(5, 7) + "月";// 月份
        String s_rq = date_cur.substring(8, 10) + "日";// 日期
        String date = s_nd + s_yf;
        // The header is compared with the row at position - 1, so month changes are marked
        // correctly whatever order rows are bound in.
        if (position == 0) {
            // The first row always shows its header, because it has no row above it to compare
            // with.
            dateline = date;
            holder.im_line.setVisibility(View.VISIBLE);
            holder.tv_month.setVisibility(View.VISIBLE);
        } else {
            // The previous row's timestamp is turned into the same year-month label format, so the
            // two labels can be compared as strings.
            String date_prev = DateUtil.TimeStampToDate(((RunHistoryModel) mList.get(position - 1)).getDateline());
            dateline = date_prev.substring(0, 4) + "年" + date_prev.substring(5, 7) + "月";
            // In both branches dateline ends up equal to this row's own label, so the header text
            // set below always names this row's month, even while it is hidden.
            if (dateline.equals(date)) {
                holder.im_line.setVisibility(View.GONE);
                holder.tv_month.setVisibility(View.GONE);
            } else {
                dateline = date;
                holder.im_line.setVisibility(View.VISIBLE);
                holder.tv_month.setVisibility(View.VISIBLE);
            }
        }
        holder.tv_month.setText(dateline);
        // Characters 11–16 of the date string are HH:mm, so the row reads as the day followed by
        // the hour and minute.
        String date1 = s_rq + " " + date_cur.substring(11, 16);
        holder.tv_day_time.setText(date1);
        String run_time = ((RunHistoryModel) mList.get(position)).getRuntime();
        // The raw runtime string goes to DateUtil.TimeStampToTime for display, and no check is
        // made on it here.
        holder.tv_time.setText(DateUtil.TimeStampToTime(run_time));
        holder.tv_distance.setText(((RunHistoryModel) mList.get(position)).getDistance());
        holder.tv_cost.setText(((RunHistoryModel) mList.get(position)).getConsume());
        return convertView;
    }

    public boolean isShowWarns() {
        return showWarns;
    }

    public void setShowWarns(boolean showWarns) {
        this.showWarns = showWarns;
    }

    public boolean isShowSycn() {
        return showSycn;
    }

    public void setShowSycn(boolean showSycn) {
        this.showSycn = showSycn;
    }

    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        private TextView tv_month; // 月份
        private ImageView im_line; // 直线
        private TextView tv_day_time; // 日期时间
        private TextView tv_time; // 用时
        private TextView tv_distance; // 公里数
        private TextView tv_cost; // 消耗卡路里
        private ImageView im_warn; // 异常
        private ImageView im_syc; // 同步
    }
}
