/*
 * Landscape grid adapter: only sets the column count, everything else comes from
 * PlatformPageAdapter.
 */
package com.evnevel.activity.onekeyshare.themes.classic.land;

import com.evnevel.activity.onekeyshare.themes.classic.PlatformPage;
import com.evnevel.activity.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横版平台宫格: 每行6格 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells, 6);
	}
}
