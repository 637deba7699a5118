package com.avast.bc.time;

import com.avast.bc.common.exception.BusinessConsoleException;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The time zones a company may choose: the region zones ("Europe/Prague") of the JDK's zone data
 * and UTC. Offsets are those in force at the clock's instant, so they follow daylight saving time.
 */
@Named
public class TimeZones {

    private static final String UTC = "UTC";

    private static final Set<String> REGION_PREFIXES = Set.of(
            "Africa/", "America/", "Antarctica/", "Arctic/", "Asia/", "Atlantic/", "Australia/", "Europe/", "Indian/",
            "Pacific/");

    private static final SortedSet<String> ZONE_IDS = supportedZoneIds();

    private final Clock clock;

    @Inject
    public TimeZones(final Clock clock) {
        this.clock = clock;
    }

    public boolean contains(final String timeZoneId) {
        return timeZoneId != null && ZONE_IDS.contains(timeZoneId);
    }

    /**
     * All supported zones with their offsets at this moment, ordered by offset and then by id.
     */
    public List<TimeZone> asList() {
        return ZONE_IDS.stream()
                .map(id -> new TimeZone(id, timeZoneOffsetDST(clock, id).getTotalSeconds()))
                .sorted(TimeZoneComparator.getComparator(TimeZoneComparator.OFFSET, TimeZoneComparator.ID))
                .collect(Collectors.toList());
    }

    /**
     * The offset of the zone at the clock's instant, so daylight saving time is taken into account.
     *
     * @throws BusinessConsoleException if the id is not a supported zone
     */
    public static ZoneOffset timeZoneOffsetDST(final Clock clock, final String timeZoneId) {
        if (timeZoneId == null || !ZONE_IDS.contains(timeZoneId)) {
            throw new BusinessConsoleException("Unknown time zone id[" + timeZoneId + "].");
        }
        return ZoneId.of(timeZoneId).getRules().getOffset(clock.instant());
    }

    private static SortedSet<String> supportedZoneIds() {
        final SortedSet<String> ids = ZoneId.getAvailableZoneIds().stream()
                .filter(id -> REGION_PREFIXES.stream().anyMatch(id::startsWith))
                .collect(Collectors.toCollection(TreeSet::new));
        ids.add(UTC);
        return ids;
    }
}
