/*
 * Shows the discover screen: fixed entry rows whose visibility the server controls, a list of
 * custom web entries, a friend-request count and unread badges on the bottom menu bar. Startup
 * first draws the feed cached for the current user, then sends rq_request. When that succeeds it
 * updates the menu bar badges and sends rq_find_feed. When that succeeds it caches and redraws the
 * feed and, once per instance, sends rq_get_smile to store the smiley list. lastpostname records
 * the request last sent, so that after a failure leads to a token refresh or a fresh login, the
 * token success handler can resend that request.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.activity.user.MyContactsActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.FindFeedModel;
import com.evnevel.model.FindMenuModel;
import com.evnevel.model.RequestModel;
import com.evnevel.model.SmileModel;
import com.evnevel.model.TokenModel;
import com.evnevel.widgets.CommonMenuBar;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发现
 *
 */
public class FindActivity extends BaseProtocolActivity implements OnClickListener {

    private TextView tv_contacts;
    private LinearLayout rl_runner_dongtai;
    private LinearLayout rl_run_team;
    private LinearLayout rl_runner_nearly_people;
    private LinearLayout rl_runner_event;
    private LinearLayout rl_run_duobao;
    private LinearLayout rl_runner_together;
    private LinearLayout rl_run_community;
    private ImageView im_runner_news;
    private LinearLayout ll_custom;

    /**
     * Read once in findIds and appended to the feed cache key and the saved password key, so each
     * user has separate stored entries.
     */
    private String uid;
    /**
     * Guards the smiley request: only the first rq_find_feed success of this instance sends
     * rq_get_smile.
     */
    private boolean isfirst = true;
    private CommonMenuBar menuBar;

    private TextView tv_contacts_msg;

    /**
     * Passed to request(); starts true and becomes false after the first rq_request success,
     * though other() always passes true instead.
     */
    private boolean isFirst = true;
    /**
     * Maps smiley code to image URL; as a field it keeps its entries for the activity's life, and
     * a repeated code replaces the earlier URL.
     */
    private HashMap<String, String> hm = new HashMap<>();

    public FindActivity() {
        super(R.layout.act_find);
    }

    @Override
    public void findIds() {

        // uid must be set before initViews builds the cache key from it, and the views found below
        // must exist before initViews attaches listeners to them.
        uid = ProtocolBill.getInstance().getUid();

        tv_contacts = (TextView) findViewById(R.id.tv_contacts);
        tv_contacts_msg = (TextView) findViewById(R.id.tv_contacts_msg);
        im_runner_news = (ImageView) findViewById(R.id.im_runner_news);
        rl_runner_dongtai = (LinearLayout) findViewById(R.id.rl_runner_dongtai);
        rl_run_team = (LinearLayout) findViewById(R.id.rl_run_team);
        rl_runner_nearly_people = (LinearLayout) findViewById(R.id.rl_runner_nearly_people);
        rl_runner_event = (LinearLayout) findViewById(R.id.rl_runner_event);
        rl_run_duobao = (LinearLayout) findViewById(R.id.rl_run_duobao);
        rl_runner_together = (LinearLayout) findViewById(R.id.rl_runner_together);
        rl_run_community = (LinearLayout) findViewById(R.id.rl_run_community);

        ll_custom = (LinearLayout) findViewById(R.id.ll_custom);
    }

