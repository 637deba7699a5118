/*
 * Declares a query for one station's log entries of a given type, limited by ConstrainedQuery
 * constraints and returning any StationLog subtype.
 */
package com.avast.bc.product.antivirus;

import com.avast.bc.product.antivirus.model.StationLog;
import com.avast.bc.product.antivirus.model.StationLogType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

public interface StationLogService {

  ConstrainedQueryResult<? extends StationLog> getByStationAndTypeAndConstraint(StationLogType type, ByteString stationId, ConstrainedQuery constraints);

}
