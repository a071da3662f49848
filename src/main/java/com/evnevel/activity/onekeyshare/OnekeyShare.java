/*
 * A builder for a share. Each setter stores its value in one map under a fixed key, so setting a
 * field again replaces the earlier value. show() passes that same map, with the callbacks and
 * flags, to a new OnekeyShareThemeImpl. The map is copied only when a platform is chosen, so
 * values set after show() but before the choice are still shared.
 */
package com.evnevel.activity.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;

/** 快捷分享: collects what to share and shows the platform panel; the chosen platform shares it */
public class OnekeyShare {
	/**
	 * Only the keys whose setters were called are present; these key names are what
	 * Platform.ShareParams receives.
	 */
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;
	private boolean disableSSO;
	private boolean listMode;

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/** 分享结果的回调 */
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** 分享前按平台修改分享内容的回调 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** 授权时不使用客户端的SSO */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	/** 平台以单列列表而不是宫格显示 */
	protected void setListMode() {
		listMode = true;
	}

	/** 显示平台选择面板 */
	public void show(Context context) {
		// Each call makes a new panel from the flags and callbacks as they are at that moment.
		new OnekeyShareThemeImpl(params, callback, customizeCallback, disableSSO, listMode).show(context);
	}
}
