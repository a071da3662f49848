/*
 * Lets the current user switch three kinds of push notification on or off (system, forum posts and
 * friends), each kept as a "1"/"0" string stored per user. A tap writes the flipped value into the
 * matching key_* field and sends a set request. showState only adopts that value, and the store
 * only saves it, once onTaskSuccess sees the request succeed. Some failures refresh or refetch the
 * token, after which the request named by lastpostname is sent again with the same pending value;
 * other failures roll the pending value back through restoreKey.
 */
package com.evnevel.activity.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

public class JpushSetActivity extends BaseProtocolActivity implements View.OnClickListener {
    private RelativeLayout rl_sys_state, rl_tiezi_state, rl_fri_state;
    private TextView tv_sys_state, tv_tiezi_state, tv_friend_state;
    private String uid;
    /**
     * Each key holds "1" for on and anything else for off; between a tap and the server's reply it
     * holds the pending value, so it can differ from the matching is_remind flag.
     */
    private String key_sys, key_tiezi, key_friend;

    public JpushSetActivity() {
        super(R.layout.act_jpush);
    }

    /**
     * These flags hold the last confirmed state of the system, forum and friend switches; only
     * showState writes them, and onClick and restoreKey read them to pick the new value or the
     * rollback value.
     */
    private boolean is_remind1 = false;
    private boolean is_remind2 = false;
    private boolean is_remind3 = false;

    @Override
    public void findIds() {
        rl_sys_state = (RelativeLayout) findViewById(R.id.rl_sys_state);
        rl_tiezi_state = (RelativeLayout) findViewById(R.id.rl_tiezi_state);
        rl_fri_state = (RelativeLayout) findViewById(R.id.rl_fri_state);
        tv_sys_state = (TextView) findViewById(R.id.tv_jpush_state);
        tv_tiezi_state = (TextView) findViewById(R.id.tv_tiezi_state);
        tv_friend_state = (TextView) findViewById(R.id.tv_friend_state);
    }

    @Override
    public void initViews() {
        initTitle(R.string.ui_set_jpush);
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        rl_sys_state.setOnClickListener(this);
        rl_tiezi_state.setOnClickListener(this);
        rl_fri_state.setOnClickListener(this);
        uid = ProtocolBill.getInstance().getUid();
        // Stored values are per user, with the uid appended to the key name, so uid "42" reads
        // "key_push_sys42"; the cast assumes a String was stored.
        key_sys = (String) SPUtil.getObjectFromShare("key_push_sys" + uid);
        key_tiezi = (String) SPUtil.getObjectFromShare("key_push_bbs" + uid);
        key_friend = (String) SPUtil.getObjectFromShare("key_push_friend" + uid);
        // A missing or empty stored value counts as "1", so a user with nothing saved sees all
        // three switches on.
        if (key_sys == null || "".equals(key_sys)) {
            key_sys = "1";
        }
        if (key_tiezi == null || "".equals(key_tiezi)) {
            key_tiezi = "1";
        }
        if (key_friend == null || "".equals(key_friend)) {
            key_friend = "1";
        }
        showState();
    }

