/*
 * Formats date and time parts as zero-padded strings and turns them into long timestamps through
 * DateUtils.getTimeLong.
 */
package devin.example.coma.growth.service;

import devin.example.coma.growth.common.utils.DateUtils;

public class Util {
	public static String DateFomater(int year, int month, int date)
	{
		return year + "-" + fillZero(month) + "-" + fillZero(date);
	}
	public static String DateFomater2(int year, int month, int date)
	{
		// The year is a count past 2000, padded to two digits and prefixed with "20".
		return "20" + fillZero(year) + "-" + fillZero(month) + "-" + fillZero(date);
	}
	public static String timeFomater(int h, int m, int s)
	{
		return fillZero(h) + ":" + fillZero(m) + ":" + fillZero(s);
	}
	public static Long dateTimeLong(int year, int month, int date, int h, int m, int s)
	{
		// Joins the date and time as "YYYY-MM-DD HH:MM:SS" before DateUtils parses it.
		return DateUtils.getTimeLong(DateFomater2(year, month, date) + " " + timeFomater(h, m, s));
	}
	public static Long dateTimeLong(int year, int month, int date, int h, int m, int s, int sportTime)
	{
		return DateUtils.getTimeLong(DateFomater2(year, month, date) + " " + timeFomater(h, m, s), sportTime);
	}
	public static String fillZero(int i)
	{
		// Pads to two digits, so 7 gives "07" and 12 gives "12"; a negative value such as -3 gives
		// "0-3".
		return i<10?"0"+i:""+i;
	}
}
