/*
 * Builds the discovery tab's menu from a server response and routes taps on its entries to other
 * screens or an in-app web page. initView binds the views and wires the contacts entry, then
 * initData asks the server for the menu through initMenuData. A failed request is retried every 3
 * seconds through mRunnable until one succeeds or the fragment is destroyed. A successful response
 * hides the waiting view, reveals the contacts entry and appends one inflated row per menu item to
 * mBodyLayout. The mDestroyed flag and onDestroy together keep late callbacks and pending retries
 * from starting new work after teardown.
 */
package com.evnevel.fragment.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.activity.ContactAct;
import com.evnevel.activity.FeedbackAct;
import com.evnevel.activity.FindRunTeamAct;
import com.evnevel.activity.FriendCircleAct;
import com.evnevel.activity.HtmlAct;
import com.evnevel.activity.MyRunAct;
import com.evnevel.activity.NearbyAct;
import com.evnevel.activity.RunMallAct;
import com.evnevel.activity.RunOnlineAct;
import com.ralverel.lib.base.BaseFragment;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.RequestDiscoveryBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.DensityUtils;
import com.ralverel.lib.utils.LogUtils;

import java.util.List;

/**
 * 发现
 */

public class DiscoveryFrag extends BaseFragment {
    /**
     * Receives the inflated menu rows and separators, and is also the view whose handler queues
     * and cancels the retry runnable.
     */
    private LinearLayout mBodyLayout;
    private static final String KEY_TAG = "DiscoveryFrag";

    private RelativeLayout mContactLayout;
    private LinearLayout mWaitLayout;
    /**
     * Set only in onDestroy and checked by both request callbacks, so a response arriving after
     * teardown is ignored and no retry is queued.
     */
    private boolean mDestroyed;


    //通讯录
    private void goToContactAct() {
        startActivity(ContactAct.class);
    }


    @Override
    protected void initView() {
        mContactLayout = (RelativeLayout) $(R.id.rl_contact_discoveryfrag);
        mBodyLayout = (LinearLayout) $(R.id.ll_body_discoveryfrag);
        mWaitLayout = (LinearLayout) $(R.id.ll_wait_common);  //等待页面
        $click(mContactLayout);
    }

