/*
 * Landscape variant of the classic platform-selection page. It requests landscape orientation
 * before the shared page setup in super.onCreate runs, and it supplies a landscape adapter for the
 * platform cells.
 */
package com.evnevel.activity.onekeyshare.themes.classic.land;

import com.evnevel.activity.onekeyshare.OnekeyShareThemeImpl;
import com.evnevel.activity.onekeyshare.themes.classic.PlatformPage;
import com.evnevel.activity.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 平台选择页面的横版实现 */
public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl themeImpl) {
		super(themeImpl);
	}

	/** 创建界面时执行 */
	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterLand(this, cells);
	}
}
