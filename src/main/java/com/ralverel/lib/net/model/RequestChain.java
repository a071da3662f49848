/*
 * Holds one request that was offered to the intercept listener: its URL, callback, unbuilt
 * Request.Builder and tag. continueRequest sends it through the NetClient singleton's execRequest,
 * which skips the listener, so the request goes out regardless of what the listener would now
 * decide. equals and hashCode use all four fields, comparing the callback and builder with their
 * own equals.
 */
package com.ralverel.lib.net.model;

import com.ralverel.lib.net.NetClient;
import com.ralverel.lib.net.listener.StringCallback;

import okhttp3.Request;

/** 请求拦截后的输出信息实体类
 */
public class RequestChain {
    private String url;
    private StringCallback stringCallback;
    private Request.Builder builder;
    private Object tag;

    /**
     * The builder is held by reference, so changes made to it before continueRequest appear in the
     * request that is sent.
     */
    public RequestChain(String url, StringCallback stringCallback, Request.Builder builder, Object tag) {
        this.url = url;
        this.stringCallback = stringCallback;
        this.builder = builder;
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each call builds a new request and OkHttp call from the builder, so calling this twice sends
     * the request twice.
     */
    public void continueRequest(){
        NetClient.getInstance().execRequest(stringCallback,builder,tag);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestChain that = (RequestChain) o;

        // Each field check is null-safe: two nulls count as equal, and a null never equals a
        // non-null value.
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (stringCallback != null ? !stringCallback .equals(that.stringCallback ) : that.stringCallback  != null)
            return false;
        if (builder != null ? !builder.equals(that.builder) : that.builder != null) return false;
        return tag != null ? tag.equals(that.tag) : that.tag == null;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes with the usual 31 multiplier, in the same order equals checks
        // them.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (stringCallback  != null ? stringCallback .hashCode() : 0);
        result = 31 * result + (builder != null ? builder.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RequestChain{" +
                "url='" + url + '\'' +
                ", stringCallback=" + stringCallback +
                ", builder=" + builder +
                ", tag=" + tag +
                '}';
    }

}
