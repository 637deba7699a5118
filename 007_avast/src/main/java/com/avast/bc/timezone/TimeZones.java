package com.avast.bc.timezone;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * The time zones a company may choose: the region zones ("Europe/Prague") of the JDK's zone data
 * and UTC. Offsets are those in force at the clock's instant, so they follow daylight saving time.
 */
public final class TimeZones {

    private static final String UTC = "UTC";

    private static final Set<String> REGION_PREFIXES = Set.of(
            "Africa/", "America/", "Antarctica/", "Arctic/", "Asia/", "Atlantic/", "Australia/", "Europe/", "Indian/",
            "Pacific/");

    private static final SortedSet<String> ZONE_IDS = supportedZoneIds();

    private TimeZones() {
    }

    public static boolean contains(String timeZoneId) {
        return timeZoneId != null && ZONE_IDS.contains(timeZoneId);
    }

    /**
     * All supported zones with their current offsets, ordered by offset and then by id.
     */
    public static List<TimeZone> asList(Clock clock) {
        return ZONE_IDS.stream()
                .map(id -> new TimeZone(id, timeZoneOffsetDST(id, clock).getTotalSeconds()))
                .sorted(TimeZoneComparator.getComparator(TimeZoneComparator.OFFSET, TimeZoneComparator.ID))
                .collect(Collectors.toList());
    }

    /**
     * @throws UnsupportedTimeZoneException if the id is not a supported zone
     */
    public static TimeZone toTimeZone(String timeZoneId, Clock clock) {
        return new TimeZone(timeZoneId, timeZoneOffsetDST(timeZoneId, clock).getTotalSeconds());
    }

    /**
     * The offset of the zone at the clock's instant, so daylight saving time is taken into account.
     *
     * @throws UnsupportedTimeZoneException if the id is not a supported zone
     */
    public static ZoneOffset timeZoneOffsetDST(String timeZoneId, Clock clock) {
        if (!contains(timeZoneId)) {
            throw new UnsupportedTimeZoneException(timeZoneId);
        }
        return ZoneId.of(timeZoneId).getRules().getOffset(clock.instant());
    }

    /**
     * The fixed offset of the given number of minutes east of UTC (negative west of it).
     */
    public static ZoneOffset zoneOffsetFromMinutes(int offsetMinutes) {
        return ZoneOffset.ofTotalSeconds(offsetMinutes * 60);
    }

    private static SortedSet<String> supportedZoneIds() {
        SortedSet<String> ids = ZoneId.getAvailableZoneIds().stream()
                .filter(id -> REGION_PREFIXES.stream().anyMatch(id::startsWith))
                .collect(Collectors.toCollection(TreeSet::new));
        ids.add(UTC);
        return ids;
    }
}
