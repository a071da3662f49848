/*
 * Covers two paths: the discovery menu's web item opening its page in both HTML5Activity and
 * HtmlAct, and the settings screen's update check leading to a download and an install request.
 * The web tests check the title, the loaded URL and the back handling through ShadowWebView. The
 * update test puts a newer version with an uploaded package on the server and accepts the dialog.
 * It then runs AppDownloadService by hand and compares the downloaded file with the uploaded
 * bytes.
 */
package com.evnevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.HtmlAct;
import com.evnevel.activity.MainAct;
import com.evnevel.activity.find.HTML5Activity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.service.AppDownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.Store;

/** The discovery menu's web item opens its page, in both generations; an accepted update is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class WebPageAndUpdateTest {
    @Rule
    public final Backend backend = new Backend();
    /** The seed's web item of the discovery menu, the ninth. */
    private static final String URL = "http://api.sportsapp.example/h5/guide.html?from=menu";


    @Test
    public void webMenuItemOpensItsPage() throws Exception {
        Activity home = Host.signIn("runner");
        // The fourth menu button opens the discovery list.
        home.findViewById(R.id.ll_menu4).performClick();
        Activity find = Host.run(home, 2000);
        ((ListView) find.findViewById(R.id.lv_common)).performItemClick(null, 12, 12); // the ninth item: rows 2, 5, 8, 11 are dividers

        HTML5Activity page = (HTML5Activity) Host.run(find, 500);
        TextView title = page.findViewById(R.id.teamlibrary_title_text);
        WebView web = page.findViewById(R.id.wv_html5);
        ShadowWebView shadow = shadowOf(web);
        // The page title starts as the menu item's name.
        assertEquals("跑步指南", title.getText().toString());
        assertEquals(URL, shadow.getLastLoadedUrl());
        // Feeding a title through the chrome client replaces the title bar text with the page's
        // own title.
        shadow.getWebChromeClient().onReceivedTitle(web, "活动详情");
        assertEquals("活动详情", title.getText().toString());

        shadow.setCanGoBack(true);
        // While the web view can go back, the back key steps back in its history and keeps the
        // screen open.
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        // With no history left, the back key finishes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webMenuItemOpensItsPageInTheNewDiscovery() throws Exception {
        Activity main = Host.openMainTab(MainAct.TAG_DISCOVERY_FRAG);
        assertTrue(Host.tapText(Host.run(main, 500).getWindow().getDecorView(), "跑步指南"));
        Activity page = Host.run(main, 500);
        assertEquals(HtmlAct.class, page.getClass());
        assertEquals("跑步指南", Host.text(page, R.id.tv_title_htmlact));
        // The new screen appends the token and uid with &, because the menu URL already has a
        // query.
        assertEquals(URL + "&token=" + LoginDao.getToken() + "&uid=" + LoginDao.getUID(),
                shadowOf((WebView) page.findViewById(R.id.wv_body_htmlact)).getLastLoadedUrl());
    }

    @Test
    public void acceptedUpdateIsDownloadedAndInstalled() throws Exception {
        Activity home = Host.signIn("runner");
        // Any bytes serve as the package, since the check at the end compares the downloaded file
        // with them.
        byte[] apk = "runclub 2.0 package".getBytes(StandardCharsets.UTF_8);
        JSONObject version = backend.server.store.seed.getJSONObject("version");
        version.put("version", "2.0");
        // saveUpload stores the package on the server, and its result becomes the version's
        // download reference.
        version.put("download", backend.server.store.saveUpload(new Store.Upload("runclub.apk", apk)));

        home.findViewById(R.id.ll_menu5).performClick();
        Activity center = Host.run(home, 500);
        center.findViewById(R.id.tv_person_center_set).performClick();
        FragmentActivity setting = (FragmentActivity) Host.run(center, 500);
        setting.findViewById(R.id.rl_checkupdate_settingact).performClick();
        // The update check replies asynchronously, so the test waits for the dialog fragment by
        // its tag.
        Host.await(() -> setting.getSupportFragmentManager().findFragmentByTag("CheckUpdateDialog") != null);
        DialogFragment dialog = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("CheckUpdateDialog");
        dialog.getView().findViewById(R.id.btn_sure_checkupdatefrag).performClick();

        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppDownloadService.class.getName(), download.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is used to build and
        // start the service with start id 1.
        Robolectric.buildService(AppDownloadService.class, download).create().startCommand(0, 1);
        // A one-element array lets the lambda below keep the started intent.
        Intent[] install = new Intent[1];
        Host.await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file at the installer intent's path must hold exactly the uploaded bytes.
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(install[0].getData().getPath())));
    }
}
