/*
 * Shows a dialog with a date picker and a 24-hour time picker and keeps the chosen value,
 * formatted, in dateTime. It writes that value into an EditText when the positive button is
 * pressed. dateTimePicKDialog fills both pickers from initDateTime or the current time. Every date
 * or time change recomputes dateTime from the pickers and mirrors it into the dialog title. The
 * pickers and dialog are fields set by dateTimePicKDialog, so the change callbacks work only after
 * it has run.
 */
package com.fenlato.dai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.fenlato.qingxietouzi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框: 选定后把 "yyyy年MM月dd日 HH:mm" 写入输入框
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {

	/**
	 * Used both to parse initDateTime and to format the result, so an initial value must follow
	 * this exact pattern to be read.
	 */
	private static final String FORMAT = "yyyy年MM月dd日 HH:mm";

	private Activity activity;
	private String initDateTime;
	/**
	 * Latest picker value in FORMAT; null until dateTimePicKDialog runs.
	 */
	private String dateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;

	/**
	 * @param activity 所在界面
	 * @param initDateTime 初始日期时间, 为空时取当前时间
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 弹出日期时间选择框
	 * @param inputDate 选定后写入的输入框
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);

		// Calendar months start at 0 like DatePicker months, so they pass through unchanged.
		Calendar calendar = getCalendar(initDateTime);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
		// Called once with dummy arguments so dateTime holds the initial value before the dialog
		// is built. ad is still null here, so only the builder sets the first title.
		onDateChanged(null, 0, 0, 0);

		ad = new AlertDialog.Builder(activity)
				.setTitle(dateTime)
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Writes whatever dateTime holds when the button is pressed, which is the
						// last value the pickers reported.
						inputDate.setText(dateTime);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
		return ad;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Time changes reuse the date handler, which reads both pickers directly.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// The arguments are ignored and both pickers are read, so one method serves date and time
		// changes. Seconds stay those of the current time, but FORMAT does not show them.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		dateTime = new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
		if (ad != null) {
			ad.setTitle(dateTime);
		}
	}

	/** 解析初始日期时间, 为空或格式不符时取当前时间 */
	private static Calendar getCalendar(String initDateTime) {
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null && initDateTime.length() > 0) {
			try {
				// A value not matching FORMAT throws ParseException, which is logged and leaves
				// the current time in place.
				calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return calendar;
	}
}
