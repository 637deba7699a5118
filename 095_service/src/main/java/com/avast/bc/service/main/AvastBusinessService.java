/*
 * Service contract for handling messages sent by stations: status reports, infection cargo and
 * statistics cargo. Each method takes the sender station id and returns an optional confirmation,
 * which is empty when there is nothing to send back.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.internal.avastbusiness.out.AvastConfirm;
import com.avast.bc.common.model.internal.avastbusiness.status.AvastStatus;
import com.avast.bc.proto.Cargo;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Manages Avast Business data.
 */
@Intercept
@Transactional
public interface AvastBusinessService {

    /**
     * Returns empty when no confirmation should be sent to the station.
     */
    Optional<AvastConfirm> processAvastStatus(ByteString stationId, AvastStatus avastStatus);

    Optional<AvastConfirm> receiveInfections(ByteString stationId, Cargo.CargoI cargoI);

    Optional<AvastConfirm> receiveStatistics(ByteString senderId, Cargo.CargoS cargoS);

}
