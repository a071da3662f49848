package com.evnevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.home.HomeActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The Android host's part, under Robolectric: launches the manifest's launcher (Robolectric has
 * made the manifest's Application), lets time pass on the main looper while network answers come
 * in, starts each activity that the program asks for (the screen left behind is stopped, and comes
 * back with the result when the one above it finishes), and gives the device's GPS fixes.
 */
public final class Host {
    /** Each screen the host opened since the program's start, with the screen it was opened from. */
    private static final Map<Activity, Activity> openers = new HashMap<>();
    private static final Set<Activity> answered = new HashSet<>();
    /** The screens the host opened, with their lifecycle, and the ones in the background. */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private static final Set<Activity> stopped = new HashSet<>();

    private Host() {
    }

    public static Activity launch() throws Exception {
        openers.clear();
        answered.clear();
        controllers.clear();
        stopped.clear();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        return open(main.setClassName(main.getPackage(), found.get(0).activityInfo.name));
    }

    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        // The window's first focusable view has the focus, as on a device.
        shadowOf(controller.get()).setCurrentFocus(controller.get().getWindow().getCurrentFocus());
        return controller.get();
    }

    /**
     * Runs the program for the given time, starting the screens it opens and handing a finished
     * screen's result back to the screen it was opened from; returns the top one.
     */
    public static Activity run(Activity top, long millis) throws Exception {
        List<Activity> stack = new ArrayList<>();
        stack.add(top);
        for (long passed = 0; passed < millis; passed += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    Activity opener = top(stack);
                    Activity opened = open(next);
                    openers.put(opened, opener);
                    stack.add(opened);
                    leave(opener);
                }
            }
            for (Activity finished : new ArrayList<>(openers.keySet())) {
                if (finished.isFinishing() && answered.add(finished)) {
                    Activity opener = openers.get(finished);
                    leave(finished);
                    giveResult(opener, finished);
                    if (opener == top(stack) && controllers.containsKey(opener) && stopped.remove(opener)) {
                        controllers.get(opener).restart().resume();
                    }
                }
            }
        }
        return top(stack);
    }

    /** The intent as the started screen gets it: Android hands it over marshalled, so its extras are copies. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The newest screen still open, going back through the openers of finished ones. */
    private static Activity top(List<Activity> stack) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity screen = stack.get(i);
            while (screen != null && screen.isFinishing()) {
                screen = openers.get(screen);
            }
            if (screen != null) {
                return screen;
            }
        }
        return stack.get(stack.size() - 1);
    }

    /** A screen goes to the background (stopped), or away if it finished. */
    private static void leave(Activity screen) {
        ActivityController<? extends Activity> controller = controllers.get(screen);
        if (controller != null && stopped.add(screen)) {
            controller.pause().stop();
        }
        if (controller != null && screen.isFinishing() && controllers.remove(screen) != null) {
            controller.destroy();
        }
    }

    /** The opener gets the finished screen's result if it opened that screen for one. */
    private static void giveResult(Activity opener, Activity finished) {
        if (opener == null) {
            return;
        }
        try {
            shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // opened with a plain startActivity: nothing to hand back
        }
    }

    /** Waits (letting the main looper run) until the condition holds or ten seconds pass. */
    public static void await(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A run screen's clock is a thread counting real seconds: waits until the text view showing it changes (its next tick). */
    public static void nextTick(Activity screen, int clock) throws Exception {
        String shown = ((TextView) screen.findViewById(clock)).getText().toString();
        await(() -> !shown.equals(((TextView) screen.findViewById(clock)).getText().toString()));
    }

    /** A runner registers on the server stand-in through the app's own client (ApiClient); gives the answer's data (uid, token). */
    public static JSONObject register(String name, String password) throws Exception {
        return call(callback -> ApiClient.getInstance().requestUserAdd(name, password, name + "@example.com", "北京", "北京", "", "0",
                callback));
    }

    /** A runner registers through the app's client and asks the signed-in user, who agrees with a note; gives the runner's uid. */
    public static String befriend(String name, String note) throws Exception {
        JSONObject account = register(name, "secret1");
        String me = ProtocolBill.getInstance().getUid();
        call(callback -> ApiClient.getInstance().requestFriendAdd(account.getString("token"), account.getString("uid"), me, "一起跑吧", callback));
        call(callback -> ApiClient.getInstance().requestFriendAgree(ProtocolBill.getInstance().getNowToken(), me,
                account.getString("uid"), note, callback));
        return account.getString("uid");
    }

    /** The runner uploads a 30-minute run of the given km, made at the given time (seconds), through the app's client. */
    public static void upload(String name, String km, long dateline) throws Exception {
        JSONObject token = call(callback -> ApiClient.getInstance().requestTokenGet(name, "secret1", callback));
        call(callback -> ApiClient.getInstance().requestRecordSynchro(token.getString("token"), token.getString("uid"), "1", "",
                km, "300", "360", "10", "1800", "1", "", "0", new ArrayList<>(), String.valueOf(dateline), callback));
    }

    /** Makes a request through the app's client and gives the data of its successful answer. */
    public static JSONObject call(Consumer<StringCallback> request) throws Exception {
        String[] answer = new String[1];
        request.accept(new StringCallback() {
            @Override public void onResponse(int code, String body) { answer[0] = body; }
            @Override public void onError(Exception e) { answer[0] = e.toString(); }
        });
        await(() -> answer[0] != null);
        JSONObject envelope = JSON.parseObject(answer[0]);
        if (envelope.getIntValue("status") != 1) {
            throw new IllegalStateException(answer[0]);
        }
        return envelope.getJSONObject("data");
    }

    /** The program starts past the guide with a GPS fix, and the user logs in on the login screen; returns the top screen. */
    public static Activity login(String name, String password) throws Exception {
        return login(name, password, 39.9, 116.4);
    }

    /** The user logs in as with login(name, password), the device being at the given position in Beijing. */
    public static Activity login(String name, String password, double latitude, double longitude) throws Exception {
        SPUtil.saveObjectToShare("key_is_first", true);
        gpsFix(latitude, longitude);
        Activity login = run(launch(), 5000);
        ShadowToast.reset();
        type(login, R.id.et_number, name);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        return run(login, 3000);
    }

    /** A runner registers and logs in, landing on the home screen. */
    public static Activity signIn(String name) throws Exception {
        register(name, "secret1");
        Activity home = login(name, "secret1");
        if (!(home instanceof HomeActivity)) {
            throw new IllegalStateException("sign-in failed on " + home);
        }
        return home;
    }

    /** From home, the user signs out in the person centre's settings; returns the login screen it opens. */
    public static Activity signOut(Activity home) throws Exception {
        home.findViewById(R.id.ll_menu5).performClick();
        Activity centre = run(home, 1000);
        centre.findViewById(R.id.tv_person_center_set).performClick();
        Activity settings = run(centre, 1000);
        settings.findViewById(R.id.tv_signout_settingact).performClick();
        return run(settings, 1000);
    }

    /** From home, the user signs out as with signOut and logs in again on the new generation's login; returns its main screen. */
    public static Activity signInAgain(Activity home, String name, String password) throws Exception {
        Activity login = signOut(home);
        type(login, R.id.et_username_loginact, name);
        type(login, R.id.et_password_loginact, password);
        login.findViewById(R.id.btn_login_loginact).performClick();
        return run(login, 1000);
    }

    /** The runner signs in on both generations and opens the new generation's main screen on the tab. */
    public static Activity openMainTab(String tab) throws Exception {
        Activity main = signInAgain(signIn("runner"), "runner", "secret1");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        return run(main, 500);
    }

    /** The user taps a text field and types into it. */
    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** The device reports a GPS fix in Beijing. */
    public static void gpsFix(double latitude, double longitude) {
        gpsFix(latitude, longitude, "北京市", "北京市");
    }

    /** The device reports a GPS fix, which its geocoder places in the given province and city. */
    public static void gpsFix(double latitude, double longitude, String province, String city) {
        DeviceGeocoder.setPlace(province, city);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps a view and gets the screen it leads to (or back to). */
    public static Activity tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return run(screen, 500);
    }

    /** The user taps the first shown text that reads so (its nearest clickable view takes the tap); false if there is none. */
    public static boolean tapText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** From home, the user opens the discovery tab and taps a row of its menu (rows 2, 5, 8, 11 are dividers). */
    public static Activity discover(Activity home, int row) throws Exception {
        home.findViewById(R.id.ll_menu4).performClick();
        Activity find = run(home, 2000);
        ((ListView) find.findViewById(R.id.lv_common)).performItemClick(null, row, row);
        return run(find, 1500);
    }

    /** The list inside a screen's pull-to-refresh view. */
    public static ListView list(Activity screen) {
        ViewGroup pull = screen.findViewById(R.id.pull_refresh_view);
        for (int i = 0; ; i++) {
            if (pull.getChildAt(i) instanceof ListView) {
                return (ListView) pull.getChildAt(i);
            }
        }
    }

    /** The text of a text view of a screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of a text view inside a view (a list row, for one). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts shown on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the given text views of a screen. */
    public static List<String> texts(Activity screen, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The texts shown in a view (a dialog's window or a list row, for one), in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
