/*
 * Shows teams as list rows with icon, name, getUsers() value and description, each item being a
 * RunTeamModel from the inherited list, with row views recycled through a ViewHolder.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.RunTeamModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class MyTeamListAdapter extends BaseListAdapter {

	public MyTeamListAdapter(BaseActivity context, List lst) {
		super(context, lst);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_run_team, null);
			holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
			holder.im_1 = (ImageView) convertView.findViewById(R.id.im_1);
			holder.im_2 = (ImageView) convertView.findViewById(R.id.im_2);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_jianjie = (TextView) convertView.findViewById(R.id.tv_jianjie);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last row shows im_2 instead of im_1, so in a 4-item list only position 3 shows im_2.
		// Both views are set on every bind because a recycled row may carry the opposite state.
		if(position == mList.size() - 1){
			holder.im_1.setVisibility(View.GONE);
			holder.im_2.setVisibility(View.VISIBLE);
		}else{
			holder.im_2.setVisibility(View.GONE);
			holder.im_1.setVisibility(View.VISIBLE);
		}
		// The icon URL goes through the inherited loadWebImage2 helper.
		loadWebImage2(holder.im_head, ((RunTeamModel) mList.get(position)).getIcon());
		holder.tv_name.setText(((RunTeamModel) mList.get(position)).getName());
		holder.tv_num.setText(((RunTeamModel) mList.get(position)).getUsers());
		holder.tv_jianjie.setText(((RunTeamModel) mList.get(position)).getDescription());

		return convertView;
	}

	/**
	 * Caches looked-up views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView tv_name, tv_num, tv_jianjie;
		private ImageView im_head, im_1, im_2;
	}
}
