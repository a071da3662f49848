/*
 * Shows one forum thread with its body in a list header and its replies below, and lets the user
 * like it, reply to it or to one reply, or ask its author to be a friend. Each request records its
 * code in lastpostname and goes through ProtocolBill with this activity as callback, so
 * onTaskSuccess and onTaskFail dispatch on the returned request code. Thread details must load
 * before any reply page is asked for, since their success sets hasHead and starts the first reply
 * load. After a token renewal the request named in lastpostname is sent again.
 */
package com.evnevel.activity.find;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.OnCustomListener;
import com.evnevel.adapter.ReplyAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.ReplyModel;
import com.evnevel.model.TieziDetailsModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.FramentWebView;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贴子详情
 */
public class TieziRepliesActivity extends BaseProtocolActivity implements RefreshListView.PullEvent {


    /**
     * Built in initViews around listdata, adapter and headview, with this activity as its
     * pull-to-refresh and load-more handler.
     */
    private RefreshListView listview;
    /**
     * The same list goes to both the adapter and the list widget, and pid indexes into it when
     * answering a single reply.
     */
    private List<ReplyModel> listdata;
    /**
     * Header row showing the thread itself; it stays hidden after a failure until the details have
     * loaded.
     */
    private View headview;
    /**
     * Body of the friend-request dialog; the dialog built in initViews reads from it and from
     * et_dialog, so both must exist first.
     */
    private View v1;
    private ReplyAdapter adapter;
    /**
     * One-based page of replies; load-more raises it before asking, and a failed load-more lowers
     * it again.
     */
    private int page = 1;
    private String tid;
    private String fid;
    private TextView tv_huifu, tv_tiezi_time, tv_tiezi_name, tv_name1, tv_send;
    private EditText et_message;
    /**
     * Turns true once thread details load; until then a refresh asks for the details instead of
     * replies.
     */
    private boolean hasHead = false;
    private String titleName;
    private LayoutInflater inflater;
    private EditText et_dialog;
    private ImageView im_2, im_1, im_zan, im_add_friend, im_head;
    private TextView tv_name, tv_time, tv_floor, tv_zan;
    private FramentWebView webView;
    private Dialog dia;
    /**
     * 1 while the reply box has been opened through openKeyboard, 0 after the next touch on the
     * list; a scroll hides the keyboard only when it is not 1.
     */
    private int state = 0;
    /**
     * Reply count passed in by the caller as text; it is parsed as an integer each time the reply
     * total is shown.
     */
    private String replies;
    /**
     * Like count from the thread details, kept as text and added to zan for display.
     */
    private String recommends;
    /**
     * pid is -1 when the next send replies to the thread, otherwise the list position of the reply
     * being answered; reply and zan count the changes made on this screen and go back to the
     * caller.
     */
    private int pid = -1, reply = 0,zan = 0;
    private String authorid;
    /**
     * 1 when the current user likes the thread, so a tap on the like icon sends a cancel instead
     * of a like.
     */
    private int isZan = 0;

    public TieziRepliesActivity() {
        super(R.layout.act_tiezi_replies);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // The extra must be a map carrying tid, fid, name and replies; replies has to parse as an
        // integer later.
        Map<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        tid = map.get("tid");
        fid = map.get("fid");
        titleName = map.get("name");
        replies = map.get("replies");
    }

