// Stand-in for the Mob analytics SDK: there is no analytics server, so events are logged.
package com.mob.analysdk;

import android.util.Log;

import java.util.HashMap;

public final class AnalySDK {
    private AnalySDK() {
    }

    public static void trackEvent(String eventName, HashMap<String, Object> eventParams) {
        Log.i("AnalySDK", eventName + " " + eventParams);
    }
}
