/*
 * Typed getters for platform system services, each a cast of Context.getSystemService, plus a
 * one-shot vibration call. Getters for services added in later Android versions check the running
 * SDK level and return null below it, so callers must handle null. The other getters do no check
 * and pass through whatever the platform returns. Nothing is cached, so each call asks the context
 * again.
 */
package com.ralverel.lib.helper;

import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.ShortcutManager;
import android.hardware.camera2.CameraManager;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.HardwarePropertiesManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.print.PrintManager;
import android.support.annotation.RequiresPermission;

import com.ralverel.lib.utils.LogUtils;

import static android.Manifest.permission.VIBRATE;

public final class ServiceHelper {
    private static final String KEY_TAG = "ServiceHelper";

    private ServiceHelper() {
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static FingerprintManager getFingerprintManager(Context context) {
        // FingerprintManager exists from API 23 (M), so older devices get null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } else {
            return null;
        }
    }

    public static BatteryManager getBatteryManager(Context context) {
        return (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
    }

    public static NfcManager getNfcManager(Context context) {
        return (NfcManager) context.getSystemService(Context.NFC_SERVICE);
    }

    public static BluetoothManager getBluetoothManager(Context context) {
        // BluetoothManager exists from API 18 (JELLY_BEAN_MR2), so older devices get null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        } else {
            return null;
        }
    }

    public static UsbManager getUsbManager(Context context) {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public static CameraManager getCameraManager(Context context) {
        // CameraManager exists from API 21 (LOLLIPOP), so older devices get null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        } else {
            return null;
        }
    }

    public static PrintManager getPrintManager(Context context) {
        // PrintManager exists from API 19 (KITKAT), so older devices get null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        } else {
            return null;
        }
    }

    public static HardwarePropertiesManager getHardwarePropertiesManager(Context context) {
        // HardwarePropertiesManager exists from API 24 (N), so older devices get null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return (HardwarePropertiesManager) context.getSystemService(Context.HARDWARE_PROPERTIES_SERVICE);
        } else {
            return null;
        }
    }

    public static ShortcutManager getShortcutManager(Context context) {
        // ShortcutManager exists from API 25 (N_MR1), so older devices get null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
            return (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        } else {
            return null;
        }
    }

    /**
     * 开启振动
     *
     * @param milliseconds 时长(毫秒)
     */
    @RequiresPermission(VIBRATE)
    public static void startVibrator(Context context,
                                     long milliseconds) {
        try {
            // Any failure, such as a SecurityException from a missing VIBRATE permission or a null
            // vibrator service, is caught below and only logged.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // API 26 (O) and later use a VibrationEffect with the default amplitude. Older
            // versions use vibrate(long), which takes the same duration in milliseconds.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect
                        .createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, "startVibrator出错" + e.getMessage());
        }
    }
}