    @Override
    public void findIds() {

        // The title comes from the name extra, so getIntentData must have run first.
        initTitle(titleName);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        // Leaving through the title bar returns the same counts as the back key, so the caller can
        // add them to its own figures.
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("reply", reply);
                intent.putExtra("zan", zan);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The write icon opens a compose screen with request code 1; onActivityResult counts its
        // OK result as one more reply.
        title.setRightIcon(R.drawable.ic_write, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyboard();
                Map<String, String> map = new HashMap<String, String>();
                map.put("fid", fid);
                map.put("tid", tid);
                startActivityForResult(ThemeRepliesActivity.class, map, 1);
            }
        });
        inflater = LayoutInflater.from(this);
        v1 = inflater.inflate(R.layout.dia_add_firend, null);
        et_dialog = (EditText) v1.findViewById(R.id.et_add_message);
    }

    @Override
    public void initViews() {
        tv_tiezi_name = (TextView) findViewById(R.id.tv_tiezi_name);
        tv_name1 = (TextView) findViewById(R.id.tv_name1);
        tv_tiezi_time = (TextView) findViewById(R.id.tv_tiezi_time);
        tv_huifu = (TextView) findViewById(R.id.tv_huifu);
        et_message = (EditText) findViewById(R.id.et_message);
        tv_send = (TextView) findViewById(R.id.tv_send);
        headview = mLayoutInflater.inflate(R.layout.item_tiezi_details, null);
        im_head = (ImageView) headview.findViewById(R.id.im_head);
        tv_name = (TextView) headview.findViewById(R.id.tv_name);
        im_add_friend = (ImageView) headview.findViewById(R.id.im_add_friend);
        tv_time = (TextView) headview.findViewById(R.id.tv_time);
        tv_floor = (TextView) headview.findViewById(R.id.tv_floor);
        im_zan = (ImageView) headview.findViewById(R.id.im_zan);
        tv_zan = (TextView) headview.findViewById(R.id.tv_zan);
        im_1 = (ImageView) headview.findViewById(R.id.im_1);
        im_2 = (ImageView) headview.findViewById(R.id.im_2);
        webView = new FramentWebView(headview, null);
        // Confirming sends a friend request to authorid with the trimmed note; authorid is filled
        // in when the thread details arrive.
        dia = new AlertDialog.Builder(this).setTitle("请输入好友请求说明").setIcon(null).setView(v1)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        et_dialog.setFocusable(true);
                        hideKeyboardDia();
                        arg0.dismiss();

                        // Recorded so a token renewal can resend this same request.
                        lastpostname = "rq_add_friend";
                        ProtocolBill.getInstance().addFriend(TieziRepliesActivity.this, TieziRepliesActivity.this,
                                ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), authorid,
                                et_dialog.getText().toString().trim());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).create();

        // The header always holds the original post, so its floor label is fixed.
        tv_floor.setText("楼主");
        im_1.setVisibility(View.GONE);
        im_2.setVisibility(View.VISIBLE);

        im_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The choice follows isZan, which the details response sets and each like or
                // cancel success flips.
                if (isZan == 0) {
                    lastpostname = "rq_laud";
                    ProtocolBill.getInstance().laud(TieziRepliesActivity.this, TieziRepliesActivity.this,
                                                    ProtocolBill.getInstance().getNowToken(),
                                                    ProtocolBill.getInstance().getUid(), tid);
                } else {

                    lastpostname = "rq_cancle_laud";
                    ProtocolBill.getInstance().cancelLaud(TieziRepliesActivity.this, TieziRepliesActivity.this,
                            ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), tid);
                }
            }
        });

        im_add_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears the note left from the previous request before showing the dialog.
                et_dialog.setText("");
                dia.show();
            }
        });
        headview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the header targets the thread itself, so the next send goes as a thread
                // reply.
                pid = -1;
                openKeyboard();
            }
        });

        listdata = new ArrayList<>();

        adapter = new ReplyAdapter(this, listdata, new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                openKeyboard();
                // A reply row's callback remembers its position so the next send answers that
                // reply.
                pid = position;
            }

            @Override
            public void onCustomerListener(View v, int position, List li) {

            }
        });
        // Passing this activity as the pull handler lets the widget call refreshEvent and
        // loadMoreEvent.
        listview = new RefreshListView(this, null, listdata, adapter, this, headview);
        listview.getListview().setDividerHeight(0);

        // Only the details are fetched here; their success calls refreshEvent, which then loads
        // the first page of replies.
        lastpostname = "rq_get_thread_details";
        ProtocolBill.getInstance().getThreadDetails(this, this, ProtocolBill.getInstance().getNowToken(),
                                                    ProtocolBill.getInstance().getUid(), tid);

        tv_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyboard();

                // Blank text is rejected before any request; otherwise pid chooses between a
                // thread reply and an answer to one listed reply.
                if (TextUtils.isEmpty(et_message.getText().toString().trim())) {
                    showToast("请输入回复内容");

                } else if (pid < 0) {
                    lastpostname = "rq_reply";
                    ProtocolBill.getInstance()
                                .threadreply(TieziRepliesActivity.this, TieziRepliesActivity.this,
                                             ProtocolBill.getInstance().getNowToken(),
                                             ProtocolBill.getInstance().getUid(), fid, tid,
                                             et_message.getText().toString(), null);
                } else {

                    lastpostname = "rq_reply_user";
                    // The chosen reply's own id is read from listdata at the remembered position.
                    ProtocolBill.getInstance()
                                .replyuser(TieziRepliesActivity.this, TieziRepliesActivity.this,
                                           ProtocolBill.getInstance().getNowToken(),
                                           ProtocolBill.getInstance().getUid(), listdata.get(pid).getPid(),
                                           et_message.getText().toString());
                }
            }
        });

        listview.getListview().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Any touch on the list clears the flag set by openKeyboard, so later scrolls may
                // hide the keyboard again.
                state = 0;
                return false;
            }
        });

        listview.getListview().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // A non-zero scroll state means scrolling has started; the keyboard stays up if it
                // was just opened by a tap that chose a reply target.
                if (arg1 != 0 && state != 1) {
                    hideKeyboard();
                }

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // The flags are read after super.onTaskFail and tried in order: renew the current token,
        // else fetch a new one with the saved password, else clear the stored user and token and
        // send the user to log in.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(this, this,
                                                ProtocolBill.getInstance().getNowUser().getUsername(),
                                                SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()),
                                                false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        } else {
            // For any other failure an unloaded header stays hidden rather than showing empty
            // fields.
            if (!hasHead) {
                headview.setVisibility(View.GONE);
            }
            // A failed load-more steps the page back so the next attempt asks for the same page.
            if ("rq_getreply".equals(result.getRequest_code()) && page > 1) {
                page--;
            }
        }
    }

    public void hideKeyboard() {
        // Does nothing when no view holds focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void hideKeyboardDia() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard that was opened for the dialog's note field.
        inputMethodManager.hideSoftInputFromWindow(et_dialog.getWindowToken(), 0);
    }

    public void openKeyboard() {
        et_message.setFocusable(true);
        et_message.setFocusableInTouchMode(true);
        et_message.requestFocus();
        // Marks the keyboard as opened on purpose so the scroll listener leaves it up until the
        // list is touched.
        state = 1;

        InputMethodManager inputManager = (InputMethodManager) et_message.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag value 1 is SHOW_IMPLICIT.
        inputManager.showSoftInput(et_message, 1);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_getreply".equals(result.getRequest_code())) {
            ArrayList<ReplyModel> data = (ArrayList<ReplyModel>) result.getData();
            // Page 1 replaces the list, as after a refresh or a new reply; later pages are
            // appended.
            if (page == 1) {

                listview.initListView(data);
            } else {

                listview.loadMoreList(data);
            }
        } else if ("rq_get_thread_details".equals(result.getRequest_code())) {
            TieziDetailsModel data = (TieziDetailsModel) result.getData();
            hasHead = true;
            headview.setVisibility(View.VISIBLE);
            webView.loadData(data.getMessage());

            // The friend button shows only when the author is neither a friend nor the current
            // user.
            if ("1".equals(data.getIsfriend())) {
                im_add_friend.setVisibility(View.GONE);
            } else {
                im_add_friend.setVisibility(View.VISIBLE);
                if(data.getAuthorid().equals(ProtocolBill.getInstance().getUid())){
                    im_add_friend.setVisibility(View.GONE);
                }
            }
            if ("1".equals(data.getIsrecommend())) {
                isZan = 1;
                im_zan.setBackgroundResource(R.drawable.im_zan_red);
            } else {
                isZan = 0;
                im_zan.setBackgroundResource(R.drawable.im_zan_default);
            }
            authorid = data.getAuthorid();
            tv_name1.setText(data.getAuthor());
            // Only the first ten characters of the formatted date are shown.
            tv_tiezi_time.setText(DateUtil.TimeStampToDate(data.getDateline()).substring(0, 10));
            tv_tiezi_name.setText(data.getSubject());

            tv_name.setText(data.getAuthor());
            tv_time.setText(DateUtil.TimeStampToDate(data.getDateline()).substring(0, 10));

            loadWebImage(im_head, data.getAvatarurl());
            // The total is the caller's count plus replies made here, e.g. replies "5" and reply 2
            // show 7.
            tv_huifu.setText((Integer.valueOf(replies) + reply) + "");
            recommends = data.getRecommends();
            tv_zan.setText((Integer.parseInt(recommends)) + "");

            // With hasHead now true, this loads the first page of replies.
            refreshEvent();
        } else if ("rq_laud".equals(result.getRequest_code())) {
            showToast("点赞成功");
            im_zan.setBackgroundResource(R.drawable.im_zan_red);
            // For example with recommends "10", a like makes zan 1 and shows 11; cancelling a like
            // the thread already had on opening makes zan -1 and shows 9.
            zan++;
            tv_zan.setText((Integer.parseInt(recommends) + zan) + "");
            isZan = 1;
        } else if ("rq_cancle_laud".equals(result.getRequest_code())) {
            showToast("取消点赞成功");
            im_zan.setBackgroundResource(R.drawable.im_zan_default);
            zan--;
            tv_zan.setText((Integer.parseInt(recommends) + zan) + "");
            isZan = 0;
        } else if ("rq_reply".equals(result.getRequest_code())) {
            // Each reply kind adds one to the local count, clears the input and reloads page 1 so
            // the new reply appears.
            reply++;
            showToast(result.getMsg());
            tv_huifu.setText((Integer.valueOf(replies) + reply) + "");
            et_message.setText("");
            refreshEvent();
        } else if ("rq_reply_user".equals(result.getRequest_code())) {
            reply++;
            showToast(result.getMsg());
            tv_huifu.setText((Integer.valueOf(replies) + reply) + "");
            et_message.setText("");
            refreshEvent();
        } else if ("rq_add_friend".equals(result.getRequest_code())) {
            showToast(result.getMsg());
        } else if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            // Stores the new token, then resends whatever lastpostname names; token requests do
            // not change lastpostname, so it still holds the request that failed.
            SPUtil.saveObjectToShare("key_token", token);

            // 重发请求
            if ("rq_get_thread_details".equals(lastpostname)) {
                ProtocolBill.getInstance().getThreadDetails(this, this, ProtocolBill.getInstance().getNowToken(),
                                                            ProtocolBill.getInstance().getUid(), tid);
            } else if ("rq_add_friend".equals(lastpostname)) {
                ProtocolBill.getInstance().addFriend(this, this, ProtocolBill.getInstance().getNowToken(),
                                                     ProtocolBill.getInstance().getUid(), authorid,
                                                     et_dialog.getText().toString().trim());
            } else if ("rq_laud".equals(lastpostname)) {
                ProtocolBill.getInstance().laud(this, this, ProtocolBill.getInstance().getNowToken(),
                                                ProtocolBill.getInstance().getUid(), tid);
            } else if ("rq_cancle_laud".equals(lastpostname)) {
                ProtocolBill.getInstance().cancelLaud(this, this, ProtocolBill.getInstance().getNowToken(),
                                                      ProtocolBill.getInstance().getUid(), tid);
            } else if ("rq_getreply".equals(lastpostname)) {
                ProtocolBill.getInstance().getReplylist(this, this, ProtocolBill.getInstance().getNowToken(),
                                                        ProtocolBill.getInstance().getUid(), tid, page);
            } else if ("rq_reply".equals(lastpostname)) {
                ProtocolBill.getInstance()
                        .threadreply(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),
                                     fid, tid, et_message.getText().toString(), null);

            } else if ("rq_reply_user".equals(lastpostname)) {
                // The resend reuses the remembered pid and the input text as it now stands.
                ProtocolBill.getInstance()
                            .replyuser(this, this, ProtocolBill.getInstance().getNowToken(),
                                       ProtocolBill.getInstance().getUid(), listdata.get(pid).getPid(),
                                       et_message.getText().toString());
            }
        }
    }

    @Override
    public void refreshEvent() {
        // Reset before either request so the next reply success replaces the list instead of
        // appending.
        page = 1;
        if (!hasHead) {
            lastpostname = "rq_get_thread_details";
            ProtocolBill.getInstance().getThreadDetails(this, this, ProtocolBill.getInstance().getNowToken(),
                                                        ProtocolBill.getInstance().getUid(), tid);
        } else {

            lastpostname = "rq_getreply";
            ProtocolBill.getInstance().getReplylist(this, this, ProtocolBill.getInstance().getNowToken(),
                                                    ProtocolBill.getInstance().getUid(), tid, page);
        }
    }

    @Override
    public void loadMoreEvent() {
        // Raised before the request; onTaskFail lowers it again if this page fails, and a token
        // renewal resends with the raised value.
        page++;
        lastpostname = "rq_getreply";
        ProtocolBill.getInstance().getReplylist(this, this, ProtocolBill.getInstance().getNowToken(),
                                                ProtocolBill.getInstance().getUid(), tid, page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request code 1, the compose screen, counts; it adds one reply and
        // reloads the list.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {
                reply++;
                tv_huifu.setText((Integer.valueOf(replies) + reply) + "");
                refreshEvent();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same result as the title bar's back icon, set before the default back handling finishes
        // the activity.
        Intent intent = new Intent();
        intent.putExtra("reply", reply);
        intent.putExtra("zan", zan);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }


}
