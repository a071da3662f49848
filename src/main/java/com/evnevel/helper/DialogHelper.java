/*
 * Shows a confirm dialog with the given title and message: "取消" only closes it because its
 * listener is null, while "确定" runs the caller's listener.
 */
package com.evnevel.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogHelper {


    private DialogHelper() {
    }

    public static void showDialog(Context context, String title, String message, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", listener).show();

    }
}
