/*
 * Implements the station log lookup for infection entries only, delegating to InfectedItemDao.
 * Every other type is rejected before any data access.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.api.datastorage.dao.InfectedItemDao;
import com.avast.bc.common.model.db.stationlog.StationLog;
import com.avast.bc.common.model.db.stationlog.StationLogType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationLogServiceImpl implements StationLogService {

    /**
     * The %s placeholder receives the rejected type and prints null when no type was given.
     */
    private static final String ERROR_MSG_UNSUPPORTED_STATION_LOG_TYPE =
            "Given StationLogType [%s] is unknown. Only StationLogType.INFECTION is currently supported.";
    private final InfectedItemDao infectedItemDao;

    @Inject
    public StationLogServiceImpl(InfectedItemDao infectedItemDao) {
        this.infectedItemDao = infectedItemDao;
    }

    @Override
    public ConstrainedQueryResult<? extends StationLog> getByStationAndTypeAndConstraint(StationLogType stationLogType,
            ByteString stationId, ConstrainedQuery constrainedQuery) {
        // The identity comparison on the enum also rejects a null type, because null never equals
        // INFECTION.
        if (stationLogType != StationLogType.INFECTION) {
            throw new IllegalArgumentException(String.format(ERROR_MSG_UNSUPPORTED_STATION_LOG_TYPE,
                    stationLogType));
        }

        // stationId and constrainedQuery are passed to the DAO without any checks here.
        return infectedItemDao.getByStationAndConstraint(stationId, constrainedQuery);
    }
}
