package com.avast.bc.product.antivirus;

import com.avast.bc.product.antivirus.model.status.OperatingSystemStatus;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.station.model.Station;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

/**
 * Uses Guava's Optional, not java.util.Optional as the other interfaces here do; callers must use
 * the matching API.
 */
public interface OperatingSystemService {
    /**
     * Evaluates operating system status of a station.
     */
    Optional<Long> processStatus(ByteString clientId, OperatingSystemStatus status);

    /**
     * Processes operating system info of a station.
     * @param clientId client id.
     * @param info operating system info.
     * @return updated station.
     */
    Station processStationInfo(ByteString clientId, StationInfoResponse info);
}
