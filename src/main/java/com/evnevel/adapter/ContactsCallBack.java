/*
 * Callback through which a contact row reports its clicked position.
 */
package com.evnevel.adapter;

public interface ContactsCallBack {
	public void setPosition(int position);
}
