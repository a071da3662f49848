/*
 * Downloads one URL to a file with OkHttp on a background thread while a horizontal progress
 * dialog shows the percentage. The constructor builds the target file and the dialog. execute()
 * then shows the dialog in onPreExecute, runs the static download in doInBackground, which passes
 * percentages through publishProgress, and in onPostExecute dismisses the dialog and calls the
 * callback. download can also be called directly with a null task, and then it reports no
 * progress.
 */
package com.zenmelia.teamlibrary.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads url into the app's external files directory under fileName, showing the percentage
 * in a progress dialog, and reports success and the file's path to the callback.
 */
public class FileDownLoadTask extends AsyncTask<Void, Integer, Boolean> {

    public interface DownLoadCallBack {
        public void callBack(boolean isScuss, String filepath);
    }

    private String url;
    private File file;
    private DownLoadCallBack callBack;
    private ProgressDialog dialog;

    public FileDownLoadTask(String url, String fileName, Context context, DownLoadCallBack callBack, String message) {
        this.url = url;
        // getExternalFilesDir(null) is the app-specific external directory; a file of the same
        // name is truncated and overwritten by download.
        this.file = new File(context.getExternalFilesDir(null), fileName);
        this.callBack = callBack;
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(message);
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return download(url, file, this);
    }

    /** Saves url into file; the task given, if any, shows the percentage in its dialog. */
    public static boolean download(String url, File file, FileDownLoadTask task) {
        try {
            // execute() blocks until the response headers arrive, so this must run off the main
            // thread, as doInBackground does.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    return false;
                }
                // contentLength() is -1 when the server sends no length, and then no percentage is
                // published.
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (task != null && total > 0) {
                            // Example: 4096 of 16384 bytes gives 25; the product is taken in long
                            // before dividing, so large files do not overflow it.
                            task.publishProgress((int) (done * 100 / total));
                        }
                    }
                } finally {
                    out.close();
                }
                return true;
            } finally {
                // Closing the response releases the connection on every path, including the early
                // false return.
                response.close();
            }
        } catch (Exception e) {
            // Any network or file failure becomes false instead of an exception reaching the task.
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dialog.dismiss();
        // The path is passed whether or not the download succeeded.
        callBack.callBack(result, file.getAbsolutePath());
    }
}
