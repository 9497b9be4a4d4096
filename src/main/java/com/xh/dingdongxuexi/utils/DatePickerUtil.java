/*
 * Static helpers open Holo-light date and time picker dialogs tied to a TextView and write the
 * chosen value back into that view as text. Both date pickers seed the dialog from the view's
 * current "yyyy-MM-dd" text, or from today when the text is empty or contains "时间". On selection
 * they compare the pick with today as yyyyMMdd integers, then either reject it with a toast or
 * write it back: chooseDate rejects days before today and chooseDate2 rejects days after today.
 * The time picker writes "HH:mm" with no range check. All methods share the static
 * year/month/day/hour/minute fields as scratch space, so calls belong on the UI thread.
 */
package com.xh.dingdongxuexi.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * @ClassName:  DatePickerUtil   
 * @Description:时间选择控件工具类  
 *
 */
public class DatePickerUtil {
	// 得到当前时间
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Yields a four-digit string such as "0905", which time() parses to the int 905, dropping the
	 * leading zero.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
	/**
	 * Captured once, when the class loads, so time() formats the load-time clock rather than the
	 * time of the call.
	 */
	private static Date cureDate = new Date(System.currentTimeMillis());
	private static Date cureTime = new Date(System.currentTimeMillis());
	/*
	 * 控件年月日的临时值用于显示时间选择控件
	 */
	private static int year ;// 年
	/**
	 * Zero-based, as Calendar and DatePickerDialog expect (0 is January).
	 */
	private static int monthOfYear ;// 月
	private static int dayOfMonth;// 日

	/*
	 * 控件时分秒值临时值显示时间选择控件
	 */
	private static int hourOfDay ;// 小时
	private static int minute ; // 分钟
	/**
	 * Integer forms of HHmm and yyyyMMdd values; getALLDate and getDate are written and compared
	 * inside the date listeners.
	 */
	private static int getTime;
	private static int getDate;
	private static int getALLDate;
	private static int getALLTime;

