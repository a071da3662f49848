/*
 * Portrait grid adapter: only sets the column count, everything else comes from
 * PlatformPageAdapter.
 */
package com.evnevel.activity.onekeyshare.themes.classic.port;

import com.evnevel.activity.onekeyshare.themes.classic.PlatformPage;
import com.evnevel.activity.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 竖版平台宫格: 每行4格 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells, 4);
	}
}
