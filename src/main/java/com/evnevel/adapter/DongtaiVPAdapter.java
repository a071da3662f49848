/*
 * Supplies ViewPager pages that each show one image URL from mList, with a progress bar while
 * loading and a toast message when loading fails. Each position's page is built once and cached in
 * the inherited map, so returning to a position gives back the same view without inflating or
 * loading again. Tapping an image calls showViewpager(false) on the owning DongtaiActivity.
 */
package com.evnevel.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evnevel.R;
import com.evnevel.activity.find.DongtaiActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseVPAdapter;

import java.util.List;
import java.util.Map;

public class DongtaiVPAdapter extends BaseVPAdapter {

    private String mImageUrl;
    /**
     * The constructor casts the given activity to DongtaiActivity, so any other BaseActivity
     * throws ClassCastException.
     */
    private DongtaiActivity context;

    public DongtaiVPAdapter(List list, BaseActivity ctx) {
        super(list, ctx);
        context = (DongtaiActivity) ctx;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        Object view = null;
        // A cached page is returned as it is. Only a newly built page goes through
        // container.addView below.
        if (map.get(position) != null) {
            view = map.get(position);
        } else {
            View itemView = mInflater.inflate(R.layout.item_dongtai_haskypager, null);
            view = itemView;
            final ViewHolder holder = new ViewHolder();
            // Overwritten each time a new page is built, and the loading callbacks receive their
            // own imageUri argument.
            mImageUrl = (String) mList.get(position);
            holder.mImageView = (ImageView) itemView.findViewById(R.id.image);
            holder.progressBar = (ProgressBar) itemView.findViewById(R.id.loading);
            // The progress bar is shown when loading starts and hidden again on either completion
            // or failure.
            loadWebImage(holder.mImageView, mImageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    // Maps the failure type to a user-facing message that is shown as a short
                    // toast.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "下载错误";
                            break;
                        case DECODING_ERROR:
                            message = "图片无法显示";
                            break;
                        case NETWORK_DENIED:
                            message = "网络有问题，无法下载";
                            break;
                        case OUT_OF_MEMORY:
                            message = "图片太大无法显示";
                            break;
                        case UNKNOWN:
                            message = "未知的错误";
                            break;
                    }
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.showViewpager(false);
                }
            });
            // The page is added to the container and then cached under its position, so later
            // calls for the same position take the cached branch.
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
