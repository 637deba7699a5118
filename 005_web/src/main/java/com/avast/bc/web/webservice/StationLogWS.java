/*
 * Pages through one station's infection log entries under the constraints of a client query. The
 * single operation fixes the log type to INFECTION and forwards the station id and the
 * ConstrainedQuery unchanged to the station log service. The class-level permission area is
 * StationLog, while READ permission is declared on the station id.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.stationlog.StationLog;
import com.avast.bc.common.model.db.stationlog.StationLogType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.service.main.StationLogService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(StationLog.class)
public class StationLogWS {

    private final StationLogService stationLogService;

    @Inject
    public StationLogWS(
            StationLogService stationLogService) {
        this.stationLogService = stationLogService;
    }

    @ServiceOperation
    public ConstrainedQueryResult<? extends StationLog> getInfectionsByStationAndConstraint(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Station.class) ByteString stationId, ConstrainedQuery constrainedQuery) {
        // Callers cannot pick another log type; the wildcard element type lets the service return
        // results of any StationLog subtype.
        return stationLogService.getByStationAndTypeAndConstraint(StationLogType.INFECTION, stationId, constrainedQuery);
    }
}
