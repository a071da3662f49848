/*
 * Renders each of the user's community posts as a list row with title, forum name and reply count,
 * with a block of reply sub-rows beneath it. getView recycles the row layout through a ViewHolder,
 * but rebuilds the reply block from the post's reply list on every call, so reply sub-rows are
 * never reused. Each item in the inherited list must be a MyCommunityTieziModel.
 */
package com.evnevel.adapter;

import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.MyCommunityTieziModel;
import com.evnevel.utils.WebSmileUtils;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.List;

public class MyCommunityAdapter extends BaseListAdapter {

	public MyCommunityAdapter(BaseActivity context, List lst) {
		super(context, lst);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mycommunity, null);
			holder.ll_msg = (LinearLayout) convertView
					.findViewById(R.id.ll_msg);
			holder.tv_bottom = (TextView) convertView
					.findViewById(R.id.tv_bottom);
			holder.tv_tiezi_title = (TextView) convertView
					.findViewById(R.id.tv_tiezi_title);
			holder.tv_replies_num = (TextView) convertView
					.findViewById(R.id.tv_replies_num);
			holder.tv_community_name = (TextView) convertView
					.findViewById(R.id.tv_community_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the final row shows the bottom footer text; both branches set visibility because a
		// recycled row may still carry the other state.
		if (position == mList.size() - 1) {
			holder.tv_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.tv_bottom.setVisibility(View.GONE);
		}
		holder.tv_tiezi_title.setText(((MyCommunityTieziModel) mList
				.get(position)).getSubject());
		holder.tv_community_name.setText(((MyCommunityTieziModel) mList
				.get(position)).getForumname());
		holder.tv_replies_num.setText(((MyCommunityTieziModel) mList
				.get(position)).getReplies());
		// A recycled row still holds the reply views added for its previous post, so they are
		// cleared before this post's replies are added.
		holder.ll_msg.removeAllViews();
		if (((MyCommunityTieziModel) mList.get(position)).getReplylist() == null
				|| ((MyCommunityTieziModel) mList.get(position)).getReplylist()
						.size() == 0) {
			holder.ll_msg.setVisibility(View.GONE);
		} else {
			holder.ll_msg.setVisibility(View.VISIBLE);
			for (int i = 0; i < ((MyCommunityTieziModel) mList.get(position))
					.getReplylist().size(); i++) {
				View view = mInflater.inflate(
						R.layout.addview_mycommunity_item, null);
				TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				ImageView im_new = (ImageView) view.findViewById(R.id.im_new);

				String txt = ((MyCommunityTieziModel) mList.get(position))
						.getReplylist().get(i).getMessage();
				WebSmileUtils smile = new WebSmileUtils(1);
				smile.updateSmile();
				// String concatenation turns a null message into the text "null " rather than
				// failing.
				Spannable span = smile.getSmiledText(context, txt + " ");
				tv_msg.setText(span, TextView.BufferType.SPANNABLE);

				// Keeps only the first ten characters of the formatted date; a formatted string
				// shorter than ten characters makes substring throw
				// StringIndexOutOfBoundsException.
				tv_time.setText(DateUtil.TimeStampToDate(
						((MyCommunityTieziModel) mList.get(position))
								.getReplylist().get(i).getDateline())
						.substring(0, 10));
				// Only an isnew value of exactly 1 shows the marker; 0 or any other value hides
				// it.
				if (1 == ((MyCommunityTieziModel) mList.get(position))
						.getReplylist().get(i).getIsnew()) {
					im_new.setVisibility(View.VISIBLE);
				} else {
					im_new.setVisibility(View.GONE);
				}
				holder.ll_msg.addView(view);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's looked-up views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView tv_tiezi_title, tv_replies_num, tv_community_name;
		private TextView tv_bottom;
		private LinearLayout ll_msg;

	}

}
