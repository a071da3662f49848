/*
 * Runs when an alarm broadcast arrives: starts the AlarmPlayMusic service, then posts a sounding
 * notification that clears itself when tapped and opens KnockSetActivity with an "alarm" extra.
 */
package com.evnevel.widgets;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnevel.R;
import com.evnevel.activity.user.KnockSetActivity;

/**
 * 描述 通过闹钟安排，发送通知 <br/>
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
		// 接收到广播进程
        //启动音乐播放服务
        Intent serviceIntent = new Intent(context, AlarmPlayMusic.class);
        // Started before the notification is built, so playback has already begun even if posting
        // the notification fails.
        context.startService(serviceIntent);

		NotificationManager mNotificationManager = (NotificationManager) 
                context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 通知显示的图标，状态条显示的文字，发布此消息的时间
		Notification notification = new Notification(R.drawable.ic_launcher,
                "晨光运动",
                System.currentTimeMillis());
		// 点击通知后打开闹钟设置页面
        Intent notificationIntent = new Intent(context,KnockSetActivity.class);
        // Marks this launch as coming from the alarm notification; the key and the value are both
        // "alarm".
        notificationIntent.putExtra("alarm","alarm");
		PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0,notificationIntent, 0);
		// 設置该通知的标题，正文
		notification.setLatestEventInfo(context, "晨光运动",
                "闹钟时间到了！", pendingIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;//设置为自动取消
        notification.defaults = Notification.DEFAULT_SOUND;//设置响铃模式
		// The fixed id 1 makes a later alarm replace the earlier notification instead of adding a
		// second one.
		mNotificationManager.notify(1,notification);
	}
	
}
