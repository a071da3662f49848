package com.evnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.activity.user.ChangeHighActivity;
import com.evnevel.activity.user.ChangeNicknameActivity;
import com.evnevel.activity.user.InformationActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.activity.user.RegisterActivity;
import com.evnevel.model.TokenGetBean;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserAddBean;
import com.evnevel.model.UserInfoBean;
import com.evnevel.model.UserModel;
import com.evnevel.model.UserUpdateBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import server.RunClubServer;

/** The account calls of both clients (ApiClient, and ProtocolBill through its screens) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private RunClubServer server;

    @Before
    public void startServer() {
        server = RunClubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String answer(Consumer<StringCallback> request) throws Exception {
        String[] body = new String[1];
        request.accept(new StringCallback() {
            @Override public void onResponse(int code, String response) { body[0] = response; }
            @Override public void onError(Exception e) { body[0] = e.toString(); }
        });
        Host.await(() -> body[0] != null);
        return body[0];
    }

    @Test
    public void accountThroughApiClient() throws Exception {
        ApiClient api = ApiClient.getInstance();
        UserAddBean added = JSON.parseObject(answer(c -> api.requestUserAdd("runner", "secret1", "runner@example.com",
                "北京", "北京", "13800000000", "0", c)), UserAddBean.class);
        assertEquals(1, added.getStatus());
        String uid = added.getData().getUid();
        assertEquals(uid, server.store.find("users", "username", "runner").getString("uid"));

        TokenGetBean wrong = JSON.parseObject(answer(c -> api.requestTokenGet("runner", "secret2", c)), TokenGetBean.class);
        assertEquals(0, wrong.getStatus());
        assertEquals("密码错误！", wrong.getErrormsg());
        TokenGetBean token = JSON.parseObject(answer(c -> api.requestTokenGet("runner", "secret1", c)), TokenGetBean.class);
        assertEquals(1, token.getStatus());
        assertEquals(uid, token.getData().getUid());
        String key = token.getData().getToken();
        assertEquals(uid, server.store.find("tokens", "token", key).getString("uid"));
        assertEquals(7 * 24 * 3600L, (long) Long.valueOf(token.getData().getExpires()));

        UserUpdateBean updated = JSON.parseObject(answer(c -> api.requestUserUpdate(key, uid, null, null, "飞毛腿", null,
                null, null, null, "180", "65", null, null, c)), UserUpdateBean.class);
        assertEquals(1, updated.getStatus());
        UserInfoBean info = JSON.parseObject(answer(c -> api.requestUserInfo(uid, key, c, null)), UserInfoBean.class);
        assertEquals(1, info.getStatus());
        assertEquals("runner|飞毛腿|180|65|13800000000", info.getData().getUsername() + "|" + info.getData().getNickname()
                + "|" + info.getData().getHeight() + "|" + info.getData().getWeight() + "|" + info.getData().getMobile());
    }

    /** The screen started for a result by a click on the given view of the caller. */
    private static Activity openFor(Activity caller, int id, ShadowActivity.IntentForResult[] started) throws Exception {
        caller.findViewById(id).performClick();
        started[0] = shadowOf(caller).getNextStartedActivityForResult();
        return Host.open(started[0].intent);
    }

    private static void save(Activity screen, String value) throws Exception {
        ShadowToast.reset();
        Host.type(screen, R.id.et_change_email, value);
        screen.findViewById(R.id.tv_right).performClick();
        Host.await(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void accountThroughTheScreens() throws Exception {
        Activity register = Host.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("data", "13900000000"));
        Host.type(register, R.id.et_register_number, "walker");
        Host.type(register, R.id.et_register_pwd, "secret1");
        Host.type(register, R.id.et_register_again, "secret1");
        Host.type(register, R.id.et_register_mail, "walker@example.com");
        register.findViewById(R.id.tv_register_area).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        register.findViewById(R.id.tv_register_ms).performClick();
        Host.await(register::isFinishing);
        TokenModel registered = (TokenModel) SPUtil.getObjectFromShare("key_token");
        String uid = server.store.find("users", "username", "walker").getString("uid");
        assertEquals(uid, registered.getUid());
        assertEquals(uid, server.store.find("tokens", "token", registered.getToken()).getString("uid"));
        assertEquals("secret1", SPUtil.getString("key_password" + uid));

        // Height: ChangeHighActivity saves it, and the information screen reads it back through user/info.
        Activity info = Host.open(new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class));
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Activity high = openFor(info, R.id.tv_my_high, started);
        assertEquals(ChangeHighActivity.class, high.getClass());
        save(high, "180");
        assertTrue(high.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(info).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        TextView shown = info.findViewById(R.id.tv_my_high);
        Host.await(() -> "身高  180CM".equals(shown.getText().toString()));
        assertEquals("身高  180CM", shown.getText().toString());
        assertEquals("180", ((UserModel) SPUtil.getObjectFromShare("key_userinfo")).getHeight());

        // A token the server no longer knows: the nickname screen gets a new one with the stored password and saves.
        server.store.table("tokens").clear();
        Activity nickname = openFor(info, R.id.tv_my_username, started);
        assertEquals(ChangeNicknameActivity.class, nickname.getClass());
        save(nickname, "飞毛腿");
        assertTrue(nickname.isFinishing());
        assertEquals("飞毛腿", server.store.find("users", "uid", uid).getString("nickname"));
        assertEquals(((TokenModel) SPUtil.getObjectFromShare("key_token")).getToken(),
                server.store.table("tokens").get(0).getString("token"));

        // The same with a wrong stored password: token/get refuses, and the screen sends the user to login.
        server.store.table("tokens").clear();
        SPUtil.saveString("key_password" + uid, "secret2");
        Activity refused = openFor(info, R.id.tv_my_username, started);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        save(refused, "慢跑者");
        assertEquals("密码错误！,请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(SPUtil.getObjectFromShare("key_token"));
        assertEquals("飞毛腿", server.store.find("users", "uid", uid).getString("nickname"));
    }
}
