/*
 * On the boot-completed broadcast, disables the keyguard and opens a running screen in a new task:
 * RoomRunningActivity when type is 1, OutdoorRunningActivity otherwise. Other broadcasts are
 * ignored.
 */
package com.evnevel.widgets;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnevel.activity.startrun.OutdoorRunningActivity;
import com.evnevel.activity.startrun.RoomRunningActivity;

/**
 * 描述 开机后解除锁屏并打开跑步页面 <br/>
 */
public class LockScreenReceiver extends BroadcastReceiver {

    private static final String TAG = "LockScreenReceiver";
    private Context mContext;
 
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    //运行类型，1 为Room中操作，其他为Outdoor中操作
    private int type = 1;


    /**
     * An instance made by the system through this constructor keeps type 1.
     */
    public LockScreenReceiver(){

    }

    public LockScreenReceiver(Context context,int type)
    {
        this.mContext = context;
        this.type = type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        {
            Intent mIntent = null;
            if(this.type == 1)
            {
                mIntent = new Intent(context,RoomRunningActivity.class);
            }else{
                mIntent = new Intent(context,OutdoorRunningActivity.class);
            }
            // Needed because the activity is started from a receiver context rather than from an
            // activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);  
            keyguardLock = keyguardManager.newKeyguardLock(""); 
            // Done before starting the screen so it opens without the keyguard in front of it.
            keyguardLock.disableKeyguard();
            context.startActivity(mIntent);
        }

    }
}
