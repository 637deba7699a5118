/*
 * Groups events by the calendar day on which they were created, as seen in a fixed zone offset.
 * The token is the local date in yyyy-MM-dd form inside DAY[...], and the group value is the epoch
 * millisecond at which that local day begins.
 */
package com.avast.bc.notification.model.grouping;

import com.avast.bc.notification.model.NotificationEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

final class DayGroupingCriteria extends NotificationGroupingCriteria<Long> {

    private static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String TOKEN_PATTERN = "DAY[%s]";

    private final ZoneOffset offSet;

    public DayGroupingCriteria(ZoneOffset offSet) {
        this.offSet = offSet;
    }

    @Override
    public String getGroupingToken(final NotificationEvent event) {
        // The offset decides the day: an event created at 23:30 UTC falls on the following day
        // with offset +02:00, because its local time is 01:30.
        String result = event.created()
                .atZone(offSet)
                .format(DAY_FORMAT);

        return String.format(TOKEN_PATTERN, result);
    }

    @Override
    public Long getGroupingValue(final NotificationEventGroup group) {
        checkCriteriaOnGroup(group);
        NotificationEvent event = group.getFirst();
        Instant instant = event.created();

        // Start of the event's day in the given offset, as epoch millis
        LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, offSet);
        // With offset +02:00, local midnight is 22:00 UTC on the previous UTC day, and the epoch
        // millis of that instant are returned.
        return localDateTime.toLocalDate().atStartOfDay().toInstant(offSet).toEpochMilli();
    }

    private DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public String toString() {
        return "DAY_NOTIFICATION_GROUPING_CRITERIA";
    }
}
