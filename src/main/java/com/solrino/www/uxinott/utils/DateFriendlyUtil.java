package com.solrino.www.uxinott.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as people say them: 刚刚, N分钟前, N小时前, 昨天 HH:mm, or the date.
 */
public class DateFriendlyUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static String toFriendlyTime(long millis) {
        long now = System.currentTimeMillis();
        long ago = now - millis;
        // A time in the future also gives 刚刚, since ago is then negative.
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        boolean sameYear = today.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        // Day numbers are compared only within the same year, so 31 Dec seen on 1 Jan falls
        // through to the full date.
        int dayDiff = today.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (sameYear && dayDiff == 0) {
            // Counted from the elapsed time, not the clock: 3 h 10 min ago gives 3小时前.
            return ago / HOUR + "小时前";
        }
        if (sameYear && dayDiff == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        String pattern = sameYear ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
