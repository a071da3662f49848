/*
 * Lists the user's events as groups of an ExpandableListView, with header and footer pull refresh
 * paging through getMyRace. When the adapter's custom listener reports a group, the sign-in list
 * for that group's sid is fetched once, stored on its model, and the group is expanded. Each
 * request records its name in lastpostname, so after onTaskFail obtains a new token, onTaskSuccess
 * can resend either the list page or the sign-in request for position p. A failure also rolls back
 * a failed footer page and frees a failed group for another request.
 */
package com.evnevel.activity.find;

import android.view.View;
import android.widget.ExpandableListView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.MyRaceExpandableListAdapter;
import com.evnevel.adapter.OnCustomListener;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.MyRaceModel;
import com.evnevel.model.MyRaceSignModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动
 *
 */
public class MyRaceActivity extends BaseProtocolActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView pull;
    private ExpandableListView listView;
    private List<MyRaceModel> listdata;
    private MyRaceExpandableListAdapter adapter;
    /**
     * Group positions whose sign-in list was requested or loaded; a position here is not requested
     * again until a page-1 reload clears the list or its request fails.
     */
    private List<Integer> p_list;
    private int page = 1;
    /**
     * Position of the group whose sign-in list was last requested, -1 before any; the reply, a
     * failure and a token retry all act on this one slot.
     */
    private int p = -1;

    public MyRaceActivity() {
        super(R.layout.act_myrace);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_runner_my_event);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pull = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        listView = (ExpandableListView) findViewById(R.id.lv_myrace);
    }

    @Override
    public void initViews() {
        // Removes the default expand indicator from the groups.
        listView.setGroupIndicator(null);
        listdata = new ArrayList<>();
        p_list = new ArrayList<>();
        adapter = new MyRaceExpandableListAdapter(this, listdata);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                p = position;
                // Only the first call for a position sends a request; later calls while the
                // position is in p_list do nothing.
                if (p_list.size() == 0 || !p_list.contains(p)) {
                    p_list.add(p);
                    lastpostname = "rq_get_my_race_sign";
                    ProtocolBill.getInstance().getMyRaceSign(MyRaceActivity.this, MyRaceActivity.this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), listdata.get(position).getSid());
                }
            }

            @Override
            public void onCustomerListener(View v, int position, List list) {

            }
        });
        listView.setAdapter(adapter);
        pull.setOnHeaderRefreshListener(this);
        pull.setOnFooterRefreshListener(this);
        lastpostname = "rq_get_my_race";
        // The first page is loaded as soon as the views are set up.
        ProtocolBill.getInstance().getMyRace(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
    }


    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if ("rq_get_my_race_sign".equals(result.getRequest_code())) {
            // Integer.valueOf makes remove drop the value p rather than the element at index p, so
            // the group can be requested again.
            p_list.remove(Integer.valueOf(p));
        }
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            startActivity(LoginActivity.class);
            finishAll();
        } else if ("rq_get_my_race".equals(result.getRequest_code()) && page > 1) {
            page--;
        }
    }


    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_my_race".equals(result.getRequest_code())) {//我的活动列表
            List<MyRaceModel> data = (ArrayList<MyRaceModel>) result.getData();
            // Page 1 replaces the list and clears p_list, since the old positions no longer match
            // the new groups; later pages are appended.
            if (page == 1) {
                p_list.clear();
                listdata.clear();
                listdata.addAll(data);
            } else {
                listdata.addAll(data);
            }
            adapter.notifyDataSetChanged();
        } else if ("rq_get_my_race_sign".equals(result.getRequest_code())) {//活动签到列表
            List<MyRaceSignModel> list = (ArrayList<MyRaceSignModel>) result.getData();
            // The sign-in rows are attached to the group at p, and that group is expanded.
            listdata.get(p).setList(list);
            listView.expandGroup(p);
            adapter.notifyDataSetChanged();
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            // After the new token is saved, the last request is resent: either the list at the
            // current page or the sign-in list for group p.
            if (lastpostname.equals("rq_get_my_race")) {
                ProtocolBill.getInstance().getMyRace(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
            } else if (lastpostname.equals("rq_get_my_race_sign")) {
                ProtocolBill.getInstance().getMyRaceSign(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), listdata.get(p).getSid());
            }
        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The header spinner is closed before the request is sent, not when the reply arrives.
        view.onHeaderRefreshComplete();
        this.page = 1;
        this.lastpostname = "rq_get_my_race";
        ProtocolBill.getInstance().getMyRace(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.onFooterRefreshComplete();
        // Page is raised before the request, and onTaskFail lowers it again if the request fails.
        this.page += 1;
        this.lastpostname = "rq_get_my_race";
        ProtocolBill.getInstance().getMyRace(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
    }
}
