package com.avast.bc.service.component.station.duplicity.stage;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.service.component.station.duplicity.StationDuplicityContext;

/**
 * The StationDuplicityStage interface defines methods able to inspect station for duplicity and resolve duplicity
 *
 */
public interface StationDuplicityStage {

    /**
     * Inspects station for a duplicity problem
     * 
     * @param station the station to inspect
     * @return the {@link StationDuplicityContext}
     */
    StationDuplicityContext inspect(Station station);
    
    /**
     * Resolves duplicity problem for given {@link StationDuplicityContext}
     * 
     * @param context the {@link StationDuplicityContext}
     * @return the resolved Station
     */
    Station resolve(StationDuplicityContext context);

}
