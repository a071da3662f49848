package com.evnevel.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the server's smiley codes in a text into their images. The code-to-url table is the one
 * saved under "biaoqing" when the smileys are fetched; the images come from the image loader's
 * disk cache, and one not cached yet is fetched there for the next time the text is shown.
 */
public class WebSmileUtils {

    private final int mSizeDp;
    private Map<String, String> mSmiles = new HashMap<>();

    /** type 0 draws smileys 20dp square as in posts, type 1 16dp as in reply lines. */
    public WebSmileUtils(int type) {
        mSizeDp = type == 1 ? 16 : 20;
    }

    @SuppressWarnings("unchecked")
    public void updateSmile() {
        Object saved = SPUtil.getObjectFromShare("biaoqing");
        mSmiles = saved != null ? (Map<String, String>) saved : new HashMap<String, String>();
    }

    public Spannable getSmiledText(Context context, String text) {
        Spannable spannable = new SpannableString(text == null ? "" : text);
        int size = (int) (mSizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
        for (Map.Entry<String, String> smile : mSmiles.entrySet()) {
            if (smile.getKey() == null || smile.getKey().isEmpty() || spannable.toString().indexOf(smile.getKey()) < 0) {
                continue;
            }
            File file = ImageLoader.getInstance().getDiskCache().get(smile.getValue());
            if (file == null || !file.exists()) {
                ImageLoader.getInstance().loadImage(smile.getValue(), new DisplayImageOptions.Builder().cacheOnDisk(true).build(), null);
                continue;
            }
            for (int start = spannable.toString().indexOf(smile.getKey()); start >= 0;
                 start = spannable.toString().indexOf(smile.getKey(), start + smile.getKey().length())) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(file.getPath()));
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + smile.getKey().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
