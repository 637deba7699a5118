/*
 * Static conversions between epoch time and LocalDateTime in the JVM default zone, plus
 * current-time readers; the constructor throws, so the class is never instantiated.
 */
package com.avast.bc.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public final class DateTimeUtils {

    public static LocalDateTime fromEpochMilliInSystemTimeZone(long dateEpochMilli){
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(dateEpochMilli), ZoneId.systemDefault());
    }

    /**
     * The zone is applied by atZone, so a local time inside a spring-forward gap is shifted later
     * by the gap length before conversion.
     */
    public static long dateTimeToSecondsFromEpoch(LocalDateTime dateTime){
        return dateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    public static long millisFromEpochInSystemTimeZone(){
        // Reads the current instant directly, so the result is plain epoch millis.
        return Instant.now().toEpochMilli();
    }

    public static long secondsFromEpochInSystemTimeZone(){
        return Instant.now().getEpochSecond();
    }

    private DateTimeUtils(){
        super();
        // Throwing here also stops instantiation through reflection.
        throw new RuntimeException(":-)");
    }
}
