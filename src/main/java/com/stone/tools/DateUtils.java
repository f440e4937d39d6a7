/*
 * Converts between Date, millisecond timestamps and the "yyyy-MM-dd HH:mm:ss" form in the default
 * time zone. It also gives second and calendar-day differences. Parsing falls back to the current
 * time when the text does not parse.
 */
package com.stone.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date utils.
 */
public class DateUtils {

	public static final String FORMAT_YYYY_MM_DD_HH_MM_SS_EN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间
	 */
	public static Date getDateNow() {
		return new Date();
	}

	/**
	 * 时间戳(毫秒)转Date
	 */
	public static Date getTimeStampToDate(long timeStamp) {
		return new Date(timeStamp);
	}

	/**
	 * Date转字符串 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateToString_YYYY_MM_DD_HH_MM_SS_EN(Date date) {
		if (date == null) {
			return "";
		}
		// A new SimpleDateFormat is created on each call, because one shared instance is not
		// thread-safe. Locale.ENGLISH keeps the digits the same in every device locale.
		return new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS_EN, Locale.ENGLISH).format(date);
	}

	/**
	 * 字符串 yyyy-MM-dd HH:mm:ss 转Date；无法解析时返回当前时间
	 */
	public static Date getStringToDate_YYYY_MM_DD_HH_MM_SS_EN(String strDate) {
		try {
			// Text that does not parse returns the current time, so a caller cannot tell a parse
			// failure from "now".
			return new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS_EN, Locale.ENGLISH).parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	/**
	 * 时间戳(毫秒)转字符串 yyyy-MM-dd HH:mm:ss
	 */
	public static String getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(long timeStamp) {
		return getDateToString_YYYY_MM_DD_HH_MM_SS_EN(new Date(timeStamp));
	}

	/**
	 * 时间戳(毫秒,字符串)转字符串 yyyy-MM-dd HH:mm:ss
	 */
	public static String getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(String timeStamp) {
		// Surrounding whitespace is trimmed first. A non-numeric string throws
		// NumberFormatException to the caller.
		return getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(Long.parseLong(timeStamp.trim()));
	}

	/**
	 * 本地时间戳(毫秒)
	 */
	public static String getLocalDateStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 两个日期相差的秒数 (dateNew - dateOld)
	 */
	public static long getDateDifferenceSeconds(Date dateNew, Date dateOld) {
		// Integer division truncates toward zero, so 1,999ms gives 1 second and −1,999ms gives −1.
		return (dateNew.getTime() - dateOld.getTime()) / 1000;
	}

	/**
	 * 两个日期相差的天数，按日历日计算 (dateNew - dateOld)
	 */
	public static long getDateDifferenceDays(Date dateNew, Date dateOld) {
		// Both dates are moved to noon of their calendar day before subtracting, so the result
		// counts calendar days. Day two at 00:30 minus day one at 23:30 is noon-to-noon, 24h, so 1
		// day. Rounding absorbs 23h or 25h days (23/24 ≈ 0.96 → 1).
		return Math.round((getDayStart(dateNew) - getDayStart(dateOld)) / (24.0 * 60 * 60 * 1000));
	}

	private static long getDayStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Noon rather than midnight keeps the value away from hours that clock shifts can skip or
		// repeat.
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
