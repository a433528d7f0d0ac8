/*
 * Converts between Date objects and several fixed "yyyy-MM-dd" based text layouts using shared
 * static formatters, and pads loosely written date and time parts into the short layout. The parse
 * methods throw ParseException when the text does not begin with the expected pattern. All
 * formatters use the default locale and the default time zone.
 */
package za.co.sylario.netstar.safeandsound.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class DateTimeUtility {

    /**
     * Each formatter is one static instance shared by every caller of this class.
     */
    private static DateFormat mIso8601DateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    private static DateFormat mShortDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
    private static DateFormat mFriendlyDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static DateFormat mFriendlyDateTimeNoSecondsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static DateFormat mFriendlyDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Reads a date, 'T' and a time with seconds. A fraction of a second after them is not read.
     */
    public static Date getDate(String iso8601string) throws ParseException {
        return mIso8601DateTimeFormat.parse(iso8601string);
    }

    /**
     * Reads "yyyy-MM-dd'T'HH:mm", which is the shape ToFormattedDateTime produces when asked for
     * the ISO separator.
     */
    public static Date getDateFromShortFormat(String value) throws ParseException {
        Date result = mShortDateTimeFormat.parse(value);
        return  result;
    }

    /**
     * Despite its name, this uses the date-only pattern. Parsing stops after the day, so for
     * "2024-03-05T10:00" the time part is ignored.
     */
    public static Date getDateOnlyFromShortFormat(String value) throws ParseException {
        Date result = mFriendlyDate.parse(value);
        return  result;
    }

    public static String GetFriendlyDateTimeString(Date date) {
        return mFriendlyDateTimeFormat.format(date);
    }

    public static String GetFriendlyDateTimeNoSecondsString(Date date) {
        return mFriendlyDateTimeNoSecondsFormat.format(date);
    }

    public static String GetFriendlyDateString(Date date) {
        return mFriendlyDate.format(date);
    }

    /**
     * Splits the date on '-' and the time on ':' and pads only one-character parts. For example,
     * ("2024-3-5", "9:7", true) gives "2024-03-05T09:07". Extra tokens such as seconds are
     * dropped, the year is never padded, and too few tokens make nextToken throw
     * NoSuchElementException.
     */
    public static String ToFormattedDateTime(String date, String time, boolean useIsoDateFormat)
    {
        StringTokenizer st = new StringTokenizer(date, "-");
        String year = st.nextToken();
        String month = st.nextToken();
        String day = st.nextToken();
        if (month.length() == 1)
        {
            month = "0" + month;
        }
        if (day.length() == 1)
        {
            day = "0" + day;
        }
        StringTokenizer st2 = new StringTokenizer(time, ":");
        String hour = st2.nextToken();
        String minute = st2.nextToken();
        if (hour.length() == 1)
        {
            hour = "0" + hour;
        }
        if (minute.length() == 1)
        {
            minute = "0" + minute;
        }
        String dateString = year + "-" + month + "-" + day;
        // With 'T' the result matches getDateFromShortFormat. With a space it matches the layout
        // of GetFriendlyDateTimeNoSecondsString.
        dateString  = dateString + (useIsoDateFormat ? "T" : " ");
        dateString  = dateString + hour + ":" + minute;

        return dateString;
    }
}
