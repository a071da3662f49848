/*
 * Runs one request per execute. onPreExecute may show a progress dialog, and doInBackground builds
 * and sends the body with a shared OkHttpClient and parses the reply. onPostExecute dismisses the
 * dialog, calls the callback's success or fail method, and then calls onTaskFinished with the
 * request code. Any exception while sending or parsing becomes a BaseModel carrying a fixed
 * network error text, so the callback always receives a result.
 */
package com.zenmelia.teamlibrary.net;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.utils.DialogUtil;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a RequestConfig's fields (a form, or multipart when it has files) to its address, reads
 * the JSON envelope into a BaseModel and reports it on the main thread: status "1" is a success,
 * anything else, and a network or parse failure (error text set), is a failure.
 */
public class BaseAsyncTask extends AsyncTask<RequestConfig, Void, BaseModel> {
    /**
     * One client for every task, so all requests share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private ProcotolCallBack callBack;
    private BaseProtocolActivity activity;
    private String message;
    private boolean isShow;
    private ProgressDialog dialog;

    public BaseAsyncTask(ProcotolCallBack callBack) {
        // Without an activity and with isShow false, no progress dialog is shown.
        this(callBack, null, null, false);
    }

    public BaseAsyncTask(ProcotolCallBack callBack, BaseProtocolActivity activity, String message) {
        this(callBack, activity, message, true);
    }

    public BaseAsyncTask(ProcotolCallBack callBack, BaseProtocolActivity activity, String message, boolean isShow) {
        this.callBack = callBack;
        this.activity = activity;
        this.message = message;
        this.isShow = isShow;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown only when requested and the activity is not finishing.
        if (isShow && activity != null && !activity.isFinishing()) {
            dialog = DialogUtil.getProgressDialog(activity, message);
            dialog.show();
        }
    }

    @Override
    protected BaseModel doInBackground(RequestConfig... configs) {
        // Only the first config is used; any others passed to execute are ignored.
        RequestConfig config = configs[0];
        BaseModel model;
        try {
            model = parse(post(config), config);
        } catch (Exception e) {
            model = new BaseModel();
            model.setError("网络连接失败，请稍后重试");
        }
        // Set on both paths, so onTaskFinished can always tell which request ended.
        model.setRequest_code(config.getRequestCode());
        return model;
    }

    private String post(RequestConfig config) throws Exception {
        RequestBody body;
        // Multipart is used only when there is at least one file; in both branches, entries with
        // null values are skipped.
        if (config.getFiles() != null && !config.getFiles().isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (config.getData() != null) {
                for (Map.Entry<String, String> entry : config.getData().entrySet()) {
                    if (entry.getValue() != null) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            for (Map.Entry<String, String> entry : config.getFiles().entrySet()) {
                if (entry.getValue() != null) {
                    File file = new File(entry.getValue());
                    // Each file is sent as octet-stream under its own name; a file that cannot be
                    // read makes execute throw, which ends on the failure path.
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (config.getData() != null) {
                for (Map.Entry<String, String> entry : config.getData().entrySet()) {
                    if (entry.getValue() != null) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            body = builder.build();
        }
        Request request = new Request.Builder().url(config.getWebAddress())
                .method(config.getMethod().toUpperCase(), body).build();
        // execute blocks, which is acceptable here because this runs on the background thread.
        Response response = client.newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            // Closing in finally frees the connection even if reading the body throws.
            response.close();
        }
    }

    private BaseModel parse(String text, RequestConfig config) {
        JSONObject json = JSON.parseObject(text);
        BaseModel model = new BaseModel();
        model.setStatus(json.getString("status"));
        model.setError(json.getString("error"));
        model.setErrormsg(json.getString("errormsg"));
        model.setMsg(json.getString("msg"));
        Object data = json.get("data");
        // data is converted only for status "1"; a reply with status "0" keeps its messages but
        // leaves data unset.
        if ("1".equals(model.getStatus()) && data != null) {
            if (config.getCls() != null) {
                // Round-trips through a JSON string to turn the generic value into the target
                // class; a class takes precedence over a list element type.
                model.setData(JSON.parseObject(JSON.toJSONString(data), config.getCls()));
            } else if (config.getElement() != null) {
                model.setData(JSON.parseArray(JSON.toJSONString(data), config.getElement()));
            } else {
                model.setData(data);
            }
        }
        return model;
    }

    @Override
    protected void onPostExecute(BaseModel result) {
        // Checked because no dialog exists when none was requested or the activity was finishing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // With a null callback the result is dropped after the dialog closes.
        if (callBack != null) {
            if ("1".equals(result.getStatus())) {
                callBack.onTaskSuccess(result);
            } else {
                callBack.onTaskFail(result);
            }
            callBack.onTaskFinished(result.getRequest_code());
        }
    }
}
