/*
 * Declares intercepted, transactional operations that process operating-system data sent by the
 * station identified by senderId. The status report returns a Guava Optional of a Long, and the
 * station-info response returns the Station.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.operatingsystem.OperatingSystemStatus;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

@Intercept
@Transactional
public interface OperatingSystemService {

    Optional<Long> processStatus(ByteString senderId, OperatingSystemStatus operatingSystemStatus);

    Station processStationInfo(ByteString senderId, StationInfoResponse stationInfoResponse);
}
