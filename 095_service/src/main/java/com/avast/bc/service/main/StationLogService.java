/*
 * Declares the transactional, intercepted lookup of one station's log entries of a single type,
 * limited by a ConstrainedQuery.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.db.stationlog.StationLog;
import com.avast.bc.common.model.db.stationlog.StationLogType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

@Intercept
@Transactional
public interface StationLogService {
    /**
     * The wildcard result lets each log type return its own StationLog subtype.
     */
    public ConstrainedQueryResult<? extends StationLog> getByStationAndTypeAndConstraint(StationLogType stationLogType,
            ByteString stationId, ConstrainedQuery constrainedQuery);
}
