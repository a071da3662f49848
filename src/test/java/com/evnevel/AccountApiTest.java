package com.evnevel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.activity.user.ChangeHighActivity;
import com.evnevel.activity.user.InformationActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenGetBean;
import com.evnevel.model.UserAddBean;
import com.evnevel.model.UserInfoBean;
import com.evnevel.model.UserModel;
import com.evnevel.model.UserUpdateBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;


/** The account calls of both clients (ApiClient, and ProtocolBill through its screens) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    @Rule
    public final Backend backend = new Backend();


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
        assertEquals(uid, backend.server.store.find("users", "username", "runner").getString("uid"));

        TokenGetBean wrong = JSON.parseObject(answer(c -> api.requestTokenGet("runner", "secret2", c)), TokenGetBean.class);
        assertEquals(0, wrong.getStatus());
        assertEquals("密码错误！", wrong.getErrormsg());
        TokenGetBean token = JSON.parseObject(answer(c -> api.requestTokenGet("runner", "secret1", c)), TokenGetBean.class);
        assertEquals(1, token.getStatus());
        assertEquals(uid, token.getData().getUid());
        String key = token.getData().getToken();
        assertEquals(uid, backend.server.store.find("tokens", "token", key).getString("uid"));
        assertEquals(7 * 24 * 3600L, (long) Long.valueOf(token.getData().getExpires()));

        UserUpdateBean updated = JSON.parseObject(answer(c -> api.requestUserUpdate(key, uid, null, null, "飞毛腿", null,
                null, null, null, "180", "65", null, null, c)), UserUpdateBean.class);
        assertEquals(1, updated.getStatus());
        UserInfoBean info = JSON.parseObject(answer(c -> api.requestUserInfo(uid, key, c, null)), UserInfoBean.class);
        assertEquals(1, info.getStatus());
        assertEquals("runner|飞毛腿|180|65|13800000000", info.getData().getUsername() + "|" + info.getData().getNickname()
                + "|" + info.getData().getHeight() + "|" + info.getData().getWeight() + "|" + info.getData().getMobile());
    }

    @Test
    public void accountThroughTheScreens() throws Exception {
        // Register, then log in on the login screen: token/get and user/info through ProtocolBill.
        Host.signIn("walker");
        String uid = backend.server.store.find("users", "username", "walker").getString("uid");
        assertEquals(uid, backend.server.store.find("tokens", "token", ProtocolBill.getInstance().getNowToken()).getString("uid"));
        assertEquals("secret1", SPUtil.getString("key_password" + uid));

        // Height: ChangeHighActivity saves it (user/update), the information screen reads it back (user/info).
        Activity info = Host.open(new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class));
        info.findViewById(R.id.tv_my_high).performClick();
        Activity high = Host.run(info, 300);
        assertEquals(ChangeHighActivity.class, high.getClass());
        Host.type(high, R.id.et_change_email, "180");
        high.findViewById(R.id.tv_right).performClick();
        assertEquals(info, Host.run(high, 2000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("身高  180CM", ((TextView) info.findViewById(R.id.tv_my_high)).getText().toString());
        assertEquals("180", ((UserModel) SPUtil.getObjectFromShare("key_userinfo")).getHeight());
        assertEquals("180", backend.server.store.find("users", "uid", uid).getString("height"));
    }
}
