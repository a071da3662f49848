package com.ralverel.lib.net.listener;

/**
 * 回调类
 */
public interface StringCallback {
    /**
     * 请求成功后的回调
     * @param code 请求成功的状态码
     * @param body 请求结果 是个字符串
     */
    void onResponse(int code,String body);

    /**
     * 请求失败回调
     * @param e 请求失败的原因
     */
    void onError(Exception e);
}
