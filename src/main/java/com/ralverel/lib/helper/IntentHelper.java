/*
 * Static helpers, each of which builds one Intent and starts it from the given context or
 * activity.
 */
package com.ralverel.lib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 功能描述：<br> 常用页面跳转
 */
public final class IntentHelper {
    private IntentHelper() {
    }

    /**开启新页面并清空原有的页面栈(如退出登录后回到登录页)*/
    public static void openNewPage(Context context, Class<?> actCls) {
        Intent intent = new Intent(context, actCls);
        // CLEAR_TASK takes effect only together with NEW_TASK, which also lets a non-activity
        // context start the page. The activities already in the task are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**打开系统文件选择器，结果在 onActivityResult 中按 requestCode 返回*/
    public static void openFileManager(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted, and CATEGORY_OPENABLE limits results to content that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**打开音乐播放器*/
    public static void openMusicPlayer(Context context) {
        // The selector intent lets the system pick the app that handles the music category.
        context.startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC));
    }

    /**打开系统定位服务设置页*/
    public static void openGpsSettingPage(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
