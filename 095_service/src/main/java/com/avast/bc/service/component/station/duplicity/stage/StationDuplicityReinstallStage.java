/*
 * Detects a reinstall by looking up stations similar to the inspected one, which requires a
 * non-empty hardware unique ID. It resolves the reinstall by merging the latest similar station
 * into the inspected one, with history recorded. The merge is offered only when at least one
 * similar station exists and the second count, the one made with the flag set to true, is at most
 * one. After a non-null merge it arranges the REINSTALLED and CLONED flags and publishes a
 * reinstalled event with the origin and the merged station.
 */
package com.avast.bc.service.component.station.duplicity.stage;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.StationReinstalledEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationFlagType;
import com.avast.bc.service.component.station.StationFlagManager;
import com.avast.bc.service.component.station.duplicity.StationDuplicityContext;
import com.avast.bc.service.component.station.duplicity.StationMergingProcessor;
import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class StationDuplicityReinstallStage implements StationDuplicityStage {
    /** The logger. */
    private static Logger LOGGER = LoggerFactory.getLogger(StationDuplicityReinstallStage.class);

    private StationDao                  stationDao;
    private EventBus                    eventBus;
    private StationFlagManager          stationFlagManager;
    private StationMergingProcessor     stationMergingProcessor;

    @Inject
    public StationDuplicityReinstallStage(StationDao stationDao, EventBus eventBus, StationFlagManager stationFlagManager,
            StationMergingProcessor stationMergingProcessor) {
        this.stationDao = stationDao;
        this.eventBus = eventBus;
        this.stationFlagManager = stationFlagManager;
        this.stationMergingProcessor = stationMergingProcessor;
    }

    @Override
    public StationDuplicityContext inspect(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        // The context starts unresolvable with no origin. Every early return leaves it in that
        // state, so the inspector moves on to the next stage.
        StationDuplicityContext context = new StationDuplicityContext(station);
        String hwUniqueId = station.getHwUniqueId();

        if (hwUniqueId == null || hwUniqueId.isEmpty()) {
            LOGGER.debug("hwUniqueId is empty, cannot search for station reinstall. stationId=[{}]", station.getIdAsString());
            return context;
        }
        // The count is made with the flag set to false. Zero means there is nothing to merge, and
        // the method stops here.
        int allSimilarCount = stationDao.getSimilarStationsCount(station, false);
        if (allSimilarCount < 1) {
            LOGGER.debug("Station does not have similar stations. Leave with OK. stationId=[{}]", station.getIdAsString());
            return context;
        }
        int validSimilarCount = stationDao.getSimilarStationsCount(station, true);
        // The method proceeds only when this second count is 0 or 1. For example, a count of 2
        // leaves the context unresolvable.
        if (validSimilarCount > 1) {
            LOGGER.debug("Station cannot be merged, too much valid similar stations. stationId=[{}], numOfValid={}", station.getIdAsString(),
                    validSimilarCount);
            return context;
        }

        // similar station found, merge stations
        Station similarStation = stationDao.getLatestSimilarStation(station);
        context.setResolvable(true);
        context.setOriginStation(similarStation);

        return context;
    }

    @Override
    public Station resolve(StationDuplicityContext context) {
        ArgumentAssertion.mustNotBeNull(context, "StationDuplicityContext");
        // The inspected station is the one kept, and the true argument makes the merge write a
        // reinstall history entry.
        Station mergedStation = stationMergingProcessor.mergeStations(context.getStationToInspect(), context.getOriginStation(), true);

        // station flags after station was merged
        if (mergedStation != null) {
            // Flags and the event are applied only when the merge returned a station. The event
            // names the origin taken from the context, which may already have been deleted by the
            // merge.
            stationFlagManager.arrangeDisjunctionStationFlags(mergedStation, StationFlagType.REINSTALLED, StationFlagType.CLONED);
            eventBus.publish(new StationReinstalledEvent(context.getOriginStation(), mergedStation));
        }
        return mergedStation;
    }
}
