/*
 * Creates and removes per-station flag records through StationFlagDao, stamping each new flag with
 * the station's company id, the station id and the injected clock's time in milliseconds. Id-based
 * and list-based variants resolve stations through StationDao and then funnel into a few core
 * methods. arrangeStationFlag builds and inserts flags, and the dismiss methods look up matching
 * flags and batch-delete them. The disjunction methods remove the old flag types before adding the
 * new one. The constructor subscribes the instance to the event bus, so approval events clear
 * CLONED flags and station removal events clear all flags of that station.
 */
package com.avast.bc.station.impl;

import com.avast.bc.station.StationFlagManager;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.station.event.StationsApprovedEvent;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.impl.dao.StationFlagDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationFlag;
import com.avast.bc.station.model.StationFlagType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationFlagManagerImpl implements StationFlagManager {

    private StationFlagDao stationFlagDao;
    private StationDao stationDao;
    /**
     * Source of each flag's created time, read through millis() as epoch milliseconds.
     */
    private Clock clock;

    @Inject
    public StationFlagManagerImpl(StationFlagDao stationFlagDao, StationDao stationDao, Clock clock, EventBus eventBus) {
        this.stationFlagDao = stationFlagDao;
        this.stationDao = stationDao;
        this.clock = clock;
        // Registration happens in the constructor, so the @Subscribe handlers at the end of the
        // class receive events from the moment the bean is built.
        eventBus.subscribe(this);
    }

    @Override
    public void arrangeDisjunctionStationFlags(Station station, StationFlagType newFlag, StationFlagType insteadOfFlag) {
        // Dismiss runs before arrange. If newFlag equals insteadOfFlag, the station still ends up
        // with the flag; the reverse order would delete the flag just created.
        dismissStationFlag(station, insteadOfFlag);
        arrangeStationFlag(station, newFlag);
    }

    @Override
    public void arrangeDisjunctionStationFlags(Station station, StationFlagType newFlag,
            List<StationFlagType> insteadOfFlagList) {
        // Unlike the single-flag overload, an empty list is refused here rather than treated as
        // nothing to dismiss.
        ArgumentAssertion.mustNotBeNullOrEmpty(insteadOfFlagList, "insteadOfFlagList");
        insteadOfFlagList.stream().forEach(flag -> dismissStationFlag(station, flag));
        arrangeStationFlag(station, newFlag);
    }

    @Override
    public void arrangeStationIdFlag(ByteString stationId, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNullOrEmpty(stationId, "stationId");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");
        // The full station is loaded because the flag needs its company id, which the bare id does
        // not carry.
        Station station = stationDao.getCheckExists(stationId);
        arrangeStationFlag(station, flagType);
    }

    @Override
    public void arrangeStationFlag(Station station, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");

        StationFlag stationFlag =
                StationFlag.newBuilder()
                        .withCompanyId(station.getCompanyId())
                        .withCreatedTime(clock.millis())
                        .withFlagType(flagType)
                        .withStationId(station.getId())
                        .build();

        // No lookup for an existing flag of the same type precedes this insert; hasStationFlag is
        // the separate check.
        stationFlagDao.create(stationFlag);
    }

    @Override
    public void arrangeStationFlag(List<Station> stationList, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNull(stationList, "stationList");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");
        // An empty list skips the DAO, so batchCreate is never called with nothing to insert.
        if (!stationList.isEmpty()) {
            List<StationFlag> stationFlagList =
                    stationList.stream()
                            .map(s -> StationFlag.newBuilder()
                                    .withCompanyId(s.getCompanyId())
                                    .withCreatedTime(clock.millis())
                                    .withFlagType(flagType)
                                    .withStationId(s.getId())
                                    .build())
                            .collect(Collectors.toCollection(ArrayList::new));
            stationFlagDao.batchCreate(stationFlagList);
        }
    }

    @Override
    public void arrangeStationIdFlag(List<ByteString> stationIdList, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNull(stationIdList, "stationIdList");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");
        if (!stationIdList.isEmpty()) {
            // Stations are loaded one id at a time, so N ids cost N reads before the single batch
            // insert.
            List<Station> stationList = stationIdList.stream()
                    .map(id -> stationDao.getCheckExists(id))
                    .collect(Collectors.toCollection(ArrayList::new));
            arrangeStationFlag(stationList, flagType);
        }
    }

    @Override
    public void dismissStationIdFlag(ByteString stationId, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNull(stationId, "stationId");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");
        Station station = stationDao.getCheckExists(stationId);
        dismissStationFlag(station, flagType);
    }

    @Override
    public void dismissStationFlag(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        // Deletes every flag type for the station by its foreign key, unlike the typed overload,
        // which deletes only one type.
        stationFlagDao.deleteByForeignKey(station.getId(), Station.class);
    }

    @Override
    public void dismissStationFlag(ByteString stationId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(stationId, "stationId");
        stationFlagDao.deleteByForeignKey(stationId, Station.class);
    }

    @Override
    public void dismissStationFlag(Station station, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");
        List<StationFlag> flags = stationFlagDao.getByStationAndFlag(station.getId(), flagType);
        // When the station has no flag of this type, nothing is deleted and batchDelete is not
        // called.
        if (!flags.isEmpty()) {
            stationFlagDao.batchDelete(flags);
        }
    }

    @Override
    public void dismissStationFlag(List<Station> stationList, List<StationFlagType> flagTypeList) {
        ArgumentAssertion.mustNotBeNull(stationList, "stationList");
        ArgumentAssertion.mustNotBeNull(flagTypeList, "flagTypeList");
        // If either list is empty, no flag can match both, so the query and the delete are
        // skipped.
        if (!stationList.isEmpty() && !flagTypeList.isEmpty()) {
            // Only the ids are needed for the query, taken through the ByteStringPersistable
            // getter.
            List<ByteString> stationIdList = stationList.stream()
                    .map(ByteStringPersistable::getId)
                    .collect(Collectors.toCollection(ArrayList::new));
            List<StationFlag> flags = stationFlagDao.getByStationListAndFlagList(stationIdList, flagTypeList);
            if (!flags.isEmpty()) {
                stationFlagDao.batchDelete(flags);
            }
        }
    }

    @Override
    public void dismissStationIdFlag(List<ByteString> stationIdList, List<StationFlagType> flagTypeList) {
        ArgumentAssertion.mustNotBeNull(stationIdList, "stationIdList");
        ArgumentAssertion.mustNotBeNull(flagTypeList, "flagTypeList");
        if (!stationIdList.isEmpty() && !flagTypeList.isEmpty()) {
            List<StationFlag> flags = stationFlagDao.getByStationListAndFlagList(stationIdList, flagTypeList);
            if (!flags.isEmpty()) {
                stationFlagDao.batchDelete(flags);
            }
        }
    }

    @Override
    public boolean hasStationFlag(Station station, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");
        // Fetches all of the station's flags and filters in memory; == is the correct comparison
        // for enum constants.
        List<StationFlag> flags = stationFlagDao.getByStation(station.getId());
        return flags.stream().anyMatch(flag -> flag.getFlagType() == flagType);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void dismissStationFlagsForApprovedStations(StationsApprovedEvent stationsApprovedEvent) {
        // Approval clears only CLONED flags, so other types such as REINSTALLED stay on approved
        // stations.
        dismissStationIdFlag(stationsApprovedEvent.getStationIds(), Collections.singletonList(StationFlagType.CLONED));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void dismissStationFlagsForRemovedStation(StationRemovedEvent stationRemovedEvent) {
        // The event carries only an id, so the id overload is used, and it removes every flag type
        // of the removed station.
        dismissStationFlag(stationRemovedEvent.getStationId());
    }

}
