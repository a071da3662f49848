/*
 * Builds the three pages of a ranking pager, one per time scope in TIMES order, each a
 * RankinglistPageFrag whose arguments set the user filter to all users, the area to none and the
 * time to that scope. The fragment list is filled once in the constructor and handed out by
 * getFragList. instantiateItem writes back whichever fragment the FragmentManager actually
 * attaches, so the list keeps pointing at live pages.
 */
package com.evnevel.adapter.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.evnevel.constants.BundleExtra;
import com.evnevel.fragment.RankinglistPageFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking pages for today, this week and this month, each starting with all users. The
 * pages are made once, so the ranking screen can switch every page to another scope.
 */
public class RankingListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by the pager position, so it must keep the same length and order as TIMES, which
     * sets how many pages there are.
     */
    private static final String[] TITLES = {"今日", "本周", "本月"};
    private static final String[] TIMES = {BundleExtra.KEY_RANK_FILTER_TODAY, BundleExtra.KEY_RANK_FILTER_WEEK, BundleExtra.KEY_RANK_FILTER_MONTH};
    private final List<Fragment> mFragList = new ArrayList<>();

    public RankingListPagerAdapter(FragmentManager fm) {
        super(fm);
        for (String time : TIMES) {
            Bundle bundle = new Bundle();
            bundle.putString(BundleExtra.KEY_RANK_TYPE_FILTER, BundleExtra.KEY_USER_TYPE_ALLUSER);
            bundle.putString(BundleExtra.KEY_RANK_TYPE_AREA, BundleExtra.KEY_NONE);
            bundle.putString(BundleExtra.KEY_RANK_TYPE_TIME, time);
            RankinglistPageFrag frag = new RankinglistPageFrag();
            frag.setArguments(bundle);
            mFragList.add(frag);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so callers reach the same fragments the pager
     * shows.
     */
    public List<Fragment> getFragList() {
        return mFragList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment frag = (Fragment) super.instantiateItem(container, position);
        // FragmentPagerAdapter may reattach a fragment it saved earlier instead of calling
        // getItem; storing it here replaces the unused one built in the constructor.
        mFragList.set(position, frag);
        return frag;
    }

    @Override
    public int getCount() {
        return mFragList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
