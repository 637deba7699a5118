// Small replacement written for this project: a length of time written for people (log messages).
package com.avast.business.time;

import java.util.concurrent.TimeUnit;

/**
 * A length of time that prints as days, hours, minutes, seconds and milliseconds, e.g. "1h 5m 3s".
 */
public final class Duration {

    private final long millis;

    private Duration(long millis) {
        this.millis = millis;
    }

    public static Duration from(long millis) {
        return new Duration(millis);
    }

    @Override
    public String toString() {
        if (millis == 0) {
            return "0ms";
        }
        StringBuilder text = new StringBuilder(millis < 0 ? "-" : "");
        long rest = Math.abs(millis);
        rest = append(text, rest, TimeUnit.DAYS.toMillis(1), "d");
        rest = append(text, rest, TimeUnit.HOURS.toMillis(1), "h");
        rest = append(text, rest, TimeUnit.MINUTES.toMillis(1), "m");
        rest = append(text, rest, TimeUnit.SECONDS.toMillis(1), "s");
        append(text, rest, 1, "ms");
        return text.toString().trim();
    }

    private static long append(StringBuilder text, long rest, long unitMillis, String unit) {
        long count = rest / unitMillis;
        if (count > 0) {
            text.append(count).append(unit).append(' ');
        }
        return rest % unitMillis;
    }
}
