/*
 * Runs the launch screen. It first chooses between the first-run guide and a version check, then
 * waits up to about ten seconds for a location fix before sending the user to the address, home or
 * login screen. initViews starts the flow by asking ProtocolBill for an update check, and
 * onTaskSuccess and onTaskFail decide what follows: an update dialog with an APK download, or the
 * action runnable. action calls runTime, whose timer starts location on its first tick and calls
 * finishLoading on a later tick. onLocationChanged stores the fix, stops the timer and calls
 * finishLoading itself. Steps share state through SPUtil keys and the fields time, isTimerFirst
 * and versioncode.
 */
package com.evnevel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.evnevel.R;
import com.evnevel.ZenmeLiaApplication;
import com.evnevel.activity.find.DouBaoAddressActivity;
import com.evnevel.activity.home.HomeActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UpdateVersionModel;
import com.evnevel.model.UserModel;
import com.tencent.android.tpush.XGPushManager;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.FileDownLoadTask;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own map location source and location listener, and as the download callback for
 * the update APK.
 */
public class SplashActivity extends BaseProtocolActivity implements FileDownLoadTask.DownLoadCallBack, LocationSource, AMapLocationListener {

    private Dialog amap_dia;
    private View progressView;
    private boolean isFirst = false;
    private UserModel user;
    /**
     * Holds the installed versionName parsed as a double, or 1.0 if the package lookup fails; it
     * is sent with every update check.
     */
    private double versioncode = 1.0;
    private String system_content = "";
    //地图定位
    private AMap aMap;//地图控制器对象
    /**
     * Holds the map callback given through activate; deactivate clears it.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient aMaplocationClient;
    private AMapLocationClientOption aMapLocationOption;
    private MapView amapView;
    /**
     * Stays true until the first timer tick runs, so only that tick starts location and later
     * ticks end the wait.
     */
    private boolean isTimerFirst = true;

    public SplashActivity() {
        super(R.layout.act_splash, true);
        needSystemBar = false;
    }

    @Override
    public void readyForView(Bundle savedInstanceState) {
        // Passes the saved state to the MapView, which the AMap SDK needs before getMap is used in
        // initLocation.
        amapView.onCreate(savedInstanceState);
    }

    @Override
    public void findIds() {
        progressView = findViewById(R.id.progressView);
        amapView = (MapView) findViewById(R.id.amapView);
    }

