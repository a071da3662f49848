package com.evnevel.activity.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 快捷分享中自定义分享内容的回调方法 */
public interface ShareContentCustomizeCallback{
	/**
	 * 自定义分享内容的回调方法
	 * @param platform 分享平台
	 * @param paramsToShare 要分享的内容
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
