/*
 * Drives real screens under Robolectric against the server the Backend rule runs, to check how
 * failed requests and empty answers are handled. Each test signs in through Host, opens screens
 * with open and clicks views with tap. It then checks the latest toast, the objects SPUtil keeps,
 * and records in backend.server.store, which the tests also edit directly to provoke the server's
 * token and password errors.
 */
package com.zenmelia.teamlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.Backend;
import com.evnevel.Host;
import com.evnevel.R;
import com.evnevel.RunTeamTest;
import com.evnevel.activity.find.MyTeamActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.activity.user.PrivacyActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** BaseAsyncTask's answer dispatch and BaseProtocolActivity.onTaskFail's branches, on real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseProtocolActivityTest {
    /**
     * The server whose store the tests read and edit; stopServer on it makes later requests fail
     * at the network level.
     */
    @Rule
    public final Backend backend = new Backend();


    private static Activity open(Class<? extends Activity> screen) throws Exception {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Resetting first makes shownToastCount count only toasts raised by this click; the activity
     * Host.run gives back is what the tests treat as the screen left on top.
     */
    private static Activity tap(Activity screen, int id) throws Exception {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        return Host.run(screen, 1000);
    }

    @Test
    public void tokenFailuresRecoverTheTokenOrSendTheUserToLogin() throws Exception {
        Host.register("runner", "secret1");
        Host.login("runner", "secret1");
        JSONObject user = backend.server.store.find("users", "username", "runner");

        String token = ProtocolBill.getInstance().getNowToken();
        // An expiry of 0 on the server record makes the current token count as expired for the
        // next request.
        backend.server.store.find("tokens", "token", token).put("expires", 0);
        Activity privacy = open(PrivacyActivity.class);
        tap(privacy, R.id.rl_privacy_friend);
        // token已过期: token/update renews it (answer read into TokenModel), then the setting is sent again
        TokenModel renewed = (TokenModel) SPUtil.getObjectFromShare("key_token");
        // The renewal keeps the same token string and only refreshes its expiry to the server's
        // tokenSeconds.
        assertEquals(token, renewed.getToken());
        assertEquals(String.valueOf(backend.server.store.tokenSeconds), renewed.getExpires());
        assertEquals("1", user.getString("secret"));
        // The renewal itself shows no toast; the one shown is the setting's success.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(privacy.isFinishing());

        // A token the server never issued takes the token-error branch instead of the expiry one.
        TokenModel stale = new TokenModel();
        stale.setToken("stale");
        SPUtil.saveObjectToShare("key_token", stale);
        tap(open(PrivacyActivity.class), R.id.rl_privacy_only);
        // token错误: token/get with the kept password gives a new token
        String fetched = ProtocolBill.getInstance().getNowToken();
        // The fetched token is recorded on the server for this user, and the setting went through,
        // moving secret to 2.
        assertEquals(user.getString("uid"), backend.server.store.find("tokens", "token", fetched).getString("uid"));
        assertEquals("2", user.getString("secret"));

        // Changing the password on the server makes the kept password fail when the token is
        // fetched again.
        user.put("password", "changedElsewhere");
        SPUtil.saveObjectToShare("key_token", stale);
        Activity top = tap(open(PrivacyActivity.class), R.id.rl_privacy_all);
        // 密码错误！: the stored account is dropped and login opens
        assertEquals(LoginActivity.class, top.getClass());
        assertEquals("密码错误！,请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(SPUtil.getObjectFromShare("key_userinfo"));
        assertNull(SPUtil.getObjectFromShare("key_token"));
        // secret is still 2, so the setting was not sent.
        assertEquals("2", user.getString("secret"));
    }

    @Test
    public void emptyTeamListsToastOnlyAfterAnEarlierEmptyAnswer() throws Exception {
        Host.register("runner", "secret1");
        Host.login("runner", "secret1");
        ShadowToast.reset();
        Host.run(open(MyTeamActivity.class), 1000);
        // no created team: quiet; the joined-team list loaded next: shown
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("暂时没有数据", ShadowToast.getTextOfLatestToast());

        RunTeamTest.createTeam(ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), "晨跑团");
        ShadowToast.reset();
        MyTeamActivity team = (MyTeamActivity) Host.run(open(MyTeamActivity.class), 1000);
        // a created team (read into MyCreateTeamModel): the first empty joined-team list is quiet
        assertEquals(0, ShadowToast.shownToastCount());
        // Refreshing reloads the joined-team list; its empty answer now follows an earlier empty
        // one, so the toast appears.
        team.refreshEvent();
        Host.run(team, 1000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("暂时没有数据", ShadowToast.getTextOfLatestToast());
        // No Host.run is needed, since the refusal toast is shown on the click itself.
        team.title.getRight().performClick();
        assertEquals("您已经创建过跑团了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAndNetworkFailuresAreShown() throws Exception {
        // An unknown user keeps the login screen open and shows the server's message as the only
        // toast.
        Activity login = Host.login("nobody", "secret1");
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        backend.stopServer();
        // With the server stopped, the click leaves the same login screen on top.
        assertEquals(login, tap(login, R.id.tv_login));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
