/*
 * Shows one running team passed in the intent, with two tabs sharing a single RefreshListView: the
 * team's posts (list1, adapter1, page1) and its members (list2, adapter2, page2). showType swaps
 * the list and adapter in and reloads, and type decides which request refreshEvent and
 * loadMoreEvent send. Each request first records its code in lastpostname so that, once a token is
 * renewed, onTaskSuccess can send the same request again. The title button joins the team or, for
 * members, opens post creation; likes, replies and remark changes from child screens are applied
 * to local rows without a reload.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evnevel.R;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.activity.user.InformationActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.OnCustomListener;
import com.evnevel.adapter.RunTeamMemberAdapter;
import com.evnevel.adapter.RunTeamTieziAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.RunTeamMemberModel;
import com.evnevel.model.RunTeamModel;
import com.evnevel.model.RunTeamTieziModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 跑团详情页面
 */
public class RunTeamDetailsActivity extends BaseProtocolActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.PullEvent {

    private RefreshListView listview;
    private RunTeamModel group;
    /**
     * Set from the intent's isjoin value and set to true after a successful join; it decides the
     * title button's text and action.
     */
    private boolean isMember = false;//是否是组织成员  true已是成员
    /**
     * 1 for the posts tab and 2 for the members tab; onItemClick, refreshEvent and loadMoreEvent
     * branch on it.
     */
    private int type = 1;  //标记当前的分类

    private LinearLayout ll_tiezi, ll_member;

    //贴子集合  成员集合
    private RunTeamTieziAdapter adapter1;
    private RunTeamMemberAdapter adapter2;
    private List<RunTeamTieziModel> list1;
    private List<RunTeamMemberModel> list2;
    /**
     * Each tab keeps its own page counter, and refreshEvent resets only the one for the current
     * tab.
     */
    private int page1 = 1;
    private int page2 = 1;
    /**
     * Row in list1 of the post being liked or unliked; it is read when the response arrives and
     * again when the request is resent after a token renewal.
     */
    private int tieziIndex = 0;//贴子点赞位置
    private String titleName;//标题
    /**
     * Row in list1 whose reply count is raised when a screen started with request code 1 returns
     * RESULT_OK.
     */
    private int replyIndex = 0;//记录回复某个贴子的贴子的位置
    /**
     * Row in list2 whose note is replaced when the friend details screen returns RESULT_OK.
     */
    private int position;
    /**
     * Team id taken from the intent model and sent with every request.
     */
    private String fid; //组织id

    public RunTeamDetailsActivity() {
        super(R.layout.act_run_team_details);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        group = (RunTeamModel) getIntent().getSerializableExtra("data");
        if (group != null) {

            fid = group.getFid();

            titleName = group.getName();
            // Only isjoin "1" counts as membership; any other value leaves the user a non-member.
            if (group.getIsjoin().equals("1")) {
                isMember = true;
            } else {
                isMember = false;
            }
        }
    }

    @Override
    public void findIds() {
        initTitle(titleName);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // findIds reads titleName and isMember set in getIntentData; the label changes to the post
        // text after a successful join.
        if (isMember) {
            title.setRightText("发帖");
        } else {
            title.setRightText("加入");
        }
        title.getRightText().setOnClickListener(this);
        ll_tiezi = (LinearLayout) findViewById(R.id.ll_tiezi);
        ll_member = (LinearLayout) findViewById(R.id.ll_member);
    }

    @Override
    public void initViews() {
        ll_member.setOnClickListener(this);
        ll_tiezi.setOnClickListener(this);

        // Both adapters are built up front; list2 stays empty until the members tab is loaded.
        list2 = new ArrayList<RunTeamMemberModel>();
        adapter2 = new RunTeamMemberAdapter(this, list2);

        list1 = new ArrayList<RunTeamTieziModel>();
        adapter1 = new RunTeamTieziAdapter(this, list1);
        // The first callback handles a post's reply button and uses request code 1, like a row
        // tap, so the reply count rises either way; the second toggles the like.
        adapter1.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("fid", fid);
                map.put("tid", list1.get(position).getTid());
                //标记回复帖子的帖子位置
                replyIndex = position;
                startActivityForResult(ThemeRepliesActivity.class, map, 1);
            }

