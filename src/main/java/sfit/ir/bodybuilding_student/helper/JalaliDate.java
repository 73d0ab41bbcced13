/*
 * Converts Gregorian dates to Jalali dates written as year/MM/dd, with month and day zero-padded.
 * The three inner classes are reached through one JalaliDate and use its fields. TodayProvider
 * reads the device calendar and passes the date to Converter. Converter asks CalendarRules whether
 * the Gregorian year is leap and on which March day the Jalali year begins, then picks one of two
 * month-by-month offset tables. toJalaliFromString first splits a text date into year, month and
 * day.
 */
package sfit.ir.bodybuilding_student.helper;

import java.util.Calendar;

public class JalaliDate {
    /**
     * The inner classes are non-static, so TodayProvider and Converter reach each other and
     * CalendarRules through these fields of the enclosing instance.
     */
    public Converter converter = new Converter();
    public TodayProvider today = new TodayProvider();
    public CalendarRules calendarRules = new CalendarRules();

    public class TodayProvider {
        public String getToday() {
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so 1 is added to give the 1-based month toJalali
            // expects. The date is read in the device's default time zone.
            String date = converter.toJalali(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            return date;
        }
    }

    public class CalendarRules {

        /**
         * Gregorian rule: every fourth year is leap, except centuries not divisible by 400. So
         * 2024 and 2000 are leap and 1900 is not.
         */
        public boolean isLeapYear(int year) {
            boolean leapYear;
            if (year % 4 == 0) {
                if (year % 100 == 0) {
                    if (year % 400 == 0) leapYear = true;
                    else leapYear = false;
                } else leapYear = true;
            } else leapYear = false;
            return leapYear;
        }

        /**
         * The day of March (20 or 21) on which the Jalali year that starts in this Gregorian year
         * begins. 1403 began on 20 March 2024; each Jalali leap year since (33-year cycle: 1403,
         * 1408, 1412, ...) moves the start a day later, and each Gregorian leap day a day earlier.
         */
        public int nowruzDay(int year) {
            // In integer arithmetic, (8y + 21) / 33 rises by one after each Jalali leap year y,
            // with y here being year - 621. For 2025, y is 1404 and the term is 11253/33 = 341
            // against 340 for 1403. That is one leap year, so the result is 21.
            int jalaliLeapYears = (8 * (year - 621) + 21) / 33 - (8 * 1403 + 21) / 33;
            // Counts Gregorian leap days between 2024 and year. For 2023 this is 490 - 491 = -1,
            // so nowruzDay(2023) is 20 + 0 + 1 = 21.
            int gregorianLeapYears = (year / 4 - year / 100 + year / 400) - (2024 / 4 - 2024 / 100 + 2024 / 400);
            return 20 + jalaliLeapYears - gregorianLeapYears;
        }

        /**
         * Accepts dates separated by slashes or dashes. If splitting on '/' gives fewer than two
         * parts, the '-' split is used, so "2025-03-21" becomes [2025, 03, 21].
         */
        private String[] splitDate(final String gregorianDate) {
            String[] split = gregorianDate.split("/");
            String[] split2 = gregorianDate.split("-");
            return split.length < 2 ? split2 : split;
        }

    }

    /**
     * Each table maps every Gregorian month to two Jalali months at a boundary day. Before the
     * boundary, the date lies in the Jalali month that began in the previous Gregorian month; from
     * it on, in the next one. The year is reduced by 622 before the Jalali new year and by 621
     * from it on.
     */
    public class Converter {

        /**
         * Input is a Gregorian year with a 1-based month and day. Before the Jalali new year, the
         * table is chosen by whether this year is leap; otherwise by whether the previous Jalali year
         * began on 20 March, since that shifts the Jan–Mar boundaries by one day. From the new year
         * on, by whether it began on 20 March.
         */
        public String toJalali(int year, int month, int day) {
            // The first pass treats the date as falling before the Jalali new year. For
            // 2025-03-20, 2025 is not leap and nowruzDay(2024) is 20, so the other table runs with
            // isPrevLeap true and gives 1403/12/30.
            String ReturnedDates;
            // تعيين سال
            if (calendarRules.isLeapYear(year)) ReturnedDates = formatJalaliLeapYear(year, month, day);
            else ReturnedDates = formatJalaliPrevLeap(year, month, day, calendarRules.nowruzDay(year - 1) == 20);
            // From the new-year day on, the first result is replaced. 2025-03-21 passes 21 >=
            // nowruzDay(2025) = 21; since that day is not 20, the other table runs with false and
            // gives 1404/01/01. 2025-03-20 fails the test and keeps 1403/12/30.
            if (month > 3 || month == 3 && day >= calendarRules.nowruzDay(year)) {
                if (calendarRules.nowruzDay(year) == 20) ReturnedDates = formatJalaliLeapYear(year, month, day);
                else ReturnedDates = formatJalaliPrevLeap(year, month, day, false);
            }
            return ReturnedDates;
        }

