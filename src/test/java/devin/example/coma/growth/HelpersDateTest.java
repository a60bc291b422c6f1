/*
 * Plain JUnit checks of the date helpers in DateUtils and the bracelet time formatting in Util.
 * They cover two-digit years, carries across month and year ends, choosing a parse format by text
 * length, and the 0, empty or null results for text that cannot be parsed.
 */
package devin.example.coma.growth;

import devin.example.coma.growth.common.utils.DateUtils;
import devin.example.coma.growth.service.Util;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static devin.example.coma.growth.common.utils.DateUtils.*;
import static org.junit.Assert.*;

public class HelpersDateTest {

    /**
     * Shows epoch milliseconds as year-month-day hour:minute:second.millisecond, the form every
     * expected string here uses.
     */
    private static String at(long millis) {
        return formatLong(millis, FORMAT_DATE_TIME_03);
    }

    @Test
    public void utilFormatsTheBraceletTime() {
        // DateFomater takes a four-digit year, while DateFomater2 and dateTimeLong take two
        // digits, so 24 gives 2024.
        assertEquals("2024-03-07", Util.DateFomater(2024, 3, 7));
        assertEquals("2024-12-31", Util.DateFomater2(24, 12, 31));
        assertEquals("08:05:09", Util.timeFomater(8, 5, 9));
        assertEquals("2024-03-07 08:05:09.000", at(Util.dateTimeLong(24, 3, 7, 8, 5, 9)));
    }

    @Test
    public void secondsCarryOverMonthAndYearEnds() {
        // One second past 23:59:59 on 28 February lands on 29 February in 2024, but on 1 March in
        // 2023, which is not a leap year.
        assertEquals("2024-02-29 00:00:00.000", at(Util.dateTimeLong(24, 2, 28, 23, 59, 59, 1)));
        assertEquals("2023-03-01 00:00:00.000", at(Util.dateTimeLong(23, 2, 28, 23, 59, 59, 1)));
        assertEquals("2023-12-31 23:59:59.000", at(getTimeLong("2024-01-01 00:00:00", -1)));
        // formatStrToLong and getTime return seconds while getTimeLong returns milliseconds, hence
        // the division by 1000.
        assertEquals(getTimeLong("2024-03-07 08:05:09") / 1000, formatStrToLong("2024-03-07 08:05:09", FORMAT_DATE_TIME_02));
        assertEquals(getTimeLong("2024-03-07 08:05:00") / 1000, getTime("2024-03-07 08:05"));
    }

    @Test
    public void unparseableTextGivesZeroOrEmpty() {
        // None of these throw on empty, null or unreadable text; they return 0 or an empty string
        // instead.
        assertEquals(0, getTimeLong(""));
        assertEquals(0, getTimeLong("7 March", 1));
        assertEquals(0, formatStrToLong("7 March", FORMAT_DATE_TIME_02));
        assertEquals(0, getTime(null));
        assertEquals(0, getTime("7 March"));
        assertEquals("", formatDateStr("7 March", FORMAT_DATE_01, FORMAT_DATE_05));
        assertEquals("03月07日", formatDateStr("2024-03-07", FORMAT_DATE_01, FORMAT_DATE_05));
    }

    @Test
    public void parsingPicksTheFormatByLength() {
        assertNull(toDate("", FORMAT_DATE_01));
        assertNull(toDate("7 March", FORMAT_DATE_01));
        assertEquals("2024-03-07 08:05:00.000", formatDate(parseDate("2024-03-07 08:05"), FORMAT_DATE_TIME_03));
        assertEquals("2024-03-07 08:05:09.123", formatDate(parseDate("2024-03-07 08:05:09.123"), FORMAT_DATE_TIME_03));
        // Surrounding spaces are trimmed, and eight digits with no separators also parse as a
        // date.
        assertEquals("2024/02/29", formatDate(parseDate(" 2024-02-29 "), FORMAT_DATE_02));
        assertEquals("2024/02/29", formatDate(parseDate("20240229"), FORMAT_DATE_02));
        assertEquals("02月29日", formatDate("20240229", FORMAT_DATE_03, FORMAT_DATE_05));
        // The year counts from 1900 and the month from 0, as in java.util.Date, so 124 and 1 give
        // 2024-02.
        assertEquals("2024-02-29", formatDate(124, 1, 29, FORMAT_DATE_01));
    }

    @Test
    public void daysBetweenAndRangesAcrossMonthEnds() {
        // Calendar days are counted in either order: 28 February to 1 March is 2 days in 2024 and
        // 1 day in 2023.
        assertEquals(2, getIntervalDays("2024-02-28", "2024-03-01"));
        assertEquals(1, getIntervalDays("2023-03-01", "2023-02-28"));
        assertEquals(366, getIntervalDays("2024-01-01", "2025-01-01"));
        Date evening = parseDate("2024-01-31 23:59:59.999"), morning = parseDate("2024-02-01 00:00:00.001");
        // Two milliseconds across midnight count as one day, while nearly a whole day within one
        // date counts as zero.
        assertEquals(1, getIntervalDays(evening, morning));
        assertEquals(0, getIntervalDays(morning, parseDate("2024-02-01 23:59:59.999")));

        // Equal dates pass, equal date-times fail, an end before the start fails, and a time that
        // ends on the next date passes.
        assertTrue(validDateDationality("2024-02-29", "2024-02-29"));
        assertFalse(validDateDationality("2024-02-29 10:00", "2024-02-29 10:00"));
        assertFalse(validDateDationality("2024-03-01", "2024-02-29"));
        assertTrue(validDateDationality("2024-02-29 23:00", "2024-03-01"));
    }

    @Test
    public void weekendIsSaturdayAndSunday() {
        Calendar c = Calendar.getInstance();
        boolean[] expected = {false, true, true, false}; // Fri 8, Sat 9, Sun 10, Mon 11 March 2024
        for (int i = 0; i < expected.length; i++) {
            c.setTime(parseDate(String.format("2024-03-%02d", 8 + i)));
            assertEquals(expected[i], DateUtils.isWeekendDay(c));
        }
    }
}
