/*
 * Serves infection records for one station through JSON-RPC, inside a transaction and under the
 * permission area of station logs.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.product.antivirus.StationLogService;
import com.avast.bc.product.antivirus.model.StationLog;
import com.avast.bc.product.antivirus.model.StationLogType;
import com.avast.bc.station.model.Station;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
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
    public StationLogWS(final StationLogService stationLogService) {
        this.stationLogService = stationLogService;
    }

    /**
     * stationId must pass a READ permission check against the Station it identifies before the
     * method body runs.
     */
    @ServiceOperation
    public ConstrainedQueryResult<? extends StationLog> getInfectionsByStationAndConstraint(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Station.class) final ByteString stationId,
            final ConstrainedQuery constrainedQuery
    ) {
        // The log type is fixed to INFECTION, so the caller's query can filter, sort or page
        // infection entries but cannot widen the result to other log types.
        return stationLogService.getByStationAndTypeAndConstraint(
                StationLogType.INFECTION,
                stationId,
                constrainedQuery
        );
    }

}
