// Stand-in for the XG push SDK's manager. With no push server, registering always succeeds: the
// result goes to the app's XGPushBaseReceiver in a broadcast with the action
// XGPushBaseReceiver.ACTION_REGISTER_RESULT, which the receiver's manifest entry names.
// The account has no server to be bound to.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public final class XGPushManager {
    private XGPushManager() {
    }

    public static void registerPush(Context context, String account) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT).setPackage(context.getPackageName()));
    }
}
