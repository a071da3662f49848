/*
 * Shows a screen of online runs: a header carousel of slide images with page dots, a list of run
 * entries under it, an order-count badge and a pull-to-refresh container. findIds sends the online
 * run request, and initViews binds any model already cached under the request code plus the user
 * id. onTaskSuccess caches each fresh model and binds it again. bindData rebuilds the slides, the
 * dots and the list adapter, and the history toggle switches the list between a short five-entry
 * view and the full one. A Handler moves the carousel forward every three seconds unless the user
 * is dragging it, and token failures trigger a token refresh that replays the run request through
 * lastpostname.
 */
package com.evnevel.activity.find;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.adapter.ImagePagerAdapter;
import com.evnevel.adapter.OnlineRunListAdapter;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.api.ApiRequestManager;
import com.evnevel.model.OnlineRunModel;
import com.evnevel.model.TokenModel;
import com.evnevel.utils.PageScrollHelper;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;
import com.zenmelia.teamlibrary.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线上跑
 */
public class OnlineRunActivity extends BaseProtocolActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Pulling up loads nothing: the footer state is closed at once, so only the page held in
     * pageIndex is ever requested.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.onFooterRefreshComplete();
    }

    /**
     * Resets to the first page and records lastpostname so that a successful token refresh in
     * onTaskSuccess can send this request again; the header spinner is closed in onTaskSuccess or
     * onTaskFail.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 1;
        lastpostname = "rq_get_onlie_run";
        ApiRequestManager.getInstance().requestOnlineRun(this,this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), pageIndex);
    }

    private ViewPager headPager;
    private TextView showHistoryText;
    private TextView allOrderText;
    private TextView allOrderNumText;
    private PullToRefreshView refreshView;
    private ListView onlineRunList;
    private RelativeLayout onlineRunLayout;
    OnlineRunListAdapter listAdapter;
    private View headView;
    private LinearLayout dotContainer;
    /**
     * Index of the dot that currently has the focused background; it starts at 0 to match the
     * first dot that buildSlideViews marks as selected.
     */
    protected int currentDot = 0;
    private PageScrollHelper slideHelper;
    private ImagePagerAdapter slideAdapter;
    private boolean historyExpanded;   // True if the history list is expended
    /**
     * Set from the tapped row and passed on as the detail page's "mid" value.
     */
    private int selectedId;
    /**
     * Sent with every run request; nothing shown here moves it past 1.
     */
    private int pageIndex = 1;

    /**
     * Full entry list from the latest bound model, shown when the history is expanded.
     */
    List<OnlineRunModel.OnlineRunContent> topContents = new ArrayList<>();
    /**
     * Short list: the first five entries when there are more than six, otherwise a copy of every
     * entry.
     */
    List<OnlineRunModel.OnlineRunContent> visibleContents = new ArrayList<>();
    private List<ImageView> slideViews;
    /**
     * Kept current by the list's scroll listener and used to place the list when the history is
     * expanded.
     */
    private int firstVisibleItem;
    /**
     * True from the moment the user drags the pager until it goes idle; the auto-slide handler
     * skips its advance while it is set.
     */
    private boolean isPageScrolling = false;

    public OnlineRunActivity() {
        super(R.layout.act_online_run);
    }

    @Override
    public void findIds() {
        // The request goes out before any view is looked up; lastpostname names it so that a token
        // refresh can repeat it.
        lastpostname = "rq_get_onlie_run";
        ApiRequestManager.getInstance().requestOnlineRun(this,this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), pageIndex);

        onlineRunList = (ListView) findViewById(R.id.lv_online_run);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        showHistoryText = (TextView) findViewById(R.id.tv_show_history);
        allOrderText = (TextView) findViewById(R.id.tv_all_order);
        allOrderNumText = (TextView) findViewById(R.id.tv_all_order_num);
        onlineRunLayout = (RelativeLayout) findViewById(R.id.rl_online_run);
        showHistoryText.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // The carousel lives inside a list header view rather than in the activity layout, so it
        // scrolls away with the list.
        headView = getLayoutInflater().inflate(R.layout.online_run_head, null);
        headPager = (ViewPager) headView.findViewById(R.id.head_vp);

        slideHelper = new PageScrollHelper(this);
        slideHelper.attach(headPager);

        // Width -1 is MATCH_PARENT, and the height is half the device width, giving a 2:1 banner;
        // a 1080 px wide screen gets a 540 px tall pager.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headPager.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = (int) (ApplicationEx.getInstance().getDeviceWidth() * 0.5);
        headPager.setLayoutParams(layoutParams);
        dotContainer = (LinearLayout) headView.findViewById(R.id.point);

        // Added before bindData sets any adapter. The header takes list position 0, which is why
        // item clicks subtract one.
        onlineRunList.addHeaderView(headView);
        refreshView.disableScroolUp();
        // The cache is keyed per user. With cached data the content and the final title appear at
        // once; without it the layout stays hidden and the title reads as loading until a response
        // arrives.
        if (SPUtil.getObjectFromShare("rq_get_onlie_run" + ApiRequestManager.getInstance().getUserId()) != null){
            bindData((OnlineRunModel) SPUtil.getObjectFromShare("rq_get_onlie_run" + ApiRequestManager.getInstance().getUserId()));
            initTitle("线上跑");
            onlineRunLayout.setVisibility(View.VISIBLE);
        }else {
            initTitle("加载中...");
            onlineRunLayout.setVisibility(View.GONE);
        }
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back,new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      finish();
                  }
              }
        );
        // Registered last so that dot updates in onPageSelected follow every page change,
        // including the automatic ones.
        headPager.addOnPageChangeListener(this);
    }


    /**
     * Replaces all carousel and list state from one model and attaches the click and scroll
     * listeners again. It runs for both the cached model and each fresh response.
     */
    private void bindData(final OnlineRunModel model) {
        topContents.clear();
        topContents.addAll(model.getList());

        buildSlideViews(model);

        slideAdapter = new ImagePagerAdapter(slideViews,model.getSlides(),this);
        headPager.setCurrentItem(0);

        headPager.setAdapter(slideAdapter);
        // A new short-list adapter is about to be set, so an expanded state is reset here to keep
        // the toggle label and icon in step with the list.
        if (historyExpanded) {
            historyExpanded = false;
            showHistoryText.setText("展开历史赛事");
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.show_all);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            showHistoryText.setCompoundDrawables(null,null,drawable,null);
        }
        // Collapsing only applies above six entries: 7 entries show 5, while 6 entries show all 6
        // and the toggle only toasts.
        if(topContents.size() > 6) {
            visibleContents.clear();
            for (int i = 0; i < 5; i++) {
                visibleContents.add(topContents.get(i));
            }
            listAdapter = new OnlineRunListAdapter(this, visibleContents);
        }else {
            visibleContents.clear();
            visibleContents.addAll(topContents);
            listAdapter = new OnlineRunListAdapter(this, visibleContents);
        }
        onlineRunList.setAdapter(listAdapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        onlineRunList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                OnlineRunActivity.this.firstVisibleItem = firstVisibleItem;
            }
        });
        // Dots appear only when there is more than one slide to switch between.
        if (model.getSlides().size() > 1){
            dotContainer.setVisibility(View.VISIBLE);
        }else {
            dotContainer.setVisibility(View.GONE);
        }

        onlineRunList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String,Object> map = new HashMap<>();
                // Position 0 is the slide header
                selectedId = model.getList().get(i - 1).getId();
                map.put("mid", selectedId + "");
                startActivity(OnlineRunDetailActivity.class,map);
            }
        });

        // The badge is shown only for a positive count, so zero hides it.
        if (model.getOrderCount() > 0){
            allOrderNumText.setVisibility(View.VISIBLE);
            allOrderNumText.setText(model.getOrderCount() + "");
        }else {
            allOrderNumText.setVisibility(View.GONE);
        }
        allOrderText.setOnClickListener(OnlineRunActivity.this);

    }

    @Override
    public void other() {
        super.other();
        // Starts the auto-slide loop with a first advance after 3000 ms; each handled message then
        // schedules the next one.
        autoSlideHandler.sendEmptyMessageDelayed(MSG_START_AUTO_SLIDE,3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message ends the self-reposting loop, so the handler stops touching
        // the pager once the activity is gone.
        autoSlideHandler.removeMessages(MSG_START_AUTO_SLIDE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the carousel while the screen is not visible; onRestart starts it again.
        autoSlideHandler.removeMessages(MSG_START_AUTO_SLIDE);
        onlineRunList.clearFocus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing first keeps a single loop running; two chains would move the pager twice as
        // often.
        autoSlideHandler.removeMessages(MSG_START_AUTO_SLIDE);
        autoSlideHandler.sendEmptyMessageDelayed(MSG_START_AUTO_SLIDE,3000);
    }

    /**
     * Builds one full-width ImageView and one dot per slide. The dot container is emptied first so
     * that a repeated bind does not pile up dots.
     */
    private void buildSlideViews(OnlineRunModel model){
        slideViews = new ArrayList<>();
        final List<OnlineRunModel.OnlineRunHeaderPic> slides = model.getSlides();
        dotContainer.removeAllViews();
        for (int i = 0;i < slides.size();i++){
            final ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadWebImage(imageView,slides.get(i).getImg());
            slideViews.add(imageView);
            final ImageView dotView = new ImageView(this);
            // The 10 by 10 size and the margins are raw pixels, so dots are physically smaller on
            // denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.rightMargin = 10;
            params.bottomMargin = 10;
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.dot_normal);
            if(i==0) {//默认选中第一张图片
                dotView.setEnabled(true);
                dotView.setBackgroundResource(R.drawable.dot_focused);
            } else {
                dotView.setEnabled(false);
            }
            dotContainer.addView(dotView);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_show_history:
                // The toggle only works when there are more than six entries, the same threshold
                // bindData uses to build the short list.
                if (topContents.size() > 6) {
                    if (historyExpanded) {  // Pack the list
                        historyExpanded = false;
                        showHistoryText.setText("展开历史赛事");
                        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.show_all);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        showHistoryText.setCompoundDrawables(null,null,drawable,null);
                        // Collapsing puts the five-entry list back and registers the scroll
                        // listener again so that firstVisibleItem keeps being tracked.
                        listAdapter = new OnlineRunListAdapter(this,visibleContents);
                        onlineRunList.setAdapter(listAdapter);
                        onlineRunList.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                OnlineRunActivity.this.firstVisibleItem = firstVisibleItem;
                            }
                        });
                    } else {    // Expend the list
                        historyExpanded = true;
                        showHistoryText.setText("收起历史赛事");
                        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.pack_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        showHistoryText.setCompoundDrawables(null, null, drawable, null);
                        // Expanding shows every entry, then jumps to one less than the last
                        // recorded first visible position; for example, a recorded 3 selects
                        // position 2.
                        listAdapter = new OnlineRunListAdapter(this, topContents);
                        onlineRunList.setAdapter(listAdapter);
                        onlineRunList.setSelection(firstVisibleItem - 1);
                        listAdapter.notifyDataSetChanged();

                    }
                }else {
                    ToastUtil.toastShortShow("没有更多记录...");
                }
                break;
            case R.id.tv_all_order:
                Map<String,Object> map = new HashMap<>();
                // The order page is opened with an "id" of 2 in its parameter map.
                map.put("id", 2);
                startActivity(OnlineRunMyOrderActivity.class, map);
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // The page index wraps onto the dot count: with 3 slides, page 4 lights dot 1. The old dot
        // is then cleared and the new index stored.
        int newDot = arg0 % slideViews.size();
        dotContainer.getChildAt(newDot).setEnabled(true);
        dotContainer.getChildAt(newDot).setBackgroundResource(R.drawable.dot_focused);
        dotContainer.getChildAt(currentDot).setEnabled(false);
        dotContainer.getChildAt(currentDot).setBackgroundResource(R.drawable.dot_normal);
        currentDot = newDot;

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Only dragging and idle change the flag, so a settling phase after a drag keeps
        // auto-slide paused until the pager is fully idle.
        switch (arg0) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                isPageScrolling = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                isPageScrolling = false;
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // A run response fixes the title, caches the model under the per-user key read by
        // initViews, binds it, shows the content and closes the refresh spinner.
        if ("rq_get_onlie_run".equals(result.getRequest_code())) {
            initTitle("线上跑");
            title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            OnlineRunModel model = (OnlineRunModel) result.getData();
            SPUtil.saveObjectToShare("rq_get_onlie_run" + ApiRequestManager.getInstance().getUserId(), model);
            bindData(model);
            onlineRunLayout.setVisibility(View.VISIBLE);
            refreshView.onHeaderRefreshComplete();
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            // The new token is stored first, so the replayed run request picks it up through
            // getToken.
            SPUtil.saveObjectToShare("key_token", (TokenModel) result.getData());
            if (lastpostname.equals("rq_get_onlie_run")) {
                ApiRequestManager.getInstance().requestOnlineRun(this,this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), pageIndex);
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // The needupdate and needlogin flags are checked after the base handling, and each is
        // cleared before acting so that one failure leads to one token refresh or one login
        // dialog.
        if (needupdate) {
            needupdate = false;
            ApiRequestManager.getInstance().requestUpdateToken(this,this, ApiRequestManager.getInstance().getToken());
        } else if (needlogin) {
            needlogin = false;
            // The dialog points to LoginActivity and is given the stored user info and token keys.
            showTokenDialog(this,result.getErrormsg(),LoginActivity.class,
                    "key_userinfo", "key_token");
        }else if ("rq_get_onlie_run".equals(result.getRequest_code())){
            initTitle("线上跑");
            title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            onlineRunLayout.setVisibility(View.VISIBLE);
            refreshView.onHeaderRefreshComplete();
        }
    }

    private static final int MSG_START_AUTO_SLIDE = 0x00;

    /**
     * Each message moves the pager forward one page unless a drag is in progress, then posts the
     * next message for 3 seconds later. The loop runs until its message is removed in onStop or
     * onDestroy.
     */
    Handler autoSlideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START_AUTO_SLIDE:
                    if(!isPageScrolling){
                        headPager.setCurrentItem(headPager.getCurrentItem() + 1);
                    }
                    autoSlideHandler.sendEmptyMessageDelayed(MSG_START_AUTO_SLIDE,3 * 1000);
                    break;
                default:
                    break;
            }
        }
    };

}
