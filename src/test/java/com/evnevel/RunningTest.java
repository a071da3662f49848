/*
 * Drives the online-run and group-run screens under Robolectric against the in-process server that
 * the Backend rule supplies, and reaches each section through Host.discover from a signed-in home
 * screen. Tests that need a run still open, a second picture or a different price edit the
 * server's seed JSON before the first screen opens. After each tap, Host.run lets the next screen
 * or dialog appear. Assertions then compare the labels from Host.texts and read the store's tables
 * for what the app sent. Private helpers wrap the repeated steps: opening a run, opening a good
 * with its purchase sheet, choosing a payment, and using the date and time pickers.
 */
package com.evnevel;

import static com.evnevel.Host.discover;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.bill.ProtocolBill;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import server.Store;

/** Online runs (browsing, signing up, ordering their goods) and group runs, from the discovery menu. */
@RunWith(RobolectricTestRunner.class)
public class RunningTest {
    /**
     * Each test gets a fresh Backend; its server.store holds the seed that the screens read and
     * the tables that the app writes, and the tests inspect both.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void endedOnlineRunIsBrowsed() throws Exception {
        // Position 10 of the discovery menu is the online-run list; the seeded run keeps its fixed
        // times, so it is listed as ended.
        Activity list = discover(Host.signIn("runner"), 10); // 线上跑
        // The expected dates go through date(), so they are formatted in the machine's default
        // zone from the same epoch seconds the seed holds.
        assertEquals(asList("线上跑", "下拉刷新", "夏日线上跑", "赛事时间: " + date("yyyy.MM.dd", 1499472000), "报名人数: 0/1000",
                "赛事已结束", "上拉加载更多", "全部订单"), Host.texts(list));
        Activity detail = openRun(list);
        assertEquals(asList("夏日线上跑", "赛事已结束", "0/1000人", date("yyyy-MM-dd", 1499472000) + "(全天)",
                date("yyyy-MM-dd HH:mm", 1498867200), "全程(42)/半程(21)", "赛事已结束", "我的订单",
                "完赛奖牌", "库存800件  ¥39.0", "纪念T恤", "库存300件  ¥59.0"), Host.texts(detail));
        // An ended run leaves the sign-up view unclickable, so the test checks the flag instead of
        // tapping.
        assertFalse(detail.findViewById(R.id.tv_sign_up).isClickable());
    }

    @Test
    public void openOnlineRunIsSignedUpFor() throws Exception {
        // Moves the seeded run's times relative to Store.now(): sign-up closes 2 days and 1800 s
        // ahead, the start is 3 days ahead and the end 4 days ahead.
        JSONObject run = backend.server.store.seed.getJSONArray("online_runs").getJSONObject(0);
        long now = Store.now();
        run.put("signtime", String.valueOf(now + 2 * 86400 + 1800));
        run.put("starttime", String.valueOf(now + 3 * 86400));
        run.put("endtime", String.valueOf(now + 4 * 86400));
        Activity list = discover(Host.signIn("runner"), 10);
        // The countdown shows 29 minutes and not 30 because a few seconds pass before rendering: 2
        // days + 1800 s less those seconds truncates to 2天0小时29分.
        assertEquals(asList("未报名", "报名人数: 0/1000", "离报名截至时间还有: 2天0小时29分"), Host.texts(list).subList(4, 7));
        Activity detail = openRun(list);
        // For the same reason, a start 3 days away reads 2天23小时59分.
        assertEquals(asList("距离开赛时间还有2天23小时59分", "0/1000人"), Host.texts(detail).subList(1, 3));
        detail.findViewById(R.id.tv_sign_up).performClick();
        Activity sign = Host.run(detail, 1000);
        // The form offers both projects from the seed and 男 as the default sex.
        assertEquals(asList("填写报名信息", "全程(42)", "半程(21)", "男", "免责声明", "确定"), Host.texts(sign));
        ((ListView) sign.findViewById(R.id.lv_project)).getChildAt(1).findViewById(R.id.cb_select_runnerproject).performClick();
        // A Latin name is refused before the disclaimer is checked, so the name check runs first
        // and the disclaimer check second.
        Host.type(sign, R.id.et_runner_name, "Zhang");
        Host.type(sign, R.id.et_runner_phone, "13800138000");
        sign.findViewById(R.id.tv_sure_sign).performClick();
        assertEquals("输入的姓名格式不正确", ShadowToast.getTextOfLatestToast());
        Host.type(sign, R.id.et_runner_name, "张三");
        sign.findViewById(R.id.tv_sure_sign).performClick();
        assertEquals("请先阅读并勾选免责声明", ShadowToast.getTextOfLatestToast());
        // The disclaimer opens in a dialog, which is read and then dismissed so the sign screen is
        // in front again before the box is ticked.
        sign.findViewById(R.id.tv_disclaimer).performClick();
        Host.run(sign, 500);
        assertEquals(asList("免责声明", "参赛者应身体健康，量力而行；比赛期间因自身原因造成的伤害由参赛者本人承担。\n\n", "确定"),
                Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().dismiss();

        ((CheckBox) sign.findViewById(R.id.cb_checked)).setChecked(true);
        // With name, phone and disclaimer valid, submitting shows a confirmation dialog that sums
        // up the entries instead of sending at once.
        sign.findViewById(R.id.tv_sure_sign).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(asList("半程", "张三", "男", "13800138000", "取消", "确定"), Host.texts(confirm.getWindow().getDecorView()));
        // Only this dialog's confirm button sends the sign-up.
        confirm.findViewById(R.id.dia_sign_sure).performClick();
        // Once the server accepts, the sign screen finishes and the detail screen is back in
        // front, reloaded with the count at 1/1000 and the entered data.
        assertEquals(detail, Host.run(sign, 2000));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("1/1000人"), Host.texts(detail).subList(2, 3));
        assertEquals(asList("您已报名", "半程", "张三", "13800138000"), Host.texts(detail).subList(6, 10));
        // The stored row carries mid 1 for the seeded run, and sex "1" for the 男 chosen on the
        // form.
        JSONObject signed = backend.server.store.table("online_signs").get(0);
        assertEquals(asList("1", ProtocolBill.getInstance().getUid(), "半程", "张三", "1", "13800138000"),
                asList(signed.getString("mid"), signed.getString("uid"), signed.getString("project"), signed.getString("name"),
                        signed.getString("sex"), signed.getString("phone")));
    }

    @Test
    public void goodIsOrderedLeftUnpaidAndCancelled() throws Exception {
        Activity detail = openRun(discover(Host.signIn("runner"), 10));
        ((AdapterView<?>) detail.findViewById(R.id.hlv_goods)).performItemClick(null, 1, 1);
        Activity goods = Host.run(detail, 1000);
        assertEquals(asList("商品详情", "纪念T恤", "￥59.0", "300", "货号:TS001", "销量:0", "立即购买"), Host.texts(goods));
        // 立即购买 opens the sheet; tapping its confirm with no size chosen is refused, and the
        // expected toast keeps its trailing space.
        goods.findViewById(R.id.tv_goods_shop).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Host.run(goods, 300);
        sheet.findViewById(R.id.dia_goods_sure).performClick();
        assertEquals("请选择尺码 ", ShadowToast.getTextOfLatestToast());
        ViewGroup sizes = ((ViewGroup) sheet.findViewById(R.id.lv_goods_attribute)).getChildAt(0).findViewById(R.id.ll_values_goodsattribute);
        sizes.getChildAt(1).findViewById(R.id.tv_goodssize_goodssizetext).performClick(); // M
        Host.run(goods, 100);
        // One tap on add raises the quantity from 1 to 2, so the confirm screen shows X2 and a
        // total of 2 × 59.0 = 118.0.
        sheet.findViewById(R.id.dia_goods_add).performClick();
        sheet.findViewById(R.id.dia_goods_sure).performClick();
        Activity sure = Host.run(goods, 1000);
        assertEquals(asList("确认订单", "￥59.0", "X2", "[尺码:M]", "￥118.0", "￥118.0", "提交订单"), Host.texts(sure));
        // The first attempt stops at the address check, because no delivery address exists yet.
        pay(sure, R.id.tv_order_goods, R.id.rl_pay_alipay);
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
        sure.findViewById(R.id.im_area_add).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        ((TextView) address.findViewById(R.id.et_name)).setText("张三");
        ((TextView) address.findViewById(R.id.et_phone)).setText("13800138000");
        ((TextView) address.findViewById(R.id.et_address)).setText("北京市朝阳区跑步路1号");
        // The dialog's fields are filled through setText and then confirmed; the address rows
        // appear at indices 1–4 of the confirm screen.
        address.findViewById(R.id.tv_sure).performClick();
        Host.run(sure, 1000);
        assertEquals(asList("张三", "13800138000", "北京市朝阳区跑步路1号", "修改"), Host.texts(sure).subList(1, 5));

        // No payment service is at hand: paying ends unpaid, on the order's details, and so does paying again from there.
        Activity order = pay(sure, R.id.tv_order_goods, R.id.rl_pay_alipay);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // order_num and dateline are generated by the server, so the expected texts take them from
        // the stored row.
        JSONObject stored = backend.server.store.table("orders").get(0);
        List<String> unpaid = asList("订单详情", "已下单", "已付款", "已发货", "已完成", "订单编号：" + stored.getString("order_num"),
                "下单时间：" + date("yyyy-MM-dd HH:mm:ss", stored.getLongValue("dateline")), "订单状态：未付款", "纪念T恤", "数量：2件",
                "[尺码:M]", "￥118.0", "付款", "未付款", "取消订单", "我的订单");
        assertEquals(unpaid, Host.texts(order));
        // Resetting the toasts makes the next 支付未完成 check come from the second attempt, not the
        // first.
        ShadowToast.reset();
        assertEquals(unpaid, Host.texts(pay(order, R.id.tv_sure_complete, R.id.rl_pay_wechat)));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // ispay and status still 0 show that neither attempt marked the order paid; num keeps the
        // quantity of 2.
        assertEquals(asList(0, 0, 2), asList(stored.getIntValue("ispay"), stored.getIntValue("status"), stored.getIntValue("num")));

        detail.findViewById(R.id.tv_my_order).performClick();
        Activity orders = Host.run(detail, 1000);
        // The list row shows the unit price times the quantity, 59.0 x2, and the total 118.0.
        assertEquals(asList("我的订单", "下拉刷新", "夏日线上跑", "未付款", "纪念T恤", "[尺码:M]", "￥59.0 x2", "合计: ￥118.0", "上拉加载更多"),
                Host.texts(orders));
        ((ListView) orders.findViewById(R.id.lv_my_order_goods)).getChildAt(0).performClick();
        Activity cancel = Host.run(orders, 1000);
        cancel.findViewById(R.id.tv_cancel_order).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(cancel, 1000);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("订单状态：已取消", "纪念T恤", "数量：2件", "[尺码:M]", "￥118.0", "已取消", "取消付款"), Host.texts(cancel).subList(7, 14));
        // Going back returns to the orders list, which now shows the order as cancelled, and the
        // stored status becomes 3.
        cancel.onBackPressed();
        assertEquals(orders, Host.run(cancel, 1000));
        assertEquals("已取消", Host.texts(orders).get(3));
        assertEquals(3, stored.getIntValue("status"));
    }

    @Test
    public void goodWithItsQuantityClearedIsConfirmedAsOne() throws Exception {
        // Opens the T-shirt with its sheet; the size M is chosen because confirming without a size
        // is refused.
        Activity goods = openGood(openRun(discover(Host.signIn("runner"), 10)), 1); // 纪念T恤
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup sizes = ((ViewGroup) sheet.findViewById(R.id.lv_goods_attribute)).getChildAt(0).findViewById(R.id.ll_values_goodsattribute);
        sizes.getChildAt(1).findViewById(R.id.tv_goodssize_goodssizetext).performClick(); // M
        Host.run(goods, 100);
        ((TextView) sheet.findViewById(R.id.dia_goods_et)).setText("");
        // The quantity field is left empty; the confirm screen treats it as 1 and shows X1 with
        // totals of 59.0.
        sheet.findViewById(R.id.dia_goods_sure).performClick();
        Activity sure = Host.run(goods, 1000);
        assertEquals(asList("确认订单", "￥59.0", "X1", "[尺码:M]", "￥59.0", "￥59.0", "提交订单"), Host.texts(sure));
    }

    @Test
    public void totalOfAPriceWithCentsIsShownToTheCent() throws Exception {
        // Pricing the first good at 19.9 tests the total: 3 × 19.9 in double arithmetic is
        // 59.699999999999996, and the screen must show 59.7.
        backend.server.store.seed.getJSONArray("online_runs").getJSONObject(0).getJSONArray("goods").getJSONObject(0).put("price", 19.9);
        Activity goods = openGood(openRun(discover(Host.signIn("runner"), 10)), 0); // 完赛奖牌
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Two taps on add take the quantity from 1 to 3; the medal has no size line, so the
        // confirm screen lists one row fewer than the T-shirt's.
        sheet.findViewById(R.id.dia_goods_add).performClick();
        sheet.findViewById(R.id.dia_goods_add).performClick();
        sheet.findViewById(R.id.dia_goods_sure).performClick();
        Activity sure = Host.run(goods, 1000);
        assertEquals(asList("确认订单", "￥19.9", "X3", "￥59.7", "￥59.7", "提交订单"), Host.texts(sure));
    }

    @Test
    public void goodWithTwoPicturesShowsOneOnEachPageAroundTheShownOne() throws Exception {
        // Adds a second picture with an empty imgurl to the first good's topic list, so the pager
        // has two pictures.
        backend.server.store.seed.getJSONArray("online_runs").getJSONObject(0).getJSONArray("goods").getJSONObject(0)
                .getJSONArray("topic").add(new JSONObject().fluentPut("imgurl", ""));
        Activity detail = openRun(discover(Host.signIn("runner"), 10));
        ((AdapterView<?>) detail.findViewById(R.id.hlv_goods)).performItemClick(null, 0, 0);
        Activity goods = Host.run(detail, 1000);
        ViewPager pictures = goods.findViewById(R.id.vp_goods);
        // Jumping to page 1 without scrolling lets the pager lay out the page shown and one on
        // each side of it; all three views must have a drawable.
        pictures.setCurrentItem(1, false);
        Host.run(goods, 100);
        assertEquals(3, pictures.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) pictures.getChildAt(i)).getDrawable());
        }
    }

    @Test
    public void groupRunIsCreatedJoinedAndRanked() throws Exception {
        Activity home = Host.signIn("runner");
        Host.befriend("lin", "小林");
        // Position 6 of the discovery menu is the group-run section.
        Activity together = discover(home, 6); // 一起跑
        assertEquals(asList("在线人数：2", "自定义跑团", "好友约跑", "官方约跑", "排行", "下拉刷新", "上拉加载更多"), Host.texts(together));
        together.findViewById(R.id.tv_create_together).performClick();
        Activity create = Host.run(together, 1000);
        // The new run is set for tomorrow from 07:30 to 08:30; pick() fills the date and then the
        // time for each field.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pick(create, R.id.tv_start_time, day, 7, 30);
        pick(create, R.id.tv_end_time, day, 8, 30);
        create.findViewById(R.id.tv_team_name).performClick();
        Activity teams = Host.run(create, 1000);
        Host.tapText(teams.getWindow().getDecorView(), "散客/个人");
        Host.run(teams, 300);
        Host.type(create, R.id.et_place, "奥林匹克公园南门");
        Host.type(create, R.id.et_people, "10");
        Host.type(create, R.id.et_distance, "5");
        Host.type(create, R.id.et_slogan, "晨跑五公里");
        Host.tapText(create.getWindow().getDecorView(), "创建");
        // Creating the run returns to the group-run list with a success toast.
        assertEquals(together, Host.run(create, 2000));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        List<String> row = Host.texts(together).subList(6, 10);
        // The new run gets id 3, after the ids 1 and 2 that the official list shows; row 2 is a
        // countdown that is tested apart.
        assertEquals(asList("3", "晨跑五公里", "runner"), asList(row.get(0), row.get(1), row.get(3)));
        // The start is tomorrow at 07:30, so the time left is under two days and the day digit is
        // 0 or 1.
        assertTrue(row.get(2), row.get(2).matches("[01]天\\d+小时\\d+分"));

        // The friend signs in, finds the run among friends' runs and joins it.
        SPUtil.saveObjectToShare("key_userinfo", null);
        // Clearing the stored user info and token signs the first user out locally, so the next
        // login starts fresh with the friend's account.
        SPUtil.saveObjectToShare("key_token", null);
        together = discover(Host.login("lin", "secret1"), 6);
        assertEquals(asList("3", "晨跑五公里"), Host.texts(together).subList(6, 8));
        // The run list is child 1 of the pull-refresh container.
        ListView runs = (ListView) ((ViewGroup) together.findViewById(R.id.pull_refresh_view)).getChildAt(1);
        runs.performItemClick(runs.getChildAt(0), 0, 0);
        Activity details = Host.run(together, 1000);
        // %tF formats the calendar as yyyy-MM-dd, the date part of the run's start and end as the
        // details screen shows them.
        String date = String.format("%tF", day);
        List<String> shown = asList("约跑", "晨跑五公里", date + " 07:30:00", date + " 08:30:00", "10", "奥林匹克公园南门", "5Km", "未进行",
                "参加", "开始", "runner");
        assertEquals(shown, Host.texts(details));
        details.findViewById(R.id.tv_add).performClick();
        Host.run(details, 1000);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已参加", Host.texts(details).get(8));
        // Index 1 is the friend's join row; it must name run 3 and the friend's uid.
        JSONObject join = backend.server.store.table("together_joins").get(1);
        assertEquals(asList("3", ProtocolBill.getInstance().getUid()), asList(join.getString("runningid"), join.getString("uid")));

        // Both upload a run made within its time, the friend one more outside it; the ranking counts those within.
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        Host.upload("runner", "3.00", day.getTimeInMillis() / 1000);
        Host.upload("lin", "5.00", day.getTimeInMillis() / 1000);
        Host.upload("lin", "9.00", Store.now());
        details.onBackPressed();
        Host.run(details, 500).findViewById(R.id.ll_ranking).performClick();
        Activity rank = Host.run(together, 1000);
        // The friend's 5.00 km ranks above the creator's 3.00 km, and the 9.00 km run is absent.
        assertEquals(asList("约跑排行", "本周最佳", "历史最佳", "下拉刷新", "1", "lin", "5.00km", "00:30:00", "2", "runner", "3.00km",
                "00:30:00", "上拉加载更多"), Host.texts(rank));
    }

    @Test
    public void officialGroupRunsAreListed() throws Exception {
        // Tapping ll_offical on the group-run section switches to the official runs.
        Activity together = Host.run(Host.tap(discover(Host.signIn("runner"), 6), R.id.ll_offical), 1000);
        List<String> rows = Host.texts(together).subList(6, 14);
        assertTrue(rows.get(2), rows.get(2).matches("\\d+天\\d+小时\\d+分"));
        // The first official run is upcoming, so its countdown is matched by pattern and then
        // reused as its own expected text; the second has ended.
        assertEquals(asList("2", "官方环湖五公里", rows.get(2), "跑团官方", "1", "官方周末十公里", "已结束", "跑团官方"), rows);
    }

    private static Activity openRun(Activity list) throws Exception {
        ((ListView) list.findViewById(R.id.lv_online_run)).performItemClick(null, 1, 1); // row 0 is the slides
        // The returned activity is the run's detail screen.
        return Host.run(list, 1000);
    }

    /** Opens the run's good at the position and taps 立即购买; gives the good's screen, its sheet shown. */
    private static Activity openGood(Activity detail, int position) throws Exception {
        ((AdapterView<?>) detail.findViewById(R.id.hlv_goods)).performItemClick(null, position, position);
        Activity goods = Host.run(detail, 1000);
        goods.findViewById(R.id.tv_goods_shop).performClick();
        Host.run(goods, 300);
        return goods;
    }

    /** Taps the button, then the payment in the payment choice; gives the screen shown then. */
    private static Activity pay(Activity screen, int button, int payment) throws Exception {
        screen.findViewById(button).performClick();
        // Waits for the payment choice to appear before tapping in it.
        Host.run(screen, 500);
        ShadowDialog.getLatestDialog().findViewById(payment).performClick();
        return Host.run(screen, 1000);
    }

    /**
     * Each field opens a DatePickerDialog and then a TimePickerDialog; Host.run after each confirm
     * lets the next dialog be created before it is looked up.
     */
    private static void pick(Activity screen, int field, Calendar day, int hour, int minute) throws Exception {
        screen.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(screen, 100);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(screen, 100);
    }

    private static String date(String pattern, long seconds) {
        // Converts epoch seconds to milliseconds and formats them in the default zone and locale.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
