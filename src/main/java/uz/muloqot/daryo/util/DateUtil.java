package uz.muloqot.daryo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them and the database keeps them ("yyyy-MM-dd HH:mm:ss", which also
 * sorts as text), and as they are shown in the chosen script.
 */
public class DateUtil {

    private static final String DB_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String[] MONTHS_LATIN = {"yanvar", "fevral", "mart", "aprel", "may", "iyun",
            "iyul", "avgust", "sentyabr", "oktyabr", "noyabr", "dekabr"};

    private static final String[] MONTHS_CYRILL = {"январь", "февраль", "март", "апрель", "май", "июнь",
            "июль", "август", "сентябрь", "октябрь", "ноябрь", "декабрь"};

    public static String dbFormat(Date date) {
        return date == null ? null : new SimpleDateFormat(DB_FORMAT, Locale.US).format(date);
    }

    /**
     * Returns null for a null or unparsable text.
     */
    public static Date fromDb(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DB_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats a server date as "HH:mm | d month yyyy" with the month named in the chosen script,
     * e.g. "14:05 | 8 mart 2016". A text that does not parse is returned as it is.
     */
    public static String format(String date, boolean isLatin) {
        Date d = fromDb(date);
        if (d == null) {
            return date;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        String month = (isLatin ? MONTHS_LATIN : MONTHS_CYRILL)[cal.get(Calendar.MONTH)];
        return String.format(Locale.US, "%02d:%02d | %d %s %d", cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), cal.get(Calendar.DAY_OF_MONTH), month, cal.get(Calendar.YEAR));
    }
}
