/*
 * Drives the sign-up and password-recovery screens end to end under Robolectric, from the login
 * screen to the home screen or back to the form, against the Backend rule's server store.
 * loginScreen puts each test past the guide with a location fix and checks that the login screen
 * is on top. Tests then click views, type text and let Host.run advance to the next screen. The
 * SMS tests read the verification code from the end of the SMSSDK log line. The QQ tests pass the
 * platform's identity through mob.login.* system properties, which stopServer clears after each
 * test along with the QQ account.
 */
package com.evnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.home.HomeActivity;
import com.evnevel.activity.user.BoundPhoneActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.activity.user.PhoneCheckActivity;
import com.evnevel.activity.user.RegisterActivity;
import com.evnevel.activity.user.ThirdLoginActivity;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Signing up from the login screen: with an SMS-verified phone number, and with a QQ account; a forgotten password by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own Backend, and the
     * assertions read its server.store to see what the app wrote.
     */
    @Rule
    public final Backend backend = new Backend();

    @After
    public void stopServer() {
        // The QQ tests set these properties, and clearing them keeps one test's identity, or its
        // missing nickname, from reaching the next test.
        for (String key : new String[]{"id", "name", "icon"}) {
            System.clearProperty("mob.login." + key);
        }
        // Removing the QQ account after each test means every test's first QQ tap starts from an
        // unauthorised platform.
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
    }

    /** The program starts past the guide with a GPS fix, on the login screen. */
    private static Activity loginScreen() throws Exception {
        // Marking the first start as done skips the guide screen that a fresh start shows.
        SPUtil.saveObjectToShare("key_is_first", true);
        Host.gpsFix(39.9, 116.4);
        // Five seconds gives the start-up path time to reach the login screen, and the assertion
        // fails if it stops on any other screen.
        Activity login = Host.run(Host.launch(), 5000);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        Activity check = Host.run(login, 300);
        assertEquals(PhoneCheckActivity.class, check.getClass());
        Host.type(check, R.id.et_phone_check_send_phone, "13912345678");
        check.findViewById(R.id.tv_phone_check_send).performClick();
        // The send is asynchronous, so the test waits until the SMS library has logged something
        // before counting messages.
        Host.await(() -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        assertEquals(1, sms.size());
        // The code is the last four characters of the single logged message, so a message ending
        // in 0427 gives 0427.
        String code = sms.get(0).msg.substring(sms.get(0).msg.length() - 4);

        // A wrong code: the screen refuses and stays.
        Host.type(check, R.id.et_phone_check_input, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        // The wrong code typed above is the real one plus one, wrapped at 10000 and padded to four
        // digits: 0427 becomes 0428 and 9999 becomes 0000, so it always differs and keeps its
        // length.
        check.findViewById(R.id.tv_phone_check_next).performClick();
        // Host.run returning the same activity shows that the refused code left the user on the
        // check screen.
        assertEquals(check, Host.run(check, 300));
        assertEquals("无效验证码", ShadowToast.getTextOfLatestToast());

        Host.type(check, R.id.et_phone_check_input, code);
        check.findViewById(R.id.tv_phone_check_next).performClick();
        Activity register = Host.run(check, 300);
        assertEquals(RegisterActivity.class, register.getClass());
        Host.type(register, R.id.et_register_number, "walker");
        Host.type(register, R.id.et_register_pwd, "secret1");
        Host.type(register, R.id.et_register_again, "secret1");
        Host.type(register, R.id.et_register_mail, "walker@example.com");
        register.findViewById(R.id.tv_register_area).performClick();
        // The area picker opens as a dialog, and its confirm button is tapped with whatever it
        // shows by default.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        register.findViewById(R.id.tv_register_ms).performClick();
        // Registration ends on the home screen, and three seconds covers the server round trip.
        assertEquals(HomeActivity.class, Host.run(register, 3000).getClass());
        JSONObject user = backend.server.store.find("users", "mobile", "13912345678");
        assertEquals("walker", user.getString("username"));
        // The locally saved token must carry the uid the server gave the new row, which ties the
        // local sign-in to that account.
        assertEquals(user.getString("uid"), ((TokenModel) SPUtil.getObjectFromShare("key_token")).getUid());
    }

    @Test
    public void forgottenPasswordByEmailIsCheckedAgainstTheAccount() throws Exception {
        // The account runner exists before the login screen opens, so the recovery form has a row
        // to check against.
        Host.register("runner", "secret1");
        Activity forgot = Host.tap(loginScreen(), R.id.tv_forgetpwd);
        // tapText returns whether it found and tapped a view with that text, here the e-mail tab
        // of the recovery screen.
        assertTrue(Host.tapText(forgot.getWindow().getDecorView(), "邮箱找回"));
        Host.type(forgot, R.id.et_account_telretrievefrag, "runner");
        Host.type(forgot, R.id.et_email_telretrievefrag, "walker@example.com");
        forgot.findViewById(R.id.btn_confirm_emailretrievefrag).performClick();
        // A mismatched e-mail leaves the recovery screen open and shows the mismatch toast below.
        assertEquals(forgot, Host.run(forgot, 500));
        assertEquals("用户名与邮箱不匹配", ShadowToast.getTextOfLatestToast());
        Host.type(forgot, R.id.et_email_telretrievefrag, "runner@example.com");
        forgot.findViewById(R.id.btn_confirm_emailretrievefrag).performClick();
        Host.run(forgot, 500);
        assertEquals("账号与邮箱核对无误", ShadowToast.getTextOfLatestToast());
        // A matching account and e-mail finish the recovery screen.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void qqLogin() throws Exception {
        // These three properties give the QQ platform an id, a nickname and an avatar for the
        // sign-in.
        System.setProperty("mob.login.id", "qq-openid-1001");
        System.setProperty("mob.login.name", "晨跑者");
        System.setProperty("mob.login.icon", "http://q.example/1001.png");
        // A new QQ id: the program sends the platform's details with the first sign-in, which makes the account.
        Activity login = loginScreen();
        login.findViewById(R.id.tv_qq).performClick();
        assertEquals(HomeActivity.class, Host.run(login, 2000).getClass());
        // Exactly one row proves that the first sign-in created the account.
        assertEquals(1, backend.server.store.table("users").size());
        JSONObject user = backend.server.store.table("users").get(0);
        // Joining three fields into one string checks the name, the avatar and the QQ binding in a
        // single assertion.
        assertEquals("晨跑者|http://q.example/1001.png|qq-openid-1001", user.getString("username") + "|"
                + user.getString("avatarurl") + "|" + user.getJSONObject("binds").getString("qq"));
        assertEquals(user.getString("uid"), ((TokenModel) SPUtil.getObjectFromShare("key_token")).getUid());

        // Back on the login screen, QQ again: the same account, straight in.
        SPUtil.saveObjectToShare("key_token", null);
        // The login screen is opened directly, skipping the launcher's start path.
        Activity again = Host.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        again.findViewById(R.id.tv_qq).performClick();
        assertEquals(HomeActivity.class, Host.run(again, 2000).getClass());
        // There is still one row, so the second sign-in matched the existing QQ binding instead of
        // making another account.
        assertEquals(1, backend.server.store.table("users").size());
        assertEquals(user.getString("uid"), ((TokenModel) SPUtil.getObjectFromShare("key_token")).getUid());
    }

    @Test
    public void qqAccountWithoutNicknameIsCompletedOnTheForm() throws Exception {
        // The platform gives no name: QQ opens the form for one, with nothing saved before it.
        System.setProperty("mob.login.id", "qq-openid-2002");
        Activity login = loginScreen();
        login.findViewById(R.id.tv_qq).performClick();
        Activity form = Host.run(login, 2000);
        assertEquals(ThirdLoginActivity.class, form.getClass());
        // No token is stored while the form is open, so nothing counts as signed in before the
        // form is finished.
        assertEquals(null, SPUtil.getObjectFromShare("key_token"));
        Host.type(form, R.id.et_register_number, "lark");
        Host.type(form, R.id.et_register_mail, "lark@example.com");
        form.findViewById(R.id.tv_register_ms).performClick();
        // After the form, the app asks for a phone number before the account is complete.
        Activity bind = Host.run(form, 2000);
        assertEquals(BoundPhoneActivity.class, bind.getClass());
        Host.type(bind, R.id.et_bound_phone_send_phone, "13912345679");
        bind.findViewById(R.id.tv_bound_phone_send).performClick();
        Host.await(() -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        String sms = ShadowLog.getLogsForTag("SMSSDK").get(0).msg;
        // As in registerWithSmsCode, the code is the last four characters of the first SMS log
        // line.
        Host.type(bind, R.id.et_bound_phone_input_yzm, sms.substring(sms.length() - 4));
        bind.findViewById(R.id.tv_bound_phone_sure).performClick();
        assertEquals(HomeActivity.class, Host.run(bind, 3000).getClass());
        JSONObject user = backend.server.store.find("users", "username", "lark");
        // The row found by the form's name must hold the form's e-mail, the bound phone and the QQ
        // id together.
        assertEquals("lark@example.com|13912345679|qq-openid-2002", user.getString("email") + "|" + user.getString("mobile") + "|"
                + user.getJSONObject("binds").getString("qq"));
    }
}
