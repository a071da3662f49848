/*
 * Lists races one page at a time and caches the loaded list per user in shared preferences, so the
 * last list appears before the network answers. Tapping a race opens the details screen for its
 * sid with request code 1, and a RESULT_OK return triggers a refresh. On token failures the token
 * is renewed or fetched again, and the success handler resends the race request for the current
 * page.
 */
package com.evnevel.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.RaceAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.RaceModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RaceListActivity extends BaseProtocolActivity implements RefreshListView.PullEvent, AdapterView.OnItemClickListener {

    private List<RaceModel> listdata;
    private RefreshListView listview;
    private RaceAdapter adapter;
    private String uid;
    /**
     * One-based page of races; refreshEvent resets it and loadMoreEvent raises it before
     * requesting.
     */
    private int page = 1;

    public RaceListActivity() {
        super(R.layout.act_title_list);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_runner_event);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightText(R.string.ui_runner_my_event);
        // The right title item opens the user's own races.
        title.getRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(MyRaceActivity.class);
            }
        });
    }
    @SuppressWarnings("unchecked")
    @Override
    public void initViews() {
        uid = ProtocolBill.getInstance().getUid();
        listdata = new ArrayList<>();
        adapter = new RaceAdapter(this, listdata);
        // The cache stores the count under "key_race_size" plus uid and each race under "key_race"
        // plus uid plus its index. It is read before the list view is built, so cached rows show
        // at once.
        if (SPUtil.getInt("key_race_size" + uid) != 0) {
            for (int i = 0; i < SPUtil.getInt("key_race_size" + uid); i++) {
                listdata.add((RaceModel) SPUtil.getObjectFromShare("key_race" + uid + i));
            }
        }

        // No header view is passed; refreshEvent below fetches page 1 over the cached rows.
        listview = new RefreshListView(this, this, listdata, adapter, this, null);
        listview.getListview().setDividerHeight(0);
        refreshEvent();
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);

        // Same order as the details screen: renew the token, else fetch a new one with the saved
        // password, else force a fresh login.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(RaceListActivity.this, this, ProtocolBill.getInstance().getNowToken()
            );
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(RaceListActivity.this, this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString( "key_password" + uid), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_getrace".equals(result.getRequest_code())) {// 比赛
            ArrayList<RaceModel> data = (ArrayList<RaceModel>) result.getData();
            // Page 1 replaces the list, including the cached rows; later pages are appended.
            if (page == 1) {
                listview.initListView(data);
            } else {
                listview.loadMoreList(data);
            }
            //保存到本地
            SPUtil.saveInt("key_race_size" + uid, listdata.size());
            for (int i = 0; i < listdata.size(); i++) {
                SPUtil.saveObjectToShare("key_race" + uid + i, listdata.get(i));
            }
        } else if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            // After a token success, the race request is resent for whatever page was current.
            ProtocolBill.getInstance().getRace(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
        }

    }

    @Override
    public void refreshEvent() {
        page = 1;
        ProtocolBill.getInstance().getRace(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
    }

    @Override
    public void loadMoreEvent() {
        // Moves to the next page before asking for it.
        page++;
        ProtocolBill.getInstance().getRace(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new HashMap<>();
        // Passes the race sid as the extra that RaceDetailsActivity reads as "data".
        startActivityForResult(RaceDetailsActivity.class, listdata.get(position).getSid(), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads the list from page 1.
        if (Activity.RESULT_OK ==resultCode && 1 == requestCode) {
            refreshEvent();
        }
    }
}
