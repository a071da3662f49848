/*
 * Grid adapter for the platform chooser: each cell is a centered TextView with the platform's
 * name, and the column count is held here for PlatformPage to apply.
 */
package com.evnevel.activity.onekeyshare.themes.classic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/** 平台宫格的适配器: 每格显示一个平台的名称，每行 columns 格 */
public abstract class PlatformPageAdapter extends BaseAdapter {
	private final PlatformPage page;
	private final ArrayList<Object> cells;
	private final int columns;

	protected PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells, int columns) {
		this.page = page;
		this.cells = cells;
		this.columns = columns;
	}

	public int getColumns() {
		return columns;
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as given; only TextViews are ever made here, so the cast
		// holds.
		TextView cell = convertView == null ? new TextView(page.getContext()) : (TextView) convertView;
		cell.setGravity(Gravity.CENTER);
		// The padding is 30 pixels above and below, not dp, so cells look shorter on denser
		// screens.
		cell.setPadding(0, 30, 0, 30);
		cell.setText(((Platform) cells.get(position)).getName());
		return cell;
	}
}
