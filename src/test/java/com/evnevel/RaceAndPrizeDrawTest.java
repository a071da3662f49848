/*
 * Robolectric tests open races (discovery entry 4) and the prize draw (entry 7) through the UI,
 * and check the texts shown and the rows written to the backend store. Other users and their
 * activity are set up outside the UI. linJoins and join register a second user and sign users up
 * through the app's network clients, and run inserts finished runs straight into the store. Each
 * test signs in first, since join and the screens use the signed-in uid and token. The store
 * tables race_signups, race_orders, duobao_claims and runs are read back through values and direct
 * lookups.
 */
package com.evnevel;

import static com.evnevel.Host.discover;
import static com.evnevel.Host.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.find.DouBaoAddressActivity;
import com.evnevel.activity.find.MyIndianaActivity;
import com.evnevel.activity.find.MyRaceActivity;
import com.evnevel.activity.find.RaceDetailsActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.NetClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** Races and the prize draw, reached from the discovery menu. */
@RunWith(RobolectricTestRunner.class)
public class RaceAndPrizeDrawTest {
    /**
     * A fresh backend per test keeps the store's tables empty apart from its seed, so each values
     * call reads the row this test wrote.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void racesAreBrowsed() throws Exception {
        Activity races = discover(Host.signIn("runner"), 4);
        // The expected dates go through day, so they follow the JVM's default time zone.
        assertEquals(Arrays.asList("赛事", "我的赛事", "下拉刷新", "环湖10公里跑", "300", day(2518039800L), "已开始",
                "城市半程马拉松", "500", day(1508025600L), "已结束", "上拉加载更多"), Host.texts(races));
        // Position 1 is the second race, the one already ended.
        list(races).performItemClick(null, 1, 1);
        Activity details = Host.run(races, 1000);
        // An ended race offers no sign-up.
        assertEquals(Arrays.asList("赛事详情", "城市半程马拉松", "500", day(1508025600L), "已结束", "发送", "下拉刷新",
                "跑团赛事组", day(1496275200L), "楼主", "上拉加载更多"), Host.texts(details));
        // The race content is loaded as HTML data into the WebView that is the sixth child of the
        // first list row.
        WebView content = (WebView) ((ViewGroup) list(details).getChildAt(0)).getChildAt(5);
        assertEquals("半程21.0975公里，沿江路线，早上7点半鸣枪。", shadowOf(content).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void raceCommentIsListedUnderTheRace() throws Exception {
        Activity races = discover(Host.signIn("runner"), 4);
        list(races).performItemClick(null, 1, 1);
        // The cast gives access to refreshEvent, used below in place of a pull gesture.
        RaceDetailsActivity details = (RaceDetailsActivity) Host.run(races, 1000);
        Host.type(details, R.id.et_message, "去年跑过，风景很好");
        details.findViewById(R.id.tv_send).performClick();
        Host.run(details, 1000);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        details.refreshEvent(); // the user pulls the list down
        Host.run(details, 1000);
        assertEquals(Arrays.asList("runner"), RunTeamTest.rows(details, R.id.tv_name));
        assertEquals(Arrays.asList("去年跑过，风景很好"), RunTeamTest.rows(details, row -> shadowOf((WebView) ((ViewGroup) row).getChildAt(5)).getLastLoadDataWithBaseURL().data));
    }

    @Test
    public void raceIsSignedUpForAndShownInMyRaces() throws Exception {
        Activity races = discover(Host.signIn("runner"), 4);
        list(races).performItemClick(null, 0, 0);
        Activity details = Host.run(races, 1000);
        details.findViewById(R.id.tv_right).performClick(); // 报名
        Activity form = Host.run(details, 500);
        assertEquals(Arrays.asList("环湖10公里跑", "男", "女", "确定报名"), Host.texts(form));
        // Submitting the empty form must stop at the name check, before any request is sent.
        form.findViewById(R.id.tv_race_signup).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        Host.type(form, R.id.et_race_realname, "李雷");
        Host.type(form, R.id.et_race_mobile, "13800000001");
        ((RadioButton) form.findViewById(R.id.rb_race_female)).setChecked(true);
        form.findViewById(R.id.tv_race_signup).performClick();
        Host.run(form, 1000);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The sign-up row links to the order that the sign-up created: its orderid must equal the
        // first race_orders row's orderid, and gender "2" follows the checked female button.
        assertEquals(Arrays.asList(ProtocolBill.getInstance().getUid(), "2", "李雷", "13800000001", "2", "0",
                backend.server.store.table("race_orders").get(0).getString("orderid")),
                values("race_signups", "uid", "sid", "realname", "mobile", "gender", "ispay", "orderid"));

        details.finish();
        // With the details finished, running briefly returns the race list, whose right icon opens
        // my races.
        Host.run(details, 100).findViewById(R.id.im_right).performClick(); // 我的赛事
        Activity mine = Host.run(races, 1000);
        assertEquals(MyRaceActivity.class, mine.getClass());
        assertEquals(Arrays.asList("我的赛事", "下拉刷新", "2049环湖10公里跑", "上拉加载更多"), Host.texts(mine));
        ((ViewGroup) mine.findViewById(R.id.lv_myrace)).getChildAt(0).performClick();
        Host.run(mine, 1000);
        // Clicking the row expands it in place, adding the sign-up's name and states.
        assertEquals(Arrays.asList("我的赛事", "下拉刷新", "2049环湖10公里跑", "李雷", "自报", "跟团", "不住宿", "已确定", "无需支付",
                "上拉加载更多"), Host.texts(mine));
    }

    @Test
    public void prizeDrawIsJoinedRunWonAndClaimed() throws Exception {
        Activity draws = discover(Host.signIn("runner"), 7);
        assertEquals(Arrays.asList("夺宝", "我的夺宝", "进行中", "已参与", "获奖者", "跑步", "0人", "0.0", "/10.0公里"),
                Host.texts(draws));
        ((ViewPager) draws.findViewById(R.id.vp_indiana)).getChildAt(0).performClick();
        Activity details = Host.run(draws, 1000);
        ListView list = list(details);
        // Selecting row 2 scrolls the list so that the second prize's rows are laid out and appear
        // in the texts.
        list.setSelection(2);
        Host.run(details, 100);
        assertEquals(Arrays.asList("夺宝详情", "下拉刷新", "一等奖", "计步、心率、睡眠监测。", "运动手环", "199", "我要参与", "二等奖",
                "可放手机和钥匙。", "跑步腰包", "49", "上拉加载更多"), Host.texts(details));
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_part).performClick();
        Host.run(details, 1000);
        assertEquals("参与成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(details).contains("已参与"));

        // Lin joins too; their runs in the draw's period count until the 10 km are reached, later ones not.
        String me = ProtocolBill.getInstance().getUid();
        String lin = linJoins();
        long now = System.currentTimeMillis() / 1000;
        // The draw's total goes 6.5 → 8.5 → 11.5 km and reaches 10 km on Lin's 3 km run. Lin's
        // later 5 km run does not count, so both of Lin's counted runs make 2 + 3 = "5.00公里".
        run(me, 6.5, now - 3 * 3600);
        run(lin, 2, now - 2 * 3600);
        run(lin, 3, now - 3600);
        run(lin, 5, now - 600);
        details.findViewById(R.id.ll_rank).performClick();
        Host.run(details, 1000);
        list.setSelection(2);
        Host.run(details, 100);
        List<String> texts = Host.texts(details);
        // The six texts before the last one are the two ranking rows.
        assertEquals(Arrays.asList("6.50公里", "北京 北京", "runner", "5.00公里", "上海 上海", "lin"), texts.subList(texts.size() - 7, texts.size() - 1));

        // Back in the draws, the winner is asked to claim the first prize.
        details.finish();
        draws.finish();
        Activity find = Host.run(draws, 100);
        ((ListView) find.findViewById(R.id.lv_common)).performItemClick(null, 7, 7);
        draws = Host.run(find, 1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜您夺宝成功!您夺得的奖品有:\n1.运动手环\n请领取！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity address = Host.run(draws, 1000);
        assertEquals(DouBaoAddressActivity.class, address.getClass());
        Host.type(address, R.id.et_name, "李雷");
        Host.type(address, R.id.et_phone, "23800000001");
        Host.type(address, R.id.et_size, "M");
        Host.type(address, R.id.et_address, "朝阳路1号");
        address.findViewById(R.id.tv_commit).performClick();
        // The phone number is checked before the area, so this toast shows that a number starting
        // with 2 is rejected.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        Host.type(address, R.id.et_phone, "13800000001");
        address.findViewById(R.id.ll_area).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        address.findViewById(R.id.tv_commit).performClick();
        Host.run(address, 1000);
        assertEquals("领奖成功，奖品将寄往您填写的地址", ShadowToast.getTextOfLatestToast());
        assertTrue(address.isFinishing());
        // The stored address is the confirmed area's text followed by the typed street.
        assertEquals(Arrays.asList(me, "1", "李雷", "13800000001", "M", "北京市北京市朝阳路1号"),
                values("duobao_claims", "uid", "awardid", "realname", "phone", "size", "address"));
    }

    @Test
    public void wonDrawIsShownAndDeletedFromMyDraws() throws Exception {
        Activity home = Host.signIn("runner");
        String lin = linJoins();
        join(ProtocolBill.getInstance().getUid(), ProtocolBill.getInstance().getNowToken());
        // A single 12 km run passes the 10 km target at once, so Lin wins and the draw closes. Its
        // time is 12 × 360 = 4320 s, shown as "01:12:00".
        run(lin, 12, System.currentTimeMillis() / 1000 - 600);
        // No open draw is left; the winners' tab shows who won it. The user, who ran nothing, wins nothing.
        Activity draws = discover(home, 7);
        assertEquals("暂时没有数据", ShadowToast.getTextOfLatestToast());
        draws.findViewById(R.id.ll_owned).performClick();
        Host.run(draws, 1000);
        assertEquals(Arrays.asList("夺宝", "我的夺宝", "进行中", "已参与", "获奖者", "下拉刷新", " 2人", "01:12:00", " 12.0公里", "lin",
                "获奖者", "上拉加载更多"), Host.texts(draws));

        draws.findViewById(R.id.tv_right).performClick(); // 我的夺宝
        Activity mine = Host.run(draws, 1000);
        assertEquals(MyIndianaActivity.class, mine.getClass());
        assertEquals(Arrays.asList("编辑", "下拉刷新", " 2人", "01:12:00", " 12.0公里", "lin", "夺宝人: ", "上拉加载更多"), Host.texts(mine));
        mine.findViewById(R.id.tv_edit).performClick();
        // In edit mode, clicking a row selects it for the delete button instead of opening it.
        list(mine).performItemClick(list(mine).getChildAt(0), 0, 0);
        mine.findViewById(R.id.tv_del).performClick();
        Host.run(mine, 1000);
        assertEquals("暂时没有数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(mine).getAdapter().getCount());
        assertTrue(ShadowToast.showedToast("删除成功"));
    }

    /** Lin registers (in Shanghai) and joins the prize draw, through the app's client; gives Lin's uid. */
    private static String linJoins() throws Exception {
        // The response object is expected to carry both uid and token, which join needs to sign in
        // as Lin.
        JSONObject lin = Host.call(callback -> ApiClient.getInstance().requestUserAdd("lin", "secret1", "lin@example.com", "上海", "上海", "", "0", callback));
        join(lin.getString("uid"), lin.getString("token"));
        return lin.getString("uid");
    }

    private static void join(String uid, String token) throws Exception {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        // The draw is joined by a direct post, with the user's own token and uid and draw id "1".
        params.put("duobaoid", "1");
        Host.call(callback -> NetClient.getInstance().post("http://api.runclub.example/duobao/sign", params, callback));
    }

    /** A run as its upload stores it, at 6 minutes a kilometre. */
    private void run(String uid, double km, long dateline) {
        JSONObject run = new JSONObject();
        run.put("uid", uid);
        run.put("distance", String.valueOf(km));
        // The runtime is 360 s per km, truncated to whole seconds: 6.5 km gives 2340 s.
        run.put("runtime", String.valueOf((long) (km * 360)));
        run.put("dateline", String.valueOf(dateline));
        backend.server.store.insert("runs", run);
    }

    /**
     * Only the first row of the table is read, one string per key in the given order.
     */
    private List<String> values(String table, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(backend.server.store.table(table).get(0).getString(key));
        }
        return values;
    }

    /**
     * The seconds are epoch seconds, formatted as a calendar day in the JVM's default time zone.
     */
    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }
}
