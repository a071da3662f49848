// Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp.callback): the two results a string request
// delivers. Only com.evnevel.simple.MyCallback extends it and no code in the project issues such a request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
