/*
 * Draws a centred horizontal row of indicator images, one per item, and marks one of them as
 * selected. setCountNum rebuilds the row for a given count. setSelectOrder repaints every image,
 * using selectid for the chosen one when it is set and drawable_sl otherwise.
 */
package com.evnevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnevel.R;

public class ImageCountView extends LinearLayout {

    /**
     * -1 means no override; any other value replaces drawable_sl as the selected image in
     * setSelectOrder.
     */
    private int selectid = -1;
    private ImageView[] images;
    private int drawable_sl = R.drawable.ic_imagecount_select;          //选中后的图
    private int drawable_default = R.drawable.ic_imagecount_default;    //未选中图

    public ImageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCountView(Context context) {
        this(context,null);
    }


    private void init(Context context)
    {
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
    }


    public void setCountNum(int size)
    {
        // Views from the previous call are removed first so repeated calls do not stack rows.
        if(images != null)
        {
            for(int i = 0 ;i < images.length ; i ++)
            {
                removeView(images[i]);
            }
        }

        // A count of 0 or 1 shows no row; a negative count reaches the array allocation and throws
        // NegativeArraySizeException.
        if(size == 0 || size == 1)
        {
            return ;
        }

        images = new ImageView[size];
        for(int i = 0 ;i < images.length ; i ++)
        {
            images[i] = new ImageView(getContext());
            images[i].setImageResource(drawable_default);
            images[i].setPadding(8,0,8,0);
            addView(images[i]);
        }
    }


    public int getDrawable_sl() {
        return drawable_sl;
    }

    public void setDrawable_sl(int drawable_sl) {
        this.drawable_sl = drawable_sl;
    }

    public int getDrawable_default() {
        return drawable_default;
    }

    public void setDrawable_default(int drawable_default) {
        this.drawable_default = drawable_default;
    }

    /**
     * 设置选中的顺序
     * @param order
     */
    public void setSelectOrder(int order)
    {
        // Orders at or past the image count are ignored; a negative order matches no index, so
        // every image shows the default. Example: with 3 images, order 1 marks the middle one and
        // resets the other two.
        if(images != null && order < images.length){
            int i = 0;
            for(ImageView view: images)
            {
                if(i == order)
                {
                    if(selectid != -1)
                    {
                        view.setImageResource(selectid);
                    }else{
                        view.setImageResource(drawable_sl);
                    }
                }else{
                    view.setImageResource(drawable_default);
                }
                i ++;
            }
        }
    }

    public int getSelectid() {
        return selectid;
    }

    public void setSelectid(int selectid) {
        this.selectid = selectid;
    }
}
