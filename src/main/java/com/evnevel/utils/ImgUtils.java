/*
 * Each public method starts a Glide request from the given context and ends it in the given image
 * view, so the image arrives later and asynchronously. The two circle loaders first turn the
 * request into a bitmap request with a centre crop, then pass it to intoCircle, which sets the
 * round drawable on the view itself.
 */
package com.evnevel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads images (urls, file paths or resources) into image views with Glide. The "WithAnim" forms
 * fade the image in, the "FitXy" form stretches it over the view, the "Circle" forms crop it
 * round.
 */
public final class ImgUtils {

    private ImgUtils() {
    }

    public static void loadNormal(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadNormal(Context context, int resourceId, ImageView imageView) {
        Glide.with(context).load(resourceId).into(imageView);
    }

    public static void loadNormalWithAnim(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).crossFade().into(imageView);
    }

    public static void loadNormalWithAnimFitXy(Context context, String url, ImageView imageView) {
        // The scale type is set on the view, not on the request, so it also stays for any later
        // image loaded into this view.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url).crossFade().into(imageView);
    }

    public static void loadCircle(Context context, String url, ImageView imageView) {
        // asBitmap is needed because intoCircle takes a bitmap request; centerCrop fills the view
        // before the bitmap is rounded.
        intoCircle(Glide.with(context).load(url).asBitmap().centerCrop(), imageView);
    }

    public static void loadCircleWithAnim(Context context, String url, ImageView imageView) {
        intoCircle(Glide.with(context).load(url).asBitmap().centerCrop().animate(android.R.anim.fade_in), imageView);
    }

    private static void intoCircle(BitmapRequestBuilder<String, Bitmap> request, final ImageView imageView) {
        // Overriding setResource replaces the target's default of showing the plain bitmap, so the
        // view shows only the round drawable.
        request.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                // A circular drawable's radius is half the bitmap's smaller side, so a non-square
                // bitmap is still shown as a circle.
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }
}
