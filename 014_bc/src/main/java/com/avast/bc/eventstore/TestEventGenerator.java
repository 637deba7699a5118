/*
 * Fills the event store with synthetic threat events, inserting them directly rather than through
 * the event bus. Two methods validate caller-supplied data and insert one blocked or detected
 * event. The third produces a daily series of blocked events from January 1 of the previous year
 * up to today. Its station, infection name, action, infection type and detection source are drawn
 * at random from fixed tables.
 */
package com.avast.bc.eventstore;

import static com.avast.bc.common.idgenerator.UUIDByteStringMapper.uuidToByteString;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNegative;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;
import static java.time.ZoneOffset.UTC;

import com.avast.bc.common.Pair;
import com.avast.bc.common.event.InfectedItemSnapshot;
import com.avast.bc.common.event.StationSnapshot;
import com.avast.bc.common.event.StationThreatBlockedEvent;
import com.avast.bc.common.event.StationThreatDetectedEvent;
import com.avast.bc.common.model.db.StationHealth;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.db.stationlog.ActionType;
import com.avast.bc.common.model.db.stationlog.DetectionSource;
import com.avast.bc.common.model.db.stationlog.InfectionType;
import com.google.protobuf.ByteString;

import java.time.LocalDateTime;
import java.time.Month;
import java.time.Year;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TestEventGenerator {

    private final EventStore eventStore;

    /**
     * Fourteen stations whose ids are random UUIDs created once at class load, so ids stay fixed
     * within one run but differ after a restart. The array is created raw because Java cannot
     * create arrays of a generic type.
     */
    private final static Pair<ByteString, String>[] STATION_NAMES = new Pair[]{
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station01-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station02-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station03-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station04-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station05-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station06-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station07-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station08-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station09-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station10-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station11-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station12-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station13-PC"),
            new Pair<>(uuidToByteString(UUID.randomUUID()), "Station14-PC")
    };

    private final static String[] INFECTION_NAMES = new String[]{
            "ILOVEYOU",
            "CODERED",
            "MELISSA",
            "SASSER",
            "ZEUS",
            "CONFLICKER"};

    /**
     * Only these four sources are drawn, whereas action and infection types are drawn from all
     * their enum values.
     */
    private final static DetectionSource[] DETECTION_SOURCE = new DetectionSource[]{
            DetectionSource.SHIELD_EMAIL,
            DetectionSource.SHIELD_FILESYSTEM,
            DetectionSource.SHIELD_WEB,
            DetectionSource.SHIELD_BEHAVIOR
    };

    @Inject
    public TestEventGenerator(EventStore eventStore) {
        this.eventStore = eventStore;
    }

    /**
     * Builds the event from the caller's timestamp, station and infection list as given and
     * inserts it directly.
     */
    public void generateStationThreatBlockedEvent(ByteString companyId, long timestampEpochMillis, StationSnapshot station,
            List<InfectedItemSnapshot> infections) {

        mustNotBeNull(companyId, "companyId");
        mustNotBeNegative(timestampEpochMillis, "timestampMillis");
        mustNotBeNull(station, "station");
        mustNotBeNullOrEmpty(infections, "infections");

        StationThreatBlockedEvent stationThreatBlockedEvent =
                new StationThreatBlockedEvent(timestampEpochMillis, companyId, station, infections);

        eventStore.insert(stationThreatBlockedEvent);
    }

    /**
     * Same flow as the blocked variant, producing a detected event instead.
     */
    public void generateStationThreatDetectedEvent(ByteString companyId, long timestampMillis, StationSnapshot station,
            List<InfectedItemSnapshot> infections) {

        mustNotBeNull(companyId, "companyId");
        mustNotBeNegative(timestampMillis, "timestampMillis");
        mustNotBeNull(station, "station");
        mustNotBeNullOrEmpty(infections, "infections");

        StationThreatDetectedEvent stationThreatDetectedEvent =
                new StationThreatDetectedEvent(timestampMillis, companyId, station, infections);

        eventStore.insert(stationThreatDetectedEvent);
    }

    public void generateStationThreatBlockedEventFromLastYearUntilNow(ByteString companyId) {
        // Seeded from the current time, so each call produces a different series.
        Random random = new Random(System.currentTimeMillis());


        int year = Year.now().getValue();
        // The series starts at noon on January 1 of the previous year plus 0 to 19 minutes, for
        // example 12:07.
        LocalDateTime localDateTime = LocalDateTime.of(year - 1, Month.JANUARY, 1, 12, random.nextInt(20));
        //at most 730 = 365*2 days
        for (int i = 0; i < 730; i++) {
            // Events per day equal the ISO day-of-week value, Monday 1 through Sunday 7, so a
            // Wednesday gets 3 events and a full week 28.
            for (int ii = 0; ii < localDateTime.getDayOfWeek().getValue(); ii++) {
                // Adds 0 to 59 random minutes to the day's base time, reads that local time as UTC
                // and scales epoch seconds to milliseconds, so timestamps have whole-second
                // precision; with a 12:07 base the latest is 13:06.
                long timestamp = localDateTime.plusMinutes(random.nextInt(60)).toEpochSecond(UTC) * 1000L;
                Pair<ByteString, String> stationPair = STATION_NAMES[random.nextInt(STATION_NAMES.length)];
                String infectionName = INFECTION_NAMES[random.nextInt(INFECTION_NAMES.length)];
                ActionType actionType = ActionType.values()[random.nextInt(ActionType.values().length)];
                InfectionType infectionType = InfectionType.values()[random.nextInt(InfectionType.values().length)];
                DetectionSource detectionSource = DETECTION_SOURCE[random.nextInt(DETECTION_SOURCE.length)];

                StationThreatBlockedEvent stationThreatBlockedEvent = new StationThreatBlockedEvent(timestamp, companyId,
                        createStation(stationPair),
                        createInfections(infectionName, actionType, infectionType, detectionSource));

                eventStore.insert(stationThreatBlockedEvent);
            }
            // Today's events are generated before this check, so the series ends on the current
            // date; otherwise the 730-day cap ends the loop.
            LocalDateTime now = LocalDateTime.now();
            if (now.getYear() == localDateTime.getYear()
                    && now.getMonthValue() == localDateTime.getMonthValue()
                    && now.getDayOfMonth() == localDateTime.getDayOfMonth()) {
                break;
            }
            localDateTime = localDateTime.plusDays(1);
        }
    }

    /**
     * Each generated event carries exactly one infected item, in an immutable singleton list.
     */
    private List<InfectedItemSnapshot> createInfections(String name, ActionType actionType, InfectionType infectionType, DetectionSource detectionSource) {
        InfectedItemSnapshot infectedItemSnapshot = new InfectedItemSnapshot();
        infectedItemSnapshot.setName(name);
        infectedItemSnapshot.setActionType(actionType);
        infectedItemSnapshot.setInfectionType(infectionType);
        infectedItemSnapshot.setDetectionSource(detectionSource);
        return Collections.singletonList(infectedItemSnapshot);
    }

    private StationSnapshot createStation(Pair<ByteString, String> station) {
        StationSnapshot stationSnapshot = new StationSnapshot();
        stationSnapshot.setId(station.getKey());
        stationSnapshot.setName(station.getValue());
        // Every generated station has the same health and status; only the id and name vary.
        stationSnapshot.setHealth(StationHealth.WARNING);
        stationSnapshot.setStatus(StationStatus.APPROVED);
        return stationSnapshot;
    }
}
