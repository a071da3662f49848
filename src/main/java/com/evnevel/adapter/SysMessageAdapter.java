/*
 * Binds system message records to rows that show the message text and its date, where the date is
 * the yyyy-MM-dd part (characters 0–10) of the formatted dateline.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.SysMessageModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.List;

/**
 * 系统消息列表适配器
 */
public class SysMessageAdapter extends BaseListAdapter {

    public SysMessageAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    /**
     * 通过这个方法自定义填充数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.item_sys_message, null);
            holder.tv_sys_note = (TextView) rowView.findViewById(R.id.tv_sys_note);
            holder.tv_sys_time = (TextView) rowView.findViewById(R.id.tv_sys_time);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.tv_sys_note.setText(((SysMessageModel) mList.get(position)).getNote());
        // DateUtil.TimeStampToDate must return at least ten characters here, or substring throws.
        holder.tv_sys_time.setText(DateUtil.TimeStampToDate(((SysMessageModel) mList.get(position)).getDateline()).substring(0, 10));
        return rowView;
    }

    class ViewHolder {
        private TextView tv_sys_note; //消息内容
        private TextView tv_sys_time; //消息时间
    }
}
