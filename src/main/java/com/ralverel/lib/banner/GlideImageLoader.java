/*
 * Loads banner images into their ImageView through Glide, center-cropped. Requests use the
 * application context, skip the memory cache and keep only the transformed result on disk.
 */
package com.ralverel.lib.banner;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.loader.ImageLoader;

/**
 * <b>功能描述：</b><br>轮播图专用图片加载器.<br>
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The cast needs path to be a String. A null or empty path, or a null context, skips
        // loading and leaves the view's old image in place.
        if (!TextUtils.isEmpty((String) path) && context != null) {
            Glide.with(context.getApplicationContext())
                    .load(path)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }
}
