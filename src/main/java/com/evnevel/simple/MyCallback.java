/*
 * Base string callback for OkHttp requests that checks each response body for an error code of 2
 * and then calls aleryLogin. Subclasses extend onResponse to use the body itself.
 */
package com.evnevel.simple;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evnevel.model.ErrorBean;
import com.ralverel.lib.utils.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 描述：自定义 String回调
 */
public abstract class MyCallback extends StringCallback {
    private static final String KEY_TAG = MyCallback.class.getSimpleName();

    @Override
    public void onResponse(String response, int id) {
        try{
            // An empty or null body skips the check entirely.
            if (TextUtils.isEmpty(response)) {
               return;
            }

            ErrorBean errorBean = JSON.parseObject(response, ErrorBean.class);
            if(errorBean != null){
                if(errorBean.getError() == 2){
                   aleryLogin();
                }
            }
        }catch (Exception e){
            // Parse failures, such as a body that is not JSON, are logged here and not rethrown.
            LogUtils.e(KEY_TAG,"MyCallback出现错误"+e.getMessage());
        }
    }

    public abstract void aleryLogin();

}