        /**
         * Expects year, month and day in that order. A non-numeric part throws
         * NumberFormatException, and fewer than three parts throw ArrayIndexOutOfBoundsException.
         */
        public String toJalaliFromString(final String gregorianDate) {
            String[] split = calendarRules.splitDate(gregorianDate);
            return toJalali(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]));
        }

        /**
         * Table for a new year on 21 March. isPrevLeap is read only for January to March days
         * before the new year; there, a previous Jalali year that began on 20 March puts each
         * boundary a day earlier. A day outside a case's ranges leaves month and day unchanged,
         * and a month outside 1 to 12 skips the switch.
         */
        private String formatJalaliPrevLeap(int year, int month, int day, boolean isPrevLeap) {
            // محاسبه روزها
            switch (month) {
                // With isPrevLeap true, 2025-01-19 becomes month 10 day 30 and 2025-01-20 becomes
                // month 11 day 1. With false, the boundary moves to the 21st.
                case 1:
                    if (isPrevLeap) {
                        if (day >= 1 && day <= 19) {
                            month = month + 9;
                            day = day + 11;
                        } else if (day >= 20 && day <= 31) {
                            month = month + 10;
                            day = day - 19;
                        }
                    } else {
                        if (day >= 1 && day <= 20) {
                            month = month + 9;
                            day = day + 10;
                        } else if (day >= 21 && day <= 31) {
                            month = month + 10;
                            day = day - 20;
                        }
                    }
                    // January still belongs to the Jalali year that began the previous March,
                    // hence 622.
                    year = year - 622;
                    break;
                case 2:
                    if (isPrevLeap) {
                        if (day >= 1 && day <= 18) {
                            month = month + 9;
                            day = day + 12;
                        } else if (day >= 19 && day <= 28) {
                            month = month + 10;
                            day = day - 18;
                        }
                    } else {
                        if (day >= 1 && day <= 19) {
                            month = month + 9;
                            day = day + 11;
                        } else if (day >= 20 && day <= 28) {
                            month = month + 10;
                            day = day - 19;
                        }
                    }
                    year = year - 622;
                    break;
                // The year offset is set inside the branches because the new year falls in this
                // month. 20 March gives month 12 day 30 with isPrevLeap, or day 29 without it. 21
                // March gives month 1 day 1 of year - 621.
                case 3:
                    if (day >= 1 && day <= 20) {
                        if (isPrevLeap) {
                            month = month + 9;
                            day = day + 10;
                        } else {
                            month = month + 9;
                            day = day + 9;
                        }
                        year = year - 622;
                    } else if (day >= 21 && day <= 31) {
                        month = month - 2;
                        day = day - 20;
                        year = year - 621;
                    }
                    break;
                // April 20 becomes month 1 day 31, and April 21 becomes month 2 day 1.
                case 4:
                    if (day >= 1 && day <= 20) {
                        month = month - 3;
                        day = day + 11;
                    } else if (day >= 21 && day <= 30) {
                        month = month - 2;
                        day = day - 20;
                    }
                    year = year - 621;
                    break;
                case 5:
                    if (day >= 1 && day <= 21) {
                        month = month - 3;
                        day = day + 10;
                    } else if (day >= 22 && day <= 31) {
                        month = month - 2;
                        day = day - 21;
                    }
                    year = year - 621;
                    break;
                case 6:
                    if (day >= 1 && day <= 21) {
                        month = month - 3;
                        day = day + 10;
                    } else if (day >= 22 && day <= 30) {
                        month = month - 2;
                        day = day - 21;
                    }
                    year = year - 621;
                    break;
                case 7:
                    if (day >= 1 && day <= 22) {
                        month = month - 3;
                        day = day + 9;
                    } else if (day >= 23 && day <= 31) {
                        month = month - 2;
                        day = day - 22;
                    }
                    year = year - 621;
                    break;
                case 8:
                    if (day >= 1 && day <= 22) {
                        month = month - 3;
                        day = day + 9;
                    } else if (day >= 23 && day <= 31) {
                        month = month - 2;
                        day = day - 22;
                    }
                    year = year - 621;
                    break;
                case 9:
                    if (day >= 1 && day <= 22) {
                        month = month - 3;
                        day = day + 9;
                    } else if (day >= 23 && day <= 30) {
                        month = month - 2;
                        day = day - 22;
                    }
                    year = year - 621;
                    break;
                case 10:
                    if (day >= 1 && day <= 22) {
                        month = month - 3;
                        day = day + 8;
                    } else if (day >= 23 && day <= 31) {
                        month = month - 2;
                        day = day - 22;
                    }
                    year = year - 621;
                    break;
                case 11:
                    if (day >= 1 && day <= 21) {
                        month = month - 3;
                        day = day + 9;
                    } else if (day >= 22 && day <= 30) {
                        month = month - 2;
                        day = day - 21;
                    }
                    year = year - 621;
                    break;
                case 12:
                    if (day >= 1 && day <= 21) {
                        month = month - 3;
                        day = day + 9;
                    } else if (day >= 22 && day <= 31) {
                        month = month - 2;
                        day = day - 21;
                    }
                    year = year - 621;
                    break;
            }
            // The year is written as it is. Month and day get a leading zero below 10, as in
            // 1404/01/01.
            String ReturnedDates = String.valueOf(year) + "/";

            if (month < 10) ReturnedDates += "0" + month;
            else ReturnedDates += month;
            ReturnedDates += "/";
            if (day < 10) ReturnedDates += "0" + day;
            else ReturnedDates += day;
            return ReturnedDates;
        }

