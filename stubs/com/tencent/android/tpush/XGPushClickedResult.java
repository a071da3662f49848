// Stand-in for the XG push SDK's notification-click report (none arrives without a push server).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
