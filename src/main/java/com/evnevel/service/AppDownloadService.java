package com.evnevel.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evnevel.R;
import com.zenmelia.teamlibrary.net.FileDownLoadTask;

import java.io.File;

/**
 * Downloads the new version from "extra_app_update_url" into the app's external files directory
 * and hands the file to the package installer; a failed download is reported with a toast.
 */
public class AppDownloadService extends IntentService {

    public AppDownloadService() {
        super("AppDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File file = new File(getExternalFilesDir(null), "update.apk");
        if (FileDownLoadTask.download(intent.getStringExtra("extra_app_update_url"), file, null)) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppDownloadService.this, R.string.tip_download_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
