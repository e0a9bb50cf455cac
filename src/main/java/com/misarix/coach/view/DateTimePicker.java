/*
 * Shows a dialog for picking a date and time, and hands the result to an IdtPickerOK callback.
 * Every overload leads to the two-argument method: the String forms parse the text into a Date,
 * and the form with dateOrTime hides one picker after the dialog is shown. The shared `time`
 * Calendar is loaded from the given Date, fills both pickers, and is written back from them when
 * 确定 is pressed. The callback then gets that same Calendar object along with the caller's `type`.
 * Each later call overwrites the same Calendar and picker fields.
 */
package com.misarix.coach.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.misarix.coach.R;
import com.misarix.coach.iinterface.IdtPickerOK;
import com.misarix.coach.utils.StrUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 封装的日期选择器
 */
public class DateTimePicker {
    /**
     * Holds the state of the last dialog. The callback is given this object itself, so a caller
     * that keeps it will see it change when the next dialog is confirmed.
     */
    public Calendar time = Calendar.getInstance(Locale.CHINA);
    /**
     * 确认事件
     */
    IdtPickerOK idtPickerOK;

    /**
     * 日期组件
     */
    DatePicker datePicker;
    /**
     * 时间组件
     */
    TimePicker timePicker;
    /**
     * 上下文
     */
    Context context;
    /**
     * Set on each call, so it refers to the last dialog shown.
     */
    private AlertDialog dialog;

    public DateTimePicker(Context context, IdtPickerOK idtPickerOK) {
        this.context = context;
        this.idtPickerOK = idtPickerOK;
    }

    public void dateTimePickerDialog(final int type, Date dt) {

        time.setTime(dt);
        // The layout is inflated again on each call, so each dialog has its own pickers; the
        // fields then point at the newest ones.
        LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.v_datetimepicker, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
        timePicker.setIs24HourView(true);
        // 初始化时间组件
        datePicker.init(time.get(Calendar.YEAR),
                time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), null);
        // HOUR_OF_DAY is used because the picker was just set to 24-hour mode, so for example
        // 21:05 shows as 21 and 05.
        timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
        // show() runs here, so the caller's hiding of a picker is applied only after the dialog is
        // already on screen.
        dialog = new AlertDialog.Builder(context)
                .setTitle("设置日期时间")
                .setView(dateTimeLayout)
                // 日期确认事件
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Both pickers lose focus before their values are read, so a value
                                // still being edited in a field is taken in.
                                datePicker.clearFocus();
                                timePicker.clearFocus();
                                //同步时间

                                time.set(Calendar.YEAR, datePicker.getYear());
                                // DatePicker and Calendar both count months from 0, so the value
                                // is copied with no shift.
                                time.set(Calendar.MONTH, datePicker.getMonth());
                                time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                                time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                // Only the fields set here change. Seconds and milliseconds keep
                                // whatever the original Date had.
                                time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                                idtPickerOK.onDateTimeOK(time, type);
                            }
                        })
                // 日期取消事件
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            // Cancel does nothing, so the callback is never called and `time`
                            // keeps the value loaded from the Date.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).show();
    }

    /**
     * Code 0 hides the time picker, code 1 hides the date picker, and any other value, such as -1
     * or 2, leaves both pickers showing.
     */
    public void dateTimePickerDialog(int type, Date dt, int dateOrTime/*-1日期时间;0时间;1日期*/) {
        dateTimePickerDialog(type, dt);
        if (dateOrTime >= 0) {
            if (dateOrTime == 0) {
                timePicker.setVisibility(View.GONE);
            } else if (dateOrTime == 1) {
                datePicker.setVisibility(View.GONE);
            }
        }
    }

    public void dateTimePickerDialog(int type, String dt, String format, int dateOrTime) {
        // The result of StrUtil.strToDate is passed on unchecked to Calendar.setTime.
        Date date = StrUtil.strToDate(dt, format);
        dateTimePickerDialog(type, date, dateOrTime);
    }

    public void dateTimePickerDialog(int type, String dt) {
        // The text must match "yyyy-MM-dd HH:mm", and both pickers stay visible.
        dateTimePickerDialog(type, dt, "yyyy-MM-dd HH:mm", -1);
    }
}
