/*
 * Contract for enriching StationDetail objects with derived data, either singly or as a list.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.common.model.db.StationDetail;

import java.util.List;

public interface StationDetailCompiler {

    StationDetail enrich(final StationDetail stationDetail);
    List<StationDetail> enrich(final List<StationDetail> stationDetailList);

}