        /**
         * Used when the Gregorian year itself is leap, and from a new year that began on 20 March;
         * from March on, boundaries fall one day earlier than in the other table.
         */
        private String formatJalaliLeapYear(int year, int month, int day) {
            // محاسبه روزها
            switch (month) {
                // 2024-01-20 becomes month 10 day 30, and 2024-01-21 becomes month 11 day 1.
                case 1:
                    if (day >= 1 && day <= 20) {
                        month = month + 9;
                        day = day + 10;
                    } else if (day >= 21 && day <= 31) {
                        month = month + 10;
                        day = day - 20;
                    }
                    year = year - 622;
                    break;
                // Only this table accepts February 29: 2024-02-29 becomes month 12 day 10.
                case 2:
                    if (day >= 1 && day <= 19) {
                        month = month + 9;
                        day = day + 11;
                    } else if (day >= 20 && day <= 29) {
                        month = month + 10;
                        day = day - 19;
                    }
                    year = year - 622;
                    break;
                // 19 March is the last day of the old year (month 12 day 29, year - 622). 20 March
                // starts the new one at month 1 day 1, year - 621.
                case 3:
                    if (day >= 1 && day <= 19) {
                        month = month + 9;
                        day = day + 10;
                        year = year - 622;
                    } else if (day >= 20 && day <= 31) {
                        month = month - 2;
                        day = day - 19;
                        year = year - 621;
                    }
                    break;
                // 2024-04-19 becomes month 1 day 31, and 2024-04-20 becomes month 2 day 1.
                case 4:
                    if (day >= 1 && day <= 19) {
                        month = month - 3;
                        day = day + 12;
                    } else if (day >= 20 && day <= 30) {
                        month = month - 2;
                        day = day - 19;
                    }
                    year = year - 621;
                    break;
                case 5:
                    if (day >= 1 && day <= 20) {
                        month = month - 3;
                        day = day + 11;
                    } else if (day >= 21 && day <= 31) {
                        month = month - 2;
                        day = day - 20;
                    }
                    year = year - 621;
                    break;
                case 6:
                    if (day >= 1 && day <= 20) {
                        month = month - 3;
                        day = day + 11;
                    } else if (day >= 21 && day <= 30) {
                        month = month - 2;
                        day = day - 20;
                    }
                    year = year - 621;
                    break;
                case 7:
                    if (day >= 1 && day <= 21) {
                        month = month - 3;
                        day = day + 10;
                    } else if (day >= 22 && day <= 31) {
                        month = month - 2;
                        day = day - 21;
                    }
                    year = year - 621;
                    break;
                case 8:
                    if (day >= 1 && day <= 21) {
                        month = month - 3;
                        day = day + 10;
                    } else if (day >= 22 && day <= 31) {
                        month = month - 2;
                        day = day - 21;
                    }
                    year = year - 621;
                    break;
                case 9:
                    if (day >= 1 && day <= 21) {
                        month = month - 3;
                        day = day + 10;
                    } else if (day >= 22 && day <= 30) {
                        month = month - 2;
                        day = day - 21;
                    }
                    year = year - 621;
                    break;
                case 10:
                    if (day >= 1 && day <= 21) {
                        month = month - 3;
                        day = day + 9;
                    } else if (day >= 22 && day <= 31) {
                        month = month - 2;
                        day = day - 21;
                    }
                    year = year - 621;
                    break;
                case 11:
                    if (day >= 1 && day <= 20) {
                        month = month - 3;
                        day = day + 10;
                    } else if (day >= 21 && day <= 30) {
                        month = month - 2;
                        day = day - 20;
                    }
                    year = year - 621;
                    break;
                case 12:
                    if (day >= 1 && day <= 20) {
                        month = month - 3;
                        day = day + 10;
                    } else if (day >= 21 && day <= 31) {
                        month = month - 2;
                        day = day - 20;
                    }
                    year = year - 621;
                    break;
            }
            // Formatting matches the other table, so 2024-03-20 yields 1403/01/01.
            String ReturnedDates = String.valueOf(year) + "/";

            if (month < 10) ReturnedDates += "0" + month;
            else ReturnedDates += month;
            ReturnedDates += "/";
            if (day < 10) ReturnedDates += "0" + day;
            else ReturnedDates += day;
            return ReturnedDates;
        }

    }
}
