package com.evnevel.activity.share;

import com.evnevel.activity.onekeyshare.OnekeyShare;

/** 分享面板: the one-key share panel with the setup calls of the online run and photo screens */
public class ShareContent extends OnekeyShare {

	/** 默认设置: 授权时不使用SSO */
	public void init() {
		disableSSOWhenAuthorize();
	}

	/** 平台以列表而不是宫格显示 */
	public void hideGrid() {
		setListMode();
	}

	public void setCustomizeCallback(ShareCallback callback) {
		setShareContentCustomizeCallback(callback);
	}
}
