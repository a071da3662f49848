/*
 * Drives the run-team screens under Robolectric against a Backend rule, whose server store the
 * tests read to check what the app sent. Each test signs a runner in through Host and walks from
 * the discovery menu into the team list. It then checks both what the screens show and what the
 * server stored. Image pickers are answered by writing a generated JPEG to the output the started
 * intent asked for and returning RESULT_OK, so stored images can be compared byte for byte through
 * download. createTeam and bill send ProtocolBill requests outside any screen and wait through
 * Host.await until a callback has given an answer.
 */
package com.evnevel;

import static com.evnevel.Host.discover;
import static com.evnevel.Host.list;
import static com.evnevel.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.find.FaTieActivity;
import com.evnevel.activity.find.MyTeamActivity;
import com.evnevel.activity.find.NewTeamActivity;
import com.evnevel.activity.find.RunTeamActivity;
import com.evnevel.activity.find.RunTeamDetailsActivity;
import com.evnevel.activity.find.TieziRepliesActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.net.ApiClient;
import com.evnevel.widgets.wheelview.widget.WheelView;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.ProcotolCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/** Run teams from the discovery menu: creating one with its images, joining one, and a team's posts and replies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceImageView.class)
public class RunTeamTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh Backend
     * and an empty store.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void teamIsCreatedWithItsImagesAndListed() throws Exception {
        // Discovery item 1 is the run-team list, as the cast relies on. On a fresh server it has
        // no rows.
        RunTeamActivity teams = (RunTeamActivity) discover(Host.signIn("runner"), 1);
        assertEquals(Arrays.asList(), rows(teams, R.id.tv_name));
        // The title's right action opens my teams, whose own right action opens the creation form.
        // Host.run is given the current screen and returns the screen it started.
        teams.title.getRight().performClick();
        MyTeamActivity mine = (MyTeamActivity) Host.run(teams, 1000);
        mine.title.getRight().performClick();
        Activity form = Host.run(mine, 1000);
        assertEquals(NewTeamActivity.class, form.getClass());
        Host.type(form, R.id.et_name, "晨跑团");
        Host.type(form, R.id.et_pname, "王团长");
        Host.type(form, R.id.et_phone, "13800138000");
        Host.type(form, R.id.et_desc, "每天早上六点海边见");
        // The area dialog's wheels are set by index. The test expects province 18 and city 1 to
        // show as one hyphen-joined text, which the server stores as separate province and city
        // fields.
        form.findViewById(R.id.tv_area).performClick();
        View area = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) area.findViewById(R.id.wv_province)).setCurrentItem(18);
        ((WheelView) area.findViewById(R.id.wv_city)).setCurrentItem(1);
        area.findViewById(R.id.tv_confirm).performClick();
        assertEquals("广东省-深圳市", ((TextView) form.findViewById(R.id.tv_area)).getText().toString());
        // Clearing the toasts means the check below reads the toast raised by this commit, not one
        // left from earlier.
        ShadowToast.reset();
        form.findViewById(R.id.tv_commit).performClick();
        Host.run(form, 1000);
        // With every text field filled but no image picked, the commit is refused before anything
        // is created.
        assertEquals("请上传跑团LOGO", ShadowToast.getTextOfLatestToast());

        // Each pair is an upload button and a colour. Choosing list item 1 of the picker dialog
        // and answering with a solid-colour JPEG lets each stored image be traced back to its
        // button.
        for (int[] pick : new int[][]{{R.id.tv_upload_logo, Color.RED}, {R.id.tv_upload_zheng, Color.GREEN}, {R.id.tv_upload_fan, Color.BLUE}}) {
            form.findViewById(pick[0]).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            answer(form, jpeg(pick[1]));
        }
        form.findViewById(R.id.tv_commit).performClick();
        Host.run(form, 1500);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The team is looked up by its name in the server's groups table; the area text has been
        // split into province and city.
        JSONObject team = backend.server.store.find("groups", "name", "晨跑团");
        assertEquals(Arrays.asList("王团长", "13800138000", "广东省", "深圳市", "每天早上六点海边见"),
                Arrays.asList(team.getString("creater"), team.getString("mobile"), team.getString("province"), team.getString("city"), team.getString("description")));
        // Each stored URL is downloaded and compared with a freshly built JPEG of the same colour:
        // red for icon, green for card1, blue for card2.
        assertArrayEquals(jpeg(Color.RED), download(team.getString("icon")));
        assertArrayEquals(jpeg(Color.GREEN), download(team.getString("card1")));
        assertArrayEquals(jpeg(Color.BLUE), download(team.getString("card2")));

        // My teams lists it as approved; the team list shows it with its one member.
        View created = ((ViewGroup) mine.findViewById(R.id.ll_created_team)).getChildAt(0);
        // The my-teams screen is still alive under the form, so its created-team block can be read
        // once the commit returns.
        assertEquals(Arrays.asList("晨跑团", "已通过", "每天早上六点海边见"), Arrays.asList(text(created, R.id.tv_name), text(created, R.id.tv_status), text(created, R.id.tv_jianjie)));
        // Finishing my teams returns to the list, where the ll_zuixin tab reloads the teams. The
        // new team counts one member, its creator.
        mine.finish();
        teams.findViewById(R.id.ll_zuixin).performClick();
        Host.run(teams, 1000);
        assertEquals(Arrays.asList("晨跑团"), rows(teams, R.id.tv_name));
        assertEquals(Arrays.asList("1"), rows(teams, R.id.tv_num));
    }

    @Test
    public void runnerJoinsATeamAppearsAmongItsMembersAndLeavesIt() throws Exception {
        // The runner is signed in first. lin then creates the team with lin's own token, so the
        // runner is not yet a member.
        Activity home = Host.signIn("runner");
        JSONObject lin = Host.register("lin", "secret1");
        createTeam(lin.getString("token"), lin.getString("uid"), "晨跑团");
        RunTeamActivity teams = (RunTeamActivity) discover(home, 1);
        ListView list = list(teams);
        list.performItemClick(null, 0, 0);
        RunTeamDetailsActivity details = (RunTeamDetailsActivity) Host.run(teams, 1000);
        // A non-member sees the join action in the title. Once joined, it turns into the post
        // action.
        assertEquals("加入", details.title.getRightText().getText().toString());
        ShadowToast.reset();
        details.title.getRightText().performClick();
        Host.run(details, 1000);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("发帖", details.title.getRightText().getText().toString());
        details.findViewById(R.id.ll_member).performClick();
        Host.run(details, 1000);
        // The member list shows the creator as manager and the runner as an ordinary member, in
        // that order.
        assertEquals(Arrays.asList("lin", "runner"), rows(details, R.id.tv_name));
        assertEquals(Arrays.asList(details.getString(R.string.ui_run_team_manager), details.getString(R.string.ui_run_team_member)), rows(details, R.id.tv_level));
        // The joined team's name also shows up in the runner's user info, fetched directly through
        // ApiClient with the stored uid and token.
        assertEquals("晨跑团", Host.call(callback -> ApiClient.getInstance().requestUserInfo(ProtocolBill.getInstance().getUid(),
                ProtocolBill.getInstance().getNowToken(), callback, null)).getString("teamname"));

        // Back on the list the team counts two members; my teams lists it, and leaving it empties that list.
        details.finish();
        // After details finishes, running the list screen again shows the new member count of two.
        Host.run(teams, 1000);
        assertEquals(Arrays.asList("2"), rows(teams, R.id.tv_num));
        teams.title.getRight().performClick();
        MyTeamActivity mine = (MyTeamActivity) Host.run(teams, 1000);
        assertEquals(Arrays.asList("晨跑团"), rows(mine, R.id.tv_name));
        // Leaving empties my teams and sets the runner's stored teamid to "0".
        mine.findViewById(R.id.tv_backTeam).performClick();
        Host.run(mine, 1000);
        assertEquals(Arrays.asList(), rows(mine, R.id.tv_name));
        assertEquals("0", backend.server.store.find("users", "username", "runner").getString("teamid"));
    }

    @Test
    public void teamPostIsRepliedToInsideTheTeam() throws Exception {
        Activity home = Host.signIn("runner");
        // lin is befriended with the remark 小林, which is the name lin's reply shows under on the
        // post page.
        Host.befriend("lin", "小林");
        // befriend leaves lin's password as secret1, so a token can be fetched for lin to create
        // the team with.
        JSONObject lin = Host.call(callback -> ApiClient.getInstance().requestTokenGet("lin", "secret1", callback));
        createTeam(lin.getString("token"), lin.getString("uid"), "晨跑团");
        String fid = backend.server.store.find("groups", "name", "晨跑团").getString("id");
        // The runner joins through the bill beforehand, so the details title already offers
        // posting.
        bill(callback -> ProtocolBill.getInstance().signGroup(callback, null, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), fid));
        RunTeamActivity teams = (RunTeamActivity) discover(home, 1);
        list(teams).performItemClick(null, 0, 0);
        RunTeamDetailsActivity details = (RunTeamDetailsActivity) Host.run(teams, 1000);
        details.title.getRightText().performClick();
        FaTieActivity post = (FaTieActivity) Host.run(details, 1000);
        Host.type(post, R.id.et_content, "周六长距离，谁一起？");
        byte[] photo = jpeg(Color.YELLOW);
        takePhoto(post, photo);
        ShadowToast.reset();
        post.title.getRightText().performClick();
        Host.run(post, 1500);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // After posting, the details list shows the new thread with its author.
        assertEquals(Arrays.asList("周六长距离，谁一起？"), rows(details, R.id.tv_theme));
        assertEquals(Arrays.asList("runner"), rows(details, R.id.tv_name));
        JSONObject thread = backend.server.store.find("threads", "fid", fid);
        // The thread is stored as a group thread. Its first image is the cropped photo, not the
        // black camera image.
        assertEquals("1", thread.getString("isgroup"));
        assertArrayEquals(photo, download(thread.getJSONArray("imagelist").getString(0)));

        // A member replies; the runner answers that reply on the post's page.
        bill(callback -> ProtocolBill.getInstance().threadreply(callback, null, lin.getString("token"), lin.getString("uid"), fid, thread.getString("id"), "我去！", null));
        // Row 0 is the runner's thread, which opens its replies page.
        list(details).performItemClick(null, 0, 0);
        Activity page = Host.run(details, 1000);
        assertEquals(TieziRepliesActivity.class, page.getClass());
        View top = page.getWindow().getDecorView();
        assertEquals(Arrays.asList("周六长距离，谁一起？", "runner"), Arrays.asList(text(top, R.id.tv_tiezi_name), text(top, R.id.tv_name1)));
        assertEquals(Arrays.asList("小林"), rows(page, R.id.tv_name));
        ListView replies = list(page);
        // Clicking the adapter view at position 1 picks lin's reply as the one to answer, as the
        // reply name checked below shows.
        replies.getAdapter().getView(1, null, replies).performClick();
        Host.type(page, R.id.et_message, "好，七点集合");
        page.findViewById(R.id.tv_send).performClick();
        Host.run(page, 1000);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("小林", "runner"), rows(page, R.id.tv_name));
        assertEquals(Arrays.asList("", "回复:小林"), rows(page, R.id.tv_reply_name));
        // The body of each reply is the data last loaded into the WebView that is the row's last
        // child.
        assertEquals(Arrays.asList("我去！", "好，七点集合"), rows(page, row -> shadowOf((WebView) ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1))
                .getLastLoadDataWithBaseURL().data));
    }

    /** The text of the given view in each row of the screen's list (past its header). */
    static List<String> rows(Activity screen, int id) {
        // The rows are read by inflating each one through the adapter, so rows that are off screen
        // count too.
        return rows(screen, row -> text(row, id));
    }

    /**
     * The loop starts past the header views, and getView gets a null convertView, so each row is
     * built fresh. An empty list gives an empty result.
     */
    static List<String> rows(Activity screen, Function<View, String> shown) {
        ListView list = list(screen);
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.add(shown.apply(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Makes a 4×4 single-colour bitmap compressed at quality 90. The assertions rebuild the
     * expected bytes by calling it again, so they rely on the same colour always giving the same
     * bytes.
     */
    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The system screen the app opened (camera, album or crop) saves the image where it was asked to and returns. */
    static void answer(Activity screen, byte[] image) throws Exception {
        // Taking the next started intent removes it from the queue, so each call answers one
        // launch, in the order they happened.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content Uri is resolved to a file through DeviceMediaStore; any other Uri is used as a
        // file path.
        File file = "content".equals(output.getScheme()) ? DeviceMediaStore.file(output) : new File(output.getPath());
        // The parent directory may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), image);
        // The result carries no data. The app has to read the image from the output location it
        // asked for.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
    }

    /** The user adds a photo on the post screen: the system camera takes it and the crop screen cuts it. */
    static void takePhoto(FaTieActivity post, byte[] photo) throws Exception {
        // Registers DeviceMediaStore as the MediaStore provider, so content Uris the screen asks
        // for can be resolved to files.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        post.findViewById(R.id.image1).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The first answer goes to the camera and the second to the crop screen, so only the
        // cropped bytes should end up stored.
        answer(post, jpeg(Color.BLACK));
        answer(post, photo);
    }

    static byte[] download(String url) throws Exception {
        // readAllBytes reads the whole stream, and try-with-resources closes it.
        try (java.io.InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A runner creates a team through the app's bill, with its three images. */
    public static void createTeam(String token, String uid, String name) throws Exception {
        // One grey temporary JPEG serves as logo and as both cards. The creator field is the uid
        // and the area is fixed.
        String image = Files.write(File.createTempFile("team", ".jpg").toPath(), jpeg(Color.GRAY)).toString();
        bill(callback -> ProtocolBill.getInstance().createGroup(callback, null, token, uid, name, uid, "13800138000", "北京市", "北京市",
                "一起跑步", image, image, image));
    }

    /** A request through the app's bill outside any screen; gives its answer. */
    public static BaseModel bill(Consumer<ProcotolCallBack> request) throws Exception {
        // A one-element array lets the anonymous callback store the answer. Success and failure
        // both fill it, so a failed request is returned rather than thrown.
        BaseModel[] answer = new BaseModel[1];
        request.accept(new ProcotolCallBack() {
            @Override public void onTaskSuccess(BaseModel result) { answer[0] = result; }
            @Override public void onTaskFail(BaseModel result) { answer[0] = result; }
            @Override public void onTaskFinished(String code) { }
        });
        Host.await(() -> answer[0] != null);
        return answer[0];
    }
}
