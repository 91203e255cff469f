/*
 * Formats, parses and compares dates and times, mostly in the device's default time zone and
 * locale; getMillisFromDate uses UTC and mDateTimeFormat uses Locale.US. Methods that parse a
 * string catch failures and return a fallback of 0, "", false or null instead of throwing, so
 * callers must treat those values as "not parsed". The day checks (isToday, isYesterday,
 * isCurrentYear, isCurrentMonth, dayDifference) compare calendar fields against a fresh
 * Calendar.getInstance(). getTimeAgo calls them in that order to pick a relative label from string
 * resources. The two static SimpleDateFormat fields are shared by every caller.
 */
package com.nordalix.android.dlgico.utility;

import android.content.Context;
import android.text.format.DateFormat;

import com.nordalix.android.dlgico.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime {
    private static final String TAG = DateTime.class.getSimpleName();
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * Millisecond units used by getTimeAgo's buckets; DAY_MILLIS is 86,400,000, which still fits
     * in an int.
     */
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * Locale.US keeps this output the same whatever the device locale is; one instance serves
     * every getDateTimeString call.
     */
    private static SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    /**
     * Uses the default locale and the same "dd/MM/yyyy" layout that setDateFormat builds and
     * getMilliSecondFromDate parses.
     */
    public static final SimpleDateFormat simpleDateFormatForAll = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Pads the 24-hour hour, the minute and the second to two digits by adding "0" when the
     * number's text is one character long, so 9, 5 and 3 become "09:05:03".
     */
    public static String getTime() {
        // 19:55:31
        Calendar c = Calendar.getInstance();

        int hrs = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);

        return (String.valueOf(hrs).length() == 1 ? "0"
                + String.valueOf(hrs) : String.valueOf(hrs))
                + ":"
                + (String.valueOf(min).length() == 1 ? "0"
                + String.valueOf(min) : String.valueOf(min))
                + ":"
                + (String.valueOf(sec).length() == 1 ? "0"
                + String.valueOf(sec) : String.valueOf(sec));

    }

    /**
     * Builds day.month.year with dots, padding day and month; day 4 with Calendar.MONTH 8 gives
     * "04.09." followed by the year.
     */
    public static String getDate() {

        Calendar c = Calendar.getInstance();

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);

        month += 1;// 0 is Jan
        int year = c.get(Calendar.YEAR);

        return (String.valueOf(day).length() == 1 ? "0" + String.valueOf(day)
                : String.valueOf(day))
                + "."
                + (String.valueOf(month).length() == 1 ? "0"
                + String.valueOf(month) : String.valueOf(month))
                + "."
                + (String.valueOf(year).length() == 1 ? "0"
                + String.valueOf(year) : String.valueOf(year));
    }

    /**
     * The month arrives 0-based, as Calendar and date pickers give it, and is raised by one; day 7
     * with month 0 gives "07/01/" followed by the unpadded year.
     */
    public static String setDateFormat(int day, int month, int year) {
        month = month + 1;
        String mStrDay, mStrMonth, mStrYear;

        mStrDay = (String.valueOf(day).length() == 1) ? "0" + String.valueOf(day) : String.valueOf(day);
        mStrMonth = (String.valueOf(month).length() == 1) ? "0" + String.valueOf(month) : String.valueOf(month);
        mStrYear = String.valueOf(year);

        return mStrDay + "/" + mStrMonth + "/" + mStrYear;
    }

    /**
     * These helpers cut fixed character positions, so they only work on zero-padded text: in
     * "dd/MM/yyyy" the day is chars 0–2, the month 3–5 and the year from 6 on.
     */
    private String getDayFromFullDate(String date) {
        return date.substring(0, 2);
    }

    private String getMonthFromFullDate(String date) {
        return date.substring(3, 5);
    }

    private String getYearFromFullDate(String date) {
        return date.substring(6, date.length());
    }

    /**
     * Reads the year from chars 0–4, the month from 5–7 and the day from 8 on, a "yyyy-MM-dd"
     * layout with any one-character separators, and rebuilds it as dd/MM/yyyy.
     */
    private String setDateAsDDMMYYYY(String date) {
        return date.substring(8, date.length()) + "/" + date.substring(5, 7)
                + "/" + date.substring(0, 4);
    }

    /**
     * Takes the dd/MM/yyyy layout and rebuilds it in year/month/day order, still separated by "/".
     */
    private String setDateAsYYYYMMDD(String date) {
        return date.substring(6, date.length()) + "/" + date.substring(3, 5)
                + "/" + date.substring(0, 2);
    }

    /**
     * Expects a zero-padded "HH:mm" or "HH:mm:ss" string: the hour is chars 0–2 and the minute
     * chars 3–5.
     */
    public static String getHourFromFullTime(String time) {
        return time.substring(0, 2);
    }

    public static String getMinuteFromFullTime(String time) {
        return time.substring(3, 5);
    }

    private String getSecondFromFullTime(String time) {
        return time.substring(6, time.length());
    }

    /**
     * Current local time through the shared Locale.US formatter, with all fields from year to
     * second joined by hyphens.
     */
    public static String getDateTimeString() {
        GregorianCalendar now = new GregorianCalendar();

        return mDateTimeFormat.format(now.getTime());
    }


    /*For getting Date In this format : "yyyy-MM-dd HH:mm:ss " (24-hour)*/
    public static String getCurrentDate() {
        // android.text.format.DateFormat formats the current millis in the device's default time
        // zone.
        String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime()).toString();
        return date;
    }

    /**
     * Days 11–13 are forced to "th", because their last digit would otherwise pick "st", "nd" or
     * "rd". Any other day uses its last digit as the index, so 22 gives "nd" and 30 gives "th".
     */
    public String getDayOfMonthSuffix(final int day) {
        final String[] suffixes =
                // 0   1   2   3   4   5   6   7   8   9
                {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
                        // 10  11   12   13   14   15   16   17   18   19
                        "th", "th", "th", "th", "th", "th", "th", "th", "th", "th"};
        if (day >= 11 && day <= 13) {
            return suffixes[0];
        }
        int lastDigit = day % 10;
        return suffixes[lastDigit];
    }

    /**
     * Compares year, month and day of month with now in the default zone, ignoring time of day.
     * Any exception, such as a null date, is swallowed and gives false.
     */
    public static boolean isToday(Calendar date) {
        boolean isToday = false;

        try {
            Calendar calender = Calendar.getInstance();

            if (date.get(Calendar.YEAR) == calender.get(Calendar.YEAR)
                    && date.get(Calendar.MONTH) == calender.get(Calendar.MONTH)
                    && date.get(Calendar.DATE) == calender.get(Calendar.DATE)) {
                isToday = true;
            }
        } catch (Exception e) {

        }
        return isToday;
    }

    /**
     * The string is parsed as UTC but compared with local fields, so a UTC time close to midnight
     * can land on a different local day. A failed parse yields 0 millis, which puts the calendar
     * at the epoch.
     */
    public static boolean isToday(String dateString, String pattern) {
        boolean isToday = false;
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(getMillisFromDate(dateString, pattern));
        isToday = isToday(date);

        return isToday;
    }

    public static boolean isYesterday(Calendar date) {
        boolean isYesterday = false;

        try {
            Calendar calender = Calendar.getInstance();

            // add rolls the month and year as needed, so on the first day of a month "yesterday"
            // is the last day of the previous month.
            calender.add(Calendar.DAY_OF_MONTH, -1);

            if (date.get(Calendar.YEAR) == calender.get(Calendar.YEAR)
                    && date.get(Calendar.MONTH) == calender.get(Calendar.MONTH)
                    && date.get(Calendar.DATE) == calender.get(Calendar.DATE)) {
                isYesterday = true;
            }
        } catch (Exception e) {

        }
        return isYesterday;
    }

    /**
     * Same path as isToday(String): UTC parse, local comparison, and the epoch when parsing fails.
     */
    public static boolean isYesterday(String dateString, String pattern) {
        boolean isYesterday = false;
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(getMillisFromDate(dateString, pattern));
        isYesterday = isYesterday(date);

        return isYesterday;
    }

    /**
     * The pattern is parsed as UTC whatever the device zone is, with SimpleDateFormat's default
     * lenient rules. A failure returns 0, which cannot be told apart from input that is exactly
     * the epoch.
     */
    public static long getMillisFromDate(String dateString, String pattern) {
        SimpleDateFormat dateFormate = new SimpleDateFormat(pattern);
        long millis = 0;
        dateFormate.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = dateFormate.parse(dateString);
            millis = date.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
            millis = 0;
        }
        return millis;
    }

    /**
     * Uses a calendar in the default zone and locale; a null date is not handled here.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Only the YEAR field is compared; exceptions give false.
     */
    public static boolean isCurrentYear(Calendar date) {
        boolean isTodayYear = false;

        try {
            Calendar calender = Calendar.getInstance();

            if (date.get(Calendar.YEAR) == calender.get(Calendar.YEAR)) {
                isTodayYear = true;
            }
        } catch (Exception e) {

        }
        return isTodayYear;
    }

    /**
     * Only the MONTH field is compared, with no year check; getTimeAgo calls this only after
     * isCurrentYear has returned true.
     */
    public static boolean isCurrentMonth(Calendar date) {
        boolean isCurrentMonth = false;

        try {
            Calendar calender = Calendar.getInstance();

            if (date.get(Calendar.MONTH) == calender.get(Calendar.MONTH)) {
                isCurrentMonth = true;
            }
        } catch (Exception e) {

        }
        return isCurrentMonth;
    }

    /**
     * Returns the date's day of month minus today's, ignoring month and year: a date on the 3rd
     * with today the 10th gives -7. getTimeAgo takes the absolute value. An exception gives 0.
     */
    public static int dayDifference(Calendar date) {
        int differenceDay = 0;
        try {
            Calendar calender = Calendar.getInstance();
            Utility.setLog("mCalendar Date (" + date.get(Calendar.DAY_OF_MONTH) + ") - todayCalendar Date(" + calender.get(Calendar.DAY_OF_MONTH) + ") = " + (date.get(Calendar.DAY_OF_MONTH) - calender.get(Calendar.DAY_OF_MONTH)));
            differenceDay = date.get(Calendar.DAY_OF_MONTH) - calender.get(Calendar.DAY_OF_MONTH);
            return differenceDay;
        } catch (Exception e) {

        }
        return differenceDay;
    }

    /**
     * Turns "HH:mm" into "hh:mm aa", so "14:05" becomes "02:05 PM" in an English locale; a parse
     * failure returns "".
     */
    public static String getTime(String timeInput) {
        String time = "";
        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
            Date _24HourDt = _24HourSDF.parse(timeInput);
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm aa");
            time = _12HourSDF.format(_24HourDt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Returns null when parsing fails, so callers must check before using the calendar; a
     * successful parse is placed in the default zone.
     */
    public static Calendar getCalendarFromDate(String dateInStringFormat, String pattern) {
        Calendar calendar = null;

        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

            Date date = dateFormat.parse(dateInStringFormat);
            calendar = Calendar.getInstance();
            calendar.setTime(date);

            Utility.setLog("Input Date : " + dateInStringFormat + " = Calendar : " + calendar.getTime());

        } catch (Exception e) {
            e.printStackTrace();
            calendar = null;
        }
        return calendar;
    }

    /**
     * The pattern is fixed at dd/MM/yyyy and parsed in the default zone, so the result is local
     * midnight, unlike getMillisFromDate, which uses UTC. A failure gives 0.
     */
    public static long getMilliSecondFromDate(String dateInStringFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        long dateInMilli = 0;

        try {
            dateInMilli = dateFormat.parse(dateInStringFormat).getTime();
            Utility.setLog("Date in milli :: " + dateInMilli);
        } catch (Exception e) {
            e.printStackTrace();
            dateInMilli = 0;
        }

        return dateInMilli;
    }

    /**
     * The caller's input pattern is parsed and written out as "hh:mm a"; a failure returns "".
     */
    public static String convert24HrTimeFormatTo12Hr(String timeInInput, String inputFormat) {
        String _12HourString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            Date date = sdf.parse(timeInInput);
            System.out.println(date);
            System.out.println(outputFormat.format(date));
            _12HourString = outputFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return _12HourString;
    }

    /**
     * Same as getMilliSecondFromDate but with the caller's pattern, in the default zone; a failure
     * leaves 0.
     */
    public static long millisFromDate(String dateInStringFormat, String inputFormat) {
        Utility.setLog("Date String : " + dateInStringFormat);
        Utility.setLog("Date Format : " + inputFormat);
        SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat);

        long dateInMilli = 0;

        try {
            dateInMilli = dateFormat.parse(dateInStringFormat).getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateInMilli;
    }

    /**
     * Blank input returns "" without parsing. A null inputDate throws from trim because the call
     * is outside the try block. A parse failure also returns "".
     */
    public static String changeDateFormat(String inputDate, String inputFormat, String outputFormat) {
        String outputDate = "";
        if (inputDate.trim().length() > 0) {
            try {

                Utility.setLog("Old Date Format : " + inputFormat);

                Date date = new SimpleDateFormat(inputFormat).parse(inputDate);
                outputDate = new SimpleDateFormat(outputFormat).format(date);

                Utility.setLog("New Date Format : " + outputDate);

            } catch (Exception e) {
                e.printStackTrace();
                outputDate = "";
            }
        }
        return outputDate;
    }


    /**
     * Returns true when start is on or before end at the pattern's precision. Each date is parsed
     * again for the equality test, and a parse failure gives false.
     */
    public static boolean compareStartEndDate(String inputFormat, String startDate, String endDate) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(inputFormat);

        boolean isSuccess = false;

        try {
            if (simpleDateFormat.parse(startDate).before(simpleDateFormat.parse(endDate))) {
                Utility.setLog("If start date is before end date");
                isSuccess = true;
            } else if (simpleDateFormat.parse(startDate).equals(simpleDateFormat.parse(endDate))) {
                Utility.setLog("If two dates are equal");
                isSuccess = true;
            } else {
                Utility.setLog("If start date is after the end date");
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * True only when both strings parse to the same instant; with "dd/MM/yyyy" any two strings
     * naming the same day are equal because both parse to midnight.
     */
    public static boolean isStartEndDateSame(String inputFormat, String startDate, String endDate) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(inputFormat);

        boolean isSuccess = false;

        try {
            if (simpleDateFormat.parse(startDate).before(simpleDateFormat.parse(endDate))) {
                Utility.setLog("If start date is before end date");
                isSuccess = false;
            } else if (simpleDateFormat.parse(startDate).equals(simpleDateFormat.parse(endDate))) {
                Utility.setLog("If two dates are equal");
                isSuccess = true;
            } else {
                Utility.setLog("If start date is after the end date");
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Strictly earlier than the current hour and minute, using a 24-hour hour: with now at 09:30,
     * (9, 29) gives true but (9, 30) gives false.
     */
    public static boolean isStartTimeBeforeCurrentTime(int mHours, int mMinutes) {
        boolean isTimeBefore = false;

        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        if (mHours < hour || (mHours == hour && mMinutes < minute))
            isTimeBefore = true;

        return isTimeBefore;
    }

    /**
     * True when end is not before start, so equal times pass; a parse failure gives false.
     * Time-only patterns parse onto a single day, so an end of 00:30 counts as before a start of
     * 23:00.
     */
    public static boolean compereStartEndTime(String inputFormat, String startTime, String endTime) {
        boolean isSuccess = false;
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        try {

            Date startTimeDate = sdf.parse(startTime);
            Date endTimeDate = sdf.parse(endTime);
            if (endTimeDate.before(startTimeDate)) {
                isSuccess = false;
            } else {
                isSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * The month is 0-based, as Calendar.set expects. One year is taken off while today's
     * month and day of month are still before those of the birth date.
     */
    public static String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // set leaves dob's time of day at now, and lenient Calendar rolls an out-of-range day into
        // the next month.
        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // && binds tighter than ||, so the test means "an earlier month, or the same month and an
        // earlier day": with today on month 4 day 10 and a birth date on month 4 day 11, one year
        // is taken off.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * Returns the four-digit year as text, or "" when parsing fails; only ParseException is
     * caught.
     */
    public static String getYear(String pattern, String inputDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String year = "";
        try {
            Date date = sdf.parse(inputDate);
            Calendar cal = Calendar.getInstance();   // creates calendar
            cal.setTime(date);
            year = String.valueOf(cal.get(Calendar.YEAR));
            Utility.setLog(cal.get(Calendar.YEAR) + " year");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }

    /**
     * Returns the day of month without padding, so the 5th gives "5"; a failure gives "".
     */
    public static String getDate(String pattern, String inputDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String day = "";
        try {
            Date date = sdf.parse(inputDate);
            Calendar cal = Calendar.getInstance();   // creates calendar
            cal.setTime(date);
            day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            Utility.setLog(cal.get(Calendar.DAY_OF_MONTH) + " date");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Returns Calendar.MONTH, which is 0-based, so March gives "2"; getMonthName, by contrast,
     * expects 1–12.
     */
    public static String getMonth(String pattern, String inputDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String month = "";
        try {
            Date date = sdf.parse(inputDate);
            Calendar cal = Calendar.getInstance();   // creates calendar
            cal.setTime(date);
            month = String.valueOf(cal.get(Calendar.MONTH));
            Utility.setLog(cal.get(Calendar.MONTH) + " month");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month;
    }

    /**
     * Builds a relative label. Today's entries are bucketed by elapsed time, yesterday gets its
     * own label, and older entries use day differences or "MMM dd at hh:mm".
     */
    public static String getTimeAgo(Context mContext, Calendar calendar) {
        long time = calendar.getTimeInMillis();
        long now = Calendar.getInstance().getTimeInMillis();
        Utility.setLog("Input Date Milli second : " + time);
        Utility.setLog("Now Milli second : " + now);
        // A future time or negative millis both give the "just now" label rather than a negative
        // difference.
        if (time > now || time < 0) {
            Utility.setLog("UTILITY :=> return null");
            return mContext.getString(R.string.lbl_postfix_just_now);
        }

        if (DateTime.isToday(calendar)) /* Today */ {
            // same day
            final long diff = now - time;
            Utility.setLog("Difference second : " + diff);
            // Up to 60,000 ms counts as just now, and under 120,000 ms as one minute.
            if (diff <= MINUTE_MILLIS) {
                return mContext.getString(R.string.lbl_postfix_just_now);
            } else if (diff < 2 * MINUTE_MILLIS) {
                return "1 " + mContext.getString(R.string.lbl_postfix_min) + " " + mContext.getString(R.string.lbl_postfix_ago);
            } else if (diff < HOUR_MILLIS) {
                // Integer division truncates: 150,000 ms gives 2 minutes.
                return diff / MINUTE_MILLIS + " " + mContext.getString(R.string.lbl_postfix_mints) + " " + mContext.getString(R.string.lbl_postfix_ago);
            } else if (diff < 2 * HOUR_MILLIS) {
                return "1 " + mContext.getString(R.string.lbl_postfix_hour) + " " + mContext.getString(R.string.lbl_postfix_ago);
            } else {
                // Two hours or more is truncated to whole hours: 13,000,000 ms gives 3.
                return diff / HOUR_MILLIS + " " + mContext.getString(R.string.lbl_postfix_hours) + " " + mContext.getString(R.string.lbl_postfix_ago);
            }
        } else if (DateTime.isYesterday(calendar)) /* Yesterday */ {
            return mContext.getString(R.string.yesterday);
        } else /* Rest in current Year / different year */ {
            String timeAgo = "";

            // Only dates before yesterday reach this branch, because future times returned
            // earlier.
            if (DateTime.isCurrentYear(calendar)) {
                if (DateTime.isCurrentMonth(calendar)) {
                    // Within the same month this compares day-of-month numbers, so a date nine
                    // days back gives 9, which falls in the week range.
                    int days = Math.abs(DateTime.dayDifference(calendar));
                    Utility.setLog("Round = " + Math.abs(days));

                    if (days == 0) {
                        timeAgo = "today";
                    } else if (days > 0 && days <= 7) {
                        timeAgo = days + " days ago";
                    } else if (days > 7 && days <= 30) {
                        // days / 7 is already an integer before Math.round, e.g. 13 days gives 1.
                        timeAgo = Math.round(days / 7) + " week ago";
                    }
                } else {
                    // An earlier month: the days actually elapsed, not the day-of-month numbers.
                    int days = (int) ((now - time) / DAY_MILLIS);

                    // Fewer than 8 elapsed days across a month boundary, such as 3, fall to the
                    // formatted date, as do more than 30.
                    if (days > 7 && days <= 30) {
                        timeAgo = Math.round(days / 7) + " week ago";
                    } else {
                        // "MMM dd" and "hh:mm aa" use the default locale; the time is upper-cased
                        // and joined with the "at" string resource.
                        timeAgo = new SimpleDateFormat("MMM dd").format(calendar.getTime()) + " " + mContext.getString(R.string.at) + " " + new SimpleDateFormat("hh:mm aa").format(calendar.getTime()).toUpperCase();
                    }
                }
            } else {
                // Dates in any other year always get the full "MMM dd at hh:mm" label.
                timeAgo = new SimpleDateFormat("MMM dd").format(calendar.getTime()) + " " + mContext.getString(R.string.at) + " " + new SimpleDateFormat("hh:mm aa").format(calendar.getTime()).toUpperCase();
            }
            return timeAgo;
        }
    }

    /**
     * Takes a 1-based month, unlike Calendar.MONTH; any value outside 1–12 returns "".
     */
    public static String getMonthName(int month) {
        String monthName = "";
        switch (month) {
            case 1:
                monthName = "Jan";
                break;
            case 2:
                monthName = "Feb";
                break;
            case 3:
                monthName = "Mar";
                break;
            case 4:
                monthName = "Apr";
                break;
            case 5:
                monthName = "May";
                break;
            case 6:
                monthName = "Jun";
                break;
            case 7:
                monthName = "Jul";
                break;
            case 8:
                monthName = "Aug";
                break;
            case 9:
                monthName = "Sep";
                break;
            case 10:
                monthName = "Oct";
                break;
            case 11:
                monthName = "Nov";
                break;
            case 12:
                monthName = "Dec";
                break;

        }
        return monthName;
    }


}
