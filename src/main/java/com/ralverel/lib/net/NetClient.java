/*
 * Sends HTTP GET and multipart POST requests through one shared OkHttpClient and delivers each
 * result as a string on the Android main thread. Each get or post builds a Request.Builder and
 * passes it to prepare. If an intercept listener is set, prepare asks it whether to send now; a
 * listener that returns false can store the RequestChain with addDelayRequest, and
 * startDelayRequest later sends every stored chain. execRequest records each in-flight call with
 * its tag in a static queue, so cancelAllRequest and cancelRequestByTag can cancel them. The
 * client, queues and main-thread handler are static and used through the single instance from
 * getInstance.
 */
package com.ralverel.lib.net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralverel.lib.net.helper.MimeHelper;
import com.ralverel.lib.net.listener.OnInterceptListener;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.net.model.RequestChain;
import com.ralverel.lib.net.model.TagCall;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求框架
 */

public final class NetClient {

    /**
     * The timeout and retry setters replace this client, so only calls created afterwards use the
     * new settings.
     */
    private static OkHttpClient sOkHttpClient = new OkHttpClient();

    //主线程的Handler 用于在主线程回调结果
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    //log记录每个请求 用于手动去关闭某个请求或全部请求
    private static final ConcurrentLinkedQueue<TagCall> sRequestList = new ConcurrentLinkedQueue<>();
    //log记录被拦截的请求
    private static final ConcurrentLinkedQueue<RequestChain> sRequestChainList = new ConcurrentLinkedQueue<>();

    /**
     * 记录被拦截的请求
     */
    public void addDelayRequest(RequestChain requestChain) {
        // The queue is static and first-in first-out, so startDelayRequest resumes chains in the
        // order they were added.
        sRequestChainList.add(requestChain);
    }

    /**
     * 继续所有被拦请求
     */
    public void startDelayRequest() {
        // poll drains the queue until it is empty, so chains added while draining are also sent.
        // continueRequest goes straight to execRequest, so a resumed request is not offered to the
        // listener again.
        RequestChain requestChain;
        while ((requestChain = sRequestChainList.poll()) != null) {
            requestChain.continueRequest();
        }
    }

    /**
     * Read by prepare on every request; with no listener set, every request is sent at once.
     */
    private OnInterceptListener mOnInterceptListener;

    public void setOnInterceptListener(OnInterceptListener listener) {
        // A null argument is ignored, so once set, a listener cannot be cleared through this
        // method.
        if (listener != null) {
            mOnInterceptListener = listener;
        }
    }

    /**
     * Only HolderClass calls this, so one instance exists per process.
     */
    private NetClient() {
        Log.e("netclient", "NetClient()构造器被调用");
    }

    public NetClient setConnectTimeOut(long timeOutValue) {
        // newBuilder copies every other setting from the current client. The value is in seconds,
        // so setConnectTimeOut(15) gives a 15 second connect timeout. Returns this for chaining
        // after getInstance.
        sOkHttpClient = sOkHttpClient
                .newBuilder()
                .connectTimeout(timeOutValue, TimeUnit.SECONDS)
                .build();
        return this;
    }

    public NetClient retryOnConnectionFailure(boolean retryOnConnectionFailure) {
        // Rebuilds the client like setConnectTimeOut, changing only the retry flag.
        OkHttpClient.Builder builder = sOkHttpClient.newBuilder();
        builder.retryOnConnectionFailure(retryOnConnectionFailure);
        sOkHttpClient = builder.build();
        return this;
    }

    /**
     * The JVM initialises this nested class on the first getInstance call, so the instance is
     * created lazily and only once, even across threads.
     */
    private static class HolderClass {
        private final static NetClient instance = new NetClient();
    }

    public static NetClient getInstance() {
        return HolderClass.instance;
    }

    /**
     * GET 可带请求头
     */
    public void get(String url, @Nullable ConcurrentHashMap<String, String> urlHeader, StringCallback stringCallback, @Nullable Object tag) {
        Request.Builder builder = getBuilder(url);
        if (urlHeader != null) {
            for (Map.Entry<String, String> urlFd : urlHeader.entrySet()) {
                // addHeader appends, so a header the builder already has is kept alongside the new
                // value rather than replaced.
                builder.addHeader(urlFd.getKey(), urlFd.getValue());
            }
        }
        prepare(url, stringCallback, builder, tag);
    }

    public void get(String url, @Nullable ConcurrentHashMap<String, String> urlHeader, StringCallback stringCallback) {
        get(url, urlHeader, stringCallback, null);
    }

