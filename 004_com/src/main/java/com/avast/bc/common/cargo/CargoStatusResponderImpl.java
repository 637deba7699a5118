package com.avast.bc.common.cargo;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.CargoCtl;
import com.avast.bc.station.cargo.CargoStatus;
import com.avast.bc.common.model.internal.Range;
import com.avast.bc.common.service.AbstractPureStationAwareService;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Business logic associated with processing cargo statuses.
 */
@Named
public class CargoStatusResponderImpl extends AbstractPureStationAwareService implements CargoStatusResponder {
    /**
     * Caps per reply: at most 1000 acks and 100 queries, built from at most 10 parsed ranges.
     */
    private static final int MAX_ACK_PER_FRAME = 1000;
    private static final int MAX_ACK_QUERY_PER_FRAME = 100;
    private static final int MAX_RANGE_QUERY = 10;

    @Inject
    public CargoStatusResponderImpl(ClientDao cd, StationDao sd) {
        super(cd, sd);
    }

    @Override
    public CargoCtl processCargoStatus(final ByteString senderId, final CargoStatus cargoStatus,
            final UsedAckReceiver usedAckReceiver) {
        // nothing to answer without sender or status
        if (senderId == null || cargoStatus == null) {
            return null;
        }
        Station station = this.getStation(senderId);
        if (station == null) {
            return null;
        }

        CargoCtl.Builder cargoCtl = CargoCtl.newBuilder();

        // Entries are a single ack such as "7" or an inclusive range such as "3-9"; anything else
        // is skipped without counting toward the range limit. A reversed range like "9-3" is kept
        // but yields nothing.
        String[] ranges = cargoStatus.getStatus().split(",");
        List<Range> availCargo = new ArrayList<>();
        for (String range : ranges) {
            // Process only limited Ack ranges for not to consume too much time and memory
            if (availCargo.size() >= MAX_RANGE_QUERY) {
                break;
            }

            if (range.matches("^\\d+$")) {
                long ack = Long.parseLong(range, 10);
                availCargo.add(new Range(ack, ack));
            } else if (range.matches("^(\\d+)-(\\d+)$")) {
                String[] ft = range.split("-");
                long ackFrom = Long.parseLong(ft[0], 10);
                long ackTo = Long.parseLong(ft[1], 10);
                availCargo.add(new Range(ackFrom, ackTo));
            }
        }

        if (!availCargo.isEmpty()) {
            // ask which of the announced acks are already used
            List<Range> ackList = usedAckReceiver.getUsedAck(station.getId(),
                    availCargo);

            for (Range availRange : availCargo) {
                long ack = availRange.getFrom();
                while (ack <= availRange.getTo()) {
                    // both lists are full, the rest of the range would be dropped anyway
                    if (cargoCtl.getAckCount() >= MAX_ACK_PER_FRAME
                            && cargoCtl.getQueryCount() >= MAX_ACK_QUERY_PER_FRAME) {
                        break;
                    }
                    // If known ranges overlap, the last one in the list that contains the ack is
                    // used.
                    Range knownRange = null;
                    for (Range ackRange : ackList) {
                        if (ackRange.inRange(ack)) {
                            knownRange = ackRange;
                        }
                    }

                    long last = ack;
                    if (knownRange != null) {
                        // sending too much ACK data would make big traffic
                        if (cargoCtl.getAckCount() < MAX_ACK_PER_FRAME) {
                            cargoCtl.addAck(ack);
                        } else {
                            // the following known acks of this range would be dropped as well
                            last = Math.max(ack, Math.min(knownRange.getTo(), availRange.getTo()));
                        }
                    } else {
                        // so as less as possible send Query data
                        if (cargoCtl.getQueryCount() < MAX_ACK_QUERY_PER_FRAME) {
                            cargoCtl.addQuery(ack);
                        } else {
                            // the following unknown acks would be dropped as well
                            last = lastUnknownAck(ackList, ack, availRange.getTo());
                        }
                    }

                    // Stopping at the range end keeps last + 1 from overflowing when the range
                    // ends at Long.MAX_VALUE.
                    if (last >= availRange.getTo()) {
                        break;
                    }
                    ack = last + 1;
                }
            }
        }

        // An empty command is returned when no range parsed; null only for a missing sender,
        // status or station.
        return cargoCtl.build();
    }

    /**
     * Returns the ack just before the nearest known range starting after ack, or to if there is
     * none. Example: ack 20, to 100, known ranges from 35 and 60 give 34.
     */
    private static long lastUnknownAck(List<Range> knownRanges, long ack, long to) {
        long last = to;
        for (Range knownRange : knownRanges) {
            if (knownRange.getFrom() > ack && knownRange.getFrom() - 1 < last) {
                last = knownRange.getFrom() - 1;
            }
        }
        return last;
    }
}
