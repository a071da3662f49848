/*
 * Hides the soft keyboard for the window holding the given EditText by asking the system input
 * method manager, with no flags.
 */
package com.ralverel.lib.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 功能描述：<br> 软键盘工具
 */
public final class KeyBoardUtils {
    private KeyBoardUtils() {
    }

    /**关闭指定输入框的软键盘*/
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
