// Stand-in for the Alibaba IM SDK's result callback.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String description);

    void onProgress(int progress);
}
