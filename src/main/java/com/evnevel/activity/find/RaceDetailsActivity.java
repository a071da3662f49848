/*
 * Shows one race and its reply thread. initViews requests the race details for the sid passed in
 * the intent. When they arrive, onTaskSuccess fills the list header, stores model and tid, and
 * calls refreshEvent. Because model is no longer null, refreshEvent then loads reply page 1
 * instead of the details. Every request first records its code in lastpostname, so a token renewal
 * that ends in onTaskSuccess can resend it. pid chooses where a posted reply goes: the thread
 * itself, or one reply already in listdata.
 */
package com.evnevel.activity.find;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.OnCustomListener;
import com.evnevel.adapter.RaceDetailsAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.RaceDetailsModel;
import com.evnevel.model.ReplyModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.FramentWebView;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RaceDetailsActivity extends BaseProtocolActivity implements View.OnClickListener, RefreshListView.PullEvent {

    private TextView tv_race_name, tv_rest_num, tv_race_time, tv_status;
    private ImageView im_head;
    private TextView tv_name, tv_time, tv_floor;
    private FramentWebView webview;
    /**
     * sid is the race id taken from the intent; tid is only set once the details load, and every
     * reply request depends on it.
     */
    private String sid, tid;
    /**
     * Stays null until the details request succeeds; refreshEvent and onTaskFail both branch on
     * this.
     */
    private RaceDetailsModel model;
    private View headview;
    /**
     * One-based reply page; loadMoreEvent raises it before requesting and onTaskFail lowers it
     * again when a reply load fails.
     */
    private int page = 1;
    /**
     * -1 means a reply goes to the thread; any value of zero or more is a position in listdata
     * whose item's pid is sent as the target.
     */
    private int pid=-1;
    private EditText et_message;
    private TextView tv_send;

    private List<ReplyModel> listdata;
    private RefreshListView listview;
    private RaceDetailsAdapter adapter;

    public RaceDetailsActivity() {
        super(R.layout.act_race_details);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        sid = (String) (getIntent().getSerializableExtra("data"));

    }

    @Override
    public void findIds() {

        initTitle(R.string.ui_find_race_details);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightText(R.string.ui_sign_up_right);
        title.getRightText().setOnClickListener(this);
        // Hidden until the details show state "2" with surplus above zero.
        title.getRightText().setVisibility(View.GONE);
        tv_race_name = (TextView) findViewById(R.id.tv_race_name);
        tv_rest_num = (TextView) findViewById(R.id.tv_rest_num);
        tv_race_time = (TextView) findViewById(R.id.tv_race_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        et_message = (EditText) findViewById(R.id.et_message);
        tv_send = (TextView) findViewById(R.id.tv_send);
    }

    @Override
    public void initViews() {
        listdata = new ArrayList<>();
        adapter = new RaceDetailsAdapter(this, listdata);
        tv_send.setOnClickListener(this);

        // Inflated without a parent and handed to RefreshListView as the list header, so the race
        // content scrolls with the replies.
        headview = mLayoutInflater.inflate(R.layout.item_race_details, null);
        im_head = (ImageView) headview.findViewById(R.id.im_head);
        tv_name = (TextView) headview.findViewById(R.id.tv_name);
        tv_time = (TextView) headview.findViewById(R.id.tv_time);
        tv_floor = (TextView) headview.findViewById(R.id.tv_floor);
        webview = new FramentWebView(headview, null);

        listview = new RefreshListView(this, null, listdata, adapter, this, headview);
        listview.getListview().setDividerHeight(0);
        // Set before each request so a token renewal can resend the same call.
        lastpostname = "rq_getrace_details";
        ProtocolBill.getInstance().getRaceDetails(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), sid);

        // Tapping the header points the next reply at the thread.
        headview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeyboard();
                pid = -1;
            }
        });
        // Tapping a reply row points the next reply at that row; position is later used directly
        // as an index into listdata.
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                openKeyboard();
                pid = position;
            }

            @Override
            public void onCustomerListener(View v, int position, List data) {

            }
        });
        listview.getListview().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Zero is the idle scroll state, so any drag or fling hides the keyboard.
                if (scrollState != 0) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);

        // After super.onTaskFail, the flags are tried in order: renew the current token, else
        // fetch a new one with the saved password, else force a fresh login. Both token responses
        // return to onTaskSuccess, which replays lastpostname.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(RaceDetailsActivity.this, this, ProtocolBill.getInstance().getNowToken()
            );
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(RaceDetailsActivity.this, this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString( "key_password" + ProtocolBill.getInstance()
                    .getUid()), false);
        } else if (needlogin) {
            // The stored user info and token are cleared before every open activity is finished.
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }else {
            // Undoes loadMoreEvent's increment so the next pull asks for the same page again, e.g.
            // page 3 fails, page returns to 2, and the next load more requests 3 again.
            if ("rq_getreply".equals(result.getRequest_code()) && page > 1) {
                page--;
            }
            // With no details loaded, the empty header is hidden rather than shown blank.
            if (model == null) {
                headview.setVisibility(View.GONE);
            }
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_getreply".equals(result.getRequest_code())) {// 评论
            ArrayList<ReplyModel> data = (ArrayList<ReplyModel>) result.getData();
            // Page 1 replaces the list; later pages are appended.
            if (page == 1) {
                listview.initListView(data);
            } else {
                listview.loadMoreList(data);
            }
        } else if ("rq_getrace_details".equals(result.getRequest_code())) {// 信息
            RaceDetailsModel data = (RaceDetailsModel) result.getData();
            headview.setVisibility(View.VISIBLE);
            model = data;
            loadWebImage(im_head, data.getAvatarurl());
            if (data.getDateline() != null && !TextUtils.isEmpty(data.getDateline())) {
                // Keeps the first ten characters of the formatted timestamp; an empty or null
                // dateline clears the field.
                tv_time.setText(DateUtil.TimeStampToDate(data.getDateline()).substring(0, 10));
            } else {
                tv_time.setText("");
            }
            tv_race_name.setText(data.getName());
            tv_race_time.setText(DateUtil.TimeStampToDate(data.getTime()).substring(0, 10));
            tv_rest_num.setText(data.getSurplus() + "");
            // State codes "1" to "4" each choose a label and colour; any other value leaves
            // tv_status unchanged.
            if ("1".equals(data.getState())) {
                tv_status.setText("未开始");
                tv_status.setTextColor(getResources().getColor(R.color.t808080));
            } else if ("2".equals(data.getState())) {
                tv_status.setText("已开始");
                tv_status.setTextColor(getResources().getColor(R.color.t29d454));
                // Sign-up is offered only while the race has started and places remain.
                if (data.getSurplus() > 0) {
                    title.getRightText().setVisibility(View.VISIBLE);
                }
            } else if ("3".equals(data.getState())) {
                tv_status.setText("已结束");
                tv_status.setTextColor(getResources().getColor(R.color.t808080));
            } else if ("4".equals(data.getState())) {
                tv_status.setText("已截止");
                tv_status.setTextColor(getResources().getColor(R.color.tcc0000));
            }
            tv_name.setText(data.getAuthor());
            tv_floor.setText("楼主");
            webview.loadData(data.getContent());

            // tid must be set before refreshEvent, which now sees a non-null model and loads reply
            // page 1.
            tid = data.getTid();
            refreshEvent();
        } else if ("rq_reply".equals(result.getRequest_code())) {// 评论
            // Only the input is cleared; the reply list is not reloaded here.
            showToast(result.getMsg());
            et_message.setText("");
        } else if ("rq_reply_user".equals(result.getRequest_code())) {// 回复评论
            showToast(result.getMsg());
            et_message.setText("");
            // After replying to a user, the target goes back to the thread.
            pid = -1;
        }else if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
            // Saves the new token, then resends whichever request lastpostname names, with the
            // current page, sid, tid, pid and the text still in et_message.
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            if ("rq_getrace_details".equals(lastpostname)) {
                ProtocolBill.getInstance().getRaceDetails(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), sid);
            } else if ("rq_getreply".equals(lastpostname)) {
                ProtocolBill.getInstance().getReplylist(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), tid, page);
            } else if ("rq_reply".equals(lastpostname)) {
                ProtocolBill.getInstance().threadreply(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), sid, tid, et_message.getText().toString(), null);
            }else if ("rq_reply_user".equals(lastpostname)) {
                ProtocolBill.getInstance().replyuser(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), listdata.get(pid).getPid(), et_message.getText().toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens sign-up with the loaded race model, so this button depends on the details
            // having arrived.
            case R.id.tv_right://报名
                startActivity(RaceSignupActivity.class, model);
                break;
            case R.id.tv_send:
                hideKeyboard();
                // Text that is empty or only whitespace is rejected before any request is made.
                if (TextUtils.isEmpty(et_message.getText().toString().trim())) {
                    showToast("请输入回复内容");
                    break;
                }
                // pid decides between a thread reply and a reply to a listed comment.
                if (pid<0) {
                    lastpostname = "rq_reply";
                    ProtocolBill.getInstance().threadreply(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), sid, tid, et_message.getText().toString(), null);
                }else {
                    lastpostname = "rq_reply_user";
                    ProtocolBill.getInstance().replyuser(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), listdata.get(pid).getPid(), et_message.getText().toString());
                }
                break;
        }
    }

    @Override
    public void refreshEvent() {
        // A pull-to-refresh always restarts at page 1, and reloads the details first if they never
        // arrived.
        page = 1;
        if (model == null) {// 内容没加载完成
            lastpostname = "rq_getrace_details";
            ProtocolBill.getInstance().getRaceDetails(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), sid);
        } else {// 内容加载完成，加载评论
            lastpostname = "rq_getreply";
            ProtocolBill.getInstance().getReplylist(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), tid, page);

        }
    }

    @Override
    public void loadMoreEvent() {
        // The increment happens before the request; onTaskFail lowers it again if the page fails.
        page++;
        lastpostname = "rq_getreply";
        ProtocolBill.getInstance().getReplylist(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), tid, page);
    }

    /***
     * 关闭键盘事件
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token, so nothing happens when no view has focus.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /***
     * 打开键盘事件
     */
    public void openKeyboard() {
        // The input is made focusable and focused before showSoftInput; flag 1 is SHOW_IMPLICIT.
        et_message.setFocusable(true);
        et_message.setFocusableInTouchMode(true);
        et_message.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) et_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_message, 1);
    }

}
