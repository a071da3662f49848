/*
 * Drives the app under Robolectric through the friend circle, its notices and friend requests, and
 * checks both the screens and the store of the Backend rule's server. Other runners act directly
 * through ApiClient via Host.call. The signed-in user acts by tapping views, then Host.run
 * advances the main looper and returns whatever screen is now on top. postMood chains openFeed,
 * galleryHasAPhoto and pickThePhoto. group and child build list rows from the adapter rather than
 * reading laid-out children.
 */
package com.evnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.evnevel.Host.texts;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.FriendRequestAct;
import com.evnevel.activity.MainAct;
import com.evnevel.activity.find.DongtaiActivity;
import com.evnevel.activity.find.DongtaiDetialsActivity;
import com.evnevel.activity.find.DongtaiTipsActivity;
import com.evnevel.activity.find.FaTieActivity;
import com.evnevel.activity.find.Find2Activity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.net.ApiClient;
import com.evnevel.widgets.MultiplePickFromAblum;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The friend circle (发现 → 跑友圈), its notices and the friend requests, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Its server's store holds the tables ("feeds", "attachments", "friends", "friend_requests")
     * and the unread counts that the tests assert on.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void moodWithAPhotoIsPostedShownAndDeleted() throws Exception {
        Activity feed = postMood(Host.signIn("runner"), "今天跑了十公里");
        List<JSONObject> moods = backend.server.store.table("feeds");
        // Three facts are compared as one list: one feed row, its message, and one image in its
        // imagelist. A failure therefore shows all three.
        assertEquals(Arrays.asList(1, "今天跑了十公里", 1), Arrays.asList(moods.size(), moods.get(0).getString("message"), moods.get(0).getJSONArray("imagelist").size()));
        // group builds a fresh view from the adapter's data, so the row is checked even if the
        // list has not laid it out.
        View row = group(feed, 0);
        // texts keeps only visible, non-empty text views, in layout order. The two "0" values
        // become "1" and "1" once a friend lauds and replies, as the next test shows.
        assertEquals(Arrays.asList("runner", "删除", "刚刚", "0", "0", "今天跑了十公里"), texts(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.image1).getVisibility());

        row.findViewById(R.id.tv_del).performClick();
        // Deleting first asks in an AlertDialog; its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete answer arrives asynchronously, so this polls the looper until the success
        // toast shows.
        Host.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ExpandableListView) feed.findViewById(R.id.lv_dongtai)).getExpandableListAdapter().getGroupCount());
        // The mood is gone from the server as well as from the list.
        assertEquals(0, backend.server.store.table("feeds").size());
    }

    @Test
    public void friendsLaudAndReplyAreNoticed() throws Exception {
        Activity feed = postMood(Host.signIn("runner"), "周末约跑");
        // The signed-in user's uid is the target of the friend request and of the unread count
        // checked at the end.
        String me = ProtocolBill.getInstance().getUid();
        JSONObject lin = asks("lin", me);
        // The user agrees through the client with a note, so lin's name shows as "小林" in the reply
        // row.
        Host.call(callback -> ApiClient.getInstance().requestFriendAgree(ProtocolBill.getInstance().getNowToken(), me, lin.getString("uid"), "小林", callback));
        // The only row in "feeds" is the mood just posted.
        String doid = backend.server.store.table("feeds").get(0).getString("id");
        Host.call(callback -> ApiClient.getInstance().requestFeedLaud(lin.getString("token"), lin.getString("uid"), doid, callback));
        // The laud and this reply are the two notices counted in "2条新消息".
        Host.call(callback -> ApiClient.getInstance().requestFeedReply(lin.getString("token"), lin.getString("uid"), doid, "我也去", callback));

        // Back on 发现 the tab shows news; the circle opens with the notices' header and the reply under the mood.
        feed.onBackPressed();
        // Back finishes the circle; run follows the opener chain and returns the 发现 screen.
        Activity find = Host.run(feed, 1500);
        assertEquals(Find2Activity.class, find.getClass());
        assertEquals(View.VISIBLE, find.findViewById(R.id.im_menu4_news).getVisibility());
        feed = openFeed(find);
        assertEquals(Arrays.asList("小林：我也去", "刚刚 • 回复"), texts(child(feed, 0, 0)));
        assertEquals(Arrays.asList("runner", "删除", "刚刚", "1", "1", "周末约跑"), texts(group(feed, 0)));
        // The notices header is the list's first laid-out child while unread notices exist.
        View header = ((ExpandableListView) feed.findViewById(R.id.lv_dongtai)).getChildAt(0);
        assertEquals("2条新消息", texts(header).get(0));

        header.performClick();
        Activity notices = Host.run(feed, 1000);
        assertEquals(DongtaiTipsActivity.class, notices.getClass());
        ListView list = notices.findViewById(R.id.lv_common);
        // The reply, made after the laud, is at position 0 and the laud at position 1.
        View reply = list.getAdapter().getView(0, null, list);
        View laud = list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("lin  回复了你", "我也去", "刚刚"), texts(reply));
        assertEquals(Arrays.asList("lin", "刚刚"), texts(laud));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), Arrays.asList(reply.findViewById(R.id.iv_tip_img).getVisibility(), laud.findViewById(R.id.iv_amazing).getVisibility()));
        notices.onBackPressed();
        feed = Host.run(notices, 500);
        // Reading the notices removes the header and clears the server's "laud_comment" unread
        // count for the user.
        assertEquals(0, ((ExpandableListView) feed.findViewById(R.id.lv_dongtai)).getHeaderViewsCount());
        assertEquals(0, backend.server.store.unread(me, "laud_comment"));
    }

    @Test
    public void answeringFromAMoodsDetailLeavesTheCachedFeedAlone() throws Exception {
        Activity home = Host.signIn("runner");
        String me = ProtocolBill.getInstance().getUid();
        // Both moods are posted through ProtocolBill rather than the screens, so the circle opens
        // with them already on the server.
        RunTeamTest.bill(callback -> ProtocolBill.getInstance().doingpost(callback, null, ProtocolBill.getInstance().getNowToken(), me, "周六长跑", null));
        RunTeamTest.bill(callback -> ProtocolBill.getInstance().doingpost(callback, null, ProtocolBill.getInstance().getNowToken(), me, "周日休息", null));
        JSONObject lin = asks("lin", me);
        Host.call(callback -> ApiClient.getInstance().requestFriendAgree(ProtocolBill.getInstance().getNowToken(), me, lin.getString("uid"), "小林", callback));
        String doid = backend.server.store.table("feeds").get(0).getString("id");
        Host.call(callback -> ApiClient.getInstance().requestFeedReply(lin.getString("token"), lin.getString("uid"), doid, "我也去", callback));
        home.findViewById(R.id.ll_menu4).performClick();
        Activity feed = openFeed(Host.run(home, 1500));
        List<String> cached = cachedFeed(me);
        // The count entry plus two entries makes 3: the size "2", then one cached string per mood.
        assertEquals(3, cached.size());

        // The notice opens the mood's detail; the user answers 小林 there.
        ((ExpandableListView) feed.findViewById(R.id.lv_dongtai)).getChildAt(0).performClick();
        Activity notices = Host.run(feed, 1000);
        ListView list = notices.findViewById(R.id.lv_common);
        // Tapping row 0, the reply notice, opens the mood's detail screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity detail = Host.run(notices, 1000);
        assertEquals(DongtaiDetialsActivity.class, detail.getClass());
        // tapText finds 小林's reply's time-and-action text and clicks its nearest clickable
        // ancestor, opening the answer screen.
        assertTrue(Host.tapText(child(detail, 0, 0), "刚刚 • 回复"));
        Activity reply = Host.run(detail, 500);
        Host.type(reply, R.id.et_content, "一起");
        reply.findViewById(R.id.tv_submit).performClick();
        // Submitting finishes the answer screen, so run hands back the detail screen it came from.
        assertEquals(detail, Host.run(reply, 1500));
        // The answer is child 1 under 小林's reply and offers 删除 because it is the user's own.
        assertEquals(Arrays.asList("runner 回复 小林：一起", "刚刚 • 删除"), texts(child(detail, 0, 1)));
        // Answering from the detail must not rewrite the cache the circle screen keeps.
        assertEquals(cached, cachedFeed(me));
    }

    @Test
    public void replyWithAPhotoToARunLandsOnTheRun() throws Exception {
        Activity home = Host.signIn("runner");
        // The run is dated now, so it is the circle's first group.
        Host.upload("runner", "5.00", System.currentTimeMillis() / 1000); // the run shows in the circle
        galleryHasAPhoto();
        home.findViewById(R.id.ll_menu4).performClick();
        Activity feed = openFeed(Host.run(home, 1500));
        // The run row's reply button opens the reply screen.
        group(feed, 0).findViewById(R.id.tv_huifu).performClick();
        Activity reply = Host.run(feed, 500);
        // The image button opens the album picker.
        reply.findViewById(R.id.iv_img).performClick();
        pickThePhoto(Host.run(reply, 300));
        Host.type(reply, R.id.et_content, "配速不错");
        reply.findViewById(R.id.tv_submit).performClick();
        assertEquals(feed, Host.run(reply, 2000));
        // The photo is stored on the server as exactly one attachment.
        assertEquals(1, backend.server.store.table("attachments").size());
        // The reply to the user's own run reads "runner 回复 runner" and sits as child 0 under the
        // run.
        assertEquals(Arrays.asList("runner 回复 runner：配速不错", "刚刚 • 删除"), texts(child(feed, 0, 0)));
    }

    /** The circle's cache as the circle screen reads it on opening: the count, then each entry. */
    private static List<String> cachedFeed(String uid) {
        List<String> cache = new ArrayList<>();
        // The count is read under "key_feed_size" plus the uid. With a size of 0 the list is just
        // ["0"].
        int size = SPUtil.getInt("key_feed_size" + uid);
        cache.add(String.valueOf(size));
        for (int i = 0; i < size; i++) {
            // Entry i is stored under "key_feed" followed by the uid and then i, so entry 0 uses
            // the uid with "0" appended.
            cache.add((String) SPUtil.getObjectFromShare("key_feed" + uid + i));
        }
        return cache;
    }

    @Test
    public void friendsMoodIsListedOnce() throws Exception {
        Activity home = Host.signIn("runner");
        Host.befriend("lin", "小林");
        // lin gets a token by signing in with the password Host.befriend registered her with.
        JSONObject lin = Host.call(callback -> ApiClient.getInstance().requestTokenGet("lin", "secret1", callback));
        RunTeamTest.bill(callback -> ProtocolBill.getInstance().doingpost(callback, null, lin.getString("token"), lin.getString("uid"), "晨跑五公里", null));
        home.findViewById(R.id.ll_menu4).performClick();
        Activity feed = openFeed(Host.run(home, 1500));
        // One group: the friend's mood appears once, not twice.
        assertEquals(1, ((ExpandableListView) feed.findViewById(R.id.lv_dongtai)).getExpandableListAdapter().getGroupCount());
        assertTrue(texts(group(feed, 0)).contains("晨跑五公里"));
    }

    @Test
    public void friendRequestsAreAgreedToOrRefused() throws Exception {
        // The requests list is the new generation's: the user reaches it after signing in again there.
        Activity home = Host.signIn("runner");
        String me = ProtocolBill.getInstance().getUid();
        String lin = asks("lin", me).getString("uid");
        // mei asks after lin, so her request is listed first below.
        String mei = asks("mei", me).getString("uid");
        // The request list belongs to the new generation's screens, reached after this second
        // sign-in.
        Activity main = Host.signInAgain(home, "runner", "secret1");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainAct.TAG_DISCOVERY_FRAG);
        Host.run(main, 300).findViewById(R.id.rl_contact_discoveryfrag).performClick();
        Activity contacts = Host.run(main, 1000);
        contacts.findViewById(R.id.rl_friendrequest_contactlistfrag).performClick();
        Activity requests = Host.run(contacts, 1000);
        assertEquals(FriendRequestAct.class, requests.getClass());
        RecyclerView list = requests.findViewById(R.id.rv_requestfriend_friendrequestact);
        assertEquals(Arrays.asList("mei", "一起跑吧", "同意"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("lin", "一起跑吧", "同意"), texts(list.getChildAt(1)));
        // Opening the list clears the server's unread "friend" count.
        assertEquals(0, backend.server.store.unread(me, "friend"));

        // lin, in row 1, is agreed to first; mei, in row 0, is refused next. Both rows are fetched
        // before either answer.
        answer(requests, list.getChildAt(1), R.id.btn_agree_agreeadddialog);
        answer(requests, list.getChildAt(0), R.id.btn_refuse_agreeadddialog);
        assertTrue(backend.server.store.table("friend_requests").isEmpty());
        // Both rows come from the one agreement: mei has none, and the user's row points at lin.
        assertEquals(2, backend.server.store.table("friends").size());
        assertEquals(lin, backend.server.store.select("friends", "uid", me).get(0).getString("fuid"));
        assertTrue(backend.server.store.select("friends", "uid", mei).isEmpty());
    }

    /** A runner registers and asks the user to be friends through the app's client; gives the runner's token answer. */
    private static JSONObject asks(String name, String me) throws Exception {
        JSONObject account = Host.register(name, "secret1");
        // The request goes out with the runner's own token and uid, addressed to the user's uid,
        // with the note "一起跑吧".
        Host.call(callback -> ApiClient.getInstance().requestFriendAdd(account.getString("token"), account.getString("uid"), me, "一起跑吧", callback));
        return account;
    }

    /** The user taps 同意 on a request row, then the given button of the dialog that asks. */
    private static void answer(Activity requests, View row, int button) throws Exception {
        // The row's 同意 button only opens the AgreeAddDialog; the actual choice is made in the
        // dialog.
        row.findViewById(R.id.btn_agree_requestfrienditem).performClick();
        // The looper must run before the dialog fragment is added and can be found by its tag.
        Host.run(requests, 300);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) requests).getSupportFragmentManager().findFragmentByTag("AgreeAddDialog");
        dialog.getView().findViewById(button).performClick();
        // Lets the answer's request complete before the next call or assertion.
        Host.run(requests, 500);
    }

    /** From home: 发现 → 跑友圈 → camera, a photo from the gallery and the text, then 提交; gives the circle. */
    private static Activity postMood(Activity home, String text) throws Exception {
        home.findViewById(R.id.ll_menu4).performClick();
        Activity feed = openFeed(Host.run(home, 1500));
        // The title bar's right icon opens the post screen (FaTieActivity).
        feed.findViewById(R.id.teamlibrary_title_right_icon).performClick();
        Activity post = Host.run(feed, 500);
        assertEquals(FaTieActivity.class, post.getClass());
        // The gallery must hold the photo before the picker queries it.
        galleryHasAPhoto();
        post.findViewById(R.id.image1).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Choice 2 of the image dialog leads to the album picker, which pickThePhoto checks.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        pickThePhoto(Host.run(post, 300));
        Host.type(post, R.id.et_content, text);
        // The right title text submits the text and the photo.
        post.findViewById(R.id.tv_right).performClick();
        // Two seconds allow the photo upload and the post to answer. Back on the circle, the toast
        // confirms the post.
        Activity back = Host.run(post, 2000);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        return back;
    }

    /** The device's gallery holds one photo. */
    private static void galleryHasAPhoto() throws Exception {
        DeviceMediaStore.photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (InputStream in = FeedTest.class.getResourceAsStream("/server/smileys/good.png")) {
            // The bundled image is copied into the app's files directory, and
            // DeviceMediaStore.photo points at that copy.
            Files.write(DeviceMediaStore.photo.toPath(), in.readAllBytes());
        }
        // Registering DeviceMediaStore under MediaStore's authority sends the app's gallery
        // queries to it.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** In the album picker the user ticks the photo and confirms. */
    private static void pickThePhoto(Activity pick) throws Exception {
        assertEquals(MultiplePickFromAblum.class, pick.getClass());
        GridView photos = pick.findViewById(R.id.gv_img);
        // Position 0 is the only photo.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        pick.findViewById(R.id.tv_right).performClick();
        // Host.run hands the picker's result back to the screen that opened it.
        Host.run(pick, 1000);
    }

    private static Activity openFeed(Activity find) throws Exception {
        ListView menu = find.findViewById(R.id.lv_common);
        // Menu row 0 of 发现 opens the circle.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Activity feed = Host.run(find, 1500);
        assertEquals(DongtaiActivity.class, feed.getClass());
        return feed;
    }

    private static View group(Activity feed, int position) {
        ExpandableListView list = feed.findViewById(R.id.lv_dongtai);
        // The view is built with no convertView and is not attached, so its texts reflect only the
        // adapter's data.
        return list.getExpandableListAdapter().getGroupView(position, true, null, list);
    }

    private static View child(Activity feed, int group, int position) {
        ExpandableListView list = feed.findViewById(R.id.lv_dongtai);
        // Child rows are a group's replies, built fresh the same way.
        return list.getExpandableListAdapter().getChildView(group, position, true, null, list);
    }
}
