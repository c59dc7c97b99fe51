package com.solrino.www.uxinott.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for request headers.
 */
public class DateUtil {

    /**
     * The current time in ISO 8601, UTC, e.g. 2018-05-01T08:30:00.000Z.
     */
    public static String getISOTimestamp() {
        // A new format per call, since SimpleDateFormat is not thread-safe. The literal 'Z' is
        // true only because the zone is set to UTC on the next line.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
