/*
 * Pairs an OkHttp Call with the caller's tag, so NetClient can find and cancel in-flight calls by
 * tag and remove finished ones from its queue.
 */
package com.ralverel.lib.net.model;

import okhttp3.Call;

public class TagCall {
    private Object tag;
    private Call call;

    public Object getTag() {
        return tag;
    }

    public Call getCall() {
        return call;
    }

    public TagCall(Object tag, Call call) {
        this.tag = tag;
        this.call = call;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TagCall tagCall = (TagCall) o;

        // equals and hashCode dereference call directly, so it must be non-null whenever
        // these methods are used.
        if (tag != null ? !tag.equals(tagCall.tag) : tagCall.tag != null) return false;
        return call.equals(tagCall.call);
    }

    @Override
    public int hashCode() {
        int result = tag != null ? tag.hashCode() : 0;
        // The tag hash may be zero for a null tag, but the call's hash is always included.
        result = 31 * result + call.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TagCall{" +
                "tag=" + tag +
                ", call=" + call +
                '}';
    }
}
