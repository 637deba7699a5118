/*
 * Moves stations between lifecycle statuses and removes them from storage. Public entry points
 * check arguments, then either change status through changeStatus or purge through pureDelete.
 * changeStatus works on a copy, persists the new status with a clock timestamp and publishes a
 * StationStatusChangedEvent. pureDelete publishes a StationRemovedEvent, deletes any linked
 * BcClient and its symmetric key, and then deletes the station row. While
 * NEW_PRODUCT_ACTIVATION_FLOW is inactive, product subscriptions are cancelled first and the
 * station flag is dismissed.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.StationDeactivatedDomainEvent;
import com.avast.bc.common.event.StationRemovedEvent;
import com.avast.bc.common.event.StationStatusChangedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.station.StationSourceType;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.service.component.subscription.SubscriptionManagerObsolete;
import com.google.protobuf.ByteString;

import java.time.Clock;

import javax.inject.Inject;
import javax.inject.Named;

import static com.avast.bc.common.model.db.StationStatus.APPROVED;
import static com.avast.bc.common.model.db.StationStatus.SUSPENDED;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;

@Named
public class StationLifecycleManagerImpl implements StationLifecycleManager {

    private final StationDao stationDao;
    private final ClientDao clientDao;
    private final StationFlagManager stationFlagManager;
    private final SubscriptionManagerObsolete subscriptionManager;
    private final EventBus eventBus;
    /**
     * Supplies the status threshold time, in epoch milliseconds, that changeStatus writes with
     * each real status change.
     */
    private final Clock clock;
    /**
     * Used only by pureDelete, to remove the symmetric key of the deleted client.
     */
    private final CassandraDatabaseQuery cassandraDatabaseQuery;

    @Inject
    public StationLifecycleManagerImpl(final StationDao stationDao,
                                       final ClientDao clientDao,
                                       final StationFlagManager stationFlagManager,
                                       final SubscriptionManagerObsolete subscriptionManager,
                                       final EventBus eventBus, final Clock clock,
                                       final CassandraDatabaseQuery cassandraDatabaseQuery) {
        this.stationDao = stationDao;
        this.clientDao = clientDao;
        this.stationFlagManager = stationFlagManager;
        this.subscriptionManager = subscriptionManager;
        this.eventBus = eventBus;
        this.clock = clock;
        this.cassandraDatabaseQuery = cassandraDatabaseQuery;
        // Registers this instance with the event bus as soon as it is constructed.
        this.eventBus.subscribe(this);
    }

    @Override
    public void delete(ByteString id) {
        mustNotBeNullOrEmpty(id, "Id");

        // Looks the station up with getCheckExists and has no null branch of its own, unlike
        // deleteDevice(ByteString), which returns quietly when get yields null.
        delete(stationDao.getCheckExists(id));
    }

    @Override
    public void delete(Station station) {
        mustNotBeNull(station, "Station");

        internalDelete(station);
    }

    @Override
    public void deleteDevice(ByteString id) {
        mustNotBeNullOrEmpty(id, "Device id");

        Station station = stationDao.get(id);

        if (station == null) {
            // In case of non-existing device, we just swallow it silently.
            return;
        }

        deleteDevice(station);
    }

    @Override
    public void deleteDevice(Station station) {
        mustNotBeNull(station, "Station");
        /*
            This should be the same as plain delete, but different station statuses can be deleted and
            different lifecycle steps should occur.
         */
        internalDeleteDevice(station);
    }

    @Override
    public void moveToTrash(Station station) {
        mustNotBeNull(station, "Station");

        // Under the new activation flow only the status changes; the legacy flow cancels
        // subscriptions first.
        if(!BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive()) {
            preUninstallSteps(station);
        }

        // setup station status
        changeStatus(station, StationStatus.UNINSTALL_PENDING);
    }

    @Override
    public void stationFarewell(Station station) {
        mustNotBeNull(station, "Station");


        // Order matters: the station is moved to FAREWELL first, and the copy returned by
        // changeStatus is what pureDelete receives and announces in its removal event.
        if(!BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive()) {
            // cancel subscriptions
            preUninstallSteps(station);
        }

        // change station state into FAREWELL
        Station updatedStation = changeStatus(station, StationStatus.FAREWELL);

        // purge station from system
        pureDelete(updatedStation);
    }

    @Override
    public void deleteReinstalled(Station station) {
        mustNotBeNull(station, "Station");

        // No status change happens here; the station is purged directly and tagged REINSTALLED in
        // the removal event.
        if(!BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive()) {
            // cancel subscriptions
            preUninstallSteps(station);
        }

        // purge station from system
        pureDelete(station, StationSourceType.REINSTALLED);
    }

    private void internalDelete(Station station) {
        if(!BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive()) {
            // cancel subscriptions
            preUninstallSteps(station);
        }

        // really delete station from system
        pureDelete(station);
    }

    private void internalDeleteDevice(Station station) {
        // Stations that are still active are only moved to the trash, while stations already
        // uninstalling are purged. Migration statuses are purged and tagged MIGRATED, and any
        // other status does nothing. For example, a SUSPENDED station becomes UNINSTALL_PENDING on
        // the first call, and a second call then purges it.
        switch (station.getStatus()) {
            case REGISTERED:
            case UNAPPROVED:
            case APPROVED:
            case SUSPENDED:
                moveToTrash(station);
                break;
            case UNINSTALL_PENDING:
            case FAREWELL:
                pureDelete(station);
                break;
            case MIGRATION_PENDING:
            case MIGRATION_IMPORTED:
                pureDelete(station, StationSourceType.MIGRATED);
                break;
            default:
                // Do nothing
        }
    }

    private void preUninstallSteps(Station station) {
        // Stations that are already in FAREWELL or UNINSTALL_PENDING are not unsubscribed again.
        if (station.getStatus() != StationStatus.FAREWELL &&
            station.getStatus() != StationStatus.UNINSTALL_PENDING ) {
            // STEP: unsubscribe from all products unless the station is already being uninstalled
            subscriptionManager.unsubscribeFromAllProducts(station.getId());
        }
    }




    private Station changeStatus(Station station, StationStatus changeStatusTo) {

        // The caller's station object is never modified; every change is made on this copy.
        Station result = station.copy();

        // skip if status is already FAREWELL
        if (result.getStatus() == StationStatus.FAREWELL) {
            // FAREWELL is final here: the copy is returned without a write or an event, whatever
            // the requested status is.
            return result;
        }

        StationStatus oldStatus = result.getStatus();

        // Requesting the current status is a no-op: nothing is stored, no event is sent, and the
        // copy is returned.
        if (result.getStatus() != changeStatusTo) {
            // Change Station status
            result.setStatus(changeStatusTo);
            result.setStatusThresholdTime(clock.millis());

            // The result is replaced with whatever the DAO returns after the update.
            result = stationDao.updateStationStatus(result);

            // The event carries the original, unmodified station together with the old and new
            // status.
            eventBus.publish(new StationStatusChangedEvent(station, oldStatus, changeStatusTo));
        }

        return result;
    }


    /**
     * Really delete station from DB. If BcClient is involved, it is also deleted.
     */
    private void pureDelete(Station station) {
        // Plain deletions are tagged REGULAR in the removal event.
        pureDelete(station, StationSourceType.REGULAR);
    }

    private void pureDelete(Station station, StationSourceType sourceType) {

        // The removal event is published before any data is deleted, so it still describes the
        // complete station.
        ByteString id = station.getId();

        // STEP: publish event into EventBus
        eventBus.publish(new StationRemovedEvent(station, sourceType));

        // STEP: Delete related BcClient if exists
        ByteString clientId = station.getBcClientId();
        // Nothing is deleted when the station has no client id, or when that id no longer resolves
        // to a client.
        if (clientId != null) {
            BcClient client = clientDao.get(clientId);
            if (client != null) {
                // The client's version is passed along with its id, and only after this delete is
                // the symmetric key under the same id removed.
                clientDao.delete(client.getId(), client.getVersion());
                cassandraDatabaseQuery.removeSymmetricKey(client.getId());
            }
        }

        // STEP: Dismiss Station flag
        if(!BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive()) {
            // Flag dismissal belongs to the legacy flow only.
            stationFlagManager.dismissStationFlag(id);
        }

        // STEP: Delete station
        stationDao.delete(id);
    }

    @Override
    public Station stationMigrating(Station station) {
        mustNotBeNull(station, "Station");

        // Follows changeStatus rules, so a FAREWELL station comes back unchanged and an
        // already-pending one causes no event.
        return changeStatus(station, StationStatus.MIGRATION_PENDING);
    }

    @Override
    public Station stationUnapproved(Station station) {
        mustNotBeNull(station, "Station");

        if(!BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive()) {
            // Only APPROVED stations lose their subscriptions here, and only in the legacy flow.
            if (station.getStatus() == StationStatus.APPROVED) {
                subscriptionManager.unsubscribeFromAllProducts(station.getId());
            }
        }

        // The deactivation event below is published every time with "system" as its second
        // argument, even when changeStatus made no change.
        Station result = changeStatus(station, StationStatus.UNAPPROVED);

        // STEP: publish event into EventBus
        eventBus.publish(new StationDeactivatedDomainEvent(station, "system"));

        return result;
    }

    @Override
    public void suspendStation(Station station) {
        mustNotBeNull(station, "Station");

        // Suspension is allowed only from APPROVED, and the status is checked on the object passed
        // in.
        if (station.getStatus() != APPROVED) {
            throw new BusinessConsoleException(String.format("Only APPROVED station can be suspended. Current status is [%s]",
                    station.getStatus()));
        }

        // The updated copy is discarded, so callers must reload the station to see SUSPENDED.
        changeStatus(station, StationStatus.SUSPENDED);
    }

    @Override
    public void enableStation(Station station) {
        mustNotBeNull(station, "Station");

        // This is the reverse of suspendStation: only SUSPENDED may go back to APPROVED.
        if (station.getStatus() != SUSPENDED) {
            throw new BusinessConsoleException(String.format("Only SUSPENDED station can be enabled. Current status is [%s]",
                    station.getStatus()));
        }

        changeStatus(station, APPROVED);
    }
}
