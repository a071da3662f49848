/*
 * Shows a paged list of running teams under four category tabs and a free-text search, with a
 * local cache for each tab. initViews wires the listeners, fills the list from the current tab's
 * cache through showType, and then refreshEvent asks for page 1. onTaskSuccess replaces or extends
 * the list and rewrites that tab's cache. The fields type, gid and page are shared by all of
 * these: type picks the tab and its cache keys, gid and page go out with every list request.
 * onTaskFail handles failures by renewing the token, forcing a new login, or rolling back the
 * page.
 */
package com.evnevel.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.MyTeamListAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.RunTeamModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RunTeamActivity extends BaseProtocolActivity implements View.OnClickListener, RefreshListView.PullEvent, AdapterView.OnItemClickListener {

    /**
     * Read once in initViews; it is part of every cache key, so each user has separate cached
     * lists.
     */
    private String uid;
    /**
     * The same instance is handed to the adapter and to RefreshListView; showType and onTaskFail
     * change it in place and then notify, so it is not reassigned.
     */
    private List<RunTeamModel> listdata;
    private RefreshListView listview;
    private MyTeamListAdapter adapter;
    /**
     * 0 means a search, 1 to 4 mean the tabs ll_tuijian, ll_zuixin, ll_tongcheng and ll_xiehui;
     * only 1 to 4 are written to the cache.
     */
    private int type = 1;//记录当前分类
    /**
     * One-based number of the last page requested; refreshEvent resets it to 1 and loadMoreEvent
     * raises it.
     */
    private int page = 1;
    /**
     * Group filter sent with every list request; showType sets it for each tab and a search sets
     * it to an empty string.
     */
    private String gid = "0";

    private EditText et_search;
    private LinearLayout ll_tuijian, ll_zuixin, ll_tongcheng, ll_xiehui;
    private ImageView im_search;

    public RunTeamActivity() {
        super(R.layout.act_run_team);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_run_team);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightText(R.string.ui_run_my_team);
        title.getRight().setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        im_search = (ImageView) findViewById(R.id.im_search);
        ll_tuijian = (LinearLayout) findViewById(R.id.ll_tuijian);
        ll_zuixin = (LinearLayout) findViewById(R.id.ll_zuixin);
        ll_tongcheng = (LinearLayout) findViewById(R.id.ll_tongcheng);
        ll_xiehui = (LinearLayout) findViewById(R.id.ll_xiehui);
    }

    @Override
    public void initViews() {
        uid = ProtocolBill.getInstance().getUid();
        ll_tuijian.setOnClickListener(this);
        ll_zuixin.setOnClickListener(this);
        ll_tongcheng.setOnClickListener(this);
        ll_xiehui.setOnClickListener(this);
        im_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs on the IME send action or on a hardware Enter key; event is
                // checked for null first because plain IME actions may pass none.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(et_search.getText().toString())) {
                        showToast(R.string.ui_search_empty);
                    } else {
                        // Type 0 makes showType deselect every tab, keep the typed text and read
                        // no cache, so refreshEvent then queries page 1 with the keyword and no
                        // group.
                        gid = "";
                        type = 0;
                        showType(0);
                        refreshEvent();
                    }
                    // The keyboard is hidden and the action consumed whether or not the text was
                    // empty.
                    hideInputMethod();
                    return true;
                }
                return false;
            }
        });
        listdata = new ArrayList<>();
        adapter = new MyTeamListAdapter(this, listdata);
        // This activity is passed in as the pull listener and item-click listener, so
        // pull-to-refresh, load-more and row taps come back to refreshEvent, loadMoreEvent and
        // onItemClick.
        listview = new RefreshListView(RunTeamActivity.this, this, listdata, adapter, this, null);
        listview.getListview().setDividerHeight(0);
        // The cached rows for the starting tab appear at once, and refreshEvent replaces them when
        // the server answers.
        showType(type);
        refreshEvent();
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_run_team_group".equals(result.getRequest_code())) {
            ArrayList<RunTeamModel> data = (ArrayList<RunTeamModel>) result.getData();
            // Page 1 replaces the rows shown, and later pages are appended.
            if (page == 1) {
                listview.initListView(data);
            } else {
                listview.loadMoreList(data);
            }
            // The whole of listdata after the update is written for the current tab: first its
            // size, then each row under the key plus its index. For example, with uid "7", type 2
            // and 15 rows, "key_run_team_type_size_27" holds 15 and rows sit at
            // "key_run_team_type_270" to "key_run_team_type_2714". Search results (type 0) are not
            // stored.
            if (type == 1) {
                SPUtil.saveInt("key_run_team_type_size" + uid, listdata.size());
                for (int i = 0; i < listdata.size(); i++) {
                    SPUtil.saveObjectToShare("key_run_team_type" + uid + i, listdata.get(i));
                }
            } else if (type == 2) {
                SPUtil.saveInt("key_run_team_type_size_2" + uid, listdata.size());
                for (int i = 0; i < listdata.size(); i++) {
                    SPUtil.saveObjectToShare("key_run_team_type_2" + uid + i, listdata.get(i));
                }
            } else if (type == 3) {
                SPUtil.saveInt("key_run_team_type_size_3" + uid, listdata.size());
                for (int i = 0; i < listdata.size(); i++) {
                    SPUtil.saveObjectToShare("key_run_team_type_3" + uid + i, listdata.get(i));
                }
            } else if (type == 4) {
                SPUtil.saveInt("key_run_team_type_size_4" + uid, listdata.size());
                for (int i = 0; i < listdata.size(); i++) {
                    SPUtil.saveObjectToShare("key_run_team_type_4" + uid + i, listdata.get(i));
                }
            }
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            // After a token is saved, only the list request is sent again, with the current text,
            // gid and page.
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            ProtocolBill.getInstance().getRunTeamGroup(RunTeamActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), et_search.getText().toString(), gid, page);
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // The inherited flags are tested in order: token update first, then fetching a new token,
        // then forcing a login; each flag is cleared before its request so the next failure is
        // judged afresh.
        super.onTaskFail(result);
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(RunTeamActivity.this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            // A new token is requested with the current username and the password saved under
            // "key_password" plus uid.
            ProtocolBill.getInstance().getToken(RunTeamActivity.this, this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString("key_password" + uid), false);
        } else if (needlogin) {
            // The session cannot be recovered: saved user and token are cleared, the login screen
            // opens and every activity is closed.
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        } else if ("rq_get_run_team_group".equals(result.getRequest_code()) && page > 1) {
            // A failed later page is asked for again by the next load-more.
            page--;
            // Returning here keeps a failed later page out of the empty-result handling below,
            // which is for page 1.
            return;
        }
        // A first-page error whose message contains 数据 is treated as an empty tab: the list is
        // cleared and the tab's cached size set to 0, so showType restores nothing next time even
        // though the old row entries remain.
        if (result.getErrormsg().contains("数据") && page == 1) {
            listdata.clear();
            if (type == 1) {
                SPUtil.saveInt("key_run_team_type_size" + uid, 0);
            } else if (type == 2) {
                SPUtil.saveInt("key_run_team_type_size_2" + uid, 0);
            } else if (type == 3) {
                SPUtil.saveInt("key_run_team_type_size_3" + uid, 0);
            } else if (type == 4) {
                SPUtil.saveInt("key_run_team_type_size_4" + uid, 0);
            }
            listview.initListView(listdata);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, not only for the search icon.
        hideInputMethod();
        switch (v.getId()) {
            case R.id.im_search:
                // Empty search text shows a toast and returns before the list is reloaded.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    showToast(R.string.ui_search_empty);
                    hideInputMethod();
                    return;
                } else {
                    gid = "";
                    type = 0;
                    hideInputMethod();
                }
                break;
            case R.id.ll_tuijian:
                type = 1;
                break;
            case R.id.ll_zuixin:
                type = 2;
                break;
            case R.id.ll_tongcheng:
                type = 3;
                break;
            case R.id.ll_xiehui:
                type = 4;
                break;
            // After opening MyTeamActivity, control still reaches showType and refreshEvent with
            // the unchanged type.
            case R.id.im_right:
                startActivity(MyTeamActivity.class);
                break;
        }
        // Every case that breaks out of the switch redraws the tabs and reloads page 1 for the
        // current type.
        showType(type);
        refreshEvent();
    }

    /**
     * 组织分类
     */
    public void showType(int type) {

        // All tabs are deselected first so only the chosen one ends up selected; type 0 leaves
        // none selected.
        ll_tuijian.setSelected(false);
        ll_zuixin.setSelected(false);
        ll_tongcheng.setSelected(false);
        ll_xiehui.setSelected(false);
        // Choosing a tab clears the search text so its request carries no keyword; a search (type
        // 0) keeps it.
        if (type != 0) et_search.setText("");
        switch (type) {
            case 0:
                break;
            case 1:
                // 推荐
                ll_tuijian.setSelected(true);
                gid = "0";
                // The cache is read back with the size counter and indexed keys written in
                // onTaskSuccess; a size of 0 leaves the list empty until the server answers.
                listdata.clear();
                if (SPUtil.getInt("key_run_team_type_size" + uid) != 0) {
                    for (int i = 0; i < SPUtil.getInt("key_run_team_type_size" + uid); i++) {
                        listdata.add((RunTeamModel) SPUtil.getObjectFromShare("key_run_team_type" + uid + i));
                    }
                }
                break;
            case 2:
                // 最新
                ll_zuixin.setSelected(true);
                gid = "-1";
                listdata.clear();
                if (SPUtil.getInt("key_run_team_type_size_2" + uid) != 0) {
                    for (int i = 0; i < SPUtil.getInt("key_run_team_type_size_2" + uid); i++) {
                        listdata.add((RunTeamModel) SPUtil.getObjectFromShare("key_run_team_type_2" + uid + i));
                    }
                }
                break;
            case 3:
                //同城
                ll_tongcheng.setSelected(true);
                gid = "262";
                listdata.clear();
                if (SPUtil.getInt("key_run_team_type_size_3" + uid) != 0) {
                    for (int i = 0; i < SPUtil.getInt("key_run_team_type_size_3" + uid); i++) {
                        listdata.add((RunTeamModel) SPUtil.getObjectFromShare("key_run_team_type_3" + uid + i));
                    }
                }
                break;
            case 4:
                //协会
                ll_xiehui.setSelected(true);
                gid = "261";
                listdata.clear();
                if (SPUtil.getInt("key_run_team_type_size_4" + uid) != 0) {
                    for (int i = 0; i < SPUtil.getInt("key_run_team_type_size_4" + uid); i++) {
                        listdata.add((RunTeamModel) SPUtil.getObjectFromShare("key_run_team_type_4" + uid + i));
                    }
                }
                break;
        }
        // One notify covers every branch; for type 0 the rows are left as they were.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshEvent() {
        // Resetting to page 1 makes onTaskSuccess replace the rows rather than append.
        page = 1;
        ProtocolBill.getInstance().getRunTeamGroup(RunTeamActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), et_search.getText().toString(), gid, page);
    }

    @Override
    public void loadMoreEvent() {
        // The page goes up before the request; onTaskFail rolls it back if the request fails.
        page++;
        ProtocolBill.getInstance().getRunTeamGroup(RunTeamActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), et_search.getText().toString(), gid, page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes listdata directly; request code 1 is the one
        // onActivityResult checks.
        startActivityForResult(RunTeamDetailsActivity.class, listdata.get(position), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The details screen returns RESULT_OK after the user joins a team, which triggers a
        // reload of page 1.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1) {
                refreshEvent();
            }
        }
    }
}
