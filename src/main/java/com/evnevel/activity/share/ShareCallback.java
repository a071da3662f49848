package com.evnevel.activity.share;

import com.evnevel.activity.onekeyshare.ShareContentCustomizeCallback;

/** 分享前按平台修改分享内容的回调 */
public interface ShareCallback extends ShareContentCustomizeCallback {
}
