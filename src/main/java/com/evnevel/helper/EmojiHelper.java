/*
 * Turns a Unicode code point into a String of one or two chars, such as a surrogate pair for
 * 0x1F600, and logs it first.
 */
package com.evnevel.helper;

import android.util.Log;

public final class EmojiHelper {
    private EmojiHelper() {
    }

    /**
     * 根据unicode码点生成对应的emoji字符串
     */
    public static String getEmojiStringByUnicode(int unicode) {
        Log.e("code = ", new String(Character.toChars(unicode)));
        return new String(Character.toChars(unicode));
    }
}
