/*
 * Callback interface that hands a name string to its implementer.
 */
package com.zenmelia.teamlibrary.adapter;

public interface ChatCallBack {
    public void chatBack(String name);
}
