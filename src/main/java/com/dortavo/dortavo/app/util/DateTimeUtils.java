/*
 * Date and time helpers built on Calendar and SimpleDateFormat: day letters from string resources,
 * current clock fields, parsing of server timestamps and HH:mm times, and a check of whether
 * working hours include the present moment. Every read of the current time makes a fresh Calendar
 * in the default time zone. Parse failures are printed and turned into null, false or 0 instead of
 * being thrown.
 */
package com.dortavo.dortavo.app.util;

import android.text.TextUtils;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.WorkingHours;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * Declared from Sunday so that ordinal equals Calendar.DAY_OF_WEEK minus one, the index both
     * day-letter lookups use.
     */
    public enum DayOfWeek {
        SUNDAY,
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY
    }

    public static String getDayLetterOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 and Saturday as 7, so a Tuesday (3) reads index 2 of the
        // array.
        return App.getContext().getResources().getStringArray(R.array.days_of_week_letter_with_apostrophe)[day - 1];
    }

    public static int getCurrentMinute(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MINUTE);
    }

    public static int getCurrentDayOfWeek(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    private static int getCurrentDayOfMonth(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH);
    }
    private static int getCurrentMonth(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MONTH);
    }
    private static int getCurrentYear(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    /**
     * Returns null when the text does not match yyyy-MM-dd'T'HH:mm:ss, so callers must check the
     * result.
     */
    public static Date parseDateTime(String dateTime){
        final String OLD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat parseFormat = new SimpleDateFormat(OLD_FORMAT);
        Date date = null;
        try {
            date = parseFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isToday(String dateTime){
        Calendar cal = Calendar.getInstance();
        final String OLD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat parseFormat = new SimpleDateFormat(OLD_FORMAT);
        try {
            long milliseconds = parseFormat.parse(dateTime).getTime();
            cal.setTimeInMillis(milliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // Only year, month and day of month are compared, so any time on the current date counts
        // as today.
        return isSameDay(cal);
    }

    /**
     * Locale.US keeps digits and names in English form whatever the device locale is.
     */
    public static String formatDate(Date date, String pattern){
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.US);
        return df.format(date);
    }

    public static int getCurrentHour(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Null, empty or unreadable input gives 0. Non-breaking spaces are removed and "." becomes
     * ":", so "08.30" gives 8 * 60 + 30 = 510.
     */
    public static int parseTimeToMinutes(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        Calendar result;
        result = Calendar.getInstance();
        String replacedTime = time.replaceAll("\\u00A0", "");
        if (replacedTime.contains(".")) {
            replacedTime = replacedTime.replace(".", ":");
        }
        // HH:mm accepts values such as 8:30 or 08:30; the date part of the parse is ignored
        // because only hour and minute are read.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        Date date = new Date();
        try {
            date = sdf.parse(replacedTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        result.setTime(date);
        return result.get(Calendar.HOUR_OF_DAY) * 60 + result.get(Calendar.MINUTE);
    }

    public static String getDayLetter(DayOfWeek day) {
        int index = day.ordinal();
        return App.getContext().getResources().getStringArray(R.array.days_of_week_letter)[index];
    }

    private static boolean isSameDay(Calendar cal){
        return cal.get(Calendar.YEAR) == getCurrentYear() && cal.get(Calendar.MONTH) == getCurrentMonth() && cal.get(Calendar.DAY_OF_MONTH) == getCurrentDayOfMonth();
    }

    public static boolean isOpenNow(WorkingHours workingHours){
        SimpleDateFormat df;
        // open and close start as now and only their hour and minute are replaced, so they fall on
        // today's date with the current seconds and milliseconds.
        Calendar open = Calendar.getInstance();
        Calendar close = Calendar.getInstance();
        // parser holds the parsed time of day; only its hour and minute are copied into open and
        // close.
        Calendar parser = Calendar.getInstance();
        df = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        try {
            String opening = workingHours.getOpening();
            parser.setTime(df.parse(opening));
            open.set(Calendar.HOUR_OF_DAY, parser.get(Calendar.HOUR_OF_DAY));
            open.set(Calendar.MINUTE, parser.get(Calendar.MINUTE));
            String closing = workingHours.getClosing();
            parser.setTime(df.parse(closing));
            close.set(Calendar.HOUR_OF_DAY, parser.get(Calendar.HOUR_OF_DAY));
            close.set(Calendar.MINUTE, parser.get(Calendar.MINUTE));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isOpen;
        long currentTime = System.currentTimeMillis();
        // Both ends are inclusive: with opening 08:00 and closing 16:00, a current time of 09:15
        // gives true and 17:05 gives false.
        isOpen = currentTime >= open.getTimeInMillis() && currentTime <= close.getTimeInMillis();
        return isOpen;
    }

}
