/*
 * Lists nearby runners in a paged pull-to-refresh list, using a stored longitude and latitude as
 * the search point. refreshEvent and loadMoreEvent send the request with the current page.
 * onTaskSuccess replaces or appends rows depending on the page, and onTaskFail stops the refresh
 * indicators, tries token recovery and rolls back the page. Tapping a row opens the friend details
 * screen, and a remark returned from it is written back into the row remembered in position.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evnevel.R;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.NearlyPeopleAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.NearFriendModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearlyActivity extends BaseProtocolActivity implements RefreshListView.PullEvent,
        AdapterView.OnItemClickListener {
    private RefreshListView listview;
    private NearlyPeopleAdapter adapter;
    private List<NearFriendModel> listdata;
    /**
     * Search coordinates, read once in initViews; both fall back to 0.0 when either stored value
     * is missing.
     */
    private double lng, lat;
    /**
     * Holds the rows of the most recent page response.
     */
    private List<NearFriendModel> nearlist = new ArrayList<NearFriendModel>();
    private int page = 1;

    /**
     * Row tapped last, kept so onActivityResult can update that row when the details screen
     * returns.
     */
    private int position;

    public NearlyActivity() {
        super(R.layout.act_title_list);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_runner_nearly_people);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initViews() {

        listdata = new ArrayList<NearFriendModel>();

        // Stored coordinates are used only when both are present; otherwise the search point is
        // 0.0, 0.0.
        if(SPUtil.getObjectFromShare("key_longitude") != null && SPUtil.getObjectFromShare("key_latitude") != null){
            lng = (Double) SPUtil.getObjectFromShare("key_longitude");
            lat = (Double) SPUtil.getObjectFromShare("key_latitude");
        }else{
            lng = 0.0;
            lat = 0.0;
        }

        adapter = new NearlyPeopleAdapter(this, listdata);
        listview = new RefreshListView(this, this, listdata, adapter, this, null);
        listview.getListview().setDividerHeight(0);
        refreshEvent();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            // Replays the nearby request after a token renewal; the null check covers a token
            // reply arriving before any request code has been recorded.
            if (lastpostname != null && lastpostname.equals("rg_get_near_friend"))
                ProtocolBill.getInstance().getNearFriend(this, this,
                        ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page, lng,
                        lat);
        } else if ("rg_get_near_friend".equals(result.getRequest_code())) {
            ArrayList<NearFriendModel> model = (ArrayList<NearFriendModel>) result.getData();
            nearlist.clear();
            // nearlist now refers to the reply list itself rather than a copy.
            nearlist = model;
            // Page 1 replaces the rows and ends the header spinner; later pages end the footer
            // spinner and append.
            if (page == 1) {
                listview.initListView(model);
                listview.getRefreshView().onHeaderRefreshComplete();
            } else {
                listview.getRefreshView().onFooterRefreshComplete();
                listview.loadMoreList(model);
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // Both indicators are stopped because the failed request could have been either a refresh
        // or a load-more.
        listview.getRefreshView().onHeaderRefreshComplete();
        listview.getRefreshView().onFooterRefreshComplete();
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(this, this,
                    ProtocolBill.getInstance().getNowUser().getUsername(),
                    SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else {
            // Undoes loadMoreEvent's increment: a failed page 2 request returns page to 1, so the
            // next pull retries page 2.
            if (page > 1)
                page--;
            if (needlogin) {
                showToast(result.getErrormsg() + ",请先登录");
                startActivity(LoginActivity.class);
                SPUtil.saveObjectToShare("key_userinfo", null);
                SPUtil.saveObjectToShare("key_token", null);
                finishAll();
            }
        }
    }

    @Override
    public void refreshEvent() {
        lastpostname = "rg_get_near_friend";
        page = 1;
        ProtocolBill.getInstance().getNearFriend(this, this, ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid(), page, lng, lat);
    }

    @Override
    public void loadMoreEvent() {
        lastpostname = "rg_get_near_friend";
        page++;
        ProtocolBill.getInstance().getNearFriend(this, this, ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid(), page, lng, lat);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        // Both branches open the same screen with request code 1 and the row's uid; only the
        // isFriend value differs.
        if (listdata.get(position).getIsfriend() == 1) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("isFriend", "yes");
            map.put("fuid", listdata.get(position).getUid());
            startActivityForResult(FriendDetialsActivity.class, map, 1);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("isFriend", "no");
            map.put("fuid", listdata.get(position).getUid());
            startActivityForResult(FriendDetialsActivity.class, map, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The details screen returns a remark extra that replaces the comment of the row tapped
        // last, and the list is redrawn.
        if (RESULT_OK == resultCode && requestCode == 1) {
            String remark = (String) data.getSerializableExtra("remark");
            listdata.get(position).setComment(remark);
            adapter.notifyDataSetChanged();
        }

    }

}
