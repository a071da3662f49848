// Stand-in for the picker library's Type (com.jzxiang.pickerview.data): which calendar fields a TimePickerDialog
// shows, one wheel each, from the largest down.
package com.jzxiang.pickerview.data;

import java.util.Calendar;

public enum Type {
    YEAR_MONTH(Calendar.YEAR, Calendar.MONTH);

    public final int[] fields;

    Type(int... fields) {
        this.fields = fields;
    }
}
