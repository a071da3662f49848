/*
 * Opens the ShareSDK one-key share panel, filled with the caller's title, links, text, image,
 * comment and site fields. A customize callback receives the chosen platform and its share
 * parameters, and it sets the title again only when the platform's name is "WechatMoments".
 */
package com.evnevel.helper;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import com.evnevel.activity.onekeyshare.OnekeyShare;
import com.evnevel.activity.onekeyshare.ShareContentCustomizeCallback;

public final class MobShareHelper {
    private MobShareHelper() {
    }

    /***
     * @param context
     * @param title
     * @param titleUrl
     * @param text
     * @param imageUrl
     * @param url
     * @param comment
     * @param site
     * @param site_url
     */
    public static void share(final Context context, final String title, String titleUrl, String text, String imageUrl, String url, String comment,
                             String site, String site_url) {

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(titleUrl);
        // text是分享文本
        oks.setText(text);
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment(comment);
        // site是分享此内容的网站名称
        oks.setSite(site);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(site_url);

        // Registered before the panel is shown, so it is in place for whichever platform the user
        // picks.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equals("WechatMoments")) {

                    // Concatenating with "" turns a null title into the string "null", so WeChat
                    // Moments always gets a non-null title.
                    paramsToShare.setTitle(title + "");
                }
            }
        });

        // 启动分享GUI
        oks.show(context);
    }
}
