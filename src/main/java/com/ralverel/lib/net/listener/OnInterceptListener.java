package com.ralverel.lib.net.listener;

import com.ralverel.lib.net.model.RequestChain;

/**
 * 拦截请求接口
 */
public interface OnInterceptListener {

    /**实现需要拦截的请求在这里判断
     * 如需要拦截返回false
     * 不拦截返回true
     * @param chain 请求模型
     * @return 是否不拦截
     */
    boolean onBeforeRequest(RequestChain chain);
}
