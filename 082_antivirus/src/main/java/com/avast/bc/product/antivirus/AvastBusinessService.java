package com.avast.bc.product.antivirus;

import com.avast.bc.product.antivirus.model.out.AvastConfirm;
import com.avast.bc.product.antivirus.model.status.AvastStatus;
import com.avast.bc.proto.Cargo;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Each call handles one kind of incoming data for the station with the given client id. A
 * confirmation may or may not come back.
 */
public interface AvastBusinessService {
    /**
     * Processes avast status for a given station.
     * @param clientId id of a station.
     * @param status avast status.
     * @return optional avast confirm.
     */
    Optional<AvastConfirm> processAvastStatus(ByteString clientId, AvastStatus status);

    /**
     * Receives infections for a given station.
     * @param clientId id of a station.
     * @param infections infections cargo.
     * @return optional avast confirm.
     */
    Optional<AvastConfirm> receiveInfections(ByteString clientId, Cargo.CargoI infections);

    /**
     * Receives statistics for a given station.
     * @param clientId id of a station.
     * @param stats statistics.
     * @return optional avast confirm.
     */
    Optional<AvastConfirm> receiveStatistics(ByteString clientId, Cargo.CargoS stats);
}
