// Stand-in for SMSSDK, the SMS verification server: a code of four random digits is made per
// phone number and written to the log (tag "SMSSDK") as the SMS the user would read; a submitted
// code is checked against it and used up when right. Results go to the registered handlers on the
// main thread. An error's Throwable message is JSON: {"status":518,...} for a malformed phone
// number, {"status":520,...} for a wrong code.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new ArrayList<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SMSSDK() {
    }

    /** The server is local: no key or secret to check. */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    public static synchronized void getVerificationCode(String zone, String phone) {
        if (!isPhone(zone, phone)) {
            report(EVENT_GET_VERIFICATION_CODE, error(518, "手机号格式不正确"));
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(zone + phone, code);
        Log.i("SMSSDK", "SMS to +" + zone + " " + phone + ": 验证码 " + code);
        report(EVENT_GET_VERIFICATION_CODE, null);
    }

    public static synchronized void submitVerificationCode(String zone, String phone, String code) {
        if (!isPhone(zone, phone)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, error(518, "手机号格式不正确"));
        } else if (code == null || !code.equals(CODES.get(zone + phone))) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, error(520, "无效验证码"));
        } else {
            CODES.remove(zone + phone);
            report(EVENT_SUBMIT_VERIFICATION_CODE, null);
        }
    }

    /** A mainland number (zone 86) has 11 digits starting with 1; other zones, digits only. */
    private static boolean isPhone(String zone, String phone) {
        return phone != null && phone.matches("86".equals(zone) ? "1\\d{10}" : "\\d+");
    }

    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
    }

    private static void report(int event, Throwable error) {
        List<EventHandler> handlers = new ArrayList<>(HANDLERS);
        int result = error == null ? RESULT_COMPLETE : RESULT_ERROR;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler handler : handlers) {
                handler.afterEvent(event, result, error);
            }
        });
    }
}
