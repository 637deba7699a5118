package com.avast.bc.service.component.station;

import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;

/**
 * Map internal agent model {@link StationInfoResponse} to {@link Station} model.
 *
 * @see StationInfoResponseMapperImpl
 */
public interface StationInfoResponseMapper {

    /**
     * Map {@link StationInfoResponse} to {@link OS}. ID for the {@link OS} is not generated.
     */
    public OS mapToOs(StationInfoResponse stationInfo);

    /**
     * Map {@link StationInfoResponse} to {@link Station}. ID for the {@link Station} is not generated.
     */
    public Station mapToStation(StationInfoResponse stationInfo);

    /**
     * Map {@link StationInfoResponse} to {@link Station}. Values from {@link Station} mentioned will not be updated and are
     * in the target {@link Station} are preserved:
     * - Station ID
     * - Label: can be updated if original value is null or if matches generated label gathered from pair: current stationName, currentGroup
     * If direct result equals original label, while new group and name does not, generates new label from new name and groupName
     */
    public Station mapToStation(Station origin, StationInfoResponse stationInfo);
}
