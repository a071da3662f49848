/*
 * Checks whether pedometer broadcasts keep arriving while the screen is off. With an accelerometer
 * present it sets SensorChangeListener.checkStep to 2, listens for pedometer and screen on/off
 * broadcasts and starts PedometerService. Without one it shows bg_sensor2 at once. onDestroy
 * restores checkStep to 10, stops the service and unregisters the receiver if it was registered.
 */
package com.evnevel.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evnevel.R;
import com.evnevel.sensor.CalorieInfo;
import com.evnevel.sensor.PedometerService;
import com.evnevel.sensor.SensorChangeListener;
import com.zenmelia.teamlibrary.activity.BaseActivity;

public class CheckSensorActivity extends BaseActivity {

    private static SensorChangeListener sensorChangeListener;
    private SensorManager mSensorMgr;
    private ImageView iv_bg;
    private Button btn_ok;
    /** The receiver is only registered when an accelerometer exists */
    private boolean receiverRegistered = false;

    public CheckSensorActivity() {
        super(R.layout.activity_check_sensor);
        needSystemBar = false;
    }

    @Override
    public void findIds() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        btn_ok = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    public void initViews() {
        mSensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = mSensorMgr
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        if (sensor != null) {
            System.out.println("传感器名字" + sensor.getName());

            // Set to 2 for this check; onDestroy puts it back to 10.
            SensorChangeListener.checkStep = 2;
            IntentFilter filter = new IntentFilter();
            filter.addAction("me.ACTION_PEDOMETER");
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(broadcastReceiver, filter);
            receiverRegistered = true;
            startService(new Intent(this, PedometerService.class));
        } else {
            iv_bg.setImageResource(R.drawable.bg_sensor2);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Number of pedometer broadcasts since the last screen-off, read when the screen turns on.
     */
    private int count = 0;
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "me.ACTION_PEDOMETER":
                    CalorieInfo calorieInfo = (CalorieInfo) intent.getSerializableExtra("data");
                    Log.d("CheckSensor", "[Activity]calorieInfo: " + calorieInfo);
                    count++;
                    break;
                case Intent.ACTION_SCREEN_ON:
                    // More than four broadcasts while the screen was off shows bg_sensor2, and
                    // four or fewer shows bg_sensor3. For example five broadcasts gives
                    // bg_sensor2.
                    if (count > 4) {
                        iv_bg.setImageResource(R.drawable.bg_sensor2);
                    } else {
                        iv_bg.setImageResource(R.drawable.bg_sensor3);
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Resets the tally so only broadcasts during the current screen-off period
                    // count.
                    count = 0;
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SensorChangeListener.checkStep = 10;
        stopService(new Intent(this, PedometerService.class));
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this flag covers the no-accelerometer path.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
        }
    }

}
