// Stand-in for the Easemob chat SDK's options. This in-memory chat posts no notifications of its
// own, so the background-notification switch has nothing to switch.
package com.easemob.chat;

public class EMChatOptions {
    EMChatOptions() {
    }

    public void setShowNotificationInBackgroud(boolean show) {
    }
}
