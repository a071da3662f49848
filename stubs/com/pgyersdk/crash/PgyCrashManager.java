// Stand-in for the Pgyer crash reporting SDK: there is no crash server, so registering does
// nothing and crashes take Android's usual course.
package com.pgyersdk.crash;

import android.content.Context;

public final class PgyCrashManager {
    private PgyCrashManager() {
    }

    public static void register(Context context) {
    }
}
