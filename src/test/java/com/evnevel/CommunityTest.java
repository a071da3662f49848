package com.evnevel;

import static com.evnevel.Host.list;
import static com.evnevel.Host.text;
import static com.evnevel.RunTeamTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.find.CommunityActivity;
import com.evnevel.activity.find.CommunityTieziActivity;
import com.evnevel.activity.find.FaTieActivity;
import com.evnevel.activity.find.MyCommunityActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.net.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A community post with a photo from the discovery menu, its reply, and the author's list of posts. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void communityPostWithAPhotoIsRepliedToAndListedInMyPosts() throws Exception {
        Activity home = Host.signIn("runner");
        Host.befriend("lin", "小林");
        // lin's token and uid come straight from token/get, so lin can reply later without a
        // second sign-in on screen.
        JSONObject lin = Host.call(callback -> ApiClient.getInstance().requestTokenGet("lin", "secret1", callback));
        CommunityActivity communities = (CommunityActivity) Host.discover(home, 9);
        assertEquals(Arrays.asList("跑步入门", "马拉松", "跑者生活"), rows(communities, R.id.tv_cname));
        // The first row is 跑步入门, the community the later checks expect the post under.
        list(communities).performItemClick(null, 0, 0);
        CommunityTieziActivity threads = (CommunityTieziActivity) Host.run(communities, 1000);
        // A new post starts from the title bar's right icon on the threads screen.
        threads.findViewById(R.id.teamlibrary_title_right_icon).performClick();
        FaTieActivity post = (FaTieActivity) Host.run(threads, 1000);
        Host.type(post, R.id.et_content, "第一次跑完十公里！");
        byte[] photo = RunTeamTest.jpeg(Color.CYAN);
        RunTeamTest.takePhoto(post, photo);
        // Clearing toasts makes the next assert see only the toast from this post.
        ShadowToast.reset();
        // The post screen sends from its title bar's right text, reached through getRightText.
        post.title.getRightText().performClick();
        Host.run(post, 1500);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        threads.refreshEvent(); // the user pulls the list down
        Host.run(threads, 1000);
        assertEquals(Arrays.asList("第一次跑完十公里！"), rows(threads, R.id.tv_tiezi_title));
        assertEquals(Arrays.asList("runner"), rows(threads, R.id.tv_name));
        // The new thread is stored with fid 41, the same fid the reply and the second test pass.
        JSONObject thread = backend.server.store.find("threads", "fid", "41");
        assertEquals("0", thread.getString("isgroup"));
        // The first image URL must download to exactly the bytes of the photo taken.
        assertArrayEquals(photo, RunTeamTest.download(thread.getJSONArray("imagelist").getString(0)));

        // A friend replies: my posts show it as new until the post is opened.
        RunTeamTest.bill(callback -> ProtocolBill.getInstance().threadreply(callback, null, lin.getString("token"), lin.getString("uid"), "41", thread.getString("id"), "恭喜！", null));
        assertEquals(1, backend.server.store.unread(ProtocolBill.getInstance().getUid(), "post"));
        // Finishing the threads screen brings the community list back on top for the next click.
        threads.finish();
        communities.findViewById(R.id.tv_mycommunity).performClick();
        MyCommunityActivity mine = (MyCommunityActivity) Host.run(communities, 1000);
        assertEquals(Arrays.asList("第一次跑完十公里！"), rows(mine, R.id.tv_tiezi_title));
        assertEquals(Arrays.asList("跑步入门"), rows(mine, R.id.tv_community_name));
        assertEquals(Arrays.asList("1"), rows(mine, R.id.tv_replies_num));
        // The reply text ends with a space as shown; VISIBLE is the new mark on an unopened reply.
        assertEquals(Arrays.asList("恭喜！ ", "VISIBLE"), reply(mine));
        list(mine).performItemClick(null, 0, 0);
        Activity page = Host.run(mine, 1000);
        // Going back from the post page returns to my posts, which reload with the reply no longer
        // marked new.
        page.onBackPressed();
        Host.run(mine, 1000);
        assertEquals(Arrays.asList("恭喜！ ", "GONE"), reply(mine));
        ShadowToast.reset();
        mine.findViewById(R.id.ll_huitie).performClick();
        Host.run(mine, 1000);
        // The replies tab (ll_huitie) finds nothing for this user, only the toast.
        assertEquals("暂时没有数据", ShadowToast.getTextOfLatestToast());

        // The community counts the post and its reply as today's.
        mine.finish();
        communities.refreshEvent();
        Host.run(communities, 1000);
        // Only the first community has a theme; its update count of 2 is the post plus its reply.
        assertEquals(Arrays.asList("（主题: 1）", "（主题: 0）", "（主题: 0）"), rows(communities, R.id.tv_theme));
        assertEquals(Arrays.asList("2更新", "0更新", "0更新"), rows(communities, R.id.tv_new_num));
    }

    @Test
    public void threadLikedAndRepliedToFromTheListShowsSoOnItsPage() throws Exception {
        Activity home = Host.signIn("runner");
        RunTeamTest.bill(callback -> ProtocolBill.getInstance().doingpost(callback, null, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), "今天休息", null));
        // The thread is made through the API in fid 41, so the list opens with it as its only data
        // row.
        RunTeamTest.bill(callback -> ProtocolBill.getInstance().threadpost(callback, null, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), "41", "", "周六约跑", "周六约跑", "0", null));
        CommunityActivity communities = (CommunityActivity) Host.discover(home, 9);
        list(communities).performItemClick(null, 0, 0);
        Activity threads = Host.run(communities, 1000);
        ListView list = list(threads);
        // The adapter's positions include the header rows, so the first thread sits at
        // getHeaderViewsCount.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.im_zan).performClick();
        Host.run(threads, 500);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_huifu).performClick();
        Activity reply = Host.run(threads, 500);
        Host.type(reply, R.id.et_content, "算我一个");
        reply.findViewById(R.id.tv_submit).performClick();
        Host.run(reply, 1500);
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(rows(threads, R.id.tv_zan).get(0), rows(threads, R.id.tv_huifu).get(0)));

        // Clicking at the same header-offset position opens the thread's page.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity page = Host.run(threads, 1000);
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.tv_zan));
        // A liked thread shows the red like drawable, checked by the resource it was created from.
        assertEquals(R.drawable.im_zan_red, shadowOf(page.getWindow().getDecorView().findViewById(R.id.im_zan).getBackground()).getCreatedFromResId());
        // Each reply row renders its text in a WebView, its last child, so the reply is read from
        // the data last loaded into it.
        assertEquals(Arrays.asList("算我一个"), rows(page, row -> shadowOf((WebView) ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1))
                .getLastLoadDataWithBaseURL().data));
    }

    /** The first row's reply line in my posts: its text and whether the new mark shows. */
    private static java.util.List<String> reply(Activity mine) {
        ListView list = list(mine);
        // The first row is built afresh; its reply line is the first child of ll_msg.
        View line = ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.ll_msg)).getChildAt(0);
        return Arrays.asList(text(line, R.id.tv_msg), line.findViewById(R.id.im_new).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
    }
}
