/*
 * Creates synthetic station approval and station status change events and writes each one directly
 * into the EventStore under the current session's user. Each public method hands
 * FromLastYearUntilNowEventGenerator.fromLastYearUntilNow a callback that receives a company id, a
 * timestamp and a Random; the callback builds one random event from these and inserts it. The int
 * each method returns is whatever fromLastYearUntilNow returns. Because the events go straight to
 * the store, EventCollector's company-enabled and status filters do not apply to them.
 */
package com.avast.bc.eventstore.generator;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.eventstore.EventStore;
import com.avast.bc.eventstore.generator.common.FromLastYearUntilNowEventGenerator;
import com.avast.bc.eventstore.generator.common.RandomUtil;
import com.avast.bc.eventstore.generator.common.StationSnapshotGenerator;
import com.avast.bc.station.event.StationSnapshotWithFlags;
import com.avast.bc.station.event.StationStatusChangedEvent;
import com.avast.bc.station.event.StationsApprovedEvent;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TestDeviceEventGenerator {

    /**
     * Fixed user name placed into every generated StationsApprovedEvent.
     */
    private static final String USER_NAME_TESTAK = "Jonh O'Tester";

    private final EventStore eventStore;
    private final CurrentSession currentSession;

    @Inject
    public TestDeviceEventGenerator(EventStore eventStore, CurrentSession currentSession) {
        this.eventStore = eventStore;
        this.currentSession = currentSession;
    }

    public int generateStationsApprovedEventFromLastYearUntilNow(ByteString companyId) {
        // The event uses eventCompanyId, the id passed into the callback, rather than the captured
        // companyId argument.
        return FromLastYearUntilNowEventGenerator.fromLastYearUntilNow(companyId, (eventCompanyId, timestampMillis, random) -> {
            StationSnapshotWithFlags stationSnapshotWithFlags = StationSnapshotGenerator.createStationSnapshotWithFlags(random);
            StationsApprovedEvent stationsApprovedEvent = new StationsApprovedEvent(timestampMillis, eventCompanyId,
                    USER_NAME_TESTAK, Collections.singletonList(stationSnapshotWithFlags));
            eventStore.insert(stationsApprovedEvent, currentSession.user());
        });
    }

    public int generateStationStatusChangeEventFromLastYearUntilNow(ByteString companyId) {
        return FromLastYearUntilNowEventGenerator.fromLastYearUntilNow(companyId, (eventCompanyId, timestampMillis, random) -> {
            StationSnapshot stationSnapshot = StationSnapshotGenerator.createStation(random);
            // The old status is drawn from APPROVED, SUSPENDED or UNAPPROVED. The new status is
            // drawn from UNINSTALL_PENDING or FAREWELL, the two statuses EventCollector persists,
            // so the generated rows match what live collection would store.
            StationStatus oldStationStatus = RandomUtil.getRandomValue(new StationStatus[]{StationStatus.APPROVED,
                    StationStatus.SUSPENDED, StationStatus.UNAPPROVED}, random);
            StationStatus newStationStatus = RandomUtil.getRandomValue(new StationStatus[]{StationStatus.UNINSTALL_PENDING,
                    StationStatus.FAREWELL}, random);
            StationStatusChangedEvent stationStatusChangedEvent = new StationStatusChangedEvent(timestampMillis, eventCompanyId,
                    stationSnapshot, oldStationStatus, newStationStatus);
            eventStore.insert(stationStatusChangedEvent, currentSession.user());
        });
    }
}