    /**
     * POST 表单参数及文件
     */
    public void post(String url, @Nullable ConcurrentHashMap<String, String> fields, @Nullable ConcurrentHashMap<String, File> files, StringCallback stringCallback, @Nullable Object tag) {
        Request.Builder builder = getBuilder(url);

        // OkHttp's MultipartBody.Builder.build rejects a body with no parts, so at least one field
        // or file has to be given.
        MultipartBody.Builder mbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                mbuilder.addFormDataPart(field.getKey(), field.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                File file1 = file.getValue();
                // The MIME type comes from the file path; the file content is read from disk when
                // the request body is written.
                RequestBody requestBody = RequestBody.create(MediaType.parse(MimeHelper.guessMimeType(file1.getPath())), file1);
                // The map key becomes the form field name and the file's own name becomes the
                // uploaded filename.
                mbuilder.addFormDataPart(file.getKey(), file1.getName(), requestBody);
            }
        }
        builder.post(mbuilder.build());
        prepare(url, stringCallback, builder, tag);
    }

    /**
     * These overloads pass null for the files and/or tag they leave out.
     */
    public void post(String url, @Nullable ConcurrentHashMap<String, String> fields, StringCallback stringCallback) {
        post(url, fields, null, stringCallback, null);
    }

    public void post(String url, @Nullable ConcurrentHashMap<String, String> fields, StringCallback stringCallback, Object tag) {
        post(url, fields, null, stringCallback, tag);
    }

    public void post(String url, @Nullable ConcurrentHashMap<String, String> fields, @Nullable ConcurrentHashMap<String, File> files, StringCallback stringCallback) {
        post(url, fields, files, stringCallback, null);
    }

    //获取基本的requestBuilder 仅包含url
    private Request.Builder getBuilder(String url) {
        return new Request.Builder().url(url);
    }

    //判断是否被拦请求
    private void prepare(final String url, StringCallback stringCallback, Request.Builder builder, @Nullable Object tag) {
        boolean needCon = true;
        if (mOnInterceptListener != null) {
            // The chain keeps this same builder, so a delayed request is later built from it by
            // continueRequest.
            RequestChain chain = new RequestChain(url, stringCallback, builder, tag);
            needCon = mOnInterceptListener.onBeforeRequest(chain);
        }
        if (needCon) {
            execRequest(stringCallback, builder, tag);
        }
    }

    //执行网络请求
    public void execRequest(final StringCallback stringCallback, Request.Builder builder, @Nullable Object tag) {
        Request request = builder.build();
        Call call = sOkHttpClient.newCall(request);

        // A null tag is allowed; such calls can then be cancelled only by cancelAllRequest.
        final TagCall tagCall = new TagCall(tag, call);
        // Entries leave this queue when a call finishes or through the cancel methods.
        sRequestList.add(tagCall);

        // The callbacks run on OkHttp's worker threads, so every result is posted to sUiHandler
        // before the caller sees it.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                // remove matches by TagCall.equals, which compares tag and call, so this exact
                // entry is removed.
                sRequestList.remove(tagCall);
                sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stringCallback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                sRequestList.remove(tagCall);
                // Any status code, including 404 or 500, is reported through onResponse; onError
                // is only for I/O failures.
                final int code = response.code();
                String responseStr;
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        // string reads the whole body into memory and closes it.
                        responseStr = responseBody.string();
                    } catch (final IOException e) {
                        sUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stringCallback.onError(e);
                            }
                        });
                        // Returning here means the caller gets onError instead of onResponse when
                        // the body cannot be read.
                        return;
                    }
                } else {
                    responseStr = "";
                }
                // An empty or missing body reaches onResponse as "".
                final String finalResponseBody = responseStr;
                sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stringCallback.onResponse(code, finalResponseBody);
                    }
                });
            }
        });
    }

    //取消所有请求 并清空log
    public void cancelAllRequest() {
        // Iteration over the concurrent queue is weakly consistent, so a call added while this
        // loop runs may be missed.
        for (TagCall tagCall : sRequestList) {
            if (tagCall != null) {
                Call call = tagCall.getCall();
                if (call != null) {
                    // In OkHttp a cancelled call ends in onFailure, so its callback still receives
                    // onError.
                    call.cancel();
                }
            }
        }
        sRequestList.clear();
    }

    //取消某请求 并从log中移除
    public void cancelRequestByTag(Object tag) {
        // A null tag matches nothing here, so untagged calls are never cancelled by this method.
        if (tag == null) {
            return;
        }
        Iterator<TagCall> iterator = sRequestList.iterator();
        while (iterator.hasNext()) {
            TagCall tagCall = iterator.next();
            if (tagCall != null) {
                Call call = tagCall.getCall();
                Object objTag = tagCall.getTag();
                // Every entry whose tag equals the argument is cancelled, so two requests tagged
                // "home" are both stopped.
                if (call != null && objTag != null && objTag.equals(tag)) {
                    call.cancel();
                    iterator.remove();
                }
            }
        }
    }
}
