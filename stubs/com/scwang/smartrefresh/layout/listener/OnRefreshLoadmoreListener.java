// Stand-in for SmartRefreshLayout's OnRefreshLoadmoreListener: pull-down refresh and pull-up load-more in one listener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener extends OnLoadmoreListener {
    void onRefresh(RefreshLayout refreshlayout);
}
