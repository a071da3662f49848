/*
 * Lists other users in two tabs, online friends and nearby friends, fetched page by page through
 * ProtocolBill and shown in a pull-to-refresh list. The int t holds the selected tab and decides
 * which request refreshEvent and loadMoreEvent send and which result list onItemClick reads. page
 * is shared by both tabs and is reset to 1 on refresh. Each request records its name in
 * lastpostname, so that when a token must be renewed after a failure, onTaskSuccess can repeat
 * that request once the new token arrives. Nearby queries use coordinates read from shared
 * preferences.
 */
package com.evnevel.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evnevel.R;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.NearFriendModel;
import com.evnevel.model.OnlineFriendModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendActivity extends BaseProtocolActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.PullEvent {
    private LinearLayout ll_friend_line;
    private LinearLayout ll_friend_near;
    private RefreshListView listView;
    private List<OnlineFriendModel> listdata;
    private List<NearFriendModel> nearlistdata;
    private AddFriendAdapter adapter;
    /**
     * Read once in initViews from shared preferences; both are 0 when either stored value is
     * missing.
     */
    private double lng;//当前用户位置的经度
    private double lat;//当前用户位置的纬度
    /**
     * Results accumulated across pages; onItemClick indexes these lists, not the lists handed to
     * the adapters.
     */
    private List<NearFriendModel> nearlist = new ArrayList<>();
    private List<OnlineFriendModel> list = new ArrayList<>();
    /**
     * Current page of the selected tab. It is incremented before a load-more request and
     * decremented again if that request fails in the ordinary way.
     */
    private int page = 1;
    /**
     * 0 selects the nearby tab and 1 the online tab.
     */
    private int t = 0;


    public AddFriendActivity() {
        super(R.layout.act_add_friend);
    }

    @Override
    public void findIds() {
        ll_friend_near = (LinearLayout) findViewById(R.id.ll_friend_near);
        ll_friend_line = (LinearLayout) findViewById(R.id.ll_friend_line);
    }

    @Override
    public void initViews() {

        initTitle(R.string.ui_friend);
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setRightIcon(R.drawable.btn_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(LookFriendActivity.class, null, 2);
            }
        });
        // Both values must be stored; otherwise the nearby query is sent with 0, 0. The stored
        // objects are cast to Double.
        if (SPUtil.getObjectFromShare("key_longitude") != null && SPUtil.getObjectFromShare("key_latitude") != null) {
            lng = (Double) SPUtil.getObjectFromShare("key_longitude");
            lat = (Double) SPUtil.getObjectFromShare("key_latitude");
        } else {
            lng = 0;
            lat = 0;
        }
        listdata = new ArrayList<>();
        nearlistdata = new ArrayList<>();
        ll_friend_line.setOnClickListener(this);
        ll_friend_near.setOnClickListener(this);
        // Opens on the nearby tab and immediately requests its first page.
        showFriendState(0);

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // A token response stores the new token and repeats the last list request with the same
        // page number. loadMoreEvent has already advanced that number, so the retry asks for the
        // page that failed.
        if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            if (lastpostname != null && lastpostname.equals("rg_get_online_friend")) {
                ProtocolBill.getInstance().getOnlineFriend(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
            } else if (lastpostname != null && lastpostname.equals("rg_get_near_friend")) {
                ProtocolBill.getInstance().getNearFriend(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page, lng, lat);

            }
        } else if ("rg_get_online_friend".equals(result.getRequest_code())) {
            ArrayList<OnlineFriendModel> model = (ArrayList<OnlineFriendModel>) result.getData();
            if (page == 1) {
                list.clear();
            }
            // list holds every page received so far. Page 1 replaces the shown rows; later
            // pages are appended.
            list.addAll(model);
            // Page 1 also ends the pull-down header animation; later pages end the footer
            // animation.
            if (page == 1) {
                listView.getRefreshView().onHeaderRefreshComplete();
                listView.initListView(model);
            } else {
                listView.getRefreshView().onFooterRefreshComplete();
                listView.loadMoreList(model);
            }
        } else if ("rg_get_near_friend".equals(result.getRequest_code())) {
            ArrayList<NearFriendModel> model = (ArrayList<NearFriendModel>) result.getData();
            // Same paging as the online list: page 1 restarts nearlist and later pages extend it.
            if (page == 1) {
                nearlist.clear();
            }
            nearlist.addAll(model);
            if (page == 1) {
                listView.getRefreshView().onHeaderRefreshComplete();
                listView.initListView(model);
            } else {
                listView.getRefreshView().onFooterRefreshComplete();
                listView.loadMoreList(model);
            }
        }
    }


    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // Both refresh indicators are stopped, since the failure may belong to either a pull-down
        // or a load-more.
        listView.getRefreshView().onHeaderRefreshComplete();
        listView.getRefreshView().onFooterRefreshComplete();
        // The inherited flags are checked in order. First the token is renewed; failing that, a
        // new one is fetched with the stored password for this uid; failing that, the stored user
        // and token are cleared and the login screen opens. A token that arrives triggers the
        // retry in onTaskSuccess.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        } else if (page > 1) {
            page--;
        }
    }

    /**
     * 显示菜单
     */
    private void showFriendState(int type) {
        // Each call deselects both tabs, then builds a fresh adapter and list for the chosen tab,
        // and refreshEvent loads its first page.
        ll_friend_near.setSelected(false);
        ll_friend_line.setSelected(false);
        switch (type) {
            case 0:
                // 附近好友
                t = 0;
                ll_friend_near.setSelected(true);
                adapter = new AddFriendAdapter(this, listdata, t);
                listView = new RefreshListView(this, this, listdata, adapter, this);
                break;
            case 1:
                t = 1;
                // 在线好友
                ll_friend_line.setSelected(true);
                adapter = new AddFriendAdapter(this, nearlistdata, t);
                listView = new RefreshListView(this, this, nearlistdata, adapter, this);
                break;
        }
        // 得到数据
        refreshEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_friend_near:
                // 附近好友
                showFriendState(0);
                break;
            case R.id.ll_friend_line:
                // 在线好友
                showFriendState(1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list or nearlist depending on t. The branches differ only in whether
        // isFriend is yes or no, and the details screen reports back to onActivityResult under
        // request code 1.
        if (t == 1) {
            if (list.get(position).getIsfriend() == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("isFriend", "yes");
                map.put("fuid", list.get(position).getUid());
                startActivityForResult(FriendDetialsActivity.class, map, 1);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("isFriend", "no");
                map.put("fuid", list.get(position).getUid());
                startActivityForResult(FriendDetialsActivity.class, map, 1);
            }
        } else {
            if (nearlist.get(position).getIsfriend() == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("isFriend", "yes");
                map.put("fuid", nearlist.get(position).getUid());
                startActivityForResult(FriendDetialsActivity.class, map, 1);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("isFriend", "no");
                map.put("fuid", nearlist.get(position).getUid());
                startActivityForResult(FriendDetialsActivity.class, map, 1);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from either the details screen or the search screen, which is opened with
        // request code 2, is passed on to this activity's caller and reloads the current tab from
        // page 1.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            showFriendState(t);
        }
    }

    @Override
    public void refreshEvent() {
        if (t == 1) {
            lastpostname = "rg_get_online_friend";
            page = 1;
            // 当是1的时候，是显示在线好友
            ProtocolBill.getInstance().getOnlineFriend(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
        } else {
            lastpostname = "rg_get_near_friend";
            page = 1;
            // 当不为1的时候，是显示附近好友
            ProtocolBill.getInstance().getNearFriend(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page, lng, lat);
        }
    }

    @Override
    public void loadMoreEvent() {
        // page advances before the request is sent; onTaskFail undoes the step on an ordinary
        // failure.
        if (t == 1) {
            lastpostname = "rg_get_online_friend";
            page++;
            ProtocolBill.getInstance().getOnlineFriend(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
        } else {
            lastpostname = "rg_get_near_friend";
            page++;
            ProtocolBill.getInstance().getNearFriend(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page, lng, lat);
        }
    }
}
