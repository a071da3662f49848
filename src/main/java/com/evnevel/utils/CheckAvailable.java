package com.evnevel.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Checks that the app key this build was given is a configured one and not the "YOUR_..."
 * placeholder; an unconfigured key is reported in the log.
 */
public final class CheckAvailable {

    private CheckAvailable() {
    }

    public static boolean checkAvailable(Context context, String appKey) {
        boolean available = !TextUtils.isEmpty(appKey) && !appKey.startsWith("YOUR_");
        if (!available) {
            Log.w("CheckAvailable", context.getPackageName() + ": 未配置应用key " + appKey);
        }
        return available;
    }
}
