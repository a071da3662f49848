/*
 * Builds one guide fragment for each drawable in IMAGES and passes the picture's resource id in
 * the fragment's arguments. The page count is the array's length, so adding a drawable adds a
 * page.
 */
package com.evnevel.adapter.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnevel.R;
import com.evnevel.constants.BundleExtra;
import com.evnevel.fragment.IntroductFrag;

/**
 * The guide pages, one picture each; the last one closes the guide when tapped.
 */
public class IntroductPagerAdapter extends FragmentPagerAdapter {

    private static final int[] IMAGES = {R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three, R.drawable.guide_four};

    public IntroductPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The id goes in the arguments before the fragment is attached, so it is still there when
        // the system recreates the fragment.
        bundle.putInt(BundleExtra.KEY_INTRODUCT_IMAGE_RESOURCE_ID, IMAGES[position]);
        IntroductFrag frag = new IntroductFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }
}