    /**
     * Appends one menu row plus separators, grouping rows in pairs that each open with a leading
     * separator; for positions 0 to 3 the children become split, item0, split, item1, split,
     * padded split, item2, split, item3, split.
     */
    private void addMenuItem(final int position, String icon, final String name, final String
            url) {
        LogUtils.e(KEY_TAG, "addMenuItem");
        View item = LayoutInflater.from(getContext()).inflate(R.layout.discoveryfrag_menuitem,
                null);   // 创建一个菜单对象
        // Each separator is inflated separately because a view can have only one parent, so the
        // leading and trailing separators must be distinct instances.
        View split = LayoutInflater.from(getContext()).inflate(R.layout.menu_item_split, null);
        View split2 = LayoutInflater.from(getContext()).inflate(R.layout.menu_item_split, null);

        // 设置数据和监听事件
        RelativeLayout relativeLayout = (RelativeLayout) item.findViewById(R.id.rl_item_discoverymenuitem);
        // The listener captures name and url as final values, so each row dispatches with its own
        // entry's data.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   // 菜单点击事件
                LogUtils.e(KEY_TAG, "点击了菜单" + name);
                menuClickEvent(name, url);
            }
        });
        final ImageView imgIcon = (ImageView) item.findViewById
                (R.id.img_menuicon_discoverymenuitem);
        TextView txtName = (TextView) item.findViewById(R.id.tv_menuname_discoverymenuitem);

        ImgUtils.loadNormal(getContext(), icon, imgIcon);
        bindText(txtName, name);


        //对放入的菜单对象进行排列
        if (position > 0 && position % 2 == 0) {
            split.setPadding(0, DensityUtils.dp2px(getContext(), 10), 0, 0);
        }
        // Even positions, including 0, start a new pair and so get a leading separator; odd
        // positions add only the trailing one.
        if (position == 0 || position % 2 == 0) {
            mBodyLayout.addView(split);
        }
        mBodyLayout.addView(item);
        mBodyLayout.addView(split2);
    }

    /**
     * Dispatch is by substring match on the display name, checked in this order, so a name
     * containing two keywords goes to the first match. An entry matching no keyword opens the web
     * page only when its url is non-null and contains the fixed host string; anything else does
     * nothing.
     */
    private void menuClickEvent(String name, String url) {
        if (name.contains("跑友圈")) {
            goToFriendCircleAct();
        } else if (name.contains("附近的人")) {
            goToNearbyAct();
        } else if (name.contains("线上跑")) {
            // This entry shows a maintenance toast instead of opening a screen.
            showToast("系统正在维护中");
        } else if (url != null && url.contains("api.sportsapp.example")) {
            Intent intent = new Intent();
            // The entry's display name becomes the web page's title.
            intent.putExtra("extra_html_title", name);
            intent.putExtra("extra_html_url", url);
            startActivity(HtmlAct.class, intent);
        }
    }

    @Override
    protected void initData() {
        initMenuData();
    }

    /**
     * Sends the token and user id. On error, unless destroyed, mRunnable is posted on mBodyLayout
     * after 3000 ms; it calls initData and so this method again, and retries continue until
     * success or destroy. A response that is empty or whose status is not 1 neither builds the
     * menu nor retries, leaving the waiting view shown.
     */
    private void initMenuData() {
        // 请求菜单数据，失败后3秒重试
        ApiClient.getInstance().requestDiscovery(LoginDao.getToken(), LoginDao.getUID(), new
                StringCallback() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.e(KEY_TAG, "onError请求失败: " + e.getMessage());
                        if (mDestroyed) {
                            return;
                        }
                        mBodyLayout.postDelayed(mRunnable, 3000);
                    }

                    @Override
                    public void onResponse(int statusCode, String data) {
                        LogUtils.e(KEY_TAG, "onResponse请求结果" + data);
                        if (mDestroyed) {
                            return;
                        }
                        if (!TextUtils.isEmpty(data)) {
                            // 对返回结果进行解析
                            RequestDiscoveryBean bean = JSON.parseObject(data,
                                    RequestDiscoveryBean.class);

                            // Only a non-empty body that parses to status 1 counts as success.
                            if (bean != null && bean.getStatus() == 1) {
                                hideWaitLayout();
                                List<RequestDiscoveryBean.DataBean.MenuBean> menus = bean
                                        .getData().getMenu(); // 设置菜单数据
                                if (menus != null) {
                                    // The list index becomes the row position, which drives the
                                    // pairing and padding in addMenuItem.
                                    for (int i = 0; i < menus.size(); i++) {
                                        RequestDiscoveryBean.DataBean.MenuBean menu = menus.get
                                                (i);
                                        String icon = menu.getIcon();
                                        String name = menu.getName();
                                        String url = menu.getUrl();
                                        addMenuItem(i, icon, name, url);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Re-runs the whole menu request; it is queued only from the error callback.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(KEY_TAG, "postDelayed重新请求");
            initData();
        }
    };

    @Override
    public void onDestroy() {
        // Setting the flag and removing the pending retry before the base teardown means a queued
        // runnable won't fire and an in-flight callback returns without touching views.
        mDestroyed = true;
        mBodyLayout.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * Attaches a fade-out to the waiting view and a fade-in to the contacts entry, then sets their
     * final states: waiting view gone, contacts entry visible.
     */
    private void hideWaitLayout() {
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out500);
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in500);
        mWaitLayout.setAnimation(out);
        mContactLayout.setAnimation(in);
        mWaitLayout.setVisibility(View.GONE);
        mContactLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View clickView) {
        // Only the contacts entry is registered for clicks here; menu rows use the listeners set
        // in addMenuItem.
        switch (clickView.getId()) {
            case R.id.rl_contact_discoveryfrag:
                goToContactAct();
                break;
        }
    }

    //跑友圈
    private void goToFriendCircleAct() {
        startActivity(FriendCircleAct.class);
    }

    //附近的人
    private void goToNearbyAct() {
        startActivity(NearbyAct.class);
    }

    //线上跑
    private void goToRunOnlineAct() {
        startActivity(RunOnlineAct.class);
    }

    //开始约跑
    private void goToFindRunTeamAct() {
        startActivity(FindRunTeamAct.class);
    }

    //跑者名片
    private void goToMyRunAct() {
        startActivity(MyRunAct.class);
    }

    //跑步廊
    private void goToRunMallAct() {
        startActivity(RunMallAct.class);
    }

    //意见反馈
    private void goToFeedbackAct() {
        startActivity(FeedbackAct.class);
    }

    @Override
    protected int getFragmentView() {
        return R.layout.fragment_discovery;
    }
}
