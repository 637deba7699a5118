/*
 * Base for services that look up a station from a client id. The client DAO maps the client id to
 * a station id, and the station DAO then loads the station for that id.
 */
package com.avast.bc.policy;

import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import javax.inject.Inject;

public abstract class AbstractPureStationAwareService {

    @Inject
    protected ClientDao clientDao;

    @Inject
    protected StationDao stationDao;


    public AbstractPureStationAwareService() {
    }

    public AbstractPureStationAwareService(final ClientDao clientDao, final StationDao stationDao) {
        this.clientDao = clientDao;
        this.stationDao = stationDao;
    }

    protected Station getStation(final ByteString clientId) {
        return getStation(clientId, false);
    } //End: getStation


    protected Station getStation(final ByteString clientId, final boolean includeInvalid) {
        final ByteString deviceId = this.clientDao.getStationIdByClientId(clientId);

        // The flag only decides whether the two-argument DAO lookup is used.
        if (includeInvalid)
            return this.stationDao.get(deviceId, true);
        else
            return this.stationDao.get(deviceId);
    } //End: getStation
}
