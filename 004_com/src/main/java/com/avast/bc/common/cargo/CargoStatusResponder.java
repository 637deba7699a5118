package com.avast.bc.common.cargo;

import com.avast.bc.common.model.internal.CargoCtl;
import com.avast.bc.station.cargo.CargoStatus;
import com.avast.bc.common.model.internal.Range;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Common business logic associated with processing cargo statuses.
 */
public interface CargoStatusResponder {
    /**
     * Provides the already used acks of a station within the given ranges
     */
    public interface UsedAckReceiver {
        /**
         * Returns the parts of the given ranges whose acks are already used for the station; these
         * are answered as acks, the rest as queries.
         */
        List<Range> getUsedAck(final ByteString stationId, final List<Range> ranges);
    }

    /**
     * Processing of cargo status. Acks announced in {@code cargoStatus} that are already used
     * are acknowledged, the others are queried.
     * @param senderId Sending agent
     * @param cargoStatus Encoded status
     * @param ackReceiver UsedAck handler
     * @return Command to be passed to client
     */
    CargoCtl processCargoStatus(final ByteString senderId, final CargoStatus cargoStatus,
            final UsedAckReceiver ackReceiver);
}
