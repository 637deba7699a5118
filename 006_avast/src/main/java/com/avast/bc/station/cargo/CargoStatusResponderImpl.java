/*
 * Turns a station's comma-separated cargo status into a CargoCtl that lists the cargo numbers the
 * server already holds as acks and the ones it does not hold as queries. processCargoStatus parses
 * up to 10 tokens into ranges and asks the UsedAckReceiver which numbers are stored. It then walks
 * every number and fills a CargoCtl.Builder, with at most 1000 acks and 100 queries. Once a list
 * is full, it jumps over the rest of the known or unknown stretch. It returns null when the sender
 * or status is null, or when no station matches the sender.
 */
package com.avast.bc.station.cargo;

import com.avast.bc.station.AbstractPureStationAwareService;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CargoStatusResponderImpl extends AbstractPureStationAwareService implements CargoStatusResponder {
    private static final int MAX_RANGE_QUERY = 10;      // max allowed number of ranges to query
    private final static int MAX_ACK_QUERY_PER_FRAME = 100;  // max allowed number of acks in Query part of CargoCtl frame
    private final static int MAX_ACK_PER_FRAME = 1000;  // max allowed number of acks in Ack part of CargoCtl frame

    @Inject
    public CargoStatusResponderImpl(ClientDao clientDao, StationDao stationDao) {
        super(clientDao, stationDao);
    }

    @Override
    public CargoCtl processCargoStatus(ByteString senderId, CargoStatus cargoStatus, UsedAckReceiver usedAckReceiver) {
        if (senderId == null || cargoStatus == null) return null;

        Station s = getStation(senderId);
        if (s == null) return null;

        CargoCtl.Builder ctl = CargoCtl.newBuilder();

        // A token is accepted only if it is a plain number ("7") or "from-to" ("7-9"); anything
        // else is dropped. Only accepted ranges count toward the cap of 10, so "5,x,7-9" yields
        // <5> and <7,9>. A reversed token such as "9-7" gives from > to, and the walk below emits
        // nothing for it.
        String[] ranges = cargoStatus.getStatus().split(",");
        List<Range> availCargo = new ArrayList<Range>();
        for (String range : ranges) {
            if (availCargo.size() >= MAX_RANGE_QUERY) break;
            if (range.matches("^\\d+$")) {  // range contains single element
                long ack = Long.parseLong(range, 10);
                availCargo.add(new Range(ack, ack));
            } else if (range.matches("^(\\d+)-(\\d+)$")) {   // range has common format from-to
                String[] ft = range.split("-");
                long ackFrom = Long.parseLong(ft[0], 10);
                long ackTo = Long.parseLong(ft[1], 10);
                availCargo.add(new Range(ackFrom, ackTo));
            }
        }

        if (!availCargo.isEmpty()) {
            // The lookup uses the stored station's id rather than the raw senderId, and it runs
            // once for all parsed ranges.
            List<Range> ackList = usedAckReceiver.getUsedAck(s.getId(), availCargo);

            for (Range availRange : availCargo) {
                long to = availRange.getTo();
                for (long ack = availRange.getFrom(); ack <= to; ++ack) {
                    // The walk stops only when both lists are full. This break leaves just the
                    // inner loop; each later range hits it again at once.
                    if (ctl.getAckCount() >= MAX_ACK_PER_FRAME && ctl.getQueryCount() >= MAX_ACK_QUERY_PER_FRAME) break;
                    Range knownRange = null;
                    for (Range ackRange : ackList) {
                        if (ackRange.inRange(ack)) {
                            knownRange = ackRange;
                            break;
                        }
                    }
                    if (knownRange != null) {
                        // With acks full, ack jumps to the end of the known range, capped at to,
                        // and ++ moves past it: known <10,50>, to 100, ack 30 gives ack 50, so the
                        // walk resumes at 51.
                        if (ctl.getAckCount() < MAX_ACK_PER_FRAME) ctl.addAck(ack);
                        else ack = Math.min(knownRange.getTo(), to);   // skip the rest of the known stretch
                    } else {
                        if (ctl.getQueryCount() < MAX_ACK_QUERY_PER_FRAME) ctl.addQuery(ack);
                        else ack = lastUnknown(ackList, ack, to);   // skip the rest of the unknown stretch
                    }
                    // If to is Long.MAX_VALUE, ack <= to can never turn false and ++ would wrap.
                    // Breaking here ends the range, and it also catches a jump that landed exactly
                    // on to.
                    if (ack == to) break;
                }
            }
        }
        return ctl.build();
    }

    /**
     * Finds the end of the unknown stretch that starts after ack: the smallest from-1 among known
     * ranges beginning above ack, capped at to. For ack 20, to 100 and known <40,45>, <60,70>, the
     * result is 39.
     */
    private static long lastUnknown(List<Range> ackList, long ack, long to) {
        long last = to;
        for (Range ackRange : ackList) {
            if (ackRange.getFrom() > ack && ackRange.getFrom() - 1 < last) last = ackRange.getFrom() - 1;
        }
        return last;
    }
}
