/*
 * Converts between date text, Date objects, Calendar values and millisecond or second timestamps,
 * using the SimpleDateFormat patterns declared here and the default locale. Each call builds its
 * own formatter, so no formatter state is shared between calls. Parse failures are handled in
 * three ways. toDate, getTimeLong, formatStrToLong and getTime give null or 0. parseDate
 * substitutes the current time. formatDateStr returns an empty string. The range check and
 * day-interval helpers go through parseDate, so unparseable input there counts as now.
 */
package devin.example.coma.growth.common.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DateUtils {

    public final static String FORMAT_DATE_TIME_03 = "yyyy-MM-dd HH:mm:ss.SSS";

    public final static String FORMAT_DATE_TIME_02 = "yyyy-MM-dd HH:mm:ss";

    public final static String FORMAT_DATE_05 = "MM月dd日";

    public final static String FORMAT_DATE_04 = "yyyyMMddHHmmssSSS";

    public static final String FORMAT_TIME = "HH:mm:ss";

    public static final String FORMAT_DATE_01 = "yyyy-MM-dd";

    public static final String FORMAT_SIMPLE_TIME = "HH:mm";

    public static final String FORMAT_DATE_03 = "yyyyMMdd";

    public static final String FORMAT_DATE_02 = "yyyy/MM/dd";

    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";

    /**
     * Patterns for String.format, not SimpleDateFormat: %1$ reuses the first argument for every
     * field, so one Date, Calendar or long millisecond value gives digits only, e.g. eight digits
     * for year, month and day.
     */
    public static final String YYYYMMDD = "%1$tY%1$tm%1$td";
    public static final String YYYYMMDDHHMMSS = "%1$tY%1$tm%1$td%1$tH%1$tM%1$tS";

    /**
     * 获取 一个时间的毫秒类型 数据
     *
     * @param dateString
     * @return
     */
    public static long getTimeLong(String dateString) {
        long retime = 0;
        // The input must match yyyy-MM-dd HH:mm:ss. toDate returns null for empty or unparseable
        // text, which gives 0.
        Date date = DateUtils.toDate(dateString,
                DateUtils.FORMAT_DATE_TIME_02);
        if (date != null) {
            retime = date.getTime();
        }
        return retime;
    }

    /**
     * 获取 时间的毫秒类型 数据
     *
     * @param dateString
     * @param ss
     * @return
     */
    public static long getTimeLong(String dateString, int ss) {
        // Parses the same way as the one-argument overload, then shifts by ss seconds through
        // Calendar, so a negative ss moves earlier and 90 moves one minute thirty seconds later;
        // empty or unparseable text returns 0 before any shift.
        long retime;
        Calendar c = Calendar.getInstance();
        Date date = DateUtils.toDate(dateString,
                DateUtils.FORMAT_DATE_TIME_02);
        if (date == null) {
            return 0;
        }
        c.setTime(date);
        c.add(Calendar.SECOND, ss);
        retime = c.getTime().getTime();
        return retime;

    }

    /**
     * 按指定格式把日期字符串解析为 Date，字符串为空或解析失败时返回 null
     *
     * @param dateString
     * @return
     */
    public static Date toDate(String dateString, String format) {
        Date date = null;
        // Null and empty text skip parsing and return null; a ParseException is printed and also
        // leaves null, so callers must null-check.
        if (dateString != null && !dateString.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                date = sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }


    /****
     * 参数是 星期日 或 星期六 就 true 否则 false
     */
    public static boolean isWeekendDay(Calendar c) {
        boolean result = false;
        int dayCode = c.get(Calendar.DAY_OF_WEEK);
        // Calendar.SUNDAY 星期日 = 1
        // Calendar.SATURDAY 星期六 = 7
        if (dayCode == Calendar.SATURDAY || dayCode == Calendar.SUNDAY) {
            result = true;
        }
        return result;
    }

    /***
     * 指定字符的时间，和格式 解析时间
     *
     * @param dateStr
     * @param format
     * @return
     */
    public static Date parseDate(String dateStr, String format) {
        Date date;
        try {
            // Empty text and any exception, not just ParseException, both produce the current
            // time, so a caller cannot tell a failed parse from a real now.
            if (!StringUtils.isEmpty(dateStr)) {
                SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.getDefault());
                date = simpleDate.parse(dateStr);
            } else
                date = new Date();
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /***
     * 根据字符串长度推断格式后 解析时间
     *
     * @param dateStr
     * @return
     */
    public static Date parseDate(String dateStr) {
        Date date;
        if (StringUtils.isEmpty(dateStr)) {
            date = new Date();
        } else {
            String dateFormat;
            // Picks the pattern whose length equals the trimmed text length, since each pattern
            // letter stands for one character: 16 chars is yyyy-MM-dd HH:mm, 19 adds seconds, 10
            // is yyyy-MM-dd, 8 is yyyyMMdd, and any other length is tried as the 23-char
            // millisecond pattern.
            int strLength = dateStr.trim().length();
            if (FORMAT_DATE_TIME.length() == strLength) {
                dateFormat = FORMAT_DATE_TIME;
            } else if (FORMAT_DATE_TIME_02.length() == strLength)
                dateFormat = FORMAT_DATE_TIME_02;
            else if (FORMAT_DATE_01.length() == strLength)
                dateFormat = FORMAT_DATE_01;
            else if (FORMAT_DATE_03.length() == strLength)
                dateFormat = FORMAT_DATE_03;
            else
                dateFormat = FORMAT_DATE_TIME_03;
            date = parseDate(dateStr, dateFormat);
        }
        return date;
    }

    /***
     * 按指定格式 格式化时间
     *
     * @param date
     * @param format
     * @return
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDate.format(date);
    }

    /***
     * 按指定格式 格式化时间
     *
     * @param year
     * @param month
     * @param day
     * @param format
     * @return
     */
    public static String formatDate(int year, int month, int day, String format) {
        // The deprecated Date constructor counts year from 1900 and month from 0, so month 0 means
        // January and the year argument is not a calendar year.
        Date date = new Date(year, month, day);
        return formatDate(date, format);
    }

    public static String formatDate(String dateStr, String oldformat, String format) {
        Date date = parseDate(dateStr, oldformat);
        return formatDate(date, format);
    }

    //时间毫秒转时间格式
    public static String formatMilliSeconds(long milliSecondsTime, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so the
        // boxed long is formatted directly.
        return dateFormat.format(milliSecondsTime);
    }

    /****
     * 判断日期的合理性
     *
     * @param start
     * @param end
     * @return
     */
    public static boolean validDateDationality(String start, String end) {
        boolean result = false;
        // If either bound is empty the range is accepted; only two non-empty bounds are compared.
        if (StringUtils.isNotEmpty(start) && (StringUtils.isNotEmpty(end))) {
            // Date-only bounds are widened to the whole day, with 00:00 for start and 23:59 for
            // end, so equal date-only strings pass; text containing ':' must already match
            // yyyy-MM-dd HH:mm, and equal instants fail because before is strict.
            Date startDate = parseDate(start + (start.contains(":") ? "" : (" 00:00")), FORMAT_DATE_TIME);
            Date endDate = parseDate(end + (end.contains(":") ? "" : " 23:59"), FORMAT_DATE_TIME);
            if (startDate.before(endDate))
                result = true;
        } else
            result = true;
        return result;
    }

    /****
     * 获取两个日期之间，相隔的天数
     *
     * @param first
     * @param another
     * @return
     */
    public static int getIntervalDays(String first, String another) {
        Date firstDate = parseDate(first, FORMAT_DATE_01);
        Date anotherDate = parseDate(another, FORMAT_DATE_01);
        return DateUtils.getIntervalDays(firstDate, anotherDate);
    }

    /****
     * 获取两个日期之间，相隔的天数
     *
     * @param first
     * @param another
     * @return
     */
    public static int getIntervalDays(Date first, Date another) {
        // Both dates are cut back to local midnight before subtracting, so hours are ignored, and
        // Math.abs makes argument order irrelevant; e.g. 23:00 on one day and 01:00 two days later
        // give 172800000 ms / 86400000 = 2.
        Calendar c = Calendar.getInstance();
        c.setTime(first);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long firstM = c.getTimeInMillis();
        c.setTime(another);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long secondM = c.getTimeInMillis();
        return (int) (Math.abs(firstM - secondM) / (1000 * 60 * 60 * 24));
    }

    /****
     * 生成序列号
     *
     * @return
     */
    public static String generateSerialNum() {
        // Twelve digits for the current minute followed by a 36-char random UUID, 48 chars in all;
        // the prefix orders values by minute and the UUID keeps values within one minute distinct.
        String timeStr = DateUtils.formatDate(new Date(), "yyyyMMddHHmm");
        return timeStr + UUID.randomUUID().toString();
    }

    public static String formatDateStr(String dateStr, String dateFormatStr, String formatStr) {
        // Unlike parseDate, a failed parse returns an empty string instead of formatting the
        // current time.
        DateFormat sdf = new SimpleDateFormat(dateFormatStr, Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat s = new SimpleDateFormat(formatStr, Locale.getDefault());
        return date == null ? "" : s.format(date);
    }

    public static String formatLong(long milliseconds, String dateFormatStr) {
        Date date = new Date(milliseconds);
        return DateUtils.formatDate(date, dateFormatStr);
    }

    /**
     * 功能：字符串转换为时间戳(以秒为单位)
     *
     * @param dateStr
     * @param dateFromatStr
     * @return
     */
    public static long formatStrToLong(String dateStr, String dateFromatStr) {

        SimpleDateFormat sdf = new SimpleDateFormat(dateFromatStr, Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Divides by 1000, so the result is in seconds, not milliseconds. Unparseable text gives 0.
        long lTime = date == null ? 0 : date.getTime() / 1000;
        return lTime;
    }

    public static long getTime(String time) {
        // Parses yyyy-MM-dd HH:mm and converts to seconds by keeping the first ten digits of the
        // millisecond value, which for a 13-digit value drops the last three; null or unparseable
        // text returns 0.
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.getDefault());
        if (time != null) {
            Date d;
            try {
                d = sdf.parse(time);
                long l = d.getTime();
                re_time = String.valueOf(l).substring(0, 10);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return re_time == null ? 0 : Long.parseLong(re_time);
    }
}
