/*
 * Keeps running and, each time the screen turns off, disables the keyguard and opens a running
 * screen chosen from type when the service is created. onCreate builds that intent and registers
 * the screen-off receiver. onStartCommand asks the system to restart the service after it is
 * killed. onDestroy unregisters the receiver and starts the service again.
 */
package com.evnevel.widgets;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.evnevel.activity.startrun.OutdoorRunningActivity;
import com.evnevel.activity.startrun.RoomRunningActivity;

/**
 * 描述 锁屏时解除锁屏并打开跑步页面 <br/>
 */
public class LockScreenService extends Service {

    private static final String TAG = "LockScreenService";
    private Context mContext;

    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    private int type = 1;
    private Intent lockIntent;

    /**
     * The system creates the service through this constructor, so type keeps its default of 1 and
     * RoomRunningActivity is chosen.
     */
    public LockScreenService(){

    }

    public LockScreenService(Context context,int type)
    {
        this.mContext = context;
        this.type = type;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化解锁后打开的页面
        if(type == 1)
        {
          lockIntent = new Intent(this,RoomRunningActivity.class);
        }else{
          lockIntent =  new Intent(this,OutdoorRunningActivity.class);
        }

      // Built before the receiver is registered because the receiver starts this intent.
      lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOffReceiver, mScreenOffFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mScreenOffReceiver);
        Intent intent = new Intent(this, LockScreenService.class);
        startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }

    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG,intent.getAction());
            if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                    || intent.getAction().equals("android.intent.action.SCREEN_ON")) {  
                keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                keyguardLock = keyguardManager.newKeyguardLock("");
                keyguardLock.disableKeyguard();
                startActivity(lockIntent);
            }
        }
    };
}
