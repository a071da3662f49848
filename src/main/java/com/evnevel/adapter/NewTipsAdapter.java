/*
 * Builds notice rows from FeedNoticeModel entries, reusing each row's views through a ViewHolder
 * tag. The constructor creates one WebSmileUtils and calls updateSmile before any row is bound.
 * getView then runs each message and text preview through its getSmiledText. Tapping a row's name
 * or avatar opens FriendDetialsActivity for the notice's author.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.model.FeedNoticeModel;
import com.evnevel.utils.WebSmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 通知列表
 */
public class NewTipsAdapter extends BaseListAdapter {


    private WebSmileUtils webSmileUtils;

    /**
     * The smiley helper is shared by all rows, so it is set up once here rather than on each bind.
     */
    public NewTipsAdapter(final BaseActivity context, List list) {
        super(context, list);
        webSmileUtils = new WebSmileUtils(0);
        webSmileUtils.updateSmile();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.item_tips, null);
            holder = new ViewHolder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tvTipMsg = (TextView) convertView.findViewById(R.id.tv_tip_msg);
            holder.tvTipTime = (TextView) convertView.findViewById(R.id.tv_tip_time);
            holder.tvDongtaiContent = (TextView) convertView.findViewById(R.id.tv_dongtai_content);
            holder.ivUserAvatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            holder.ivTipImg = (ImageView) convertView.findViewById(R.id.iv_tip_img);
            holder.ivAmazing = (ImageView)convertView.findViewById(R.id.iv_amazing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FeedNoticeModel noticeModel = (FeedNoticeModel) mList.get(position);
        // Always set first, so a recycled row loses any reply suffix; the reply branch below
        // overwrites it.
        holder.tvUserName.setText(noticeModel.getUsername());
        holder.tvTipTime.setText(DateUtil.getTime(noticeModel.getDateline()));
        ImageLoader.getInstance().displayImage(noticeModel.getAvatarurl(), holder.ivUserAvatar);
        // A laud notice shows only the ivAmazing icon; every other type hides that icon and shows
        // the message, and a reply notice also gets the suffix after the name.
        if ("laud".equals(noticeModel.getType())) {
            holder.ivAmazing.setVisibility(View.VISIBLE);
            holder.tvTipMsg.setVisibility(View.GONE);
        } else {
            if("reply".equals(noticeModel.getType())){
                holder.tvUserName.setText(noticeModel.getUsername() + "  回复了你");
            }
            holder.ivAmazing.setVisibility(View.GONE);
            holder.tvTipMsg.setVisibility(View.VISIBLE);
            holder.tvTipMsg.setText(webSmileUtils.getSmiledText(context, noticeModel.getMessage()));
        }
        // Without a thumbnail URL the text preview is shown in place of the image; with one, the
        // image view is shown and loaded and the text view hidden.
        if (noticeModel.getThumb() == null) {
            holder.tvDongtaiContent.setVisibility(View.VISIBLE);
            holder.tvDongtaiContent.setText(webSmileUtils.getSmiledText(context,noticeModel.getThumb_text()));
            holder.ivTipImg.setVisibility(View.GONE);
        } else {
            holder.tvDongtaiContent.setVisibility(View.GONE);
            holder.ivTipImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(noticeModel.getThumb(), holder.ivTipImg);
        }
        // Built anew on every bind so it captures this row's notice rather than the one a recycled
        // view last showed.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<String,String>();
                map.put("isFriend", "no");
                map.put("fuid", noticeModel.getAuthorid());
                // Passes isFriend=no and the author's id as fuid, with request code 1, to the base
                // activity's startActivityForResult.
                context.startActivityForResult(FriendDetialsActivity.class, map, 1);
            }
        };
        holder.tvUserName.setOnClickListener(listener);
        holder.ivUserAvatar.setOnClickListener(listener);
        return convertView;
    }

    private class ViewHolder {
        public TextView tvUserName;
        public TextView tvTipMsg;
        public TextView tvTipTime;
        public TextView tvDongtaiContent;
        public ImageView ivUserAvatar;
        public ImageView ivTipImg;
        public ImageView ivAmazing;
    }

}