    /**
     * Turns each key into its flag, where only "1" means on, then draws the on or off image; it
     * runs at startup and after each confirmed set request, which is how the screen follows the
     * server rather than the tap.
     */
    private void showState() {
        if ("1".equals(key_sys)) {
            is_remind1 = true;
        } else {
            is_remind1 = false;
        }
        if ("1".equals(key_tiezi)) {
            is_remind2 = true;
        } else {
            is_remind2 = false;
        }
        if ("1".equals(key_friend)) {
            is_remind3 = true;
        } else {
            is_remind3 = false;
        }
        if (is_remind1) {
            tv_sys_state.setBackgroundResource(R.drawable.ic_on);
        } else {
            tv_sys_state.setBackgroundResource(R.drawable.ic_off);
        }
        if (is_remind2) {
            tv_tiezi_state.setBackgroundResource(R.drawable.ic_on);
        } else {
            tv_tiezi_state.setBackgroundResource(R.drawable.ic_off);
        }
        if (is_remind3) {
            tv_friend_state.setBackgroundResource(R.drawable.ic_on);
        } else {
            tv_friend_state.setBackgroundResource(R.drawable.ic_off);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_sys_state) {
            // The new value comes from the flag, not the key, so a second tap before a reply still
            // sends the opposite of the shown state; lastpostname records which request to resend
            // after a token refresh.
            if (is_remind1) {
                key_sys = "0";
            } else {
                key_sys = "1";
            }
            lastpostname = "rq_set_push_sys";
            ProtocolBill.getInstance().setPushSys(JpushSetActivity.this, JpushSetActivity.this, ProtocolBill.getInstance().getNowToken(), uid, key_sys);

        } else if (id == R.id.rl_tiezi_state) {
            if (is_remind2) {
                key_tiezi = "0";
            } else {
                key_tiezi = "1";
            }
            lastpostname = "rq_set_push_bbs";
            ProtocolBill.getInstance().setPushBbs(JpushSetActivity.this, JpushSetActivity.this, ProtocolBill.getInstance().getNowToken(), uid, key_tiezi);

        } else if (id == R.id.rl_fri_state) {
            if (is_remind3) {
                key_friend = "0";
            } else {
                key_friend = "1";
            }
            lastpostname = "rq_set_push_friend";
            ProtocolBill.getInstance().setPushFriend(JpushSetActivity.this, JpushSetActivity.this, ProtocolBill.getInstance().getNowToken(), uid, key_friend);
        }

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // After a token refresh or fetch the new token is stored and the interrupted set request
        // is sent again with its pending key; the system branch reads token and uid through
        // ProtocolBill, the other two from the returned TokenModel.
        if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            if (lastpostname != null && lastpostname.equals("rq_set_push_sys")) {
                ProtocolBill.getInstance().setPushSys(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), key_sys);
            } else if (lastpostname != null && lastpostname.equals("rq_set_push_bbs")) {
                ProtocolBill.getInstance().setPushBbs(this, this, token.getToken(), token.getUid(), key_tiezi);
            } else if (lastpostname != null && lastpostname.equals("rq_set_push_friend")) {
                ProtocolBill.getInstance().setPushFriend(this, this, token.getToken(), token.getUid(), key_friend);
            }
        } else if ("rq_set_push_sys".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            showState();
            SPUtil.saveObjectToShare("key_push_sys" + uid, key_sys);
        } else if ("rq_set_push_bbs".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            showState();
            SPUtil.saveObjectToShare("key_push_bbs" + uid, key_tiezi);
        } else if ("rq_set_push_friend".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            showState();
            SPUtil.saveObjectToShare("key_push_friend" + uid, key_friend);
        }
    }

    @Override
    public void onTaskFail(final BaseModel result) {
        super.onTaskFail(result);
        // Checked after super.onTaskFail runs: needupdate asks for a token update, needget fetches
        // a new token with the stored user name and the password kept under "key_password" plus
        // uid, and needlogin clears the stored user and token and opens the login screen; each
        // flag is cleared before its request is sent.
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
        } else {
            // Any other failure rolls the pending value back; when the failed call was a token
            // request, lastpostname tells which switch was waiting on it.
            String code = result.getRequest_code();
            if ("rq_update_token".equals(code) || "rq_get_token".equals(code)) {
                code = lastpostname;
            }
            restoreKey(code);
        }
    }

    /**
     * Sets the key named by the request code back to the last confirmed state held in its flag.
     */
    private void restoreKey(String code) {
        // A code that names no switch, null included, changes nothing; e.g. with is_remind2 true,
        // a failed forum request puts key_tiezi back to "1".
        if ("rq_set_push_sys".equals(code)) {
            key_sys = is_remind1 ? "1" : "0";
        } else if ("rq_set_push_bbs".equals(code)) {
            key_tiezi = is_remind2 ? "1" : "0";
        } else if ("rq_set_push_friend".equals(code)) {
            key_friend = is_remind3 ? "1" : "0";
        }
    }
}
