/*
 * Wraps a year/month TimePickerDialog so that any moment the user picks is reported as the last
 * millisecond of that month, which suits an end date. The Builder forwards each setting to an
 * inner TimePickerDialog.Builder. In setCallBack it wraps the caller's listener so that toMonthEnd
 * converts the value before it is passed on. build() produces the wrapped dialog, and show() only
 * delegates to it.
 */
package com.ralverel.lib.view;

import android.support.v4.app.FragmentManager;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * 功能描述：<br> 年月选择弹窗，回调的时间为所选月份的月末(最后一天 23:59:59.999)，用于选择结束日期。
 * 内部使用 TimePickerDialog，回调中传回的即是该弹窗(其tag为show时的tag)。
 */
public class TimePickerDialogWithMonthEnd {
    /**
     * The only state, set once; instances come only from Builder.build, so any callback given
     * through setCallBack is always the converting one.
     */
    private final TimePickerDialog mTimePickerDialog;

    private TimePickerDialogWithMonthEnd(TimePickerDialog timePickerDialog) {
        mTimePickerDialog = timePickerDialog;
    }

    public void show(FragmentManager manager, String tag) {
        mTimePickerDialog.show(manager, tag);
    }

    /**所选时间所在月份的月末*/
    private static long toMonthEnd(long millseconds) {
        // Calendar.getInstance uses the device's default time zone, so "month end" is the end of
        // the month in local time, not in UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millseconds);
        // getActualMaximum reads the length of the month the calendar now holds, so it must follow
        // setTimeInMillis; a moment in April gives 30, and a moment in a leap-year February gives
        // 29.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // With milliseconds at 999 the result is the very last instant of the month, so a check
        // such as time <= end includes every moment of the last day.
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static class Builder {
        /**
         * All settings collect in this inner builder; nothing is stored on the wrapper itself.
         */
        private final TimePickerDialog.Builder mBuilder = new TimePickerDialog.Builder();

        public Builder setCallBack(final OnDateSetListener listener) {
            // The caller's listener is never registered directly; this anonymous listener converts
            // the picked value with toMonthEnd and then forwards it together with the picker.
            mBuilder.setCallBack(new OnDateSetListener() {
                @Override
                public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                    listener.onDateSet(timePickerView, toMonthEnd(millseconds));
                }
            });
            return this;
        }

        public Builder setCancelStringId(String text) {
            mBuilder.setCancelStringId(text);
            return this;
        }

        public Builder setSureStringId(String text) {
            mBuilder.setSureStringId(text);
            return this;
        }

        public Builder setTitleStringId(String text) {
            mBuilder.setTitleStringId(text);
            return this;
        }

        public Builder setYearText(String text) {
            mBuilder.setYearText(text);
            return this;
        }

        public Builder setMonthText(String text) {
            mBuilder.setMonthText(text);
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mBuilder.setCyclic(cyclic);
            return this;
        }

        /**
         * These limits only restrict what the wheels offer; the reported value is still moved to
         * month end, so it can lie after a maximum set in the middle of a month.
         */
        public Builder setMinMillseconds(long millseconds) {
            mBuilder.setMinMillseconds(millseconds);
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mBuilder.setMaxMillseconds(millseconds);
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mBuilder.setCurrentMillseconds(millseconds);
            return this;
        }

        public Builder setThemeColor(int color) {
            mBuilder.setThemeColor(color);
            return this;
        }

        public Builder setType(Type type) {
            mBuilder.setType(type);
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mBuilder.setWheelItemTextNormalColor(color);
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mBuilder.setWheelItemTextSelectorColor(color);
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            mBuilder.setWheelItemTextSize(size);
            return this;
        }

        /**
         * Each call builds a new inner dialog from the settings collected so far.
         */
        public TimePickerDialogWithMonthEnd build() {
            return new TimePickerDialogWithMonthEnd(mBuilder.build());
        }
    }
}
