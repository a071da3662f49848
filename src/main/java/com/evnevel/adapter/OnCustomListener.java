/*
 * Callback reporting a view and its list position, optionally with a list.
 */
package com.evnevel.adapter;

import android.view.View;

import java.util.List;

public interface OnCustomListener {
	void onCustomerListener(View view, int pos);
	void onCustomerListener(View view, int pos, List list);
}
