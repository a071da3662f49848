/*
 * Starts as a service that cannot be bound, briefly enters the foreground and leaves it again,
 * then stops itself.
 */
package com.evnevel.activity.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class EliminateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification id 1001 is posted with an empty Notification and removed at once, because
        // stopForeground is passed true.
        startForeground(1001, new Notification());
        stopForeground(true);
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

}
