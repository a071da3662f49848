/*
 * Shows year-and-month picker dialogs for choosing a month between a caller-given lower bound and
 * the present moment. Both static methods build a dialog with the same labels, colors, wheel style
 * and text size, and show it as a fragment through the activity's support fragment manager. The
 * chosen value reaches the caller only through the OnDateSetListener passed in. The two methods
 * differ only in the dialog class they build.
 */
package com.evnevel.helper;

import android.support.v7.app.AppCompatActivity;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.evnevel.R;
import com.ralverel.lib.view.TimePickerDialogWithMonthEnd;

public final class DateSelectHelper {

    /**
     * Holds only static methods; the private constructor blocks instances.
     */
    private DateSelectHelper() {
    }

    /***
     *  选择开始时间,最大可选到当前时间
     * @param appCompatActivity
     * @param title
     * @param minMillseconds
     * @param listener
     */
    public static void selectDate(AppCompatActivity appCompatActivity, String title, long minMillseconds, OnDateSetListener listener) {
        // The upper bound and the starting position both come from the clock at call time, so the
        // wheels open on the current month and nothing later can be picked; minMillseconds sets
        // the earliest month that can be selected.
        TimePickerDialog mDialogYearMonth = new TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId(title)
                .setYearText("年")
                .setMonthText("月")
                .setCyclic(false)//是否可循环
                .setMinMillseconds(minMillseconds)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(appCompatActivity.getResources().getColor(R.color.colorPrimary))
                .setType(Type.YEAR_MONTH)//显示格式
                .setWheelItemTextNormalColor(appCompatActivity.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(appCompatActivity.getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(12)
                .build();
        // The title is also the fragment tag, so two pickers opened with the same title share one
        // tag in the fragment manager.
        mDialogYearMonth.show(appCompatActivity.getSupportFragmentManager(), title);
    }

    /***
     * 选择结束日期
     * @param appCompatActivity
     * @param title
     * @param minMillseconds
     * @param listener
     */
    public static void selectDateWithEnd(AppCompatActivity appCompatActivity, String title, long minMillseconds, OnDateSetListener listener) {
        // Same settings as selectDate, but built with TimePickerDialogWithMonthEnd; its result
        // still arrives through the same listener type.
        TimePickerDialogWithMonthEnd mDialogYearMonth = new TimePickerDialogWithMonthEnd.Builder()
                .setCallBack(listener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId(title)
                .setYearText("年")
                .setMonthText("月")
                .setCyclic(false)//是否可循环
                .setMinMillseconds(minMillseconds)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(appCompatActivity.getResources().getColor(R.color.colorPrimary))
                .setType(Type.YEAR_MONTH)//显示格式
                .setWheelItemTextNormalColor(appCompatActivity.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(appCompatActivity.getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(12)
                .build();
        mDialogYearMonth.show(appCompatActivity.getSupportFragmentManager(), title);
    }
}
