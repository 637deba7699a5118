/*
 * Answers operating-system messages from stations. Both methods check their arguments, look up the
 * sender with the inherited getStation, and return an empty result when the sender is unknown.
 * processStatus only reports the station's stored info revision. processStationInfo compares that
 * revision with the one the client sent and passes the station to StationInfoUpdater only when the
 * two differ.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.operatingsystem.OperatingSystemStatus;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.common.service.AbstractPureStationAwareService;
import com.avast.bc.service.component.station.StationInfoUpdater;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class OperatingSystemServiceImpl extends AbstractPureStationAwareService implements OperatingSystemService {
    private static Logger LOGGER = LoggerFactory.getLogger(OperatingSystemServiceImpl.class);

    /**
     * Does the actual station update; it is called only from processStationInfo when the revisions
     * differ.
     */
    private final StationInfoUpdater stationInfoUpdater;

    @Inject
    public OperatingSystemServiceImpl(StationDao stationDao,
            ClientDao clientDao,
            StationInfoUpdater stationInfoUpdater) {
        // The parent constructor takes the DAOs in client-then-station order, the reverse of this
        // constructor's parameters.
        super(clientDao, stationDao);
        this.stationInfoUpdater = stationInfoUpdater;
    }

    @Override
    public Optional<Long> processStatus(ByteString senderId, OperatingSystemStatus status) {
        // An empty sender id is rejected here, before any station lookup.
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "SenderId");
        ArgumentAssertion.mustNotBeNull(status, "OperatingSystemStatus");

        Station station = getStation(senderId);
        // An unknown sender yields Optional.absent() rather than an exception, so callers must
        // handle the empty case.
        if (station == null) {
            // unknown station
            return Optional.absent();
        }

        return Optional.of(station.getInfoRevision());
    }

    @Override
    public Station processStationInfo(ByteString senderId, StationInfoResponse stationInfo) {
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "SenderId");
        ArgumentAssertion.mustNotBeNull(stationInfo, "StationInfoResponse");

        Station station = getStation(senderId);
        // A null result here means an unknown station, which is also what is returned below when
        // the revisions match, so callers cannot tell the two cases apart.
        if (station == null) {
            // unknown station
            return null;
        }

        // The stored revision is narrowed to int so it can be compared with the client's int
        // revision. For example, server 7 and client 7 gives null with no update, while client 8
        // calls the updater.
        int serverRev = (int) station.getInfoRevision();
        int clientRev = stationInfo.getRevision();
        if (clientRev == serverRev) {
            // no need to update - revisions are the same
            return null;
        } else {
            LOGGER.debug("Received changed StationInfo: stationId=[{}], clientRev={}, serverRev={}",
                    station.getIdAsString(), clientRev, serverRev);
            return stationInfoUpdater.updateWithStationInfo(station, stationInfo);
        }
    }
}