            @Override
            public void onCustomerListener(View v, int position, List list) {
                //获取点赞的贴子位置
                tieziIndex = position;
                // isrecommend "0" means not yet liked, so a like is sent; any other value sends a
                // cancel. lastpostname is set first so a token retry repeats the same call.
                if ("0".equals(list1.get(tieziIndex).getIsrecommend())) {
                    lastpostname = "rq_laud";
                    ProtocolBill.getInstance().laud(RunTeamDetailsActivity.this, RunTeamDetailsActivity.this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), list1.get(tieziIndex).getTid());
                } else {
                    lastpostname = "rq_cancle_laud";
                    ProtocolBill.getInstance().cancelLaud(RunTeamDetailsActivity.this, RunTeamDetailsActivity.this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), list1.get(tieziIndex).getTid());
                }
            }
        });

        listview = new RefreshListView(RunTeamDetailsActivity.this, this, list1, adapter1, this, null);
        listview.getListview().setDividerHeight(0);
        // showType also calls refreshEvent, so the first load of posts starts here.
        showType(type);
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // Failures use the same flag order as the list screen: update the token, then get a new
        // one, then force a login.
        super.onTaskFail(result);
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_run_team_group_threadlist".equals(result.getRequest_code())) {
            ArrayList<RunTeamTieziModel> data = (ArrayList<RunTeamTieziModel>) result.getData();
            if (page1 == 1) {
                // Page 1 replaces the rows and later pages are appended, into whichever list
                // showType last gave RefreshListView.
                listview.initListView(data);
                adapter1.notifyDataSetChanged();
            } else {
                listview.loadMoreList(data);
            }
        } else if ("rq_get_runteam_member".equals(result.getRequest_code())) {
            ArrayList<RunTeamMemberModel> data = (ArrayList<RunTeamMemberModel>) result.getData();
            if (page2 == 1) {
                listview.initListView(data);
                adapter2.notifyDataSetChanged();
            } else {
                listview.loadMoreList(data);
            }
        } else if ("rq_sign_group".equals(result.getRequest_code())) {
            // After joining, the user is marked a member, RESULT_OK tells the list screen to
            // reload, and the button becomes the post action.
            showToast(result.getMsg());
            isMember = true;
            setResult(RESULT_OK);
            title.setRightText("发帖");
        } else if ("rq_laud".equals(result.getRequest_code())) {
            showToast("点赞成功");
            // The like count is kept as a string: it is parsed, changed by one and stored back, so
            // "12" becomes "13" on a like and "13" becomes "12" on a cancel.
            list1.get(tieziIndex).setIsrecommend("1");
            list1.get(tieziIndex).setRecommends((Integer.parseInt(list1.get(tieziIndex).getRecommends()) + 1) + "");
            adapter1.notifyDataSetChanged();
        } else if ("rq_cancle_laud".equals(result.getRequest_code())) {
            showToast("取消点赞成功");
            list1.get(tieziIndex).setIsrecommend("0");
            list1.get(tieziIndex).setRecommends((Integer.parseInt(list1.get(tieziIndex).getRecommends()) - 1) + "");
            adapter1.notifyDataSetChanged();
        } else if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);

            // The request named in lastpostname is resent with the current page or tieziIndex.
            if ("rq_get_run_team_group_threadlist".equals(lastpostname)) {
                ProtocolBill.getInstance().getRunTeamThreadlist(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), fid, page1);
            } else if ("rq_laud".equals(lastpostname)) {
                ProtocolBill.getInstance().laud(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), list1.get(tieziIndex).getTid());
            } else if ("rq_cancle_laud".equals(lastpostname)) {
                ProtocolBill.getInstance().cancelLaud(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), list1.get(tieziIndex).getTid());
            } else if ("rq_sign_group".equals(lastpostname)) {
                ProtocolBill.getInstance().signGroup(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), fid);
            } else if (lastpostname.equals("rq_get_runteam_member")) {
                ProtocolBill.getInstance().getRunTeamMember(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), fid, page2);
            }
        }
    }

    /**
     * 团体和成员 分类
     */
    public void showType(int type) {
        // Both tabs are reset to unselected and clickable; the chosen tab is then selected and
        // made unclickable, so tapping it again does nothing.
        ll_tiezi.setSelected(false);
        ll_member.setSelected(false);
        ll_tiezi.setClickable(true);
        ll_member.setClickable(true);
        switch (type) {
            case 1:
                ll_tiezi.setSelected(true);
                ll_tiezi.setClickable(false);
                // The list and adapter are swapped before refreshEvent so the response fills the
                // matching list.
                listview.setmList(list1);
                listview.setAdapter(adapter1);
                break;
            case 2:
                ll_member.setSelected(true);
                ll_member.setClickable(false);
                listview.setmList(list2);
                listview.setAdapter(adapter2);
                break;
        }
        // Every tab switch reloads page 1 of the new tab.
        refreshEvent();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Members open FaTieActivity with fid and isgroup "1" under request code 3, which
                // reloads the posts on return; non-members send a join request instead.
                if (isMember) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fid", fid);
                    map.put("isgroup", "1");
                    startActivityForResult(FaTieActivity.class, map, 3);
                } else {
                    lastpostname = "rq_sign_group";
                    ProtocolBill.getInstance().signGroup(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), fid);
                }
                break;
            case R.id.ll_tiezi:
                type = 1;
                showType(type);
                break;
            case R.id.ll_member:
                type = 2;
                showType(type);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (type == 1) {
            Map<String, String> map = new HashMap<String, String>();
            // The reply count is passed along with fid, tid and the team name; replyIndex marks
            // the row to update on return.
            String replies = list1.get(position).getReplies();
            String tid = list1.get(position).getTid();
            map.put("fid", fid);
            map.put("tid", tid);
            map.put("name", titleName);
            map.put("replies", replies);
            //标记回复帖子的帖子位置
            replyIndex = position;
            startActivityForResult(TieziRepliesActivity.class, map, 1);
        } else {
            // The member row is taken at index id; the user's own entry opens InformationActivity,
            // others open FriendDetialsActivity with request code 2 after storing the row index.
            if (list2.get((int) id).getUid().equals(ProtocolBill.getInstance().getUid())) {
                startActivity(InformationActivity.class);
            } else {
                this.position = (int) id;
                Map<String, String> map = new HashMap<String, String>();
                map.put("fuid", list2.get((int) id).getUid());
                startActivityForResult(FriendDetialsActivity.class, map, 2);
            }
        }
    }

    @Override
    public void refreshEvent() {
        // Only the active tab's page is reset, and lastpostname records which request to resend if
        // the token has to be renewed.
        if (type == 1) {
            page1 = 1;
            lastpostname = "rq_get_run_team_group_threadlist";
            ProtocolBill.getInstance().getRunTeamThreadlist(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), fid, page1);
        } else {
            page2 = 1;
            lastpostname = "rq_get_runteam_member";
            ProtocolBill.getInstance().getRunTeamMember(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), fid, page2);
        }
    }

    @Override
    public void loadMoreEvent() {
        if (type == 1) {
            // The page goes up before the request is sent.
            page1++;
            lastpostname = "rq_get_run_team_group_threadlist";
            ProtocolBill.getInstance().getRunTeamThreadlist(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), fid, page1);
        } else {
            page2++;
            lastpostname = "rq_get_runteam_member";
            ProtocolBill.getInstance().getRunTeamMember(RunTeamDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), fid, page2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {
                // A reply count of "4" becomes "5" on the stored row.
                list1.get(replyIndex).setReplies((Integer.parseInt(list1.get(replyIndex).getReplies()) + 1) + "");
                adapter1.notifyDataSetChanged();
            }
            if (requestCode == 2) {
                Log.i("数据", data + "");
                // The remark returned by the friend screen becomes the note of the stored member
                // row.
                String remark = (String) data.getSerializableExtra("remark");
                list2.get(position).setNote(remark);
                adapter2.notifyDataSetChanged();
            }
            if (requestCode == 3) {
                // A new post was created, so the current tab reloads from page 1.
                refreshEvent();
            }
        }
    }
}
