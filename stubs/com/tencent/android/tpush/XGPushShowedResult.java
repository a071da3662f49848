// Stand-in for the XG push SDK's shown-notification report (none arrives without a push server).
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private String content;

    public String getContent() {
        return content;
    }
}
