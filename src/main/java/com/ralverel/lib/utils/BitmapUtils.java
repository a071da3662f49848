/*
 * Decodes, scales, recompresses and draws on bitmaps. compressImage first decodes with a
 * power-of-two sample size from decodeSampled, then scales the result down to fit width by height,
 * then lowers JPEG quality in steps before writing the bytes to a file. decodeThumbnail uses the
 * same sampling. drawTextToBitmap and zoomBitmapDescriptor both render a drawable resource into a
 * new ARGB bitmap through drawableToBitmap, at its intrinsic size or at a given dp size.
 */
package com.ralverel.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.ralverel.lib.helper.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能描述：<br> 图片处理工具(压缩、缩放、绘制文字)
 */
public final class BitmapUtils {
    /**缩略图的最大边长(px)*/
    private static final int THUMBNAIL_SIZE = 200;

    private BitmapUtils() {
    }

    /**
     * 压缩图片：先按宽高缩放到不超过 width*height，再降低JPEG质量直到不超过 maxKb，保存到 savePath
     * @return 压缩后的文件，失败时为null
     */
    public static File compressImage(String imgPath, String savePath, int maxKb, int width, int height) {
        Bitmap bitmap = decodeSampled(imgPath, width, height);
        if (bitmap == null) {
            return null;
        }
        // The image is fitted inside width by height and never enlarged. A 4000x3000 image with
        // target 1280x720 is sampled by 2 to 2000x1500, then scaled by min(0.64, 0.48) = 0.48 to
        // 960x720.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality falls by 10 from 100 and stops at 10, so the result can still be larger than
        // maxKb.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(savePath);
        FileHelper.createFilePath(file);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write returns null, as a failed decode does.
            return null;
        }
        return file;
    }

    /**解码缩略图(最大边长约 THUMBNAIL_SIZE)*/
    public static Bitmap decodeThumbnail(String imgPath) {
        return decodeSampled(imgPath, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    /**在图片资源上居中绘制文字(白色)，图片为资源的原始大小*/
    public static Bitmap drawTextToBitmap(Context context, int resId, String text) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // The intrinsic sizes become the bitmap size, so the drawable must report positive sizes
        // or createBitmap throws.
        Bitmap bitmap = drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(bitmap.getHeight() / 2f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent moves the baseline
        // down and centres the glyphs vertically.
        canvas.drawText(text, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
        return bitmap;
    }

    /**把图片资源缩放到指定宽高(dp)，作为地图图标*/
    public static BitmapDescriptor zoomBitmapDescriptor(Context context, int resId, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return BitmapDescriptorFactory.fromBitmap(drawableToBitmap(drawable,
                DensityUtils.dp2px(context, width), DensityUtils.dp2px(context, height)));
    }

    private static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**按2的幂采样解码，结果不小于 width*height*/
    private static Bitmap decodeSampled(String imgPath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the image bounds and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int sampleSize = 1;
        // Doubles the sample size while both sides would still reach the target, so neither
        // sampled side falls below it unless the source is already smaller. For example, 4000x3000
        // with target 200x200 stops at 8, giving 500x375.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(imgPath, options);
    }
}
