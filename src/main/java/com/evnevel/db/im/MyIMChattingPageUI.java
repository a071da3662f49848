/*
 * Supplies a custom title bar for the IM chat page, inflated from a layout and holding a back
 * image that finishes the hosting activity when tapped.
 */
package com.evnevel.db.im;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.evnevel.R;

/**
 * 自己定义IMChattingPageUI，实现返回键功能
 */
public class MyIMChattingPageUI extends IMChattingPageUI {
    private ImageView mBackView;

    public MyIMChattingPageUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomTitleView(final Fragment fragment, Context container, LayoutInflater inflater, YWConversation conversation) {
        // The new RelativeLayout built on the given context only supplies layout parameters, since
        // attachToRoot is false and the view is returned unattached.
        RelativeLayout customTitleView = (RelativeLayout) inflater.inflate(R.layout.my_imchattingpageui, new RelativeLayout(container), false);
        mBackView = (ImageView) customTitleView.findViewById(R.id.img_back_customconversationtitlebar);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity closes the whole chat screen, not just the fragment.
                fragment.getActivity().finish();
            }
        });
        return customTitleView;
    }

}
