/*
 * Base activity that listens for one local broadcast action for as long as it lives, from creation
 * to destruction. Each matching intent goes to the subclass's onUpdate together with the integer
 * read from its "UIHelper" extra.
 */
package com.evnevel.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.ralverel.lib.base.BaseActivity;

public abstract class BaseActivityWithBroadCast extends BaseActivity {

    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager mBoradcastManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here ties the receiver to this activity instance, and onDestroy undoes it.
        registerBroadcast();

    }

    private void registerBroadcast() {
        mBoradcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.leevyrunning.BROADCASTRECEIVER_ACTION.UPDATE_UI");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without the extra yields -1, so subclasses see -1 as the type when
                // none was sent.
                int type = intent.getIntExtra("UIHelper", -1);
                onUpdate(type,intent);
            }
        };
        // LocalBroadcastManager delivers only intents sent through the same process's manager, not
        // system-wide broadcasts.
        mBoradcastManager.registerReceiver(mReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops updates reaching a destroyed activity and
        // drops the manager's reference to the receiver.
        if (mReceiver != null && mBoradcastManager != null) {
            mBoradcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
    protected abstract void onUpdate(int type,Intent intent);


}
