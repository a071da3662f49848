/*
 * Exercises the profile screens under Robolectric against the Backend rule's server store. It
 * covers the friend circle header's signature and cover, the nickname, height, area and avatar on
 * the user info screen, the team choice and the password change. Tests open a main-screen tab
 * through Host.openMainTab and drive its views and dialogs. They then check both the visible text
 * and the rows the server holds. Three helpers stand in for gestures: pick answers the image
 * selector with a copied PNG, answer fills and confirms a tagged dialog fragment, and turn moves a
 * NumberPicker so that its listener fires.
 */
package com.evnevel;

import static com.evnevel.Host.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.ChoseTeamAct;
import com.evnevel.activity.FriendCircleAct;
import com.evnevel.activity.LoginAct;
import com.evnevel.activity.MainAct;
import com.evnevel.activity.PasswordChangeAct;
import com.evnevel.activity.UserInfoAct;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.net.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The new generation's profile: the friend circle's header (signature, cover), the user info screen, its team and the password. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void friendCircleHeaderTakesSignatureAndCover() throws Exception {
        Activity main = Host.openMainTab(MainAct.TAG_DISCOVERY_FRAG);
        // The friend circle is reached by its label on the discovery tab, and tapText reports
        // whether the label was found.
        assertTrue(tapText(main.getWindow().getDecorView(), "跑友圈"));
        Activity circle = Host.run(main, 1000);
        assertEquals(FriendCircleAct.class, circle.getClass());
        // The header rides on the first post: the user posts a photo with a text.
        circle.findViewById(R.id.img_camera_friendcircleact).performClick();
        // The camera button opens the post screen, which gets 500 ms to come up.
        Activity post = Host.run(circle, 500);
        Host.type(post, R.id.et_content_publishmotionact, "晨跑打卡");
        // The post gets its photo through pick's round trip to the image selector.
        pick(post, post.findViewById(R.id.img_body_addimgitem));
        post.findViewById(R.id.tv_commit_publishemtionact).performClick();
        // Committing the post returns to the circle, whose list then has the header at row 0.
        assertEquals(circle, Host.run(post, 1500));
        ViewGroup list = circle.findViewById(R.id.rv_content_friendcircleact);
        list.getChildAt(0).findViewById(R.id.tv_usersignature_friendcircleitemheader).performClick();
        // The signature is typed with spaces on both sides, and the dialog is closed with its
        // close button.
        answer(circle, "SignatureEditDialog", R.id.et_inputsignature_signatureeditdialog, "  每天五公里  ", R.id.ll_close_signatureeditdialog);
        // The header shows the text without the surrounding spaces.
        assertEquals("每天五公里", ((TextView) list.getChildAt(0).findViewById(R.id.tv_usersignature_friendcircleitemheader)).getText().toString());
        pick(circle, list.getChildAt(0).findViewById(R.id.img_changebanner_friendcircleitemheader));
        Host.run(circle, 500);
        // The server's stored profile is fetched through the app's own API client with the saved
        // uid and token.
        JSONObject shown = Host.call(callback -> ApiClient.getInstance().requestUserInfo(LoginDao.getUID(), LoginDao.getToken(), callback, null));
        assertEquals("每天五公里", shown.getString("signature"));
        // The uploaded cover is stored as a URL under the server's files path.
        assertTrue(shown.getString("feed_banner").startsWith("http://api.runclub.example/files/"));
    }

    @Test
    public void profileAndPasswordAreChangedOnTheUserInfoScreen() throws Exception {
        Activity main = Host.openMainTab(MainAct.TAG_ME_FRAG);
        // The store's row object is kept and read again at the end, so the checks below expect the
        // server to update that same object.
        JSONObject me = backend.server.store.find("users", "username", "runner");
        main.findViewById(R.id.rv_userinfo_mefrag).performClick();
        Activity info = Host.run(main, 1000);
        assertEquals(UserInfoAct.class, info.getClass());
        int[] shown = {R.id.tv_nickname_userinfoact, R.id.tv_height_userinfoact, R.id.tv_area_userinfoact};
        // Before any edit, the height shows as unset and the area as the account's starting one.
        assertEquals(Arrays.asList("runner", "未设置", "北京.北京"), Host.texts(info, shown));

        info.findViewById(R.id.tv_nickname_userinfoact).performClick();
        answer(info, "InfoSettingDailog", R.id.et_input_infosettingdialog, "飞毛腿", R.id.btn_yes_infosettingdialog);
        info.findViewById(R.id.rl_height_userinfoact).performClick();
        // A height of 300 is refused with a toast, while 178 below is accepted and shown as 178cm.
        answer(info, "InfoSettingDailog", R.id.et_input_infosettingdialog, "300", R.id.btn_yes_infosettingdialog);
        assertEquals("请重新输入", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.rl_height_userinfoact).performClick();
        answer(info, "InfoSettingDailog", R.id.et_input_infosettingdialog, "178", R.id.btn_yes_infosettingdialog);
        // The area comes from the wheels: 河北省, then 唐山市.
        info.findViewById(R.id.rl_area_userinfoact).performClick();
        // The area dialog's content view holds a layout whose second child contains the province
        // wheel and then the city wheel.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Row 2 of the first wheel and row 1 of the second give the province and city named above.
        turn((NumberPicker) ((ViewGroup) wheels.getChildAt(1)).getChildAt(0), 2);
        turn((NumberPicker) ((ViewGroup) wheels.getChildAt(1)).getChildAt(1), 1);
        assertTrue(tapText(wheels, "确定"));
        // Picking an avatar ends the edits, and the toast after it confirms the save.
        pick(info, info.findViewById(R.id.fl_avatar_userinfoact));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Host.run(info, 500);
        assertEquals(Arrays.asList("飞毛腿", "178cm", "河北省.唐山市"), Host.texts(info, shown));
        // The server row holds each edit: the nickname, the height as a number, and the province
        // and city as separate fields.
        assertEquals("飞毛腿|178|河北省|唐山市", me.getString("nickname") + "|" + me.getString("height") + "|"
                + me.getString("province") + "|" + me.getString("city"));
        assertTrue(me.getString("avatarurl").startsWith("http://api.runclub.example/files/"));

        // The password: a wrong old one gets the server's message; the right one leads to the login.
        info.findViewById(R.id.rl_changepassword_userinfoact).performClick();
        Activity password = Host.run(info, 500);
        assertEquals(PasswordChangeAct.class, password.getClass());
        Host.type(password, R.id.et_originpwd_passwordchangeact, "secret9");
        Host.type(password, R.id.et_newpassword_passwordchangeact, "secret2");
        Host.type(password, R.id.et_confirmpassword_passwordchangeact, "secret3");
        password.findViewById(R.id.btn_commit_passwordchangeact).performClick();
        // Mismatched new passwords are caught on the form as an error on the confirm field.
        assertEquals("两次输入的密码不一致", ((EditText) password.findViewById(R.id.et_confirmpassword_passwordchangeact)).getError().toString());
        Host.type(password, R.id.et_confirmpassword_passwordchangeact, "secret2");
        password.findViewById(R.id.btn_commit_passwordchangeact).performClick();
        Host.run(password, 500);
        // With matching new passwords, the wrong old one reaches the server, and its refusal shows
        // as a toast.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        Host.type(password, R.id.et_originpwd_passwordchangeact, "secret1");
        password.findViewById(R.id.btn_commit_passwordchangeact).performClick();
        // A successful change sends the user to the login screen to sign in again.
        Activity login = Host.run(password, 1000);
        assertEquals(LoginAct.class, login.getClass());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server row now holds the new password.
        assertEquals("secret2", me.getString("password"));
    }

    @Test
    public void teamPickedOnTheUserInfoScreenIsShownAndSaved() throws Exception {
        Activity main = Host.openMainTab(MainAct.TAG_ME_FRAG);
        // The team is created on the server before the info screen opens, so the chooser lists it.
        RunTeamTest.createTeam(LoginDao.getToken(), LoginDao.getUID(), "晨跑团");
        Activity info = Host.tap(main, R.id.rv_userinfo_mefrag);
        Activity teams = Host.tap(info, R.id.rl_team_userinfo);
        assertEquals(ChoseTeamAct.class, teams.getClass());
        assertTrue(tapText(teams.getWindow().getDecorView(), "晨跑团"));
        // Choosing a team closes the chooser and returns to the info screen.
        assertEquals(info, Host.run(teams, 1000));
        assertEquals("晨跑团", Host.text(info, R.id.tv_team_userinfoact));
        // The user's teamid on the server must be the id of the group just chosen.
        assertEquals(backend.server.store.find("groups", "name", "晨跑团").getString("id"),
                backend.server.store.find("users", "username", "runner").getString("teamid"));
    }

    /** The user taps the button that opens the image selector and picks a photo from the device. */
    private static void pick(Activity screen, View button) throws Exception {
        // The PNG resource is copied into the app's files directory, which gives the selector a
        // real file to return.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (InputStream in = UserInfoTest.class.getResourceAsStream("/server/smileys/good.png")) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        button.performClick();
        Activity selector = Host.run(screen, 300);
        assertEquals(MultiImageSelectorActivity.class, selector.getClass());
        // The selector's own request for an image is answered as if the gallery had returned the
        // photo's file URI.
        shadowOf(selector).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Once it has the photo, the selector closes within a second and leaves the calling screen
        // on top.
        assertEquals(screen, Host.run(selector, 1000));
    }

    /** The user types into the dialog shown under the tag and taps its button. */
    private static void answer(Activity screen, String tag, int input, String text, int button) throws Exception {
        // Running the screen first lets the dialog fragment be added, so the lookup by tag finds
        // it.
        Host.run(screen, 100);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
        ((TextView) dialog.getView().findViewById(input)).setText(text);
        dialog.getView().findViewById(button).performClick();
        // Half a second lets the dialog's action reach the server and the screen update.
        Host.run(screen, 500);
    }

    /** The user turns a wheel to the given row (NumberPicker reports it as a scroll does). */
    private static void turn(NumberPicker picker, int value) {
        // NumberPicker's private setValueInternal, called with true, notifies the value-change
        // listener, which setValue does not, so the dialog reacts as it would to a scroll.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal", ClassParameter.from(int.class, value),
                ClassParameter.from(boolean.class, true));
    }
}
