package com.evnevel.widgets;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker the screens open: it reports the picked time to the listener when the user
 * confirms.
 */
public class MyTimePickerDialog extends TimePickerDialog {

    public MyTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
