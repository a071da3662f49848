/*
 * Wires the five bottom navigation items of the host activity's layout to screen switches. The
 * constructor casts the activity to BaseActivity, so any other Activity type throws
 * ClassCastException. It looks up the item views before attaching click listeners, so the layout
 * must already be set. showMenu(int) highlights the tab for the current screen. hasnews toggles
 * the badge dots on items 4 and 5 and records the code that getTYPE returns.
 */
package com.evnevel.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnevel.R;
import com.evnevel.activity.find.Find2Activity;
import com.evnevel.activity.home.HomeActivity;
import com.evnevel.activity.ranking.RankingListActivity;
import com.evnevel.activity.startrun.StartRunActivity;
import com.evnevel.activity.user.PersonCenterActivity;
import com.zenmelia.teamlibrary.activity.BaseActivity;

/**
 * 类描述：公共底部导航按钮的处理 <br/>
 */
public class CommonMenuBar implements View.OnClickListener {

    public static final int MENU_1 = 1;
    public static final int MENU_2 = 2;
    public static final int MENU_3 = 3;
    public static final int MENU_4 = 4;
    public static final int MENU_5 = 5;
    // 底部导航菜单容器
    private LinearLayout ll_menu_bar;
    private LinearLayout ll_menu_item1;
    private LinearLayout ll_menu_item2;
    private LinearLayout ll_menu_item3;
    private LinearLayout ll_menu_item4;
    private LinearLayout ll_menu_item5;
    private ImageView im_menu4_news;
    private ImageView im_menu5_news;
    private BaseActivity activity;
    private int TYPE = 0;

    public CommonMenuBar(Activity activity) {
        this.activity = (BaseActivity) activity;
        initViews();
        initEvents();
    }

    /**
     * Same as the one-argument constructor, then highlights the given tab; for example, MENU_2
     * selects item 2.
     */
    public CommonMenuBar(Activity activity, int type) {
        this(activity);
        showMenu(type);
    }

    private void initViews() {
        ll_menu_bar = (LinearLayout) activity.findViewById(R.id.ll_menu_bar);
        ll_menu_item1 = (LinearLayout) activity.findViewById(R.id.ll_menu1);
        ll_menu_item2 = (LinearLayout) activity.findViewById(R.id.ll_menu2);
        ll_menu_item3 = (LinearLayout) activity.findViewById(R.id.ll_menu3);
        ll_menu_item4 = (LinearLayout) activity.findViewById(R.id.ll_menu4);
        ll_menu_item5 = (LinearLayout) activity.findViewById(R.id.ll_menu5);
        im_menu4_news = (ImageView) activity.findViewById(R.id.im_menu4_news);
        im_menu5_news = (ImageView) activity.findViewById(R.id.im_menu5_news);
    }

    private void initEvents() {
        ll_menu_item1.setOnClickListener(this);
        ll_menu_item2.setOnClickListener(this);
        ll_menu_item3.setOnClickListener(this);
        ll_menu_item4.setOnClickListener(this);
        ll_menu_item5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Items 1, 2, 4 and 5 replace the current screen: the target is started and this activity
        // finished, unless this activity already is that screen, in which case the tap does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_menu1:
                if (!(activity instanceof HomeActivity)) {
                    activity.startActivity(HomeActivity.class);
                    activity.finish();
                }
                break;
            case R.id.ll_menu2:
                if (!(activity instanceof RankingListActivity)) {
                    activity.startActivity(RankingListActivity.class);
                    activity.finish();
                }
                break;
            case R.id.ll_menu3:
                // Item 3 opens StartRunActivity on top without finishing the current screen, and
                // does so even when already there.
                activity.startActivity(StartRunActivity.class);
                break;
            case R.id.ll_menu4:
                if (!(activity instanceof Find2Activity)) {
                    activity.startActivity(Find2Activity.class);
                    activity.finish();
                }
                break;

            case R.id.ll_menu5:
                if (!(activity instanceof PersonCenterActivity)) {
                    activity.startActivity(PersonCenterActivity.class);
                    activity.finish();
                }
                break;
        }
    }

    public void showMenu() {

    }

    public void hideMenu() {
    }

    /**
     * Clears the selection on items 1, 2, 4 and 5 first so only one stays highlighted; MENU_3 or
     * any other value leaves none selected, and item 3 is never touched.
     */
    public void showMenu(int menu) {
        ll_menu_item1.setSelected(false);
        ll_menu_item2.setSelected(false);
        ll_menu_item4.setSelected(false);
        ll_menu_item5.setSelected(false);
        switch (menu) {
            case MENU_1:
                ll_menu_item1.setSelected(true);
                break;
            case MENU_2:
                ll_menu_item2.setSelected(true);
                break;
            case MENU_4:
                ll_menu_item4.setSelected(true);
                break;
            case MENU_5:
                ll_menu_item5.setSelected(true);
                break;

        }
    }

    /**
     * Codes: 0 hides both dots, 1 shows item 4's, 2 shows item 5's, 3 shows both. Both are hidden
     * first, so any other value also hides both, yet it is still stored in TYPE.
     */
    public void hasnews(int obj) {
        im_menu4_news.setVisibility(View.GONE);
        im_menu5_news.setVisibility(View.GONE);
        switch (obj) {
            case 0:
                im_menu4_news.setVisibility(View.GONE);
                im_menu5_news.setVisibility(View.GONE);
                break;
            case 1:
                im_menu4_news.setVisibility(View.VISIBLE);
                break;
            case 2:
                im_menu5_news.setVisibility(View.VISIBLE);

                break;
            case 3:
                im_menu4_news.setVisibility(View.VISIBLE);
                im_menu5_news.setVisibility(View.VISIBLE);
                break;
        }
        // Kept so callers can read the last badge code back through getTYPE, e.g. 3 after both
        // dots were shown.
        TYPE = obj;
    }

    public int getTYPE() {
        return TYPE;
    }

}
