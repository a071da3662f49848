// Stand-in for the XG push SDK's pass-through text message (none arrives without a push server).
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
