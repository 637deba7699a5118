package com.avast.bc.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public final class DateTimeUtils {

    public static LocalDateTime fromEpochMilliInSystemTimeZone(long dateEpochMilli){
        LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(dateEpochMilli), ZoneId.systemDefault());
        return dateTime;
    }

    public static long dateTimeToSecondsFromEpoch(LocalDateTime dateTime){
        // For a local time inside a DST gap, atZone shifts it forward. In an overlap it takes the
        // earlier offset.
        return dateTime.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    public static long millisFromEpochInSystemTimeZone(){
        // Goes through local time and back, so the result is plain epoch millis. Only in the
        // overlap hour does the earlier offset apply.
        return LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static long secondsFromEpochInSystemTimeZone(){
        return LocalDateTime.now().atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private DateTimeUtils(){
        super();
        // Throws so that even reflective instantiation fails.
        throw new RuntimeException(":-)");
    }
}
