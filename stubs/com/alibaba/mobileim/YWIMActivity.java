// Stand-in for the Alibaba IM SDK's conversation and chat screens: with no IM server there is no
// conversation to show, so it is a plain screen (extras "userId" and, for a chat, "targetId").
package com.alibaba.mobileim;

import android.app.Activity;

public class YWIMActivity extends Activity {
    public static final String ACTION = "com.alibaba.mobileim.action.OPEN";
}