	/**
	 * 日期选择控件，所选日期不能早于当前日期
	 * 
	 * @param context
	 * @param textView
	 */
	public static void chooseDate(final Context context, final TextView textView) {
		// 使用默认时间初始化
		Calendar calendar = Calendar.getInstance();
		// Defaults to today when the view holds no parsable date.
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Parses only real dates; a placeholder containing "时间" is skipped. Any other text must be
		// "yyyy-MM-dd" as written by the listener below, or split indexing or parseInt throws.
		if (!TextUtils.isEmpty(textView.getText())
				&& !textView.getText().toString().contains("时间")) {
			String[] split = textView.getText().toString().split("-");
			year = Integer.parseInt(split[0]);
			String month = split[1];
			// Strips one leading zero; parseInt would give the same value anyway. A month part
			// "03" becomes 3, then monthOfYear 2.
			if (month.startsWith("0")) {
				month = month.substring(1);
			}
			monthOfYear = Integer.parseInt(month) - 1;
			String day = split[2];
			if (day.startsWith("0")) {
				day = day.substring(1);
			}
			dayOfMonth = Integer.parseInt(day);
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				context, DatePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The listener receives a zero-based month, so it is converted back before
						// formatting.
						monthOfYear += 1; // 月份+1
						// Zero padding makes integer order match calendar order: year Y, month 3,
						// day 7 gives Y0307, which is always greater than Y0228.
						StringBuilder date = new StringBuilder()
								.append(year)
								.append(monthOfYear < 10 ? "0" + monthOfYear
										: "" + monthOfYear)
								.append(dayOfMonth < 10 ? "0" + dayOfMonth : ""
										+ dayOfMonth);
						getALLDate = Integer.valueOf(date.toString());
						// 选择时取当前日期
						getDate = Integer.valueOf(dateFormat.format(new Date(System.currentTimeMillis())));
						// Strictly less than, so today itself is accepted.
						if (getALLDate < getDate) {
							Toast.makeText(context, "选择日期不能小于当前日期",
									Toast.LENGTH_SHORT).show();
						} else {
							// Writes the same dash format the parsing above reads, so reopening
							// the picker starts at the last accepted pick.
							textView.setText(new StringBuilder()
									.append(year)
									.append("-")
									.append(monthOfYear < 10 ? "0"
											+ monthOfYear : "" + monthOfYear)
									.append("-")
									.append(dayOfMonth < 10 ? "0" + dayOfMonth
											: "" + dayOfMonth));
						}
					}
				}, year, monthOfYear, dayOfMonth);
		datePickerDialog.setTitle("请选择日期");
		datePickerDialog.show();

	}

	/**
	 * 时间选择控件
	 * 
	 * @param context
	 * @param textView
	 */
	public static void time(final Context context, final TextView textView) {
		// 使用默认时间初始化
		Calendar calendar = Calendar.getInstance();
		// Seeded from the current clock only; unlike the date pickers, existing text is not parsed
		// back.
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		getTime = Integer.valueOf(timeFormat.format(cureTime));

		TimePickerDialog timePickerDialog = new TimePickerDialog(context,
				TimePickerDialog.THEME_HOLO_LIGHT,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						String m;
						String h;
						// Pads both parts to two digits, so hour 9 and minute 5 become "09:05".
						if (minute < 10) {
							m = "0" + minute;
						} else {
							m = minute + "";
						}
						if (hourOfDay < 10) {
							h = "0" + hourOfDay;
						} else {
							h = hourOfDay + "";
						}

						textView.setText(new StringBuilder().append(h)
								.append(":").append(m));

					}
				}, hourOfDay, minute, true);
		timePickerDialog.setTitle("请选择时间");
		timePickerDialog.show();
	}
	
	
	/**
	 * 日期选择控件，所选日期不能晚于当前日期
	 * 
	 * @param context
	 * @param textView
	 */
	public static void chooseDate2(final Context context, final TextView textView) {
		// 使用默认时间初始化
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Same parsing rules and preconditions as chooseDate.
		if (!TextUtils.isEmpty(textView.getText())
				&& !textView.getText().toString().contains("时间")) {
			String[] split = textView.getText().toString().split("-");
			year = Integer.parseInt(split[0]);
			String month = split[1];
			if (month.startsWith("0")) {
				month = month.substring(1);
			}
			monthOfYear = Integer.parseInt(month) - 1;
			String day = split[2];
			if (day.startsWith("0")) {
				day = day.substring(1);
			}
			dayOfMonth = Integer.parseInt(day);
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				context, DatePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						monthOfYear += 1; // 月份+1
						StringBuilder date = new StringBuilder()
								.append(year)
								.append(monthOfYear < 10 ? "0" + monthOfYear
										: "" + monthOfYear)
								.append(dayOfMonth < 10 ? "0" + dayOfMonth : ""
										+ dayOfMonth);
						getALLDate = Integer.valueOf(date.toString());
						// 选择时取当前日期
						getDate = Integer.valueOf(dateFormat.format(new Date(System.currentTimeMillis())));
						// Strictly greater than, so today is accepted and any future day is
						// rejected; otherwise identical to chooseDate.
						if (getALLDate > getDate) {
							Toast.makeText(context, "选择日期不能大于当前日期",
									Toast.LENGTH_SHORT).show();
						} else {
							textView.setText(new StringBuilder()
									.append(year)
									.append("-")
									.append(monthOfYear < 10 ? "0"
											+ monthOfYear : "" + monthOfYear)
									.append("-")
									.append(dayOfMonth < 10 ? "0" + dayOfMonth
											: "" + dayOfMonth));
						}
					}
				}, year, monthOfYear, dayOfMonth);
		datePickerDialog.setTitle("请选择日期");
		datePickerDialog.show();

	}
}
