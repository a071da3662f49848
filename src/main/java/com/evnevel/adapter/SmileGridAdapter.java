package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnevel.R;
import com.evnevel.model.SmileModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * The smiley grid of the post and reply editors. The images go through the image loader's disk
 * cache, where the editors read a picked smiley's file from.
 */
public class SmileGridAdapter extends BaseListAdapter {

    public SmileGridAdapter(BaseActivity context, List<SmileModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_smile, parent, false);
        }
        loadWebImage2((ImageView) convertView.findViewById(R.id.img_smile_smileitem), ((SmileModel) mList.get(position)).getUrl());
        return convertView;
    }
}
