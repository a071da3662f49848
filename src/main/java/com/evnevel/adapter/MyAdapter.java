/*
 * Customizes ShareSDK's authorization page by painting its title bar black when the page is
 * created.
 */
package com.evnevel.adapter;

import android.graphics.Color;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        getTitleLayout().setBackgroundColor(Color.BLACK);
    }
}
