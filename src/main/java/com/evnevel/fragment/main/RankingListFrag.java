/*
 * Hosts tabbed ranking pages and lets the user switch all of them between three scopes: all users,
 * friends, or the user's area. Tapping the scope selector derives the current scope key from the
 * label's text and passes it to a RankingTypePop, whose choice comes back through onSelectType.
 * That method relabels the selector and tells every page in the adapter's list to refresh with the
 * new scope. For the area scope the city comes from LoginDao, filled by a fresh location lookup
 * when none is cached.
 */
package com.evnevel.fragment.main;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.evnevel.R;
import com.evnevel.adapter.pager.RankingListPagerAdapter;
import com.ralverel.lib.base.BaseFragment;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.fragment.RankinglistPageFrag;
import com.evnevel.view.RankingTypePop;
import com.ralverel.lib.helper.AMapHelper;
import com.ralverel.lib.utils.LogUtils;

/**
 * 排行榜
 */
public class RankingListFrag extends BaseFragment implements RankingTypePop.OnSelectTypeListener {

    private static final String KEY_TAG = "RankingListFrag";
    private RelativeLayout mSelectUserTypeLayout;
    private RelativeLayout mTitleLayout;//标题栏
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private TextView mRankTypeText;
    private ImageView mRankTypeImage;
    private RankingListPagerAdapter mRankingListPagerAdapter;
    /**
     * Holds one of alluser, friend or area, set by checkCurrentRankingType; it is null until the
     * label first matches, and a label matching none of them keeps the previous value.
     */
    private String mCurrentTypeStr;

    @Override
    protected void initView() {
        mSelectUserTypeLayout = $(R.id.rv_selectusertype_rankinglistfrag);
        mTitleLayout = $(R.id.rv_title_rankinglistfrag);
        mRankTypeText = $(R.id.tv_rankingtype_rankinglistfrag);
        mSlidingTabLayout = $(R.id.stl_indicator_rankinglistfrag);
        mViewPager = $(R.id.viewpager_rankinglistfrag);
        mRankTypeImage = $(R.id.img_rankingtype_rankinglistfrag);
        mRankingListPagerAdapter = new RankingListPagerAdapter(getChildFragmentManager());
        // With a limit of 2, ViewPager keeps up to two pages on each side of the current one alive
        // instead of destroying them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mRankingListPagerAdapter);
        // Must follow setAdapter, since the tab layout reads its tabs from the pager's adapter.
        mSlidingTabLayout.setViewPager(mViewPager);
        $click(mSelectUserTypeLayout);
    }

    @Override
    protected void initData() {

    }

    private void rlSelectUserTypeClick() {
        // The current key is derived before the pop is built because the pop receives it.
        checkCurrentRankingType();
        showPop();
    }

    private void showPop() {
        RankingTypePop rankingTypePop = new RankingTypePop(getActivity(), mTitleLayout, mCurrentTypeStr, mRankTypeImage);
        rankingTypePop.setOnSelectTypeListener(this);
        rankingTypePop.show();
    }

    /**
     * 获得当前显示的排行榜类型
     */
    private void checkCurrentRankingType() {
        String allUserStr = getString(R.string.rank_alluser);
        String myFriendStr = getString(R.string.myfriend);
        String myLocationStr = getString(R.string.mylocation);
        if (mRankTypeText.getText().toString().equals(allUserStr)) {
            mCurrentTypeStr = "alluser";
        } else if (mRankTypeText.getText().toString().equals(myFriendStr)) {
            mCurrentTypeStr = "friend";
        } else if (mRankTypeText.getText().toString().equals(myLocationStr)) {
            mCurrentTypeStr = "area";
        }
    }

    @Override
    public void onSelectType(String type) {
        LogUtils.e(KEY_TAG, "选择了" + type);
        // An unrecognised type matches no case and changes nothing.
        switch (type) {
            case "alluser":
                bindText(mRankTypeText, getString(R.string.rank_alluser));
                // Every entry in the adapter's list is cast to RankinglistPageFrag and refreshed;
                // non-area scopes pass a null area.
                for (int i = 0; i < mRankingListPagerAdapter.getFragList().size(); i++) {
                    RankinglistPageFrag pageFrag = (RankinglistPageFrag) mRankingListPagerAdapter.getFragList().get(i);
                    pageFrag.refreshFragment("alluser", null);
                }
                break;
            case "friend":
                bindText(mRankTypeText, getString(R.string.myfriend));
                for (int i = 0; i < mRankingListPagerAdapter.getFragList().size(); i++) {
                    RankinglistPageFrag pageFrag = (RankinglistPageFrag) mRankingListPagerAdapter.getFragList().get(i);
                    pageFrag.refreshFragment("friend", null);
                }
                break;
            case "area":
                bindText(mRankTypeText, getString(R.string.mylocation));
                // With no cached city, a location lookup runs and mLocationListener performs the
                // refresh when its result arrives; with a cached city the pages refresh at once.
                if (TextUtils.isEmpty(LoginDao.getCity())) {
                    AMapHelper.startLocation(getActivity(), mLocationListener, true);
                } else {
                    LogUtils.e(KEY_TAG, "当前地区为" + LoginDao.getCity());
                    refreshListForArea("area", LoginDao.getCity());
                }
                break;
        }
    }

    private void refreshListForArea(String type, String area) {
        for (int i = 0; i < mRankingListPagerAdapter.getFragList().size(); i++) {
            RankinglistPageFrag pageFrag = (RankinglistPageFrag) mRankingListPagerAdapter.getFragList().get(i);
            pageFrag.refreshFragment(type, area);
        }
    }

    private LocationListener mLocationListener = new LocationListener();

    class LocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 means success, so the new city is cached and used. On any other code
            // the pages still refresh, with whatever city LoginDao already held.
            if (aMapLocation.getErrorCode() == 0) {//定位成功
                LoginDao.saveCity(aMapLocation.getCity());
                LogUtils.e(KEY_TAG, "重新定位成功" + LoginDao.getCity());
                refreshListForArea("area", LoginDao.getCity());
            } else {
                LogUtils.e(KEY_TAG, "重新定位失败");
                refreshListForArea("area", LoginDao.getCity());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rv_selectusertype_rankinglistfrag:
                rlSelectUserTypeClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getFragmentView() {
        return R.layout.fragment_ranking_list;
    }
}
