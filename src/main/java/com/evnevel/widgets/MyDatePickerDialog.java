package com.evnevel.widgets;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker the screens open: it reports the picked date to the listener when the user
 * confirms.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }
}
