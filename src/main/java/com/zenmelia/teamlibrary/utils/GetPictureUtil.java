/*
 * Launches system activities for taking a photo, picking from the gallery with a crop, and
 * cropping alone. Results reach the activity's onActivityResult under REQUEST_TAKE_PHOTO or
 * REQUEST_CROP, and a cropped image is written to the caller's output Uri rather than returned
 * inside the intent.
 */
package com.zenmelia.teamlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenmelia.teamlibrary.finals.ProjectConfig;

import java.io.File;

/**
 * Description:拍照（请求码7）、相册选图并裁剪（请求码9）和裁剪图片，均通过系统界面
 */
public class GetPictureUtil {
    private static final int REQUEST_TAKE_PHOTO = 7;
    private static final int REQUEST_CROP = 9;

    // 拍照，照片保存为 DIR_IMG/filename
    public static void takePhoto(Activity activity, String filename) {
        File dir = new File(ProjectConfig.DIR_IMG);
        // Creates ProjectConfig.DIR_IMG when it is missing, so the camera app has a directory to
        // write the photo into.
        dir.mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, filename)));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    // 从相册选图并裁剪，结果保存到output
    public static void selectFromAlbum(Activity activity, Uri output) {
        new File(ProjectConfig.DIR_IMG).mkdirs();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        putCropExtras(intent, output);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    // 裁剪input，结果保存到output
    public static Intent cropImage(Context context, Uri input, Uri output) {
        // Only builds the intent; the caller starts it and chooses the request code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        putCropExtras(intent, output);
        return intent;
    }

    private static void putCropExtras(Intent intent, Uri output) {
        intent.putExtra("crop", "true");
        // A 1:1 aspect gives a square crop, and return-data false keeps the bitmap out of the
        // result intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }
}
