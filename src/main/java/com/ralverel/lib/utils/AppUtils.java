/*
 * Reads the app's own version name and opens its page in the app store.
 */
package com.ralverel.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 功能描述：<br> 应用信息工具
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**当前应用的版本名*/
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package cannot be found.
            return "";
        }
    }

    /**跳转到应用商店的本应用页面进行评分*/
    public static void evaluateApp(Activity activity) {
        // startActivity throws ActivityNotFoundException when no installed app handles the market
        // scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
