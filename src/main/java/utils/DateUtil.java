package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Format of stringToDate(String); the app may replace it.
     */
    public static String DEFUALT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * date is a Date or a number of milliseconds.
     */
    public static String formatDate(String format, Object date) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String dateToString(Date date) {
        return formatDate(DEFUALT_DATE_FORMAT, date);
    }

    /**
     * Reads DEFUALT_DATE_FORMAT, else a bare day ("yyyy-MM-dd", as the date filters write it).
     */
    public static Date stringToDate(String str) {
        Date date = stringToDate(DEFUALT_DATE_FORMAT, str);
        return date != null ? date : stringToDate("yyyy-MM-dd", str);
    }

    /**
     * Null when str is null or does not parse with format.
     */
    public static Date stringToDate(String format, String str) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format).parse(str);
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * Tries format first, then DEFUALT_DATE_FORMAT; null when neither parses.
     */
    public static Date stringTryToDate(String format, String str) {
        Date date = stringToDate(format, str);
        return date != null ? date : stringToDate(DEFUALT_DATE_FORMAT, str);
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    public static String getCurrentDateString(String format) {
        return formatDate(format, getCurrentDate());
    }

    /**
     * The current time, days calendar days earlier.
     */
    public static Date getBeforeDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }
}
