/*
 * Groups one image slot's views with whether it holds a picture and the picture's path.
 */
package com.evnevel.model;

import android.view.View;
import android.widget.ImageView;

public class ImageModel {
    public View itemView;
    public ImageView bodyImg;
    public ImageView deleteImg;
    public boolean hasImg = false;
    public String imgPath;

    public ImageModel(View itemView, ImageView bodyImg, ImageView deleteImg) {
        this.itemView = itemView;
        this.bodyImg = bodyImg;
        this.deleteImg = deleteImg;

    }

    /**
     * Equal only when all five fields match; the views are compared with their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageModel that = (ImageModel) o;

        if (hasImg != that.hasImg) return false;
        if (itemView != null ? !itemView.equals(that.itemView) : that.itemView != null)
            return false;
        if (bodyImg != null ? !bodyImg.equals(that.bodyImg) : that.bodyImg != null) return false;
        if (deleteImg != null ? !deleteImg.equals(that.deleteImg) : that.deleteImg != null)
            return false;
        return imgPath != null ? imgPath.equals(that.imgPath) : that.imgPath == null;

    }

    /**
     * Uses the same five fields as equals, so equal models hash alike. hasImg and imgPath are
     * public and mutable, so changing them while the model is in a HashSet or is a HashMap key
     * leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        int result = itemView != null ? itemView.hashCode() : 0;
        result = 31 * result + (bodyImg != null ? bodyImg.hashCode() : 0);
        result = 31 * result + (deleteImg != null ? deleteImg.hashCode() : 0);
        result = 31 * result + (hasImg ? 1 : 0);
        result = 31 * result + (imgPath != null ? imgPath.hashCode() : 0);
        return result;
    }
}
