/*
 * Shows a list of ready-made ImageViews as full-size pager pages stretched to fit, caching each
 * one by position the first time it is used.
 */
package com.evnevel.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseVPAdapter;

import java.util.List;
import java.util.Map;

public class IntroducePageAdapter extends BaseVPAdapter {

    public IntroducePageAdapter(BaseActivity context, List mList) {
        super(mList, context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (map.get(position) != null) {
            return map.get(position);
        } else {
            ImageView view = (ImageView) mList.get(position);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The cache keeps this from running twice for the same ImageView; addView throws if
            // the view already has a parent.
            container.addView(view);
            ((Map) map).put(position, view);
            return view;
        }
    }
}
