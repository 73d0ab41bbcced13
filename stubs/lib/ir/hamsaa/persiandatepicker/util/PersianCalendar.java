// Stands in for the Persian date picker's util.PersianCalendar (ir.hamsaa.persiandatepicker), which no registry here serves.
package ir.hamsaa.persiandatepicker.util;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A GregorianCalendar that also gives its day in the Jalali (Solar Hijri) calendar.
 *
 * Farvardin to Shahrivar have 31 days, Mehr to Bahman 30, Esfand 29 or, in a leap year, 30.
 * From 1210 to 1628 (1831 to 2250) the astronomical leap years repeat every 33 years: year y is
 * a leap year when (y - 1209) mod 33 is 1, 5, 9, 13, 17, 21, 25 or 29 (1399, 1403 and 1408 are;
 * 1404 to 1407 are not). Days are counted from 1 Farvardin 1403, which was 20 March 2024.
 */
public class PersianCalendar extends GregorianCalendar {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final int ANCHOR_YEAR = 1403;
    private static final long ANCHOR_DAY = epochDay(2024, 3, 20);

    /** Today. */
    public PersianCalendar() {
    }

    public int getPersianYear() {
        return toPersian()[0];
    }

    /** 1 (Farvardin) to 12 (Esfand). */
    public int getPersianMonth() {
        return toPersian()[1];
    }

    public int getPersianDay() {
        return toPersian()[2];
    }

    /** Moves this calendar to the given Jalali date (month 1 to 12), keeping the time of day. */
    public void setPersianDate(int year, int month, int day) {
        long epochDay = ANCHOR_DAY + yearStart(year) + (month <= 6 ? (month - 1) * 31 : 186 + (month - 7) * 30) + day - 1;
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(epochDay * DAY_MS);
        set(utc.get(YEAR), utc.get(MONTH), utc.get(DAY_OF_MONTH));
    }

    /** True when Esfand of this Jalali year has 30 days. */
    public boolean isPersianLeapYear() {
        return isJalaliLeap(getPersianYear());
    }

    private static boolean isJalaliLeap(int year) {
        return ((year - 1209) % 33 + 33) % 33 % 4 == 1;
    }

    /** The Jalali year, month and day of this calendar's Gregorian date. */
    private int[] toPersian() {
        long day = epochDay(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)) - ANCHOR_DAY;
        int year = ANCHOR_YEAR + (int) Math.floor(day / 365.2424);
        while (yearStart(year) > day) {
            year--;
        }
        while (yearStart(year + 1) <= day) {
            year++;
        }
        int dayOfYear = (int) (day - yearStart(year));
        if (dayOfYear < 186) {
            return new int[]{year, dayOfYear / 31 + 1, dayOfYear % 31 + 1};
        }
        return new int[]{year, (dayOfYear - 186) / 30 + 7, (dayOfYear - 186) % 30 + 1};
    }

    /** Days from 1 Farvardin ANCHOR_YEAR to 1 Farvardin of the year. */
    private static long yearStart(int year) {
        long days = 0;
        for (int y = ANCHOR_YEAR; y < year; y++) {
            days += isJalaliLeap(y) ? 366 : 365;
        }
        for (int y = year; y < ANCHOR_YEAR; y++) {
            days -= isJalaliLeap(y) ? 366 : 365;
        }
        return days;
    }

    private static long epochDay(int year, int month, int day) {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month - 1, day);
        // Midnight UTC is a whole number of days from the epoch, before 1970 too.
        return utc.getTimeInMillis() / DAY_MS;
    }
}
