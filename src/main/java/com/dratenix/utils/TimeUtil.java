/*
 * Formats a timestamp for the message list, comparing calendar days in the default time zone.
 */
package com.dratenix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * 消息列表的时间: today "HH:mm", earlier "MM-dd HH:mm"
	 */
	public static String dateToMessageTime(long millis) {
		String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(millis));
		// Whole days are compared as yyyyMMdd strings, so a message from yesterday at 23:50 gets
		// the MM-dd HH:mm form.
		boolean today = day.equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
