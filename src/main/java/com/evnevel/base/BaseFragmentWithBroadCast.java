/*
 * Fragment version of the broadcast base: it registers a local receiver for the same UI update
 * action in onCreate and removes it in onDestroy. It passes only the "UIHelper" integer, which is
 * -1 when missing, to onUpdate, without the intent.
 */
package com.evnevel.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.ralverel.lib.base.BaseFragment;

public abstract class BaseFragmentWithBroadCast extends BaseFragment {
    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager mBoradcastManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcast();
    }

    private void registerBroadcast() {
        // onCreate runs after the fragment is attached, so getActivity() supplies the host
        // activity as the context here.
        mBoradcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.leevyrunning.BROADCASTRECEIVER_ACTION.UPDATE_UI");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra("UIHelper", -1);
                // Subclasses get only the type; any other extras on the intent are dropped at this
                // point.
                onUpdate(type);
            }
        };
        mBoradcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null && mBoradcastManager != null) {
            // Unregistering before super.onDestroy keeps updates from reaching a destroyed
            // fragment.
            mBoradcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    protected abstract void onUpdate(int type);


}
