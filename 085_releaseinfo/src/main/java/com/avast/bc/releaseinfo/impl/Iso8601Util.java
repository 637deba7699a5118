/*
 * Converts between UTC text of the form yyyyMMdd'T'HHmm'Z' and numeric timestamps for release
 * times.
 */
package com.avast.bc.releaseinfo.impl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.joda.time.DateTime;

public final class Iso8601Util {

    /**
     * Takes epoch milliseconds, since DateTime(long) reads milliseconds.
     */
    public static String datetime(Long timestamp) {
        if (timestamp == null) {
            return null;
        }
        return getDateFormat().format(new DateTime(timestamp).toDate());

    }

    /**
     * Returns epoch seconds, not milliseconds, so its result cannot be fed back into datetime
     * unchanged.
     */
    public static Long timestamp(String datetime)
            throws ParseException {
        return getDateFormat().parse(datetime).getTime() / 1000;
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe.
     */
    private static DateFormat getDateFormat() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmm'Z'");
        df.setTimeZone(tz);
        return df;
    }

    private Iso8601Util() {
    }

}
