/*
 * Shows the signed-in user's orders in one of two modes, chosen by the "id" intent extra. Mode 1
 * loads every order for one event in a single request; any other value loads a paged order list.
 * getIntentData sends the first request. initViews shows any copy cached through SPUtil.
 * onTaskSuccess and onTaskFail then cache, render and close the pull-to-refresh header.
 * lastpostname names the last order request so it can be sent again after a token update. The page
 * counter is shared by the scroll listener, header refresh, activity results and failure handling,
 * and every way back sets RESULT_OK.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evnevel.R;
import com.evnevel.adapter.MyOrderAdapter;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.api.ApiRequestManager;
import com.evnevel.model.OnlineRunMyOrderModel;
import com.evnevel.model.TokenModel;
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
 * 我的订单
 */
public class OnlineRunMyOrderActivity extends BaseProtocolActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ListView listView;
    /**
     * Serializable map from the "data" extra, holding the event id under "mid" and the list mode
     * under "id".
     */
    private Map<String, Object> extras;
    private String eventId;
    /**
     * Only 1 is a distinct mode; every other value takes the paged-list branches, but showOrders
     * adds paging only when this is 2.
     */
    private int listType;
    private PullToRefreshView refreshView;
    /**
     * 1-based page for list mode. The scroll listener raises it before a request, refreshes reset
     * it to 1, and a failure lowers it so the same page can be asked for again.
     */
    private int page = 1;
    /**
     * Index of the last visible row when the next page was requested, used to put the list back
     * near that row after appending.
     */
    private int lastVisiblePosition;
    private MyOrderAdapter adapter;
    /**
     * Rows collected over all pages in list mode; mode 1 renders its response directly and does
     * not use it.
     */
    private List<OnlineRunMyOrderModel.MyOrder> orders = new ArrayList<>();

    public OnlineRunMyOrderActivity() {
        super(R.layout.online_my_order_goods);
    }

    @Override
    public void findIds() {
        // Temporary loading title; each response handler sets the final title and back button
        // again.
        initTitle("加载中...");
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.lv_my_order_goods);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
    }

    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The "id" value must be present as an Integer, because the cast to int unboxes it.
            extras = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");
            eventId = (String) extras.get("mid");
            Log.d("我的订单赛事id====", eventId + "----");
            listType = (int) extras.get("id");
            if (listType == 1) {
                // Recorded before each request so a token update can send the same request again.
                lastpostname = "rq_get_my_order";
                ApiRequestManager.getInstance().getMyOrder(this, this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), eventId);
            } else {
                lastpostname = "rq_get_order_list";
                ApiRequestManager.getInstance().getOrderList(this, this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), page);
            }
        }
    }

    @Override
    public void initViews() {
        if (listType == 1) {
            // Cache key is the request code followed by user id and event id, e.g. user "42" and
            // event "7" give "rq_get_my_order427".
            if (SPUtil.getObjectFromShare("rq_get_my_order" + ApiRequestManager.getInstance().getUserId() + eventId) != null) {
                OnlineRunMyOrderModel orderModel = (OnlineRunMyOrderModel) SPUtil.getObjectFromShare("rq_get_my_order" + ApiRequestManager.getInstance().getUserId() + eventId);
                initTitle("我的订单");
                title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                showOrders(orderModel.getOrderData());
            }
        } else {
            // The list-mode key also includes eventId, although the list request itself does not
            // send it.
            if (SPUtil.getObjectFromShare("rq_get_order_list" + ApiRequestManager.getInstance().getUserId() + eventId) != null) {
                OnlineRunMyOrderModel orderModel = (OnlineRunMyOrderModel) SPUtil.getObjectFromShare("rq_get_order_list" + ApiRequestManager.getInstance().getUserId() + eventId);
                initTitle("我的订单");
                title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                // Seeds the collected rows with the cached first page; a fresh page-1 response
                // clears and replaces them.
                orders.addAll(orderModel.getOrderData());
                showOrders(orderModel.getOrderData());
            }
        }
        refreshView.disableScroolUp();
        // Pulling the header reloads from the start; the footer listener only closes itself.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another screen with RESULT_OK reloads from page 1 so changed orders show.
        if (resultCode == RESULT_OK) {
            Log.d("执行====", "OnlineRunMyOrder");
            if (listType == 1) {
                lastpostname = "rq_get_my_order";
                ApiRequestManager.getInstance().getMyOrder(this, this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), eventId);
            } else {
                page = 1;
                lastpostname = "rq_get_order_list";
                ApiRequestManager.getInstance().getOrderList(this, this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), page);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Paging is driven by the scroll listener in showOrders, so a footer pull just ends the
        // animation.
        view.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (listType == 1) {
            lastpostname = "rq_get_my_order";
            ApiRequestManager.getInstance().getMyOrder(this, this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), eventId);
        } else {
            page = 1;
            lastpostname = "rq_get_order_list";
            ApiRequestManager.getInstance().getOrderList(this, this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), page);
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // Each flag is cleared before acting so it takes effect once; a successful token update
        // then sends the request named by lastpostname again.
        if (needupdate) {
            needupdate = false;
            ApiRequestManager.getInstance().updateToken(this, this, ApiRequestManager.getInstance().getToken());
        } else if (needlogin) {
            needlogin = false;
            showTokenDialog(this, result.getErrormsg(), LoginActivity.class, "key_userinfo", "key_token");
        } else if ("rq_get_my_order".equals(result.getRequest_code())) {
            initTitle("我的订单");
            title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // The failure result may still carry data, which is cached only when present.
            OnlineRunMyOrderModel orderModel = (OnlineRunMyOrderModel) result.getData();
            // A failure carries no list, so the cached one is kept.
            if (orderModel != null) {
                SPUtil.saveObjectToShare("rq_get_my_order" + ApiRequestManager.getInstance().getUserId() + eventId, orderModel);
            }
            refreshView.onHeaderRefreshComplete();
        } else if ("rq_get_order_list".equals(result.getRequest_code())) {
            initTitle("我的订单");
            title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            OnlineRunMyOrderModel orderModel = (OnlineRunMyOrderModel) result.getData();
            // Only a first-page result is cached; for later pages an empty-list message just shows
            // a toast.
            if (page == 1 && orderModel != null) {
                SPUtil.saveObjectToShare("rq_get_order_list" + ApiRequestManager.getInstance().getUserId() + eventId, orderModel);
            } else if (page > 1 && result.getErrormsg().contains("无订单")) {
                ToastUtil.toastShortShow("没有更多订单");
            }
            // Undoes the scroll listener's increment, e.g. a failed page 3 leaves page at 2, so
            // the next scroll to the end asks for 3 again.
            if (page > 1) {
                page--;
            }
            refreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_my_order".equals(result.getRequest_code())) {
            OnlineRunMyOrderModel orderModel = (OnlineRunMyOrderModel) result.getData();
            // Mode 1 has no paging, so each response replaces both the cache and the shown list.
            SPUtil.saveObjectToShare("rq_get_my_order" + ApiRequestManager.getInstance().getUserId() + eventId, orderModel);
            showOrders(orderModel.getOrderData());
            initTitle("我的订单");
            title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            refreshView.onHeaderRefreshComplete();
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel tokenModel = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", tokenModel);
            // The current page is reused, so a page request cut off by an expired token is sent
            // again with the same number.
            if (lastpostname.equals("rq_get_my_order")) {
                ApiRequestManager.getInstance().getMyOrder(this, this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), eventId);
            } else if (lastpostname.equals("rq_get_order_list")) {
                ApiRequestManager.getInstance().getOrderList(this, this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), page);
            }
        } else if ("rq_get_order_list".equals(result.getRequest_code())) {
            OnlineRunMyOrderModel orderModel = (OnlineRunMyOrderModel) result.getData();
            initTitle("我的订单");
            title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // Page 1 replaces the collected rows and the cache; later pages append and redraw the
            // whole collected list.
            if (page == 1) {
                SPUtil.saveObjectToShare("rq_get_order_list" + ApiRequestManager.getInstance().getUserId() + eventId, orderModel);
                orders.clear();
                orders.addAll(orderModel.getOrderData());
                showOrders(orderModel.getOrderData());
            } else {
                orders.addAll(orderModel.getOrderData());
                showOrders(orders);
                // setAdapter in showOrders resets the scroll position, so this moves it back. With
                // 10 rows and last index 9, the list returns to row 8 after page 2 is added.
                listView.setSelection(lastVisiblePosition - 1);
                adapter.notifyDataSetChanged();
            }
            refreshView.onHeaderRefreshComplete();
        }
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, so the list jumps to its
     * top unless the caller sets a selection.
     */
    private void showOrders(List<OnlineRunMyOrderModel.MyOrder> data) {
        adapter = new MyOrderAdapter(this, data);
        listView.setAdapter(adapter);
        if (listType == 2) {
            // load the next page once the list is scrolled to its end
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            // Fires only when the final row is visible and at least 10 rows exist
                            // (index 9 or more), so a first page with fewer than 10 rows never
                            // asks for more.
                            if (view.getLastVisiblePosition() == (view.getCount() - 1) && view.getLastVisiblePosition() >= 9) {
                                page++;
                                lastpostname = "rq_get_order_list";
                                ApiRequestManager.getInstance().getOrderList(OnlineRunMyOrderActivity.this, OnlineRunMyOrderActivity.this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), page);
                                // Saved after the request is sent; the response arrives later
                                // through onTaskSuccess, which reads this value.
                                lastVisiblePosition = view.getLastVisiblePosition();
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }
}
