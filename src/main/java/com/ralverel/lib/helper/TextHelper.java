/*
 * Colors a character range of a TextView's current text by wrapping that text in a SpannableString
 * with a foreground color span and setting it back. Errors are logged instead of thrown.
 */
package com.ralverel.lib.helper;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ralverel.lib.utils.LogUtils;

public final class TextHelper {
    private static final String KEY_TAG = "TextHelper";
    private TextHelper() {
    }

    /**
     * 设置指定位置颜色
     */
    public static void setPartTextColor(TextView tv,
                                        String color,
                                        int start,
                                        int end) {
        try {
            // Text that is empty or only whitespace is left unchanged.
            if (!TextUtils.isEmpty(tv.getText().toString().trim())) {
                SpannableString spannableString = new SpannableString(tv.getText());
                // start is inclusive and end is exclusive, so for "Hello World" with 0 and 5 only
                // "Hello" is colored. Out-of-range indices or a bad color string throw, are caught
                // below and leave the text unchanged. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
                // later at either edge of the range uncolored.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(spannableString);
            }
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, "setPartTextColor出错" + e.getMessage());
        }
    }
}
