/*
 * Factory methods that build Android dialogs but never show them: a progress dialog with a
 * message, alert dialogs with one or two buttons or a single-choice list, and a title-less dialog
 * around a custom view. Shorter overloads fill in defaults and delegate to the fuller ones. The
 * caller must call show() on the result and dismiss it later.
 */
package com.zenmelia.teamlibrary.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * Description:对话框工具类
 */
public class DialogUtil {

    public static ProgressDialog getProgressDialog(Context context, String message) {
        // Defaults to not cancelable, so the back key and touches outside do not close it.
        return getProgressDialog(context, message, false);
    }

    public static ProgressDialog getProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static AlertDialog getAlertDialog(Context context, String message, String button,
                                             DialogInterface.OnClickListener listener) {
        // Tapping the button calls listener, which may be null, and closes the dialog.
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, listener).create();
    }

    public static AlertDialog getAlertDialog(Context context, String title, String message, String button,
                                             DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, listener).create();
    }

    // 取消按钮只关闭对话框
    public static AlertDialog getAlertDialog(Context context, String title, String message, String positive,
                                             String negative, DialogInterface.OnClickListener listener) {
        return getAlertDialog(context, title, message, positive, negative, listener, null);
    }

    public static AlertDialog getAlertDialog(Context context, String title, String message, String positive,
                                             String negative, DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener negativeListener) {
        // A null listener on either button still closes the dialog when that button is tapped.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener).create();
    }

    // 单选列表，checked为选中项
    public static AlertDialog getAlertDialog(Context context, String title, String[] items, int checked,
                                             String negative, DialogInterface.OnClickListener listener) {
        // Tapping an item passes its index to listener but leaves the dialog open; a checked value
        // of -1 selects nothing.
        return new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, checked, listener)
                .setNegativeButton(negative, null).create();
    }

    public static Dialog getDialog(Context context, View view) {
        return getDialog(context, view, Gravity.CENTER);
    }

    // 无标题的自定义内容对话框，gravity为其在窗口中的位置
    public static Dialog getDialog(Context context, View view, int gravity) {
        Dialog dialog = new Dialog(context);
        // This has to come before setContentView, because Android throws if a window feature is
        // requested after the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A gravity such as Gravity.BOTTOM moves the dialog window within the screen.
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }
}
