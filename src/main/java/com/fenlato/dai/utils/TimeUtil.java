/*
 * Parses and formats dates with SimpleDateFormat, builds relative-day labels, and answers
 * questions about the current moment in the device's default time zone. Most parsing methods print
 * a ParseException and return null, an empty string or zero instead, so callers must check those
 * results. The static sdf is used only by getTimeYMD and getTimeYMDToString; the other methods
 * build a formatter per call.
 */
package com.fenlato.dai.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 将字符串转为时间 年月日 例如2009-05-02
	 * 
	 * @param smdate
	 * @return
	 */
	public static Date getTimeYMD(String smdate) {
		Date parsedate = null;
		try {

			// Null input skips parsing and returns null; unparseable text also ends as null.
			if (smdate != null) {
				parsedate = sdf.parse(smdate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parsedate;
	}
	/**
	 * 按照yyyy-MM-dd的格式，日期转字符串
	 * @param data
	 * @return yyyy-MM-dd
	 */
	public static String getTimeYMDToString(Date data) {
		if(null==data) return "";
		return sdf.format(data);
	}

	public static String getTimeYMD(Date smdate) {
		int between_days = 0;
		try {
			// Formatting then parsing drops the time of day, leaving local midnight of that date,
			// so the gap runs from midnight to now.
			Date date = sdf.parse(sdf.format(smdate));
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			long time1 = cal.getTimeInMillis();
			cal.setTime(new Date());
			long time2 = cal.getTimeInMillis();
			// Division truncates toward zero: a date two days back seen at 10:00 is 58 hours ago,
			// giving 2 and "2天前"; a gap under 24 hours either way gives 0, and larger future gaps
			// go negative and reach "未知".
			between_days = (int) ((time2 - time1) / (1000L * 3600 * 24));
			if (between_days == 0) {
				return "今天";
			} else if (between_days == 1) {
				return "昨天";
			} else if (between_days > 1) {
				return between_days + "天前";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "未知";
	}

	/**
	 * 获取系统时间，格式是yyyy-MM-dd
	 * 
	 * @return
	 */
	public static String getSystenDate() {
		long i = System.currentTimeMillis();
		if (i == 0) {
			return "";
		}
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return mDateFormat.format(new Date(i));
	}

	/**
	 * 获取相隔i天的日期
	 * 
	 * @param i
	 * @return
	 */
	public static String getAnyTime(int i) {
		// Calendar.add rolls over month and year boundaries, so i = -1 on the first of a month
		// gives the last day of the previous month.
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, i);// +1表示明天，-1表示昨天
		date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * 获取系统时间，格式是yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getSystenTime() {
		long i = System.currentTimeMillis();
		if (i == 0) {
			return "";
		}
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return mDateFormat.format(new Date(i));
	}

	/**
	 * 判断当前时间是否在当天15点前或后
	 * 
	 * @return true代表当前时间在当天15点以后 false代表当前时间在当天15点以前
	 */
	public static boolean isAfterOrBefore() {
		long i = System.currentTimeMillis();
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd");
		String time = mDateFormat.format(new Date(i));
		// Today's 15:00:00 is built by appending 150000 to the yyyyMMdd text and parsing it with
		// the matching pattern.
		String dateTime = time + "150000";
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(dateTime));
			// The comparison is strict, so exactly 15:00:00.000 counts as before and returns
			// false.
			if (System.currentTimeMillis() > c.getTimeInMillis()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断当天是否是周末
	 * 
	 * @return 周一至周五返回true，周六、周日返回false
	 */
	public static boolean isWeekend() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int day = cal.get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SATURDAY || day == Calendar.SUNDAY)
			return false;
		return true;

	}

	@SuppressLint("SimpleDateFormat")
	public static Date getFormatTime(String smdate, String format) {
		// The pattern comes from the caller; a null or invalid pattern throws from the
		// constructor, which is not caught here.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date parsedate = null;
		try {

			if (smdate != null) {
				parsedate = sdf.parse(smdate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parsedate;
	}

	/**
	 * 根据一个时间字符串，转换为时间字符串
	 * 
	 * @param time
	 *            输入时间字符串 格式固定为 yyyy-MM-dd HH:mm:ss
	 * @param formatDate
	 *            输出格式字符串
	 *            yyyy-MM-dd：格式化为年月日  yyyy-MM-dd HH:mm:ss：格式化为年月日时分秒
	 * @return 格式化后的字符串
	 */
	public static String getTimeFromString(String time, String formatDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		String dateTime = "";
		try {
			// On a parse failure the result stays the empty string rather than null.
			d = sdf.parse(time);
			long i = d.getTime();
			SimpleDateFormat mDateFormat = new SimpleDateFormat(formatDate);
			dateTime = mDateFormat.format(new Date(i));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}

	/**
	 * 两个日期之间相隔天数
	 * 
	 * @param date1 格式为 yyyy-MM-dd HH:mm:ss
	 * @param date2 格式为 yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static float countDays(String date1, String date2) {
		// date2 minus date1 is divided by the milliseconds in a day, so times 36 hours apart give
		// 1.5 and a date2 earlier than date1 gives a negative value.
		long between = (getCurrentTimeMillis(date2) - getCurrentTimeMillis(date1));
		float days = between / (1000f * 60f * 60f * 24f);
		return days;

	}

	/**
	 * 把时间转换成毫秒数
	 * 
	 * @param time 输入时间字符串 格式固定为 yyyy-MM-dd HH:mm:ss
	 * @return  毫秒数
	 */
	private static long getCurrentTimeMillis(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// An unparseable time yields 0, the epoch, which countDays then subtracts like any other
		// value.
		long d = 0;
		try {
			Date date = sdf.parse(time);
			d = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 字符串转换为标准时间
	 * @param date
	 * @param dateFormat
	 * @return  格式化后的Date
	 */
	public static Date stringTimeToDate(String date, String dateFormat) {
		Date data = null;
		SimpleDateFormat mDateFormat = new SimpleDateFormat(dateFormat);
		try {
			data = mDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;

	}

}
