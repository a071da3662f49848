/*
 * Exercises the ranking, nearby runners, user search, friend details and contacts screens against
 * a per-test Backend. Data is set up through the app's client and Host: registering users in a
 * city, uploading runs dated some days back, and logging in at given coordinates. The screens are
 * then reached by tapping from home. Screen lists are checked as one joined string by assertRows,
 * which first waits for the list to match, since server answers arrive later, and then asserts, so
 * a mismatch reports both texts.
 */
package com.evnevel;

import static com.evnevel.Host.list;
import static com.evnevel.Host.tap;
import static com.evnevel.Host.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.find.NearlyActivity;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.activity.ranking.RankingListActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.net.ApiClient;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.StringJoiner;

/** The other runners, from the program's start: the ranking, runners nearby, finding users, friends' totals and notes, and unfriending. */
@RunWith(RobolectricTestRunner.class)
public class RunnersTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts on a fresh
     * Backend.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void rankingOrdersRunnersByTheDistanceOfThePeriodInTheCircle() throws Exception {
        // The runner and the befriended lin come from Host and show as 北京 in the ranking. mei is
        // registered in 上海 and old in 北京.
        Activity home = Host.signIn("runner");
        Host.befriend("lin", "");
        register("mei", "上海");
        register("old", "北京");
        upload("runner", "4.00", 0);
        upload("lin", "5.00", 0);
        upload("mei", "6.00", 0);
        // mei's 20 km and old's 9 km runs are dated 40 days back. The expected rows only count the
        // runs of today.
        upload("mei", "20.00", 40);
        upload("old", "2.00", 0);
        upload("old", "9.00", 40);
        Activity ranking = tap(home, R.id.ll_menu2);
        assertEquals(RankingListActivity.class, ranking.getClass());
        int[] row = {R.id.tv_nickname_ranklistitem, R.id.tv_distance_ranklistitem, R.id.tv_fromlocation_ranklistitem};
        String all = "mei 6.00公里 上海 | lin 5.00公里 北京 | runner 4.00公里 北京 | old 2.00公里 北京";
        assertRows(all, ranking, row);
        // The runner is third of four by distance.
        assertEquals("排名:3", text(ranking, R.id.tv_rank));
        // runs of 40 days ago are in no period
        for (int period : new int[]{R.id.ll_toweek, R.id.ll_tomonth}) {
            tap(ranking, period);
            assertRows(all, ranking, row);
        }
        // The friends tab keeps only lin and the runner, so the runner's rank becomes 2.
        tap(ranking, R.id.rl_myfriend);
        assertRows("lin 5.00公里 北京 | runner 4.00公里 北京", ranking, row);
        assertEquals("排名:2", text(ranking, R.id.tv_rank));
        // The area tab keeps the runners of the runner's own city: mei in 上海 drops out and old
        // comes back.
        tap(ranking, R.id.rl_myarea);
        assertEquals("排行榜(北京榜)", text(ranking, R.id.tv_title));
        assertRows("lin 5.00公里 北京 | runner 4.00公里 北京 | old 2.00公里 北京", ranking, row);
    }

    @Test
    public void runnersWhoLoggedInNearbyAreListedNearestFirst() throws Exception {
        Host.register("lin", "secret1");
        // Only lin has a run, 5.00 km a day ago. mei's row shows the text used when there is no
        // run of a kilometre.
        upload("lin", "5.00", 1);
        // lin logs in 0.01° south of the runner and mei 0.02° north. At about 111.2 km per degree
        // of latitude, that gives 1112 m and 2224 m.
        Host.login("lin", "secret1", 39.9, 116.4);
        // Clearing the stored session means each user registers and logs in on their own.
        signOut();
        Host.register("mei", "secret1");
        Host.login("mei", "secret1", 39.93, 116.4);
        signOut();
        Host.register("runner", "secret1");
        Activity find = tap(Host.login("runner", "secret1", 39.91, 116.4), R.id.ll_menu4);
        ListView menu = find.findViewById(R.id.lv_common);
        // The menu is filled asynchronously, so the test waits for at least four rows before
        // clicking position 3.
        Host.await(() -> menu.getAdapter().getCount() > 3);
        // the discovery menu's third item, after a separator row
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        Activity nearby = Host.run(find, 1000);
        assertEquals(NearlyActivity.class, nearby.getClass());
        assertRows("lin 1112m 最近一次跑步5.0公里 | mei 2224m 最近一次跑步<1.0公里", nearby, R.id.tv_name, R.id.tv_distance, R.id.tv_details);
    }

    @Test
    public void firstNearbyRunnerOpensAfterTheSecondPageIsLoaded() throws Exception {
        // one runner more than a page of ten, the first the nearest
        for (int i = 0; i < 11; i++) {
            Host.register("r" + i, "secret1");
            // Runner r_i sits at latitude 39.91 + 0.01·i and the runner at 39.9, so r0 is 1112 m
            // away and nearest.
            Host.login("r" + i, "secret1", 39.91 + i * 0.01, 116.4);
            signOut();
        }
        Host.register("runner", "secret1");
        Activity nearby = Host.discover(Host.login("runner", "secret1", 39.9, 116.4), 3);
        ListView list = list(nearby);
        // The first page shows ten rows, and pulling up loads the eleventh.
        Host.await(() -> list.getAdapter().getCount() == 10);
        pullUp(nearby);
        Host.await(() -> list.getAdapter().getCount() == 11);
        assertEquals(11, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity details = Host.run(nearby, 500);
        assertEquals(FriendDetialsActivity.class, details.getClass());
        // The details screen shows the user's name in tv_typenum.
        assertText("r0", details, R.id.tv_typenum);
    }

    @Test
    public void userFoundByNameIsAskedToBeAFriend() throws Exception {
        Activity home = Host.signIn("runner");
        // lin's uid is kept to match the stored friend request's fuid.
        String lin = register("lin", "北京");
        upload("lin", "5.00", 1);
        register("linda", "北京");
        register("mei", "北京");
        Activity search = search(contacts(home), "lin");
        // The search for "lin" matches lin and linda but not mei. lin's single 5 km run shows with
        // its calories, and linda's totals are zero.
        assertRows("lin 5.00km 300Kcal | linda 0.00km 0Kcal", search, R.id.tv_add_friend_name, R.id.tv_add_friend_dis_num, R.id.tv_add_friend_kll_num);
        Activity details = pick(search);
        assertText("加好友", details, R.id.tv_add_friend);
        details.findViewById(R.id.tv_add_friend).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_add_message)).setText("一起跑吧");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending the request closes the details screen.
        Host.await(details::isFinishing);
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        JSONObject request = backend.server.store.table("friend_requests").get(0);
        assertEquals(Arrays.asList(ProtocolBill.getInstance().getUid(), lin, "一起跑吧"),
                Arrays.asList(request.getString("uid"), request.getString("fuid"), request.getString("note")));
        // Running the search again and opening lin shows the pending state.
        details = pick(Host.run(search, 500));
        assertText("重新发送请求", details, R.id.tv_add_friend);
        assertEquals("等待对方验证", text(details, R.id.tv_del_friend));
    }

    @Test
    public void friendsTotalAndNoteShowOnTheContactsUntilUnfriended() throws Exception {
        Activity home = Host.signIn("runner");
        String lin = Host.befriend("lin", "");
        Host.befriend("mei", "");
        // lin's totals add up as 3.00 + 4.50 = 7.50 km. mei has no runs.
        upload("lin", "3.00", 0);
        upload("lin", "4.50", 1);
        Activity contacts = contacts(home);
        assertRows("lin 累计跑步7.50km | mei 累计跑步0.00km", contacts, R.id.tv_contacts_name, R.id.tv_contacts_run_distance);
        Activity details = pick(search(contacts, "lin"));
        assertText("发消息", details, R.id.tv_add_friend);
        // The details' right action opens more settings, where the remark entry leads to the
        // remark form.
        Activity remark = tap(tap(details, R.id.tv_right), R.id.ll_more_set_remark);
        Host.type(remark, R.id.et_set_remark, "小林");
        remark.findViewById(R.id.tv_right).performClick();
        Host.await(remark::isFinishing);
        assertEquals("备注修改成功", ShadowToast.getTextOfLatestToast());
        // The more-settings screen, returned once remark has finished, shows the saved remark.
        Activity more = Host.run(remark, 300);
        assertEquals("小林", text(more, R.id.tv_more_set_remark_oldname));
        details = back(more);
        assertEquals("小林", text(details, R.id.tv_typenum));
        // back through the search, adding friends and the contacts to the discovery screen, which opens them again
        contacts = tap(back(back(back(back(details)))), R.id.tv_contacts);
        // With the remark set, the contacts list lin as 小林, after mei.
        assertRows("mei | 小林", contacts, R.id.tv_contacts_name);

        details = pick(search(contacts, "lin"));
        assertText("发消息", details, R.id.tv_add_friend);
        assertEquals("解除好友关系", text(details, R.id.tv_del_friend));
        details.findViewById(R.id.tv_del_friend).performClick();
        Host.await(details::isFinishing);
        assertEquals("已解除好友关系", ShadowToast.getTextOfLatestToast());
        // After unfriending, the screen under details is taken back three steps to discovery,
        // which opens the contacts again.
        contacts = tap(back(back(back(Host.run(details, 500)))), R.id.tv_contacts);
        assertRows("mei", contacts, R.id.tv_contacts_name);
        // No friends row is left with lin on either side.
        assertEquals(0, backend.server.store.select("friends", "fuid", lin).size() + backend.server.store.select("friends", "uid", lin).size());
    }

    /** A runner registers in the given city through the app's client; gives the uid. */
    private static String register(String name, String city) throws Exception {
        // The email is built from the name, the city is given twice, and the password is always
        // secret1.
        return Host.call(callback -> ApiClient.getInstance().requestUserAdd(name, "secret1", name + "@example.com", city, city,
                "", "0", callback)).getString("uid");
    }

    /** The runner uploads a run of the given km, made the given days ago, through the app's client. */
    private static void upload(String name, String km, int daysAgo) throws Exception {
        // Times are in seconds. 86400L keeps the product long; 40 days gives 3,456,000 seconds
        // before now.
        Host.upload(name, km, System.currentTimeMillis() / 1000 - daysAgo * 86400L);
    }

    /** Signing out clears the stored user and token, as the program does. */
    private static void signOut() {
        SPUtil.saveObjectToShare("key_userinfo", null);
        SPUtil.saveObjectToShare("key_token", null);
    }

    /** From home, the discovery screen's contacts. */
    private static Activity contacts(Activity home) throws Exception {
        return tap(tap(home, R.id.ll_menu4), R.id.tv_contacts);
    }

    /** From the contacts, adding a friend: the search for users by the given text. */
    private static Activity search(Activity contacts, String text) throws Exception {
        // The contacts' right action opens adding friends, and its title icon opens the search.
        Activity search = tap(tap(contacts, R.id.tv_right), R.id.teamlibrary_title_right_icon);
        Host.type(search, R.id.et_look_num, text);
        search.findViewById(R.id.tv_look_search).performClick();
        return Host.run(search, 500);
    }

    /** Opens the first user the search found. */
    private static Activity pick(Activity search) throws Exception {
        ListView list = list(search);
        // The search answer arrives later, so the test waits for a first row before clicking it.
        Host.await(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity details = Host.run(search, 500);
        assertEquals(FriendDetialsActivity.class, details.getClass());
        return details;
    }

    /** The user scrolls the list to its end and pulls it up, which loads the next page. */
    private static void pullUp(Activity screen) throws Exception {
        ListView list = list(screen);
        // Selecting the last row scrolls the list to its end, which the pull-up needs before it
        // can load the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        Host.run(screen, 200);
        View pull = screen.findViewById(R.id.pull_refresh_view);
        // The touch starts 10 px above the bottom of the pull view and moves up 100 px every 50 ms
        // for four steps. It lifts 400 px higher, 250 ms after the press.
        int x = pull.getWidth() / 2, y = pull.getHeight() - 10;
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50, MotionEvent.ACTION_MOVE, x, y - step * 100, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    private static Activity back(Activity screen) throws Exception {
        // Tapping the title's left view goes back and gives the screen underneath.
        return tap(screen, R.id.teamlibrary_title_left);
    }

    /** Waits until the view shows the text (the server's answer may still be on its way). */
    private static void assertText(String expected, Activity screen, int id) throws Exception {
        // The wait lets the server's answer arrive. The assert after it reports the text actually
        // shown.
        Host.await(() -> expected.equals(text(screen, id)));
        assertEquals(expected, text(screen, id));
    }

    /** Waits until the screen's list shows the rows (the texts of the given views of each, " | " between rows). */
    private static void assertRows(String expected, Activity screen, int... ids) throws Exception {
        ListView list = list(screen);
        // The rows are rebuilt on each check, so the test waits until the adapter's content
        // matches.
        Host.await(() -> expected.equals(rows(list, ids)));
        assertEquals(expected, rows(list, ids));
    }

    /**
     * Each id must be a TextView in every row. Texts within a row are joined by a space and rows
     * by " | ". A list with no rows past its headers gives an empty string.
     */
    private static String rows(ListView list, int... ids) {
        StringJoiner rows = new StringJoiner(" | ");
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringJoiner texts = new StringJoiner(" ");
            for (int id : ids) {
                texts.add(((TextView) row.findViewById(id)).getText());
            }
            rows.add(texts.toString());
        }
        return rows.toString();
    }
}
