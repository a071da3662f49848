/*
 * Builds the platform chooser. show() stores the activity and its current requested orientation,
 * then onCreate fills a grid with one platform per entry of PLATFORMS, using an adapter chosen by
 * the subclass. A tap dismisses the dialog and shares to that platform. Any dismissal restores the
 * orientation recorded in show().
 */
package com.evnevel.activity.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evnevel.activity.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 平台选择页面: a dialog over the sharing screen with a cell per platform. While it shows, the
 * screen keeps the orientation the page requested; a tap on a cell closes it and shares there.
 */
public abstract class PlatformPage {
	/** 可分享的平台 */
	private static final String[] PLATFORMS = {Wechat.NAME, "WechatMoments", QQ.NAME, SinaWeibo.NAME};
	private final OnekeyShareThemeImpl impl;
	private Activity activity;
	/**
	 * Recorded in show() and restored by the dismiss listener, so the helpers below change the
	 * orientation only while the dialog is up.
	 */
	private int previousOrientation;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	public void show(Context context) {
		// The context must be an Activity; any other Context fails this cast.
		activity = (Activity) context;
		previousOrientation = activity.getRequestedOrientation();
		onCreate();
	}

	/** 创建界面时执行 */
	public void onCreate() {
		final ArrayList<Object> cells = new ArrayList<Object>();
		for (String name : PLATFORMS) {
			// Cells are in PLATFORMS order, so a grid position indexes straight into this list.
			cells.add(ShareSDK.getPlatform(activity, name));
		}
		PlatformPageAdapter adapter = newAdapter(cells);
		GridView grid = new GridView(activity);
		// List mode overrides the adapter's column count with a single column.
		grid.setNumColumns(impl.isListMode() ? 1 : adapter.getColumns());
		grid.setAdapter(adapter);
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("分享到");
		dialog.setContentView(grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before sharing, so the orientation is restored before
				// the platform takes over.
				dialog.dismiss();
				impl.share((Platform) cells.get(position));
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// This runs on every kind of dismissal, including back and a touch outside, not
				// only after a tap on a cell.
				activity.setRequestedOrientation(previousOrientation);
			}
		});
		dialog.show();
	}

	/**
	 * This relies on activity, which is set only in show(), so it works only once show() has run.
	 */
	protected void requestPortraitOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void requestLandscapeOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	protected Context getContext() {
		return activity;
	}

	/**
	 * Subclasses choose the adapter, and with it the number of columns per row.
	 */
	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);
}
