// Stand-in for the Alibaba IM SDK's entry point: one kit per user.
package com.alibaba.mobileim;

public final class YWAPI {
    private YWAPI() {
    }

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit(userId);
    }
}
