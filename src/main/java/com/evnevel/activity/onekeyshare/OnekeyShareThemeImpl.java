/*
 * Holds one share request: it picks a portrait or landscape platform page for show(). When the
 * page reports the chosen platform, share() builds that platform's parameters from the collected
 * map, lets the customize callback adjust them, applies the SSO flag and listener, and sends the
 * share.
 */
package com.evnevel.activity.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;

import com.evnevel.activity.onekeyshare.themes.classic.PlatformPage;
import com.evnevel.activity.onekeyshare.themes.classic.land.PlatformPageLand;
import com.evnevel.activity.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/** 一次分享: 按屏幕方向显示平台选择页，并把内容分享到选中的平台 */
public class OnekeyShareThemeImpl {
	/**
	 * This is the map OnekeyShare fills, kept by reference; it is copied only in share().
	 */
	private final HashMap<String, Object> params;
	private final PlatformActionListener callback;
	private final ShareContentCustomizeCallback customizeCallback;
	private final boolean disableSSO;
	private final boolean listMode;

	OnekeyShareThemeImpl(HashMap<String, Object> params, PlatformActionListener callback,
			ShareContentCustomizeCallback customizeCallback, boolean disableSSO, boolean listMode) {
		this.params = params;
		this.callback = callback;
		this.customizeCallback = customizeCallback;
		this.disableSSO = disableSSO;
		this.listMode = listMode;
	}

	void show(Context context) {
		PlatformPage page;
		// Only an explicit landscape orientation chooses the landscape page; portrait and any
		// other value get the portrait one.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			page = new PlatformPageLand(this);
		} else {
			page = new PlatformPagePort(this);
		}
		page.show(context);
	}

	/** 平台是否以单列列表显示 */
	public boolean isListMode() {
		return listMode;
	}

	/** 分享到选中的平台 */
	public void share(Platform platform) {
		// The map is copied per share, so changes made by the customize callback for one platform
		// do not reach the shared map.
		Platform.ShareParams shareParams = new Platform.ShareParams(new HashMap<String, Object>(params));
		if (customizeCallback != null) {
			// The callback may change the parameters per platform before they are sent.
			customizeCallback.onShare(platform, shareParams);
		}
		platform.SSOSetting(disableSSO);
		// This stays null when no callback was set on OnekeyShare.
		platform.setPlatformActionListener(callback);
		platform.share(shareParams);
	}
}
