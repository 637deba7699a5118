/*
 * CRUD service base that also resolves a station from a client id through two DAOs, injected into
 * fields or passed to the constructor; subclasses call getStation.
 */
package com.avast.bc.station;

import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.service.AbstractCrudService;
import com.google.protobuf.ByteString;

import javax.inject.Inject;

/**
 * Service layer abstraction handling access to Station together with its client
 */
public abstract class AbstractStationAwareService<ID_TYPE, T extends Persistable<ID_TYPE>> extends AbstractCrudService<ID_TYPE, T> {

    @Inject
    protected ClientDao clientDao;

    @Inject
    protected StationDao stationDao;

    /**
     * Used by the injector; the DAO fields stay null until injection runs, so getStation must not
     * be called before then.
     */
    public AbstractStationAwareService() {
    }

    public AbstractStationAwareService(ClientDao clientDao, StationDao stationDao) {
        this.clientDao = clientDao;
        this.stationDao = stationDao;
    }

    /**
     * Two lookups: client id to station id via ClientDao, then the station via plain
     * StationDao.get rather than getCheckExists.
     */
    protected Station getStation(ByteString clientId) {
        ByteString deviceId = clientDao.getStationIdByClientId(clientId);
        return stationDao.get(deviceId);
    }

}
