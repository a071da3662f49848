/*
 * Supplies two pages whose count and titles come from TITLES: position 0 is the phone recovery
 * fragment and any other position is the email one.
 */
package com.evnevel.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnevel.fragment.forgetpassword.EmailRetrieveFrag;
import com.evnevel.fragment.forgetpassword.TelRetrieveFrag;

/**
 * The two ways to get a forgotten password back: by phone and by email.
 */
public class ForgetPwdPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"手机找回", "邮箱找回"};

    public ForgetPwdPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call; FragmentPagerAdapter calls getItem only when the
        // fragment manager has no fragment for that position yet.
        return position == 0 ? new TelRetrieveFrag() : new EmailRetrieveFrag();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
