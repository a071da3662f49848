/*
 * Shared constants: the API base address and two external-storage folders for images, computed
 * when the interface is first initialised.
 */
package com.zenmelia.teamlibrary.finals;

import android.os.Environment;

/**
 * Description:项目配置
 */
public interface ProjectConfig {
    public static final String HEAD_URL = "http://api.runclub.example";
    // 图片目录（拍照、选图、裁剪的文件）
    public static final String DIR_IMG = Environment.getExternalStorageDirectory().getPath() + "/evnevel/img";
    // 压缩后待上传的图片目录
    public static final String DIR_CPIMG = Environment.getExternalStorageDirectory().getPath() + "/evnevel/cpimg";
}
