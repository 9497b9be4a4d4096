/*
 * Static helpers that open Holo-light date and time picker dialogs and write the picked value into
 * a TextView. The two date pickers start from the date already in the TextView when it has one,
 * and otherwise from today. When the user picks a date, they turn it into a yyyyMMdd integer and
 * compare it with today's. chooseDate rejects earlier days and chooseDate2 rejects later ones,
 * showing a toast instead of changing the text. The seed values sit in static fields shared by
 * every call, so they only ever hold the latest call's values.
 */
package com.xh.dingdongxuexi.utils.selecttiem;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerUtil {

    /**
     * Gives zero-padded digits whose integer value orders the same way the calendar does, which
     * the date checks rely on.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");

    /**
     * Taken once when the class loads. The date checks take today when a date is picked instead.
     */
    private static Date cureDate = new Date(System.currentTimeMillis());
    /**
     * Captured once at class load, so time formats the class-load time, not the moment of the
     * call.
     */
    private static Date cureTime = new Date(System.currentTimeMillis());

    /**
     * Seed values for the dialogs; each call overwrites them before building its dialog.
     */
    private static int year;
    private static int monthOfYear;
    private static int dayOfMonth;
    private static int hourOfDay;
    private static int minute;
    /**
     * getDate holds today and getALLDate the picked date, both as yyyyMMdd integers.
     */
    private static int getDate;
    private static int getALLDate;
    private static int getTime;
    private static int getALLTime;

    /**
     * 选择日期
     *
     * @param context
     * @param textView
     */
    public static void chooseDate(Context context,final TextView textView) {

        // Default to today; Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        monthOfYear = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        // Text containing "时间" is treated as the placeholder and skipped; other text must be three
        // dash-separated numbers, or the parse or array index throws.
        if (!TextUtils.isEmpty(textView.getText()) && !textView.getText().toString().contains("时间")) {
            String data[] = textView.getText().toString().split("-");
            year = Integer.parseInt(data[0]);
            String month = data[1];
            // Drops one leading zero, so "07" becomes "7".
            if (month.startsWith("0")) {
                month = month.substring(1);
            }

            // Turns the 1-based month in the text into Calendar's zero-based month, e.g. "03"
            // becomes 2.
            monthOfYear = Integer.parseInt(month) - 1;
            String day = data[2];
            if (day.startsWith("0")) {
                day = day.substring(1);
            }
            dayOfMonth = Integer.parseInt(day);

        }

        DatePickerDialog dlg = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Turns the dialog's zero-based month back into 1-based for display and
                // comparison.
                ++monthOfYear;
                // Appends the two-digit month and day to the year, e.g. month 3 and day 7 add
                // "0307", so the integers compare in date order.
                getALLDate = Integer.valueOf(year+
                        (monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear) +
                        (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth));

                // Today is taken again at selection time rather than from cureDate, and formatted
                // with the same pattern as the picked date.
                getDate = Integer.valueOf(dateFormat.format(new Date(System.currentTimeMillis())));
                // The comparison is strict, so today is accepted.
                if (getALLDate < getDate) {
                    Toast.makeText(context, "选择日期不能小于当前日期", Toast.LENGTH_SHORT).show();
                } else {
                    // Writes "yyyy-MM-dd", the same format the parsing at the top of this method
                    // reads back on the next call.
                    textView.setText(year + "-" + (monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear)+ "-" +
                            (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth));
                }
            }
        }, year, monthOfYear, dayOfMonth);

        dlg.setTitle("请选择日期");
        dlg.show();
    }


    /**
     * 选择时间
     * @param context
     * @param textView
     */
    public static void time(Context context, final TextView textView) {

        // The existing text is not parsed here, so the dialog always opens at the current hour and
        // minute.
        Calendar c = Calendar.getInstance();
        hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        getTime = Integer.valueOf(timeFormat.format(cureTime));

        // The last argument selects the 24-hour view.
        TimePickerDialog dlg=new TimePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {


                // Pads both parts to two digits, e.g. 9 and 5 become "09:05".
                String smin = null,shour = null;
                if(minute < 10 ){
                    smin = "0"+minute;
                }else {
                    smin = ""+minute;
                }

                if (hourOfDay < 10){
                    shour = "0"+hourOfDay;
                }else {
                    shour = ""+hourOfDay;
                }
                textView.setText(shour+":"+smin);

            }
        },hourOfDay,minute,true);

        dlg.setTitle("请选择时间");
        dlg.show();
    }

    /**
     * 选择日期
     *
     * @param context
     * @param textView
     */
    public static void chooseDate2(Context context,final TextView textView) {

        // Same as chooseDate apart from the direction of the check in the listener.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        monthOfYear = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        if (!TextUtils.isEmpty(textView.getText()) && !textView.getText().toString().contains("时间")) {
            String data[] = textView.getText().toString().split("-");
            year = Integer.parseInt(data[0]);
            String month = data[1];
            if (month.startsWith("0")) {
                month = month.substring(1);
            }

            monthOfYear = Integer.parseInt(month) - 1;
            String day = data[2];
            if (day.startsWith("0")) {
                day = day.substring(1);
            }
            dayOfMonth = Integer.parseInt(day);

        }

        DatePickerDialog dlg = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                ++monthOfYear;
                getALLDate = Integer.valueOf(year+
                        (monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear) +
                        (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth));

                getDate = Integer.valueOf(dateFormat.format(new Date(System.currentTimeMillis())));
                // The comparison is strict, so today passes; a future day leaves the text
                // unchanged.
                if (getALLDate > getDate) {
                    Toast.makeText(context, "选择日期不能大于当前日期", Toast.LENGTH_SHORT).show();
                } else {
                    textView.setText(year + "-" + (monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear)+ "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth));
                }
            }
        }, year, monthOfYear, dayOfMonth);

        dlg.setTitle("请选择日期");
        dlg.show();
    }


}
