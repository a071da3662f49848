/*
 * Callback reporting a view and a position, plus either a second position or a list.
 */
package com.evnevel.adapter;

import android.view.View;

import java.util.List;

public interface OnCustomListener1 {
	void onCustomerListener1(View view, int pos);
	void onCustomerListener1(View view, int pos, int position);
	void onCustomerListener1(View view, int pos, List list);
}
