package com.avast.bc.service.component.station.duplicity;

import com.avast.bc.common.model.db.Station;

/**
 * The StationDuplicityInspector interface defines methods able to inspect station for a duplicity problem
 *
 */
public interface StationDuplicityInspector {

    /**
     * Executes station duplicity inspection on given Station
     *
     * @param station
     *            the station to inspect for duplicity problem
     * @return the station
     */
    Station execute(Station station);

}
