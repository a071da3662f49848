// Stand-in for the Easemob chat SDK's entry point: gives the in-memory chat the app's context.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        EMChatManager.getInstance().context = context.getApplicationContext();
    }

    /** Nothing is held back until the app is ready: messages are stored and broadcast as they come. */
    public void setAppInited() {
    }
}
