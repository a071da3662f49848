/*
 * Shows the user's entries in a pull-to-refresh list that has a normal mode and a delete mode.
 * refreshEvent and loadMoreEvent request pages through ProtocolBill, and onTaskSuccess either
 * replaces the rows or appends to them depending on page. In delete mode, taps collect row
 * positions in delitem, and the delete button turns them into join ids for one delete request,
 * after which the list reloads from page 1. Token failures are handled in onTaskFail by refreshing
 * the token, fetching a new one or sending the user to login, and a fresh token resends the list
 * request named in lastpostname.
 */
package com.evnevel.activity.find;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.IndianaOwnedAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.IndianaOwnedModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的夺宝
 *
 */
public class MyIndianaActivity extends BaseProtocolActivity implements View.OnClickListener, RefreshListView.PullEvent, AdapterView.OnItemClickListener {

    private TextView tv_del, tv_edit;
    private ImageView im_left;
    private RefreshListView listview;
    private List<IndianaOwnedModel> listdata;
    private IndianaOwnedAdapter adapter;
    /**
     * Positions of the rows picked in delete mode, kept as decimal strings such as "0" or "3";
     * each one indexes listdata when the delete is sent.
     */
    private List<String> delitem;
    private TextView tv_left;
    private String[] joinids;
    /**
     * Current mode as set by showTitleText: 1 is normal and 2 is delete.
     */
    private int type = 1;
    /**
     * Page of the last list request; page 1 replaces the rows and higher pages are appended.
     */
    private int page = 1;

    public MyIndianaActivity() {
        super(R.layout.act_my_indiana);
    }

    @Override
    public void findIds() {
        im_left = (ImageView) findViewById(R.id.im_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_del = (TextView) findViewById(R.id.tv_del);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
    }

    @Override
    public void initViews() {
        delitem = new ArrayList<>();
        im_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        listdata = new ArrayList<>();
        // The adapter and the refresh list are given the same listdata instance, so the clear and
        // get calls in this class read the rows the adapter draws.
        adapter = new IndianaOwnedAdapter(this, listdata, true);
        listview = new RefreshListView(this, this, listdata, adapter, this, null);
        listview.getListview().setDividerHeight(0);
        // Page 1 is requested at once, and the screen starts in normal mode.
        refreshEvent();
        showTitleText(type);
    }


    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // These flags are checked after super.onTaskFail has run, in this order: token refresh,
        // token fetch with the password saved under the user id, then forced login; each flag is
        // cleared before its request is sent.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            // The stored user info and token are blanked before the jump to login.
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            startActivity(LoginActivity.class);
            finishAll();
        } else {
            // A failed load-more steps page back, so if page 3 fails it becomes 2 and the next
            // pull asks for 3 again; any other failure also leaves delete mode with the selection
            // cleared.
            if ("rq_get_my_duobao".equals(result.getRequest_code()) && page > 1) {
                page -= 1;
            }
            delitem.clear();
            showTitleText(1);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_my_duobao".equals(result.getRequest_code())) {
            // Page 1 goes to initListView and later pages go to loadMoreList.
            List<IndianaOwnedModel> data = (ArrayList<IndianaOwnedModel>) result.getData();
            if (page == 1) {
                listview.initListView(data);
            } else {
                listview.loadMoreList(data);
            }
        } else if ("rq_delete_duobao".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            // After a delete, the stored positions no longer match the rows, so the selection, the
            // mode and the rows are reset and page 1 is fetched again.
            delitem.clear();
            showTitleText(1);
            listdata.clear();
            refreshEvent();
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            // The new token is saved first, and the list is re-requested at the same page only
            // when it was the last request named.
            if (lastpostname.equals("rq_get_my_duobao")) {
                ProtocolBill.getInstance().getMyDuoBao(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
            }
        }

    }

    /**
     * @param type 1:普通模式；2：删除模式
     */
    private void showTitleText(int type) {
        // All four title views are hidden first, then the pair for the mode is shown: back arrow
        // and edit for 1, cancel and delete for 2; any other value leaves all four hidden and the
        // adapter flag unchanged.
        this.type = type;
        im_left.setVisibility(View.GONE);
        tv_edit.setVisibility(View.GONE);
        tv_left.setVisibility(View.GONE);
        tv_del.setVisibility(View.GONE);
        switch (type) {
            case 1:
                im_left.setVisibility(View.VISIBLE);
                tv_edit.setVisibility(View.VISIBLE);
                adapter.setShowSet(false);
                break;
            case 2:
                tv_left.setVisibility(View.VISIBLE);
                tv_del.setVisibility(View.VISIBLE);
                adapter.setShowSet(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_left://返回
                finish();
                break;
            case R.id.tv_left://取消编辑
                delitem.clear();
                showTitleText(1);
                break;
            case R.id.tv_del://删除
                if (delitem.size() == 0 || delitem == null) {
                    showToast("请选择删除项");
                    break;
                }
                // Each stored position is parsed back to an int and mapped to that row's join id,
                // so a selection of ["0","2"] sends the join ids of rows 0 and 2.
                joinids = new String[delitem.size()];
                for (int i = 0; i < delitem.size(); i++) {
                    int k = Integer.parseInt(delitem.get(i));
                    joinids[i] = listdata.get(k).getJoinid();
                }
                ProtocolBill.getInstance().deleteMyDuoBao(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), joinids);
                break;
            case R.id.tv_edit://编辑
                // Delete mode is refused while the list has no rows.
                if (listdata.size() == 0 || listdata == null) {
                    showToast("没有可编辑选项");
                    break;
                }
                showTitleText(2);
                break;
            default:
                break;
        }
        // This runs after every click so that the adapter redraws with the new mode and selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshEvent() {
        // A refresh restarts at page 1 and records the list request so that a token retry can
        // resend it.
        this.page = 1;
        this.lastpostname = "rq_get_my_duobao";
        ProtocolBill.getInstance().getMyDuoBao(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);
    }

    @Override
    public void loadMoreEvent() {
        // Page is raised before the request, and onTaskFail lowers it again if the request fails.
        this.page += 1;
        this.lastpostname = "rq_get_my_duobao";
        ProtocolBill.getInstance().getMyDuoBao(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In delete mode, a tap toggles the row's position in delitem and marks its im_set image
        // selected only when the position is added; in normal mode, it opens the details screen
        // with the row's duobao id.
        if (adapter.getShowSet()) {

            ImageView im = (ImageView) view.findViewById(R.id.im_set);
            im.setSelected(false);
            // Positions are stored as strings, so contains and remove match by value.
            String s = "" + position;
            if (delitem.contains(s)) {
                delitem.remove(s);
            } else {
                delitem.add(s);
                im.setSelected(true);
            }
        } else {
            startActivity(IndianaDetailsActivity.class, listdata.get(position).getDuobaoid());
        }

    }

}
