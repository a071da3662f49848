/*
 * Two-level list of the user's races: each group is a MyRaceModel shown as a title row, and its
 * children are the entries from getList(), each shown as a MyRaceSignModel detail row. Group and
 * child views are recycled through separate holder classes. Group taps go to the listener set by
 * setOnCustomListener, along with the group position. Image options with square corners are built
 * once in the constructor for loadWebImage2.
 */
package com.evnevel.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.MyRaceModel;
import com.evnevel.model.MyRaceSignModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.List;

public class MyRaceExpandableListAdapter extends BaseExpandableListAdapter {
	public BaseActivity context;
	protected LayoutInflater mInflater;
	protected List<MyRaceModel> mList;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;
	/**
	 * Optional; group clicks are dropped while it is null.
	 */
	OnCustomListener listener;

	public MyRaceExpandableListAdapter(BaseActivity context,
			List<MyRaceModel> list) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		// RoundedBitmapDisplayer with radius 0 gives square corners; one placeholder covers
		// loading, empty URI and failure, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.im_default_load_image)
				.showImageForEmptyUri(R.drawable.im_default_load_image)
				.showImageOnFail(R.drawable.im_default_load_image)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose list is null reports zero children, so getChild, which does not check for
		// null, is never asked for that group's children by the list.
		return mList.get(groupPosition).getList() == null ? 0 : mList.get(
				groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so ids change whenever the list
		// order changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int position, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_myrace_1, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title is getYear() immediately followed by getName(), with no separator.
		holder.tv_title.setText(mList.get(position).getYear()+mList.get(position).getName());
		
		// A new listener is attached on every bind so a recycled view reports its current group
		// position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		// Because the row handles its own clicks, taps go to listener rather than to the
		// ExpandableListView's group click handling.
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int position, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder1 holder = null;
		if (convertView == null) {
			holder = new ViewHolder1();
			convertView = mInflater.inflate(R.layout.item_myrace_2, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type1 = (TextView) convertView.findViewById(R.id.tv_type1);
			holder.tv_type2 = (TextView) convertView.findViewById(R.id.tv_type2);
			holder.tv_type3 = (TextView) convertView.findViewById(R.id.tv_type3);
			holder.tv_type4 = (TextView) convertView.findViewById(R.id.tv_type4);
			holder.tv_type5 = (TextView) convertView.findViewById(R.id.tv_type5);
			holder.tv_type6 = (TextView) convertView.findViewById(R.id.tv_type6);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
		holder.tv_name.setText(((MyRaceSignModel) getChild(groupPosition, position)).getRealname());
		// A from value of "1" picks the first label for both tv_type1 and tv_type3; any other
		// value, including null, picks the second.
		if("1".equals(((MyRaceSignModel) getChild(groupPosition, position)).getFrom())){
			holder.tv_type1.setText("代报");
		}else{
			holder.tv_type1.setText("自报");
		}
		holder.tv_type2.setText(((MyRaceSignModel) getChild(groupPosition, position)).getProject());
		if("1".equals(((MyRaceSignModel) getChild(groupPosition, position)).getFrom())){
			holder.tv_type3.setText("不跟团");
		}else{
			holder.tv_type3.setText("跟团");
		}
		// Dorm "1" shows one lodging label, and any other value shows the other.
		if("1".equals(((MyRaceSignModel) getChild(groupPosition, position)).getDorm())){
			holder.tv_type4.setText("住宿");
		}else{
			holder.tv_type4.setText("不住宿");
		}
		holder.tv_type5.setText(((MyRaceSignModel) getChild(groupPosition, position)).getTeamname());
		holder.tv_type6.setText("已确定");
		holder.tv_money.setText(((MyRaceSignModel) getChild(groupPosition, position)).getPrice());
		// Payment states "2" and "1" each get their own label and colour; anything else, including
		// null, falls to the third label with colour t808080.
		if("2".equals(((MyRaceSignModel) getChild(groupPosition, position)).getIspay())){
			holder.tv_status.setText("已支付");
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.t29d454));
		}else if("1".equals(((MyRaceSignModel) getChild(groupPosition, position)).getIspay())){
			holder.tv_status.setText("未支付");
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.tcc0000));
		}else{
			holder.tv_status.setText("无需支付");
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.t808080));
		}
		// Only the last child of each group shows the bottom view; for example, with 3 children,
		// position 2 shows it.
		if(position == getChildrenCount(groupPosition)-1){
			holder.tv_bottom.setVisibility(View.VISIBLE);
		}else{
			holder.tv_bottom.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so child taps do not trigger the list's child click
		// handling.
		return false;
	}

	public void loadWebImage2(ImageView imageview, String url) {
		imageLoader.displayImage(url, imageview, options);
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	class ViewHolder {
		private TextView tv_title;
	}
	class ViewHolder1 {
		private TextView tv_name,tv_type1,tv_type2,tv_type3,tv_type4,tv_type5,tv_type6,tv_money,tv_status,tv_bottom;
	}
}
