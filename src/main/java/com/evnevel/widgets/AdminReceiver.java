package com.evnevel.widgets;

import android.app.admin.DeviceAdminReceiver;

/**
 * 描述 接收设备管理有关的广播 <br/>
 */
public class AdminReceiver extends DeviceAdminReceiver {

}
