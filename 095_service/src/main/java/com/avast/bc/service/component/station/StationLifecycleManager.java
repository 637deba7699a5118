package com.avast.bc.service.component.station;

import com.avast.bc.common.model.db.Station;
import com.google.protobuf.ByteString;

/**
 * Methods from this service are related to station lifecycle, in particular state transitions
 */
public interface StationLifecycleManager {

    void stationFarewell(Station station);

    void deleteReinstalled(Station station);

    /**
     * Unlike most transitions here, this returns a Station; stationMigrating does too.
     */
    Station stationUnapproved(Station station);

    /**
     * Moved stations to trash in order to make them reappear in case
     * active agent starts to report them or until GC does not remove whole branch
     */
    void moveToTrash(Station station);

    /**
     * Delete station separately from whole station deletion saga
     */
    void delete(Station station);

    /**
     * Delete station separately from whole station deletion saga
     */
    void delete(ByteString stationId);

    /**
     * Like delete, this takes either an id or a Station.
     */
    void deleteDevice(ByteString stationId);

    void deleteDevice(Station station);

    void suspendStation(Station station);

    void enableStation(Station station);

    /**
     * When station migrates to different company, it's possible, that those following
     * references should be changed, even if it's not an obvious concept
     * - osId/linkId
     * - flags
     */
    Station stationMigrating(Station station);

}
