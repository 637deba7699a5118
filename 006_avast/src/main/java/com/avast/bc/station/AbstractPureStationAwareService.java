/*
 * Base for services that need a station looked up through its client id without CRUD support; the
 * DAOs come from field injection or the two-argument constructor.
 */
package com.avast.bc.station;

import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import javax.inject.Inject;

/**
 * Service layer abstraction handling access to Station together with its client
 */
public abstract class AbstractPureStationAwareService {

    @Inject
    protected ClientDao clientDao;

    @Inject
    protected StationDao stationDao;

    public AbstractPureStationAwareService() {
    }

    public AbstractPureStationAwareService(ClientDao clientDao, StationDao stationDao) {
        this.clientDao = clientDao;
        this.stationDao = stationDao;
    }

    /**
     * Maps the client id to a station id, then loads with getCheckExists instead of the plain get
     * used by AbstractStationAwareService.
     */
    protected Station getStation(ByteString clientId) {
        ByteString deviceId = clientDao.getStationIdByClientId(clientId);
        return stationDao.getCheckExists(deviceId);
    }

}
