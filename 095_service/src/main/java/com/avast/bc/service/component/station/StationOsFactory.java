package com.avast.bc.service.component.station;

import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.Station;
import com.google.protobuf.ByteString;

/**
 * Looks up stored OS records by model, by id or by station. Only createOrGetExistingOs may insert
 * a record.
 */
public interface StationOsFactory {

    OS getByOs(OS os);

    OS getByOsId(ByteString osId);

    OS getByStation(Station station);

    /**
     * Returns the stored OS matching the given model. If none is stored yet, the model is inserted first
     * and looked up again.
     *
     * @param os Check this model for insertion
     * @return Operating System model look up, null if it cannot be found
     */
    OS createOrGetExistingOs(OS os);
}
