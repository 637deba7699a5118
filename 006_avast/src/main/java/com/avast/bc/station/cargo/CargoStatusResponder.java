package com.avast.bc.station.cargo;

import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Builds the CargoCtl reply for one cargo status message.
 */
public interface CargoStatusResponder {
    /**
     * Creates CargoCtl response for the given cargo status message received from the station
     * @param stationId
     * @param status
     * @param usedAckReceiver   interface used to retrieve used ack ranges for given station
     * @return CargoCtl response
     */
    public CargoCtl processCargoStatus(ByteString stationId, CargoStatus status, UsedAckReceiver usedAckReceiver);

    /**
     * Supplied by the caller, so the responder can learn which of the reported cargo ranges are
     * already stored for the station.
     */
    interface UsedAckReceiver {
        /**
         * Return ack ranges that are actually stored and used for given station
         * @param stationId     station id
         * @param cargoRanges   range of cargoes to check for
         * @return              ack ranges that are actually stored and used
         */
        public List<Range> getUsedAck(ByteString stationId, List<Range> cargoRanges);
    }
}
