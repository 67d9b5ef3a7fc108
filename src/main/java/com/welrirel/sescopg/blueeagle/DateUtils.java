/*
 * Formats the current time, and turns a "yyyy-MM-dd HH:mm:ss" string into epoch milliseconds
 * written as text.
 */
package com.welrirel.sescopg.blueeagle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**当前日期时间，用于显示*/
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**把"yyyy-MM-dd HH:mm:ss"格式的时间转成毫秒数（文本）*/
	public static String dataOne(String time) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
		} catch (ParseException e) {
			// Unparseable input yields an empty string instead of an exception.
			return "";
		}
	}
}
