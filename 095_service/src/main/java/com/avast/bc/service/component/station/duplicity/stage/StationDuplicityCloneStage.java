package com.avast.bc.service.component.station.duplicity.stage;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.StationClonedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.common.model.db.ClientDeviceType;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.service.component.station.duplicity.StationDuplicityContext;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recognizes a clone through the client's origin client. Resolving only publishes
 * StationClonedEvent and returns the inspected station; nothing is merged or persisted.
 */
@Named
public class StationDuplicityCloneStage implements StationDuplicityStage {
    /** The logger. */
    private static Logger LOGGER = LoggerFactory.getLogger(StationDuplicityCloneStage.class);

    private ClientDao clientDao;
    private StationDao stationDao;
    private EventBus eventBus;

    @Inject
    public StationDuplicityCloneStage(ClientDao clientDao, StationDao stationDao, EventBus eventBus) {
        this.clientDao = clientDao;
        this.stationDao = stationDao;
        this.eventBus = eventBus;
    }

    @Override
    public StationDuplicityContext inspect(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        Station origin = getOriginStation(station);

        // Resolvable exactly when an origin station was found, so resolve can rely on a non-null
        // origin.
        return new StationDuplicityContext(station, origin, origin != null);
    }

    @Override
    public Station resolve(StationDuplicityContext context) {
        ArgumentAssertion.mustNotBeNull(context, "StationDuplicityContext");

        LOGGER.debug("Station was CLONED. inspected=[{}], origin=[{}]", context.getStationToInspect().getIdAsString(), context.getOriginStation().getIdAsString());
        // cloned station
        eventBus.publish(new StationClonedEvent(context.getOriginStation(), context.getStationToInspect()));
        // The inspected station is returned unchanged; the event carries both stations.
        return context.getStationToInspect();
    }

    /**
     * check if the station is valid clone (has apropriate clientId of original station)
     *
     * @param station
     *            the station
     * @return the origin station
     */
    private Station getOriginStation(Station station) {
        // check if station has clientId
        ByteString clientId = station.getBcClientId();
        // Each missing link below means "not a clone" and returns null: no client id, unknown
        // client, null or empty origin client id, unknown origin client, null or empty device id,
        // a type other than DEVICE_STATION, or an unknown station.
        if (clientId == null) {
            return null;
        }

        // check if client with ID exists
        BcClient client = clientDao.get(clientId);
        if (client == null) {
            return null;
        }

        // check if client has originClientId
        ByteString originClientId = client.getOriginClientId();
        if (originClientId == null || originClientId.isEmpty()) {
            return null;
        }

        // check if originClientId exists
        BcClient originClient = clientDao.get(originClientId);
        if (originClient == null) {
            return null;
        }

        // if it has original client ID, check if the original client has deviceId
        ByteString originStationId = originClient.getDeviceId();
        if (originStationId == null || originStationId.isEmpty()) {
            return null;
        }

        // check if originClient has correct type
        if (originClient.getDeviceType() != ClientDeviceType.DEVICE_STATION) {
            return null;
        }

        // fetch the origin station
        Station originStation = stationDao.get(originStationId);
        if (originStation == null) {
            return null;
        }

        // looks like a very valid clone station!
        return originStation;
    }

}