    @Override
    public void initViews() {
        amap_dia = DialogUtil.getProgressDialog(this, "正在定位...");
        // No stored key_is_first means first launch: the flag is saved at once so the guide shows
        // only once, and this screen closes without a version check or location.
        if (SPUtil.getObjectFromShare("key_is_first") == null) {
            isFirst = true;
            SPUtil.saveObjectToShare("key_is_first", isFirst);
            startActivity(BeginGuideActivity.class);
            finish();
        } else if (SPUtil.getObjectFromShare("key_token") != null) {
            PackageManager manager = getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                versioncode = Double.parseDouble(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Push registration runs when this uid has no key_xin_ge entry. Otherwise a new token
            // is requested, using username, then mobile, then email as the account name, with the
            // password saved for this uid.
            if (SPUtil.getObjectFromShare("key_xin_ge" + ProtocolBill.getInstance().getUid()) == null) {
                //信鸽推送
                XGPushManager.registerPush(ZenmeLiaApplication.getInstance().getApplicationContext(), ProtocolBill.getInstance().getUid());
            } else {
                //获取token
                if (ProtocolBill.getInstance().getNowUser() != null) {
                    ProtocolBill.getInstance().getToken(ProtocolBill.getInstance().getNowUser().getUsername() != null ? ProtocolBill.getInstance().getNowUser().getUsername() : (ProtocolBill.getInstance().getNowUser().getMobile() != null ? ProtocolBill.getInstance().getNowUser().getMobile() : ProtocolBill.getInstance().getNowUser().getEmail()), SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()));
                }
            }
            //检查版本
            lastpostname = "rq_check_updata";
            ProtocolBill.getInstance().updateVersion(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), versioncode, false);
        } else {
            PackageManager manager = getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                versioncode = Double.parseDouble(info.versionName);

                // A stored value of 0 counts as no earlier version, so the caches are kept the
                // first time this branch runs.
                float lastVersion = SPUtil.getFloat("VERSION_NAME");
                //每次更新，清空浏览器缓存
                if(lastVersion!=0){
                    // Example: saved 1.2 and installed 1.3 gives 1.3 > 1.2, so both WebView
                    // databases are deleted; installing 1.2 over 1.3 keeps them.
                    if (versioncode > lastVersion) {
                        //版本号变大时清空浏览器缓存
                        deleteDatabase("webview.db");
                        deleteDatabase("webviewCache.db");
                    }
                }
                // Saved after the comparison, so the next launch compares against this version.
                SPUtil.saveFloat("VERSION_NAME", (float) versioncode);

                //检查版本
                lastpostname = "rq_check_updata";
                // No token exists yet, so the check is sent with an empty token and uid.
                ProtocolBill.getInstance().updateVersion(this, this, "", "", versioncode, false);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /////////////////////////////////定位部分//////////////////////////////////////
    public void initLocation() {
        // Fetches the map object once and reuses it.
        if (aMap == null) {
            aMap = amapView.getMap();
        }
        // Creates and starts the location client here if none exists; any later activate call from
        // the map then only replaces mListener.
        activate(mListener);
        setUpMap();
    }

    private void setUpMap() {
        //设置定位资源。如果不设置此定位资源则定位按钮不可点击
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // Builds and starts the client only when none exists. deactivate sets it back to null, so
        // the next activate starts a fresh one.
        if (aMaplocationClient == null) {
            aMaplocationClient = new AMapLocationClient(this);
            aMapLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            aMaplocationClient.setLocationListener(this);
            //设置为高精度定位模式
            aMapLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            aMaplocationClient.setLocationOption(aMapLocationOption);
            //启动定位
            aMaplocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Called from onPause, onStop and onDestroy, so it must cope with having no client; the
        // null check covers repeated calls.
        mListener = null;
        if (aMaplocationClient != null) {
            aMaplocationClient.stopLocation();
            aMaplocationClient.onDestroy();
        }
        aMaplocationClient = null;
    }

    private Timer time;
    private TimerTask timerTask;

    private void runTime() {
        // Makes a new Timer on each call but does not reset isTimerFirst, so only the first call
        // in this activity's life starts location from the timer.
        time = new Timer();

        // The first run, at 0 ms, starts location. Every later run, every 10 s, treats location as
        // timed out and calls finishLoading. Both run on the main thread; a run posted before the
        // timer was stopped (by a fix or onStop) does nothing.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time == null) {
                            return;
                        }
                        if (isTimerFirst == true) {
                            initLocation();
                        } else {
                            finishLoading();
                        }
                        isTimerFirst = false;
                    }
                });

            }
        };
        //立即开始定位，10秒后仍未定位成功则直接进入
        time.schedule(timerTask, 0, 10000);
    }

    private void stopTimer() {
        // Setting time to null also makes any tick already posted to the main thread return early.
        if (time != null) {
            time.cancel();
            time = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onStop() {
        // Stops location and the timer here, so a background tick cannot route the user after the
        // screen has been left.
        super.onStop();
        deactivate();

        stopTimer();
    }

    private void finishLoading() {

        // With a network, a saved password plus saved user info leads to the chat login and then
        // the address screen or home; if either is missing the user goes to login. Offline, the
        // address flag is checked first and no chat login happens. Example: offline, address flag
        // false, credentials saved goes straight to home.
        if (isConnect(this)) {
            if (!TextUtils.isEmpty(SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid())) && SPUtil.getObjectFromShare("key_userinfo") != null) {
                loginEM();
                //判段是否填写地址详情
                if (SPUtil.getBoolean("key_input_address_details" + ProtocolBill.getInstance().getUid())) {
                    // Request code 1 matches the check in onActivityResult, which opens home on
                    // RESULT_OK.
                    startActivityForResult(DouBaoAddressActivity.class, null, 1);
                } else {
                    startActivity(HomeActivity.class);
                }

            } else {
                startActivity(LoginActivity.class);
            }
        } else {
            //判段是否填写地址详情
            if (SPUtil.getBoolean("key_input_address_details" + ProtocolBill.getInstance().getUid())) {
                startActivityForResult(DouBaoAddressActivity.class, null, 1);
            } else {
                if (!TextUtils.isEmpty(SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid())) && SPUtil.getObjectFromShare("key_userinfo") != null) {
                    startActivity(HomeActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
            }

        }
        // Closes the splash screen in every branch.
        finish();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Both token responses store the TokenModel. The update check is sent again with its token
        // and uid only when it was the pending request.
        if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            if (lastpostname != null && lastpostname.equals("rq_check_updata")) {
                ProtocolBill.getInstance().updateVersion(SplashActivity.this, SplashActivity.this, token.getToken(), token.getUid(), versioncode, false);
            }
        } else if ("rq_check_updata".equals(result.getRequest_code())) {
            // Every update-check response opens the update dialog.
            UpdateVersionModel versionModel = (UpdateVersionModel) result.getData();
            visionUpdata(versionModel);
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // Retries in order: a token refresh when the inherited needupdate flag is set, otherwise a
        // new token from the stored account when needget is set. Each flag is cleared first, so
        // one failure leads to one retry. With needlogin, the saved user info and token are wiped
        // and all screens close after login starts. Any other failure resumes startup after 3 s.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(SplashActivity.this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(SplashActivity.this, this, ProtocolBill.getInstance().getNowUser().getUsername() != null ? ProtocolBill.getInstance().getNowUser().getUsername() : (ProtocolBill.getInstance().getNowUser().getMobile() != null ? ProtocolBill.getInstance().getNowUser().getMobile() : ProtocolBill.getInstance().getNowUser().getEmail()), SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        } else {
            progressView.postDelayed(action, 3000);
        }
    }

    private void visionUpdata(final UpdateVersionModel model) {
        // compel_update 1 gives a dialog with only the update button, so the user cannot go on
        // without downloading. Other values add a cancel button that resumes startup after 1 s.
        if (1 == model.getCompel_update()) {
            DialogUtil.getAlertDialog(this, getResources().getString(R.string.dg_newvision), getResources().getString(R.string.dg_findnewvision) + model.getVersion() + getResources().getString(R.string.dg_if_updata) + "\n" + getResources().getString(R.string.dg_updata_content) + "\n" + model.getContent(), getResources().getString(R.string.dg_need_updatta), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Saves the download as updata.apk; the result comes back through callBack.
                    FileDownLoadTask downtask = new FileDownLoadTask(model.getDownload(), "updata.apk", SplashActivity.this, SplashActivity.this, getResources().getString(R.string.dg_download));
                    downtask.execute();
                }

            }).show();
        } else if (!isFinishing()) {
            try {
                DialogUtil.getAlertDialog(this, getResources().getString(R.string.dg_newvision), getResources().getString(R.string.dg_findnewvision) + model.getVersion() + getResources().getString(R.string.dg_if_updata) + "\n" + getResources().getString(R.string.dg_updata_content) + "\n" + model.getContent(), getResources().getString(R.string.dg_need_updatta), getResources().getString(R.string.dg_cancel_updatta), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FileDownLoadTask downtask = new FileDownLoadTask(model.getDownload(), "updata.apk", SplashActivity.this, SplashActivity.this, getResources().getString(R.string.dg_download));
                        downtask.execute();
                    }

                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        progressView.postDelayed(action, 1000);
                    }
                }).show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Resumes startup after the update step: online, it waits for location through runTime;
     * offline, it routes at once.
     */
    Runnable action = new Runnable() {

        @Override
        public void run() {
            if (isConnect(SplashActivity.this)) {
                runTime();
            } else {
                finishLoading();
            }

        }
    };

    @Override
    public void callBack(boolean isScuss, String filepath) {
        // A failed download gives no file, and a file that fails the signature check is handled
        // the same way: a toast, then startup resumes after 3 s.
        File apk = isScuss ? new File(filepath) : null;
        if (apk != null && isSignedAsThisApp(apk)) {
            installApk(apk);
        } else {
            showToast(R.string.tip_download_fail);
            progressView.postDelayed(action, 3000);
        }
    }

    /**
     * Accepts the archive only if it declares this app's package name and its signer set equals
     * the installed app's signer set. Order does not matter because both are compared as sets;
     * example: installed {A} against archive {A, B} gives false.
     */
    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // A null archive means the file could not be parsed as a package.
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return own != null && own.length > 0
                    && new HashSet<Signature>(Arrays.asList(own)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    // 登录聊天服务器
    private void loginEM() {
        // finishLoading calls this only after checking that key_userinfo is not null, so the cast
        // result is present.
        user = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        // Logs in to chat with the user's uid. Results only go to the log; on success all stored
        // conversations are loaded.
        EMChatManager.getInstance().login(user.getUid(), "EM_PASSWORD_PLACEHOLDER",
                new EMCallBack() {// 回调
                    @Override
                    public void onSuccess() {
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("main", "登陆聊天服务器成功！");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d("main", "登陆聊天服务器失败！");
                    }
                });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Uses only a non-null fix. Latitude, longitude, city and province are stored even when
        // empty, while key_last_city keeps the last non-empty city.
        if (aMapLocation != null) {
            SPUtil.saveObjectToShare("key_latitude", aMapLocation.getLatitude());
            SPUtil.saveObjectToShare("key_longitude", aMapLocation.getLongitude());
            SPUtil.saveObjectToShare("key_city", aMapLocation.getCity());
            if (aMapLocation.getCity() != null && !"".equals(aMapLocation.getCity())) {
                SPUtil.saveObjectToShare("key_last_city", aMapLocation.getCity());
            }
            SPUtil.saveObjectToShare("key_provice", aMapLocation.getProvince());
            // Stops the timer before routing, so a pending tick cannot route a second time.
            stopTimer();
            finishLoading();
            Log.e("ltg",aMapLocation.getCity()+"/====="+aMapLocation.getProvince());

        }
    }

    @Override
    protected void onPause() {
        // Stops location whenever the screen pauses.
        deactivate();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops location and dismisses the progress dialog built in initViews.
        deactivate();
        if (amap_dia != null) {
            amap_dia.dismiss();
            amap_dia = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1, the address screen, leads on to home.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {

                startActivity(HomeActivity.class);
                finish();

            }
        }
    }
}
