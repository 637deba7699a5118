/*
 * Approves stations by loading them by id, switching a copy of each to APPROVED and recording the
 * time of the change, then saving all changed stations in one batch update and publishing one
 * event per change. stationIdsToStations loads the stations, and changeStatusAndPublishEvent
 * checks and changes the copies. Only after the whole list has been checked does anything reach
 * StationDao or the EventBus. A station already in the target status is left out of both the
 * update and the events. A station in FAREWELL ends the whole call before anything is written.
 */
package com.avast.bc.station;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.event.StationApprovedEvent;
import com.avast.bc.common.event.StationStatusChangedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import static com.avast.bc.common.model.db.StationStatus.APPROVED;
import static com.avast.bc.common.model.db.StationStatus.FAREWELL;
import static java.lang.String.format;
import static java.util.Collections.emptyList;

@Named
public class StationLifeCycleServiceImpl implements StationLifeCycleService {
    private final StationDao stationDao;
    private final EventBus eventBus;
    private final Clock clock;

    @Inject
    public StationLifeCycleServiceImpl(final StationDao stationDao,
                                       final EventBus eventBus,
                                       final Clock clock) {
        this.stationDao = stationDao;
        this.eventBus = eventBus;
        this.clock = clock;
    }

    @Override
    public void approve(final List<ByteString> stationIds) {
        // Null or empty ids give an empty station list, so the call then updates and publishes
        // nothing.
        changeStatusAndPublishEvent(stationIdsToStations(stationIds), APPROVED);
    }

    private List<Station> changeStatusAndPublishEvent(final List<Station> stations, final StationStatus changeStatusTo) {
        // put updated stations into one collection to update them in one batch update
        final List<Station> allStations = new ArrayList<>();
        final List<Station> updatedStations = new ArrayList<>();
        final List<CompanyEvent> events = new ArrayList<>();
        for (final Station currentStation : stations) {
            // do not modify the original station
            final Station result = currentStation.copy();
            allStations.add(result);
            // The throw happens inside the loop and saving happens only after it, so one FAREWELL
            // station anywhere in the list leaves every station unsaved and no event published.
            if (result.getStatus() == FAREWELL) {
                throw new BusinessConsoleException(format("Status of a Station [%s] cannot be changed, because it is in a final status.", currentStation));
            }

            // Captured before setStatus so that the event carries both the status the station had
            // and the new one.
            final StationStatus oldStatus = result.getStatus();
            if (result.getStatus() != changeStatusTo) {
                result.setStatus(changeStatusTo);
                // Each changed station reads the clock on its own, as epoch milliseconds at the
                // moment of its change.
                result.setStatusThresholdTime(this.clock.millis());
                updatedStations.add(result);

                // Approval gets its own event type; any other target status gets the generic
                // StationStatusChangedEvent.
                if (changeStatusTo == APPROVED) {
                    events.add(new StationApprovedEvent(result, oldStatus, changeStatusTo));
                } else {
                    events.add(new StationStatusChangedEvent(result, oldStatus, changeStatusTo));
                }

            }
        }
        // When every station already had the target status, neither the DAO nor the event bus is
        // called.
        if (!updatedStations.isEmpty()) {
            this.stationDao.batchUpdateStationStatus(updatedStations);
            // Events go out only after the batch update returns, so a failing update publishes
            // nothing.
            events.forEach(eventBus::publish);
        }
        return allStations;
    }

    private List<Station> stationIdsToStations(final List<ByteString> stationIds) {
        if (stationIds == null || stationIds.isEmpty()) {
            return emptyList();
        }

        return stationDao.getByStationIds(stationIds);
    }
}
