/*
 * Portrait variant of the classic platform-selection page. It requests portrait orientation before
 * the shared page setup in super.onCreate runs, and it supplies a portrait adapter for the
 * platform cells.
 */
package com.evnevel.activity.onekeyshare.themes.classic.port;

import com.evnevel.activity.onekeyshare.OnekeyShareThemeImpl;
import com.evnevel.activity.onekeyshare.themes.classic.PlatformPage;
import com.evnevel.activity.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 平台选择页面的竖版实现 */
public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl themeImpl) {
		super(themeImpl);
	}

	/** 创建界面时执行 */
	public void onCreate() {
		requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterPort(this, cells);
	}
}
