/*
 * Covers sharing a promotion link through the share panel, signing out of and back into the IM
 * from the newer screens and opening a chat, and saving a watermarked photo. The share test reads
 * the platform's private posts list by reflection to capture what a share sends, then compares it
 * field by field. The IM test checks Robolectric's captured log for the IM logout and login, and
 * checks the chat intent the app starts instead of launching it. The photo test runs with native
 * graphics, so drawing and JPEG decoding give real pixels.
 */
package com.evnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMActivity;
import com.evnevel.activity.MainAct;
import com.evnevel.activity.watercamera.WaterPhotoActivity;
import com.evnevel.activity.user.MyTuiGuangActivity;
import com.evnevel.bill.ProtocolBill;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Sharing through the share panel, the watermark photo, and chatting through the IM, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndImTest {
    @Rule
    public final Backend backend = new Backend();


    @Test
    public void promotionIsSharedFromThePersonCentre() throws Exception {
        Activity home = Host.signIn("runner");
        home.findViewById(R.id.ll_menu5).performClick();
        Activity centre = Host.run(home, 1000);
        centre.findViewById(R.id.tv_person_center_my_tuiguang).performClick();
        Activity promotion = Host.run(centre, 1000);
        assertEquals(MyTuiGuangActivity.class, promotion.getClass());
        // Host.texts with ids reads only those views: the count, the points and the explanation.
        assertEquals(Arrays.asList("推广人数： 0", "推广积分： 0", "分享推广链接给好友，每推广一次得5积分。"), Host.texts(promotion, R.id.tv_tuiguang_num, R.id.tv_tuiguang_grade, R.id.tv_tuiguang_replain));

        promotion.findViewById(R.id.tv_tuiguang).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // The panel's content holds the grid as its first child.
        GridView grid = (GridView) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        ListAdapter cells = grid.getAdapter();
        List<String> names = new ArrayList<>();
        // Each cell is built through the adapter's getView, so the labels are read without the
        // grid's layout.
        for (int i = 0; i < cells.getCount(); i++) {
            names.add(((TextView) cells.getView(i, null, grid)).getText().toString());
        }
        assertEquals(Arrays.asList("Wechat", "WechatMoments", "QQ", "SinaWeibo"), names);
        // The promotion screen is held in portrait while the panel is shown, and goes back to
        // unspecified once the share is done.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, promotion.getRequestedOrientation());

        List<Map<String, Object>> posts = posts(ShareSDK.getPlatform("WechatMoments"));
        // Emptying the list leaves only the post made by this share to compare.
        posts.clear();
        ShadowToast.reset();
        grid.performItemClick(cells.getView(1, null, grid), 1, 1);
        // Waits for two toasts, one for the share and one for the promotion reward.
        Host.await(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(panel.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, promotion.getRequestedOrientation());
        Map<String, Object> shared = new HashMap<>();
        shared.put("title", "一个神奇的软件，让前行更加精彩，让您悦跑越轻松");
        shared.put("titleUrl", "http://www.runapp.example/");
        shared.put("text", "跑步计时神器，让前行更加精彩，让您悦跑越轻松！");
        shared.put("imageUrl", "http://api.runapp.example/Public/images/share/record.png");
        shared.put("url", "http://api.runclub.example/spread/invite?uid=" + ProtocolBill.getInstance().getUid());
        shared.put("comment", "跑乐运动社区的不错的运动平台");
        shared.put("site", promotion.getString(R.string.app_name));
        shared.put("siteUrl", "http://www.runapp.example/");
        // Exactly one post is sent, and its url carries the signed-in uid.
        assertEquals(Arrays.asList(shared), posts);

        assertTrue(ShadowToast.showedToast("分享成功"));
        assertEquals("推广成功", ShadowToast.getTextOfLatestToast());
        // One share at 5 points each gives a count of 1 and 5 points.
        assertEquals(Arrays.asList("推广人数： 1", "推广积分： 5", "分享推广链接给好友，每推广一次得5积分。"), Host.texts(promotion, R.id.tv_tuiguang_num, R.id.tv_tuiguang_grade, R.id.tv_tuiguang_replain));
    }

    @Test
    public void friendIsChattedWithThroughTheIm() throws Exception {
        Activity home = Host.signIn("runner");
        String me = ProtocolBill.getInstance().getUid();
        // A friend with an empty display name is listed under its account name.
        Host.befriend("mei", "");
        String lin = Host.befriend("lin", "小林");
        // The person centre's settings are the new generation's: signing out there leaves the IM and opens its login.
        Activity login = Host.signOut(home);
        assertTrue(logged("SettingAct", "退出im服务onSuccess"));
        Host.type(login, R.id.et_username_loginact, "runner");
        Host.type(login, R.id.et_password_loginact, "secret1");
        login.findViewById(R.id.btn_login_loginact).performClick();
        // Logging in again on the newer login screen opens MainAct and logs in to the IM.
        Activity main = Host.run(login, 1000);
        assertEquals(MainAct.class, main.getClass());
        assertTrue(logged("MainAct", "im服务登陆成功"));

        // Robolectric's TabHost takes no taps on its tab views: the tap selects the tab.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainAct.TAG_DISCOVERY_FRAG);
        // From the discovery tab, the contact row opens the friend list.
        Host.run(main, 300).findViewById(R.id.rl_contact_discoveryfrag).performClick();
        Activity contacts = Host.run(main, 1000);
        // Contacts are grouped under initial letters in order and followed by a count of 2.
        assertEquals(Arrays.asList("加好友", "好友请求", "L", "lin", "M", "mei", "2位联系人"), Host.texts(contacts));
        RecyclerView list = contacts.findViewById(R.id.rv_list_contactlistfrag);
        list.getChildAt(0).findViewById(R.id.ll_body_friendlistitem).performClick();
        Activity details = Host.run(contacts, 1000);
        // Fields the friend never set are shown as 未设置.
        assertEquals(Arrays.asList("发消息", "男", "未设置", "未设置", "北京·北京", "未设置", "lin", "力为号:" + lin), Host.texts(details));

        details.findViewById(R.id.btn_chat_frienddetailact).performClick();
        // The chat intent is taken from the started-activity queue and resolved against the
        // manifest, so the IM screen itself is never launched.
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(YWIMActivity.class.getName(), details.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        assertEquals(Arrays.asList(me, lin), Arrays.asList(chat.getStringExtra("userId"), chat.getStringExtra("targetId")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkPhotoIsSavedWithItsWatermark() throws Exception {
        // The watermark editor (in the manifest only) on a red photo: 确定 saves it in the photo's place.
        Activity home = Host.signIn("runner");
        // A 400×400 solid red JPEG at quality 100 stands in for the camera photo.
        File photo = new File(home.getFilesDir(), "photo.jpg");
        Bitmap red = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The editor receives the photo's path and writes its result back to the same file.
        Activity editor = Host.open(new Intent(home, WaterPhotoActivity.class).putExtra("path", photo.getPath()));
        editor.findViewById(R.id.sure).performClick();
        Host.run(editor, 300);
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        View water = editor.findViewById(R.id.rl_water);
        // The saved image has the size of the rl_water view, so it is a render of that view and
        // not the original 400×400 photo.
        assertEquals(Arrays.asList(water.getWidth(), water.getHeight()), Arrays.asList(saved.getWidth(), saved.getHeight()));
        // The top of the photo, with the watermark's date written over it: red pixels and dark ones.
        int photoPixels = 0, textPixels = 0;
        // Scans the middle half of the width over the top quarter: pixels with red above 200 and
        // green below 60 count as photo, red below 200 as text.
        for (int x = saved.getWidth() / 4; x < saved.getWidth() * 3 / 4; x++) {
            for (int y = 0; y < saved.getHeight() / 4; y++) {
                int pixel = saved.getPixel(x, y);
                photoPixels += Color.red(pixel) > 200 && Color.green(pixel) < 60 ? 1 : 0;
                textPixels += Color.red(pixel) < 200 ? 1 : 0;
            }
        }
        assertTrue(photoPixels > 0 && textPixels > 0);
    }

    private static boolean logged(String tag, String message) {
        // True when any captured log entry for the tag carries exactly that message.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> message.equals(item.msg));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> posts(Platform platform) throws Exception {
        // Reads the private posts field of Platform by reflection, so the test sees the list the
        // platform keeps its sent shares in.
        Field posts = Platform.class.getDeclaredField("posts");
        posts.setAccessible(true);
        return (List<Map<String, Object>>) posts.get(platform);
    }
}
