/*
 * Binds group-run events to rows that show the event id, the motto, the creator name and a status
 * or countdown. The status is found by comparing the event's start and end times with the server
 * time stored on the same record, not with the device clock. Finished events are shown in grey,
 * running events get a highlighted status color, and upcoming events show a countdown to the start
 * time.
 */
package com.evnevel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.TogetherListModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.List;

public class TogetherListAdapter extends BaseListAdapter{

	public TogetherListAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.item_together, null);
			holder.tv_runway = (TextView) rowView.findViewById(R.id.tv_runway);
			holder.tv_slogan = (TextView) rowView.findViewById(R.id.tv_slogan);
			holder.tv_countdown = (TextView) rowView.findViewById(R.id.tv_countdown);
			holder.tv_creator = (TextView) rowView.findViewById(R.id.tv_creator);
			holder.im_1 = (ImageView) rowView.findViewById(R.id.im_1);
			holder.im_2 = (ImageView) rowView.findViewById(R.id.im_2);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		if (position==mList.size()-1) {
			holder.im_1.setVisibility(View.GONE);
			holder.im_2.setVisibility(View.VISIBLE);
		} else {
			holder.im_2.setVisibility(View.GONE);
			holder.im_1.setVisibility(View.VISIBLE);
		}
		// The creator's remarks win when they are non-empty; TextUtils.isEmpty also treats null as
		// empty and falls back to the username.
		if(TextUtils.isEmpty(((TogetherListModel)mList.get(position)).getRemarks())){
			holder.tv_creator.setText(((TogetherListModel)mList.get(position)).getUsername());
		} else {
			holder.tv_creator.setText(((TogetherListModel)mList.get(position)).getRemarks());
		}

		// All three times must be numeric strings, or Long.parseLong throws NumberFormatException
		// and the bind fails.
		long startTime = Long.parseLong(((TogetherListModel)mList.get(position)).getStarttime());
		long endTime = Long.parseLong(((TogetherListModel) mList.get(position)).getEndtime());
		long curtime = Long.parseLong(((TogetherListModel) mList.get(position)).getServicetime());

		// Every text color is first reset to the default, because a recycled row may still have
		// grey or highlighted colors from an earlier event.
		holder.tv_runway.setTextColor(context.getResources().getColor(R.color.t313131));
		holder.tv_slogan.setTextColor(context.getResources().getColor(R.color.t313131));
		holder.tv_countdown.setTextColor(context.getResources().getColor(R.color.t313131));
		holder.tv_creator.setTextColor(context.getResources().getColor(R.color.t313131));

		String count_down;
		// Example with start 1000, end 2000: server time 2000 or later gives 已结束, 1500 gives 进行中,
		// and 500 reaches the last branch with a difference of 500. A start equal to the server
		// time already counts as running.
		if(endTime-curtime<=0){
			count_down = "已结束";
			holder.tv_runway.setTextColor(context.getResources().getColor(R.color.t808080));
			holder.tv_slogan.setTextColor(context.getResources().getColor(R.color.t808080));
			holder.tv_countdown.setTextColor(context.getResources().getColor(R.color.t808080));
			holder.tv_creator.setTextColor(context.getResources().getColor(R.color.t808080));
		} else if(endTime-curtime>0&&curtime-startTime>=0){
			count_down = "进行中";
			holder.tv_countdown.setTextColor(context.getResources().getColor(R.color.tf25d53));
		} else {
			// Only reached when the server time is before the start, so the value passed to
			// DateUtil.getCutDown is always positive.
			long seconds = startTime-curtime;
			count_down = DateUtil.getCutDown(seconds);
		}

		holder.tv_countdown.setText(count_down);
		holder.tv_slogan.setText(((TogetherListModel)mList.get(position)).getMotto());
		holder.tv_runway.setText(((TogetherListModel)mList.get(position)).getId());
		return rowView;
	}

	class ViewHolder{
		private TextView tv_countdown;
		private TextView tv_runway;
		private TextView tv_slogan;
		private TextView tv_creator;

		private ImageView im_1;
		private ImageView im_2;
	}
}
