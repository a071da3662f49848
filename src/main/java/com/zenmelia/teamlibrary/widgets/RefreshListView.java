/*
 * Ties a PullToRefreshView to a ListView and to the screen's list and adapter. It registers itself
 * as both refresh listeners and forwards each pull to PullEvent. Once the screen hands back data,
 * it updates the list, notifies whatever adapter the ListView currently holds, and ends the
 * running refresh so the next pull can start. initViews binds the adapter again whenever the list
 * header changes.
 */
package com.zenmelia.teamlibrary.widgets;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evnevel.R;
import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.List;

/**
 * Drives a screen's pull-to-refresh list: the PullToRefreshView with id pull_refresh_view in the
 * screen's layout and the ListView that is its child. Pulling down calls PullEvent.refreshEvent,
 * pulling up loadMoreEvent; the screen then hands the page it got to initListView (first page,
 * replaces the items) or loadMoreList (next page, appends them).
 */
public class RefreshListView implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    public interface PullEvent {
        public void refreshEvent();

        public void loadMoreEvent();
    }

    private PullToRefreshView refreshView;
    private ListView listview;
    private List mList;
    private BaseAdapter adapter;
    private PullEvent event;
    private View headView;

    public RefreshListView(BaseActivity activity, AdapterView.OnItemClickListener itemClickListener, List list,
                           BaseAdapter adapter, PullEvent event) {
        this(activity, itemClickListener, list, adapter, event, null);
    }

    public RefreshListView(BaseActivity activity, AdapterView.OnItemClickListener itemClickListener, List list,
                           BaseAdapter adapter, PullEvent event, View headView) {
        this.mList = list;
        this.adapter = adapter;
        this.event = event;
        refreshView = (PullToRefreshView) activity.findViewById(R.id.pull_refresh_view);
        // If several ListView children exist, the last one is used.
        for (int i = 0; i < refreshView.getChildCount(); i++) {
            if (refreshView.getChildAt(i) instanceof ListView) {
                listview = (ListView) refreshView.getChildAt(i);
            }
        }
        // Without a PullEvent no listener is set, so PullToRefreshView never starts a pull.
        if (event != null) {
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setOnFooterRefreshListener(this);
        }
        // Positions passed to this listener count the header view, when one is set, as position 0.
        listview.setOnItemClickListener(itemClickListener);
        initViews(headView);
    }

    // 设置列表头（null为去掉列表头）并重新绑定adapter
    public void initViews(View headView) {
        if (this.headView != null) {
            listview.removeHeaderView(this.headView);
        }
        this.headView = headView;
        if (headView != null) {
            // false makes the header unselectable; adding it before setAdapter keeps to the order
            // that older Android versions require.
            listview.addHeaderView(headView, null, false);
        }
        // When a header is present, ListView wraps the adapter in a HeaderViewListAdapter, which
        // notifyList unwraps.
        listview.setAdapter(adapter);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        event.refreshEvent();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        event.loadMoreEvent();
    }

    // 第一页：替换列表内容
    public void initListView(List list) {
        // Passing the same list instance skips the clear, which would otherwise empty it before
        // addAll copies from it; passing null just empties the list.
        if (list != mList) {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
        }
        notifyList();
        // Ends the header refresh so pulls work again; for example, refreshEvent loads page one
        // and the screen calls this with it.
        refreshView.onHeaderRefreshComplete();
    }

    // 下一页：追加到列表
    public void loadMoreList(List list) {
        // A null page appends nothing but still ends the footer refresh.
        if (list != null) {
            mList.addAll(list);
        }
        notifyList();
        refreshView.onFooterRefreshComplete();
    }

    // 通知列表当前的adapter（可能已被界面直接换过）
    private void notifyList() {
        // Returns the wrapper when a header is set; the unwrapped adapter has to be a BaseAdapter
        // for the cast below.
        ListAdapter current = listview.getAdapter();
        if (current instanceof HeaderViewListAdapter) {
            current = ((HeaderViewListAdapter) current).getWrappedAdapter();
        }
        ((BaseAdapter) current).notifyDataSetChanged();
    }

    public ListView getListview() {
        return listview;
    }

    public PullToRefreshView getRefreshView() {
        return refreshView;
    }

    public void setmList(List list) {
        // Only replaces the list that initListView and loadMoreList fill; the adapter is not bound
        // again.
        this.mList = list;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // The current header view stays in place; only the adapter changes.
        listview.setAdapter(adapter);
    }

    // 上拉加载、下拉刷新是否可用
    public void setPullState(boolean state) {
        refreshView.setPullRefreshEnable(state);
        refreshView.setPullLoadEnable(state);
    }

    public void setUpPullState(boolean state) {
        refreshView.setPullLoadEnable(state);
    }

    public void setCanrefresh(boolean canrefresh) {
        refreshView.setPullRefreshEnable(canrefresh);
    }

    public void disableScroolUp() {
        refreshView.disableScroolUp();
    }

    public void disableScroolDown() {
        refreshView.setPullRefreshEnable(false);
    }

    public void setHeadHide(boolean hide) {
        // Hiding only disables the pull; the bar views stay in the layout, out of sight at rest.
        refreshView.setPullRefreshEnable(!hide);
    }

    public void setFootHide(boolean hide) {
        refreshView.setPullLoadEnable(!hide);
    }
}
