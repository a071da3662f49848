/*
 * Builds ViewPager pages that preview the images whose URI strings are in mList, for use inside
 * FaTieActivity. Each position's page is created once and stored in the inherited map for reuse.
 * Tapping an image calls setPreviewMode(false) on the activity.
 */
package com.evnevel.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evnevel.R;
import com.evnevel.activity.find.FaTieActivity;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseVPAdapter;

import java.util.List;
import java.util.Map;

public class FaTieVPAdapter extends BaseVPAdapter {

    private String mImageUrl;
    private FaTieActivity context;

    public FaTieVPAdapter(List list, BaseActivity ctx) {
        super(list, ctx);
        // Casting requires the given activity to be a FaTieActivity.
        context = (FaTieActivity) ctx;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        Object view = null;
        if (map.get(position) != null) {
            view = map.get(position);
        } else {
            View itemView = mInflater.inflate(R.layout.item_dongtai_haskypager, null);
            view = itemView;
            final ViewHolder holder = new ViewHolder();
            mImageUrl = (String) mList.get(position);
            holder.mImageView = (ImageView) itemView.findViewById(R.id.image);
            holder.progressBar = (ProgressBar) itemView.findViewById(R.id.loading);
            // The ImageView loads the parsed URI itself, with no image loader, and the progress
            // bar is looked up but left unchanged here.
            holder.mImageView.setImageURI(Uri.parse(mImageUrl));

            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.setPreviewMode(false);
                }
            });
            container.addView(itemView);
            ((Map) map).put(position, view);
        }
        return view;
    }


    class ViewHolder {

        private ImageView mImageView;
        private ProgressBar progressBar;
    }
}
