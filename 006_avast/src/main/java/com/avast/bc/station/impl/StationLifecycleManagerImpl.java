/*
 * Moves stations through status changes and deletion, and announces each step on the event bus.
 * Every deletion path ends in pureDelete. It publishes StationRemovedEvent, then deletes the
 * station's client row and that client's symmetric key in Cassandra, and finally deletes the
 * station row. Single status changes copy the station, store the new status and threshold time,
 * and publish one event. Approvals go through changeStatusAndPublishEvent, which batches the write
 * and sends a single StationsApprovedEvent with flags and reinstall history for first-time
 * approvals. Re-approval of suspended stations produces a StationStatusChangedEvent instead.
 * FAREWELL is final: the batch path throws on it, and the single path returns the station
 * unchanged.
 */
package com.avast.bc.station.impl;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.station.StationLifecycleManager;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.station.event.StationStatusChangedEvent;
import com.avast.bc.station.event.StationSuspendedEvent;
import com.avast.bc.station.event.StationsApprovedEvent;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.ReinstallHistoryDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.impl.dao.StationFlagDao;
import com.avast.bc.station.model.BcClient;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationFlag;
import com.avast.bc.station.model.StationFlagType;
import com.avast.bc.station.model.StationReinstall;
import com.avast.bc.station.model.StationSourceType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class StationLifecycleManagerImpl implements StationLifecycleManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(StationLifecycleManagerImpl.class);

    private final StationDao stationDao;
    private final ClientDao clientDao;
    private final ReinstallHistoryDao reinstallHistoryDao;
    private final StationFlagDao stationFlagDao;
    private final EventBus eventBus;
    private final CassandraDatabaseQuery cassandraDatabaseQuery;
    private final Clock clock;

    @Inject
    public StationLifecycleManagerImpl(StationDao stationDao, ClientDao clientDao, ReinstallHistoryDao reinstallHistoryDao,
            StationFlagDao stationFlagDao, EventBus eventBus, CassandraDatabaseQuery cassandraDatabaseQuery,
            Clock clock) {
        this.stationDao = stationDao;
        this.clientDao = clientDao;
        this.reinstallHistoryDao = reinstallHistoryDao;
        this.stationFlagDao = stationFlagDao;
        this.eventBus = eventBus;
        this.cassandraDatabaseQuery = cassandraDatabaseQuery;
        this.clock = clock;

    }

    @Override
    public void delete(ByteString id) {
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "Id");
        // getCheckExists is used here, while deleteDevice uses get and quietly returns when the
        // station is missing.
        delete(stationDao.getCheckExists(id));
    }

    @Override
    public void delete(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        pureDelete(station, StationSourceType.REGULAR);
    }

    @Override
    public void deleteDevice(ByteString id) {
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "Device id");
        LOGGER.info("Delete station with id [{}]", IdUtil.idAsString(id));
        Station station = stationDao.get(id);
        if (station == null) {
            return;
        }
        // Statuses in the first group go through moveToTrash, which sets UNINSTALL_PENDING before
        // deleting. Migration statuses are deleted directly, tagged MIGRATED. A status not listed
        // matches no case, and nothing happens.
        switch (station.getStatus()) {
            case REGISTERED:
            case UNAPPROVED:
            case APPROVED:
            case SUSPENDED:
            case UNINSTALL_PENDING:
            case FAREWELL:
                moveToTrash(station);
                break;
            case MIGRATION_PENDING:
            case MIGRATION_IMPORTED:
                pureDelete(station, StationSourceType.MIGRATED);
                break;
        }
    }

    @Override
    public void moveToTrash(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        // changeStatus publishes its StationStatusChangedEvent before pureDelete publishes
        // StationRemovedEvent. For a FAREWELL station it publishes nothing, and deletion still
        // proceeds.
        Station updatedStation = changeStatus(station, StationStatus.UNINSTALL_PENDING);
        pureDelete(updatedStation, StationSourceType.REGULAR);
    }

    @Override
    public void stationFarewell(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        // After this, changeStatus returns FAREWELL stations untouched, and
        // changeStatusAndPublishEvent throws on them.
        Station updatedStation = changeStatus(station, StationStatus.FAREWELL);
        pureDelete(updatedStation, StationSourceType.REGULAR);
    }

    @Override
    public void deleteReinstalled(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        // The REINSTALLED source type is carried in StationRemovedEvent so subscribers can tell
        // this deletion apart from a regular one.
        pureDelete(station, StationSourceType.REINSTALLED);
    }

    @Override
    public void deleteReinstalled(ByteString stationId) {
        ArgumentAssertion.mustNotBeNull(stationId, "Station id");
        Station station = stationDao.get(stationId);
        if (station != null) {
            deleteReinstalled(station);
        }
    }

    @Override
    public Station approve(Station station) {
        // Wraps the station in a one-element list and returns element 0, which is the copy with
        // APPROVED status, or an unchanged copy if the station was already approved.
        return changeStatusAndPublishEvent(Collections.singletonList(station), StationStatus.APPROVED, null)
                .get(0);
    }

    @Override
    public void approve(List<ByteString> stationIds) {
        List<Station> stations = stationDao.getByStationIds(stationIds);
        changeStatusAndPublishEvent(stations, StationStatus.APPROVED, null);
    }

    private List<Station> changeStatusAndPublishEvent(List<Station> stations, StationStatus changeStatusTo,
            String userName) {
        // allStations holds the copies returned to the caller. updatedStations holds only copies
        // whose status really changes. approvedStations holds the original objects, so the
        // approval event carries their pre-change status.
        List<Station> allStations = new ArrayList<>();
        List<Station> updatedStations = new ArrayList<>();
        List<Station> approvedStations = new ArrayList<>();
        List<CompanyEvent> events = new ArrayList<>();

        for (Station currentStation : stations) {
            Station result = currentStation.copy();
            allStations.add(result);

            // Throwing inside the loop aborts the whole batch before anything is written, because
            // the batch update runs only after the loop.
            if (result.getStatus() == StationStatus.FAREWELL) {
                throw new BusinessConsoleException(
                        String.format("Status of a Station [%s] cannot be changed, because it is in a final status.",
                                currentStation));
            }

            StationStatus oldStatus = result.getStatus();
            if (result.getStatus() != changeStatusTo) {
                result.setStatus(changeStatusTo);
                result.setStatusThresholdTime(clock.millis());
                updatedStations.add(result);
                // Example: an UNAPPROVED station set to APPROVED lands in approvedStations, while
                // a SUSPENDED one set to APPROVED gets a StationStatusChangedEvent, as does any
                // non-approval change.
                if (changeStatusTo == StationStatus.APPROVED && oldStatus != StationStatus.SUSPENDED) {
                    approvedStations.add(currentStation);
                } else {
                    events.add(new StationStatusChangedEvent(result, oldStatus, changeStatusTo));
                }
            }
        }
        if (!updatedStations.isEmpty()) {
            // The batch write happens before any event is published, so subscribers act on
            // stations whose new status is already stored.
            stationDao.batchUpdateStationStatus(updatedStations);
            publishStationsApprovedEvent(userName, approvedStations);
            events.forEach(eventBus::publish);
        }
        return allStations;
    }

    private void publishStationsApprovedEvent(String userName, List<Station> updatedStations) {
        if (updatedStations.isEmpty()) {
            return;
        }
        List<ByteString> stationIds = updatedStations.stream().map(Persistable::getId).collect(Collectors.toList());
        // The flags fetched here feed both the approval event and the REINSTALLED filter below.
        List<StationFlag> stationFlags = stationFlagDao.getByStationListAndFlagList(stationIds, Collections.emptyList());

        Set<ByteString> reinstalledStationIds = uniqueReinstalledStations(stationFlags);
        // Reinstall history is loaded only for stations carrying a REINSTALLED flag; the Set drops
        // repeated ids when a station has several such flags.
        List<StationReinstall> stationReinstalls = reinstallHistoryDao.getNewByStationIds(Lists.newArrayList(reinstalledStationIds));

        ByteString companyId = getCompanyIdFromList(updatedStations);
        eventBus.publish(new StationsApprovedEvent(companyId, updatedStations, stationFlags, stationReinstalls));
    }

    private Set<ByteString> uniqueReinstalledStations(List<StationFlag> stationFlags) {
        return stationFlags.stream()
                .filter(stationFlag -> stationFlag.getFlagType() == StationFlagType.REINSTALLED)
                .map(StationFlag::getStationId)
                .collect(Collectors.toSet());
    }

    private ByteString getCompanyIdFromList(List<Station> updatedStations) {
        // The event carries a single company id, taken from the first station; the isEmpty check
        // in the caller keeps this index valid.
        return updatedStations.get(0).getCompanyId();
    }

    private Station changeStatus(Station station, StationStatus changeStatusTo) {
        // The default event is built from the original station, so its old status is the status
        // before the change.
        return changeStatus(station, changeStatusTo, new StationStatusChangedEvent(station, station.getStatus(), changeStatusTo));
    }

    private Station changeStatus(Station station, StationStatus changeStatusTo,
            StationStatusChangedEvent eventToBePublished) {
        Station result = station.copy();
        StationStatus oldStatus = result.getStatus();
        LOGGER.debug("Station [{}] is changing status from [{}] to [{}]", IdUtil.idAsString(station.getId()), oldStatus,
                changeStatusTo);
        // A FAREWELL station is returned as a copy with no write and no event.
        if (oldStatus == StationStatus.FAREWELL) {
            return result;
        }
        // When the status already matches, nothing is written, but the event is still published.
        // For example, suspending a SUSPENDED station still emits StationSuspendedEvent with equal
        // old and new status.
        if (oldStatus != changeStatusTo) {
            result.setStatus(changeStatusTo);
            result.setStatusThresholdTime(clock.millis());
            // result is replaced by the object the DAO returns, so callers get the stored state
            // rather than the local copy.
            result = stationDao.updateStationStatus(result);
            LOGGER.info("Station [{}] changed status from [{}] to [{}]", IdUtil.idAsString(station.getId()),
                    oldStatus, changeStatusTo);
        }
        eventBus.publish(eventToBePublished);
        return result;
    }

    private void pureDelete(Station station, StationSourceType sourceType) {
        // A station whose isValid() is false is logged and skipped, so no removal event is sent
        // and no rows are deleted.
        if (!station.isValid()) {
            LOGGER.info(
                    "Station [{}] is not necessary to delete, it is already deleted; Current status [{}] SourceType [{}]",
                    IdUtil.idAsString(station.getId()), station.getStatus(), sourceType);
            return;
        }
        ByteString id = station.getId();
        LOGGER.info("Station [{}] is going to be deleted; SourceType [{}]", IdUtil.idAsString(id), sourceType);
        // The removal event goes out before the client and station rows are deleted.
        eventBus.publish(new StationRemovedEvent(station, sourceType));

        ByteString clientId = station.getBcClientId();
        // With no client id, or no client row for it, only the station row is deleted.
        if (clientId != null) {
            BcClient client = clientDao.get(clientId);
            if (client != null) {
                clientDao.delete(client.getId(), client.getVersion());
                // The client's symmetric key in Cassandra is removed only after its client row has
                // been deleted.
                cassandraDatabaseQuery.removeSymmetricKey(client.getId());
            }
        }
        stationDao.delete(id);
    }

    @Override
    public Station stationMigrating(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        // MIGRATION_PENDING stations are later routed by deleteDevice to a direct delete tagged
        // MIGRATED, skipping the trash step.
        return changeStatus(station, StationStatus.MIGRATION_PENDING);
    }

    @Override
    public void suspendStation(Station station) {
        // An empty product list means no product is named as the cause of the suspension.
        suspendStation(station, Collections.emptyList());
    }

    @Override
    public void suspendStation(ByteString stationId) {
        // A missing station comes back as null here and reaches the not-null assertion in the
        // two-argument overload.
        Station station = stationDao.get(stationId);
        suspendStation(station);
    }

    @Override
    public void suspendStation(Station station, List<ProductCode> suspendedDueToProducts) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        StationStatus newStatus = StationStatus.SUSPENDED;
        // A StationSuspendedEvent replaces the default StationStatusChangedEvent, built with the
        // station's status before the change as the old status.
        changeStatus(station, newStatus,
                new StationSuspendedEvent(station, station.getStatus(), newStatus, suspendedDueToProducts));
    }
}
