/*
 * Searches users by the typed account text and shows the results page by page in a pull-to-refresh
 * list. A tap on a user opens either the signed-in user's own information screen or a
 * friend-detail screen. A search tap hides the keyboard and checks the input, then refreshEvent
 * resets to page 1 and sends the search, while loadMoreEvent asks for the next page. onTaskSuccess
 * handles each response by its request code: a token response stores the token and resends a
 * pending search, and a search response fills both list and the list view. onTaskFail renews or
 * fetches the token, sends the user to login, or steps page back.
 */
package com.evnevel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.adapter.SearchAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.SearchModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookFriendActivity extends BaseProtocolActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.PullEvent {

    private TextView tv_look_search;//搜索
    private EditText et_look_num;//账号
    private RefreshListView listView;
    private SearchAdapter adapter;
    /**
     * Handed to both the adapter and the RefreshListView, which fill it from the results passed to
     * initListView and loadMoreList.
     */
    private List<SearchModel> listdata;
    /**
     * Separate copy of every loaded result that onItemClick indexes by position, so it must stay
     * in step with the rows shown.
     */
    private List<SearchModel> list = new ArrayList<SearchModel>();
    /**
     * One-based page number sent with each search; refreshEvent, loadMoreEvent and a failed
     * load-more change it.
     */
    private int page = 1;

    @Override
    public void findIds() {
        tv_look_search = (TextView) findViewById(R.id.tv_look_search);
        et_look_num = (EditText) findViewById(R.id.et_look_num);
    }

    @Override
    public void initViews() {
        initTitle(R.string.ui_look_friend);
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        tv_look_search.setOnClickListener(LookFriendActivity.this);
        listdata = new ArrayList<>();
        adapter = new SearchAdapter(LookFriendActivity.this, listdata);
        // This activity is passed as the PullEvent listener, so pull gestures reach refreshEvent
        // and loadMoreEvent.
        listView = new RefreshListView(LookFriendActivity.this, this, listdata, adapter, LookFriendActivity.this);
    }

    public LookFriendActivity() {
        super(R.layout.act_look_friend);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_update_token".equals(bm.getRequest_code())
                || "rq_get_token".equals(bm.getRequest_code())) {
            TokenModel tokenModel = (TokenModel) bm.getData();
            SPUtil.saveObjectToShare("key_token", tokenModel);
            // After a token refresh only a pending search is resent, with the current page and the
            // field's current text, which may differ from the text first searched.
            if (lastpostname != null && lastpostname.equals("rq_search")) {
                ProtocolBill.getInstance().search(this, this, ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), page,
                        et_look_num.getText().toString().trim());
            }

        } else if ("rq_search".equals(bm.getRequest_code())) {
            ArrayList<SearchModel> model = (ArrayList<SearchModel>) bm.getData();
            // Page 1 replaces earlier results and later pages append to them: 10 results on page 1
            // plus 5 from a load-more leave 15 in list.
            if (page == 1) {
                list.clear();
            }
            // A null result adds nothing to list, yet the same value is still passed to the list
            // view below.
            if (model != null) {
                list.addAll(model);
            }
            if (page == 1) {
                listView.initListView(model);
            } else {
                listView.loadMoreList(model);
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel bm) {
        super.onTaskFail(bm);
        // Recovery is tried in order: token update, then a fresh token from the stored username
        // and password, then a forced login; clearing a flag first means that step is not repeated
        // unless it is set again.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill
                    .getInstance()
                    .getToken(
                            this,
                            this,
                            ProtocolBill.getInstance().getNowUser().getUsername(),
                            SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(bm.getErrormsg() + ",\u8bf7\u5148\u767b\u5f55");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        } else if (page > 1) {
            page--;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // 隐藏键盘
        InputMethodManager iMM = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (focus != null) {
            iMM.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_search:
                hideKeyboard();
                // Empty or whitespace-only input shows a toast and sends no request.
                if (checkMessage()) {
                    refreshEvent();
                }
                break;
        }
    }

    private boolean checkMessage() {
        if (TextUtils.isEmpty(et_look_num.getText().toString().trim())) {
            showToast(R.string.login_num_message);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tapped row that is the signed-in user opens that user's own screen; anyone else opens
        // the detail screen, with isFriend set to yes only when getIsfriend returns 1.
        if (list.get(position).getUid().equals(ProtocolBill.getInstance().getUid())) {
            startActivity(InformationActivity.class);
        } else if (list.get(position).getIsfriend() == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("isFriend", "yes");
            map.put("fuid", list.get(position).getUid());
            // onActivityResult checks only for RESULT_OK, so any successful return from this
            // screen reruns the search from page 1.
            startActivityForResult(FriendDetialsActivity.class, map, 1);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("isFriend", "no");
            map.put("fuid", list.get(position).getUid());
            startActivityForResult(FriendDetialsActivity.class, map, 1);
        }
    }

    @Override
    public void refreshEvent() {
        page = 1;
        // Records the pending request so onTaskSuccess can resend it after a token refresh.
        lastpostname = "rq_search";
        ProtocolBill.getInstance().search(this, this, ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid(), page,
                et_look_num.getText().toString().trim());
    }

    @Override
    public void loadMoreEvent() {
        page++;
        lastpostname = "rq_search";
        ProtocolBill.getInstance().search(this, this, ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid(), page,
                et_look_num.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            refreshEvent();
        }
    }
}
