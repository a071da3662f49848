/*
 * Shows the signed-in user's running-team situation: a header lists the teams they created, and a
 * paged list below shows the team they run with. Pending created teams are marked as under review,
 * and approved ones can be tapped. There are also buttons to create a new team or leave the joined
 * one. Startup requests the created teams first, and the first reply to that request, success or
 * failure, then loads page 1 of the joined-team list. Each request stores its code in
 * lastpostname, so that after a token update or re-fetch succeeds, onTaskSuccess can resend it.
 * The create button reads the hadTeam flag, which the replies write.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.MyTeamListAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.ExamineModel;
import com.evnevel.model.MyCreateTeamModel;
import com.evnevel.model.RunTeamModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyTeamActivity extends BaseProtocolActivity implements AdapterView.OnItemClickListener,
        RefreshListView.PullEvent, View.OnClickListener {
    private RefreshListView listview;
    private MyTeamListAdapter adapter;
    private List<RunTeamModel> listdata;
    private TextView tv_backTeam;

    private View view;
    private LinearLayout ll_head_created, ll_created_team, ll_my_run_team;
    /**
     * Current page of the joined-team list; loadMoreEvent raises it before sending the request,
     * and onTaskFail lowers it again if that request fails.
     */
    private int page = 1;
    /**
     * Stays true until the first created-team reply or failure has started the joined-team load,
     * so later created-team reloads do not reset the list.
     */
    private boolean frist = true;
    /**
     * The create button's cases read this as 0 = no team, 1 = joined a team, 2 = created a team.
     * Replies overwrite it in arrival order, so a joined-team reply with status "1" that lands
     * after a created-team reply leaves it at 1.
     */
    private int hadTeam = 0;

    public MyTeamActivity() {
        super(R.layout.act_title_list);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_run_my_team);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setRightText(R.string.ui_run_team_new);
        title.getRight().setOnClickListener(new View.OnClickListener() {// 新建跑团

            @Override
            public void onClick(View v) {
                // Only with no team does the create screen open; its result comes back under
                // request code 1 and reloads the created teams in onActivityResult.
                switch (hadTeam) {
                    case 0:// 没有跑团
                        startActivityForResult(NewTeamActivity.class, null, 1);
                        break;
                    case 1:// 有跑团
                        ToastUtil.toastShortShow("请先退出跑团！");
                        break;
                    case 2:// 已创建跑团
                        ToastUtil.toastShortShow("您已经创建过跑团了！");
                        break;

                    default:
                        break;
                }
            }
        });

        tv_backTeam = (TextView) findViewById(R.id.tv_backTeam);
    }

    @Override
    public void initViews() {

        /**
         * 显示退团按钮
         */
        tv_backTeam.setVisibility(View.VISIBLE);
        tv_backTeam.setOnClickListener(this);


        listdata = new ArrayList<RunTeamModel>();
        adapter = new MyTeamListAdapter(this, listdata);
        // Header holding the created-team rows; it stays hidden until a created-team or
        // joined-team reply arrives.
        view = mLayoutInflater.inflate(R.layout.headview_myteam, null);
        ll_head_created = (LinearLayout) view.findViewById(R.id.ll_head_created);
        ll_created_team = (LinearLayout) view.findViewById(R.id.ll_created_team);
        ll_my_run_team = (LinearLayout) view.findViewById(R.id.ll_my_run_team);
        view.setVisibility(View.GONE);
        listview = new RefreshListView(this, this, listdata, adapter, this, view);
        listview.getListview().setDividerHeight(0);
        // Recorded before the request so that, if a token renewal follows its failure, the same
        // call is resent.
        lastpostname = "rq_get_my_create_team";
        ProtocolBill.getInstance().getMyCreateTeam(this, this, ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid());

    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        Log.i("退出失败了", "退出失败了" + result.toString());
        // Token recovery is checked first: a renewal or re-fetch request is sent, and the original
        // call is replayed from onTaskSuccess once that succeeds.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(this, this,
                    ProtocolBill.getInstance().getNowUser().getUsername(),
                    SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if ("rq_get_my_create_team".equals(result.getRequest_code())) {
            // A failed created-team request still starts the joined-team list, so the screen is
            // not left empty.
            refreshEvent();
            frist = false;
        } else {
            // Undoes the increment from loadMoreEvent; for example, a failed load of page 3 sets
            // page back to 2, so the next pull asks for page 3 again.
            if ("rq_get_my_run_team".equals(result.getRequest_code()) && page > 1)
                page--;
            // The session cannot continue: stored user and token are cleared, login opens and
            // every activity is closed.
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
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_my_run_team".equals(result.getRequest_code())) {
            ArrayList<RunTeamModel> data = (ArrayList<RunTeamModel>) result.getData();
            view.setVisibility(View.VISIBLE);
            ll_my_run_team.setVisibility(View.VISIBLE);
            // Page 1 replaces the list contents, as on pull to refresh; later pages are appended.
            if (page == 1) {
                listview.initListView(data);
            } else {
                listview.loadMoreList(data);
            }

            if ("1".equals(result.getStatus()))
                hadTeam = 1;

        } else if ("rq_back_my_team".equals(result.getRequest_code())) {
            // After leaving, nothing is joined any more, so the create button opens the create
            // screen again.
            hadTeam = 0;
            listview.initViews(null);
            listdata.clear();
            adapter.notifyDataSetChanged();
        } else if ("rq_get_my_create_team".equals(result.getRequest_code())) {
            MyCreateTeamModel data = (MyCreateTeamModel) result.getData();
            // Rows are rebuilt from scratch on every reply, so reloading after creating a team
            // does not duplicate them.
            ll_created_team.removeAllViews();
            view.setVisibility(View.VISIBLE);
            ll_head_created.setVisibility(View.VISIBLE);
            if ("1".equals(result.getStatus()))
                hadTeam = 2;

            // Pending applications come first, each showing its application date and having no
            // click action.
            if (data.getExamine() != null && data.getExamine().size() != 0)
                for (int i = 0; i < data.getExamine().size(); i++) {
                    View v = mLayoutInflater.inflate(R.layout.item_my_created_team, null);
                    ImageView im_head = (ImageView) v.findViewById(R.id.im_head);
                    TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                    TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
                    TextView tv_member_num = (TextView) v.findViewById(R.id.tv_member_num);
                    TextView tv_jianjie = (TextView) v.findViewById(R.id.tv_jianjie);
                    TextView tv_status = (TextView) v.findViewById(R.id.tv_status);
                    ImageView im_1 = (ImageView) v.findViewById(R.id.im_1);

                    ExamineModel examine = data.getExamine().get(i);

                    loadWebImage(im_head, examine.getLogo());
                    tv_name.setText(examine.getName());
                    tv_member_num.setText("申请时间:");
                    tv_num.setText(DateUtil.TimeStampToDate(examine.getDateline()));
                    tv_jianjie.setText(examine.getDescription());
                    tv_status.setText("审核中");
                    v.setOnClickListener(null);
                    tv_status.setTextColor(getResources().getColor(R.color.tf25d53));

                    // The divider under a row is hidden only on the very last row of the header.
                    // With 2 pending and 0 approved teams it is hidden on pending row 1; with 2
                    // pending and 1 approved it shows on both pending rows and is hidden on the
                    // approved one.
                    if (i == data.getExamine().size() - 1 && (data.getMaster() == null || data.getMaster().size() == 0)) {
                        im_1.setVisibility(View.GONE);
                    } else {
                        im_1.setVisibility(View.VISIBLE);
                    }
                    ll_created_team.addView(v);
                }

            // Approved teams follow the pending ones; tapping one opens its details marked as
            // joined.
            if (data.getMaster() != null && data.getMaster().size() != 0)
                for (int i = 0; i < data.getMaster().size(); i++) {
                    View v = mLayoutInflater.inflate(R.layout.item_my_created_team, null);
                    ImageView im_head = (ImageView) v.findViewById(R.id.im_head);
                    TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                    TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
                    TextView tv_jianjie = (TextView) v.findViewById(R.id.tv_jianjie);
                    TextView tv_status = (TextView) v.findViewById(R.id.tv_status);
                    ImageView im_1 = (ImageView) v.findViewById(R.id.im_1);

                    final RunTeamModel runteam = data.getMaster().get(i);

                    loadWebImage(im_head, runteam.getIcon());
                    tv_name.setText(runteam.getName());
                    tv_num.setText(runteam.getThreads());
                    tv_jianjie.setText(runteam.getDescription());
                    tv_status.setText("已通过");
                    tv_status.setTextColor(getResources().getColor(R.color.tf25d53));
                    /**
                     * 设置条目的点击监听
                     */
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            runteam.setIsjoin("1");
                            startActivity(RunTeamDetailsActivity.class, runteam);
                        }
                    });
                    if (i == data.getMaster().size() - 1) {
                        im_1.setVisibility(View.GONE);
                    } else {
                        im_1.setVisibility(View.VISIBLE);
                    }
                    ll_created_team.addView(v);
                }


            // Only the first created-team reply starts the joined-team list; later reloads, such
            // as after creating a team, leave it as it is.
            if (frist) {
                refreshEvent();
                frist = false;
            }

        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            // Resends whichever list request was recorded last; only the two list requests are
            // handled here, so a leave-team request is not resent.
            if (lastpostname.equals("rq_get_my_run_team"))
                ProtocolBill.getInstance().getMyRunTeam(this, this, ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), page);
            else if (lastpostname.equals("rq_get_my_create_team")) {
                ProtocolBill.getInstance().getMyCreateTeam(this, this, ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the row in listdata by the adapter's id rather than by position.
        RunTeamModel m = listdata.get((int) id);
        m.setIsjoin("1");
        startActivity(RunTeamDetailsActivity.class, m);
    }

    @Override
    public void refreshEvent() {
        page = 1;
        lastpostname = "rq_get_my_run_team";
        ProtocolBill.getInstance().getMyRunTeam(this, this, ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid(), page);
    }

    @Override
    public void loadMoreEvent() {
        page++;
        lastpostname = "rq_get_my_run_team";
        ProtocolBill.getInstance().getMyRunTeam(this, this, ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid(), page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the create-team screen; a successful creation reloads the
        // header rows.
        if (resultCode == RESULT_OK && requestCode == 1) {
            lastpostname = "rq_get_my_create_team";
            ProtocolBill.getInstance().getMyCreateTeam(this, this, ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_backTeam:// 退团
                // Leaving uses the fid of the first team in the joined list; with an empty list
                // only a toast is shown.
                if (listdata.size() > 0) {
                    lastpostname = "rq_back_my_team";
                    ProtocolBill.getInstance().backRunTeam(this, this, ProtocolBill.getInstance().getNowToken(),
                            ProtocolBill.getInstance().getUid(), listdata.get(0).getFid());
                } else
                    ToastUtil.toastShortShow("您还没有加入跑团！");
                break;

            default:
                break;
        }
    }
}
