package com.evnevel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.evnevel.activity.user.ChangeHighActivity;
import com.evnevel.activity.user.InformationActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.UserModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account calls of ProtocolBill through its screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void accountThroughTheScreens() throws Exception {
        // Register, then log in on the login screen: token/get and user/info through ProtocolBill.
        Host.signIn("walker");
        // The stored token must resolve to the uid of the registered user, showing that the login
        // kept the token token/get returned.
        String uid = backend.server.store.find("users", "username", "walker").getString("uid");
        assertEquals(uid, backend.server.store.find("tokens", "token", ProtocolBill.getInstance().getNowToken()).getString("uid"));
        // The password is cached under a key made of key_password followed by the uid, so each
        // account has its own entry.
        assertEquals("secret1", SPUtil.getString("key_password" + uid));

        // Height: ChangeHighActivity saves it (user/update), the information screen reads it back (user/info).
        Activity info = Host.open(new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class));
        info.findViewById(R.id.tv_my_high).performClick();
        Activity high = Host.run(info, 300);
        assertEquals(ChangeHighActivity.class, high.getClass());
        Host.type(high, R.id.et_change_email, "180");
        // The height editor saves from the title bar's right text (tv_right), not from a button in
        // its layout.
        high.findViewById(R.id.tv_right).performClick();
        // Saving finishes the editor and returns to info; the 2000 ms allow the user/update and
        // user/info round trips.
        assertEquals(info, Host.run(high, 2000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("身高  180CM", Host.text(info, R.id.tv_my_high));
        // The cached UserModel under key_userinfo must carry the new height as well, not just the
        // label.
        assertEquals("180", ((UserModel) SPUtil.getObjectFromShare("key_userinfo")).getHeight());
        assertEquals("180", backend.server.store.find("users", "uid", uid).getString("height"));
    }

    @Test
    public void teamPickedOnTheInformationScreenIsSaved() throws Exception {
        Host.signIn("walker");
        // The team is created straight through the API so the information screen has one to offer.
        RunTeamTest.createTeam(ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), "晨跑团");
        Activity info = Host.open(new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class));
        info.findViewById(R.id.tv_my_team).performClick();
        Host.run(info, 1000);
        // Picks the first entry of the team dialog, the only team that exists.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Host.run(info, 1000);
        assertEquals("团队  晨跑团", Host.text(info, R.id.tv_my_team));
        // The user record on the server now carries the team's id as its teamid.
        assertEquals(backend.server.store.find("groups", "name", "晨跑团").getString("id"),
                backend.server.store.find("users", "username", "walker").getString("teamid"));
    }
}