    @Override
    public void initViews() {

        needFinish = true;

        // All eight fixed entries share this activity as listener; onClick tells them apart by
        // view id.
        tv_contacts.setOnClickListener(this);
        rl_runner_dongtai.setOnClickListener(this);
        rl_run_team.setOnClickListener(this);
        rl_runner_nearly_people.setOnClickListener(this);
        rl_runner_event.setOnClickListener(this);
        rl_run_duobao.setOnClickListener(this);
        rl_runner_together.setOnClickListener(this);
        rl_run_community.setOnClickListener(this);

        // Draws the last feed saved for this user at once, before any network reply; with no cache
        // the rows keep their layout defaults until rq_find_feed succeeds.
        if (SPUtil.getObjectFromShare("key_find_feed" + uid) != null) {
            showView((FindFeedModel) SPUtil.getObjectFromShare("key_find_feed"
                    + uid));
        }

        menuBar = new CommonMenuBar(this, 4);

        // Recorded before sending so a token retry in onTaskSuccess resends rq_request.
        lastpostname = "rq_request";
        ProtocolBill.getInstance().request(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), isFirst);
    }

    /**
     * Called with the cached feed and with each fresh server reply, so every step sets state
     * outright rather than adding to it.
     */
    private void showView(FindFeedModel feed) {

        if (feed.getNewfeed() == 1) {
            im_runner_news.setVisibility(View.VISIBLE);
        } else {
            im_runner_news.setVisibility(View.GONE);
        }

        // Empty, null or "0" hides the badge with INVISIBLE, which keeps its space; otherwise the
        // count shows, capped as text: "150" becomes "99+" and "7" stays "7".
        if (TextUtils.isEmpty(feed.getNewfriend_request())
                || feed.getNewfriend_request() == null
                || "0".equals(feed.getNewfriend_request())) {
            tv_contacts_msg.setVisibility(View.INVISIBLE);
        } else {
            tv_contacts_msg.setVisibility(View.VISIBLE);
            if (Integer.parseInt(feed.getNewfriend_request()) > 99) {
                tv_contacts_msg.setText("99+");
            } else {
                tv_contacts_msg.setText(feed.getNewfriend_request());
            }

        }

        // Each fixed row is shown only when its server flag is exactly 1; any other value removes
        // it with GONE.
        if (feed.getShow().getFeed() == 1) {
            rl_runner_dongtai.setVisibility(View.VISIBLE);
        } else {
            rl_runner_dongtai.setVisibility(View.GONE);
        }

        if (feed.getShow().getGroup() == 1) {
            rl_run_team.setVisibility(View.VISIBLE);
        } else {
            rl_run_team.setVisibility(View.GONE);
        }

        if (feed.getShow().getNear() == 1) {
            rl_runner_nearly_people.setVisibility(View.VISIBLE);
        } else {
            rl_runner_nearly_people.setVisibility(View.GONE);
        }

        if (feed.getShow().getSaishi() == 1) {
            rl_runner_event.setVisibility(View.VISIBLE);
        } else {
            rl_runner_event.setVisibility(View.GONE);
        }

        if (feed.getShow().getDuobao() == 1) {
            rl_run_duobao.setVisibility(View.VISIBLE);
        } else {
            rl_run_duobao.setVisibility(View.GONE);
        }

        if (feed.getShow().getRunning() == 1) {
            rl_runner_together.setVisibility(View.VISIBLE);
        } else {
            rl_runner_together.setVisibility(View.GONE);
        }

        if (feed.getShow().getBbs() == 1) {
            rl_run_community.setVisibility(View.VISIBLE);
        } else {
            rl_run_community.setVisibility(View.GONE);
        }

        // Clearing first keeps custom entries from piling up when showView runs again, first for
        // the cache and then for the network reply.
        ll_custom.removeAllViews();
        // Marks whether a divider has already been hidden, so at most one entry loses its divider.
        int i = 0;
        if (feed.getMenu() != null && feed.getMenu().size() != 0) {
            for (final FindMenuModel menu : feed.getMenu()) {

                View view = mLayoutInflater.inflate(
                        R.layout.item_find_addview, null);

                ImageView im_custom = (ImageView) view
                        .findViewById(R.id.im_custom);
                ImageView im_line = (ImageView) view
                        .findViewById(R.id.im_line);
                TextView tv_custom = (TextView) view
                        .findViewById(R.id.tv_custom);

                // Hide the divider of the first custom entry when the community row is hidden
                if (feed.getShow().getBbs() == 1 || i != 0) {
                } else {
                    // Reached only for the first entry when the community row is hidden: bbs=0
                    // with three entries hides the first divider and keeps the other two; with
                    // bbs=1 every divider stays.
                    im_line.setVisibility(View.GONE);
                    i = 1;
                }

                loadWebImage(im_custom, menu.getIcon());
                tv_custom.setText(menu.getName());

                // The loop variable is final, so each listener opens HTML5Activity with its own
                // menu model.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(HTML5Activity.class, menu);
                    }
                });

                ll_custom.addView(view);
            }
        }

        if (feed.getShow().getRunning() == 1 || feed.getShow().getBbs() == 1) {
        } else {
            if (feed.getMenu() != null && feed.getMenu().size() == 0) {
            }
        }


    }


    @Override
    public void onTaskFail(BaseModel result) {
        // The base handler runs first; the inherited flags are then checked in priority order, so
        // one failure triggers at most one recovery step.
        super.onTaskFail(result);

        if (needupdate) {
            needupdate = false;
            // Refreshes the current token; its success reaches onTaskSuccess as rq_update_token
            // and resends the last request.
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            // Logs in anew with the stored user name and the password saved for this uid; success
            // arrives as rq_get_token.
            ProtocolBill.getInstance().getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString("key_password"
                    + uid), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            // The stored user and token are cleared so the login screen starts without a session,
            // then finishAll closes the open activities.
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);

            startActivity(LoginActivity.class);
            finishAll();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_find_feed".equals(result.getRequest_code())) {
            FindFeedModel data = (FindFeedModel) result.getData();
            // Cached under the per-user key that initViews reads on the next start.
            SPUtil.saveObjectToShare("key_find_feed" + uid, data);
            showView(data);

            if (isfirst) {
                // Set before sending so a token failure on the smiley call is retried as
                // rq_get_smile.
                lastpostname = "rq_get_smile";
                ProtocolBill.getInstance().getSmile(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), "1");
                isfirst = false;
            }

        } else if ("rq_get_smile".equals(result.getRequest_code())) {
            ArrayList<SmileModel> s = (ArrayList<SmileModel>) result.getData();

            if (s != null
                    && s.size() != 0) {
                // Size and items are saved only for a non-empty list, so an empty or null reply
                // leaves the previous cached smileys; readers need key_smile_size to know how many
                // entries exist, e.g. three items write key_smile0 to key_smile2.
                SPUtil.saveInt("key_smile_size", s.size());
                for (int i = 0; i < s.size(); i++) {
                    SPUtil.saveObjectToShare("key_smile" + i, s.get(i));
                }
            }

            if (s != null) {
                for (SmileModel sm : s) {
                    Log.i("发帖表情暗号", "code = " + sm.getCode() + "\n" + "url = " + sm.getUrl());
                    hm.put(sm.getCode(), sm.getUrl());
                }
            }
            // Saved even when the reply is null, in which case the map keeps whatever it already
            // held.
            SPUtil.saveObjectToShare("biaoqing", hm);

        } else if ("rq_request".equals(result.getRequest_code())) {
            isFirst = false;
            RequestModel request = (RequestModel) result.getData();
            Log.i("发现新消息", request.getDiscover() + "---" + request.getMy());
            // Badge code for the menu bar: both counts positive gives 3, discover only gives 1, my
            // only gives 2, and everything else gives 0; e.g. discover=4, my=0 gives 1.
            if (request.getDiscover() > 0 && request.getMy() > 0) {
                menuBar.hasnews(3);
                Log.i("发现和我", "两个");
            } else if (request.getDiscover() > 0 && request.getMy() == 0) {
                menuBar.hasnews(1);
                Log.i("发现", "发现");
            } else if (request.getMy() > 0 && request.getDiscover() == 0) {
                menuBar.hasnews(2);
                Log.i("我", "我");
            } else {
                menuBar.hasnews(0);
            }
            // The feed request is sent only after a successful rq_request, so rq_find_feed is
            // chained rather than sent in parallel.
            lastpostname = "rq_find_feed";
            ProtocolBill.getInstance().getRequestDiscover(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), false);

        } else if ("rq_update_token".equals(result.getRequest_code()) ||
                "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            // Stored under key_token, the same key cleared on forced logout, before the last
            // request is resent below.
            SPUtil.saveObjectToShare("key_token", token);
            // Retry the request that failed because of the expired token
            if (lastpostname.equals("rq_get_smile")) {
                ProtocolBill.getInstance().getSmile(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), "1");
            } else if (lastpostname.equals("rq_request")) {
                ProtocolBill.getInstance().request(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), isFirst);
            } else {
                // rq_find_feed and any other recorded name land here and resend the feed request.
                ProtocolBill.getInstance().getRequestDiscover(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), false);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are not inspected: any return from a child screen
        // re-requests the counts so the badges reflect what was read there.
        lastpostname = "rq_request";
        Log.i("onActivityResult", "执行……");
        ProtocolBill.getInstance().request(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), isFirst);
    }

    @Override
    public void other() {
        super.other();
        Log.i("onResume", "执行……");
        lastpostname = "rq_request";
        // Unlike onActivityResult, this always passes true; like it, it records rq_request first
        // for token retries.
        ProtocolBill.getInstance().request(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contacts:
                // Each entry opens its screen for a result with code 1, so onActivityResult
                // refreshes the counts on return.
                startActivityForResult(MyContactsActivity.class, null, 1);
                break;
            case R.id.rl_runner_dongtai:
                startActivityForResult(DongtaiActivity.class, null, 1);
                break;
            case R.id.rl_run_team:
                startActivityForResult(RunTeamActivity.class, null, 1);
                break;
            case R.id.rl_runner_nearly_people:
                startActivityForResult(NearlyActivity.class, null, 1);
                break;
            case R.id.rl_runner_event:
                startActivityForResult(RaceListActivity.class, null, 1);
                break;
            case R.id.rl_run_duobao:
                startActivityForResult(IndianaActivity.class, null, 1);
                break;
            case R.id.rl_runner_together:
                startActivityForResult(TogetherActivity.class, null, 1);
                break;
            case R.id.rl_run_community:
                startActivityForResult(CommunityActivity.class, null, 1);
                break;
        }
    }

}
