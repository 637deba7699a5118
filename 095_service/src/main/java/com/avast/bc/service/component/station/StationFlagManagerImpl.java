/*
 * Keeps per-station flag records by creating and deleting StationFlag rows through StationFlagDao,
 * and looks up stations through StationDao whenever a caller passes only IDs. Single-flag and list
 * variants end in the same DAO calls, and the "disjunction" methods remove the old flag types
 * before they add the new one. The constructor registers the instance on the event bus, so
 * approval events clear CLONED flags and removal events clear all of a station's flags.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.api.datastorage.dao.StationFlagDao;
import com.avast.bc.common.event.StationRemovedEvent;
import com.avast.bc.common.event.StationsApprovedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationFlag;
import com.avast.bc.common.model.db.StationFlagType;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.util.assertion.ArgumentAssertion;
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

/**
 * @see StationFlagManager
 */
@Named
public class StationFlagManagerImpl implements StationFlagManager {

    private StationFlagDao stationFlagDao;
    private StationDao stationDao;
    /**
     * Supplies the creation time of each new flag in epoch milliseconds.
     */
    private Clock clock;

    @Inject
    public StationFlagManagerImpl(StationFlagDao stationFlagDao, StationDao stationDao, Clock clock, EventBus eventBus) {
        this.stationFlagDao = stationFlagDao;
        this.stationDao = stationDao;
        this.clock = clock;
        // Registers this instance so that the two @Subscribe handlers at the end of the class
        // receive events.
        eventBus.subscribe(this);
    }

    @Override
    public void arrangeDisjunctionStationFlags(Station station, StationFlagType newFlag, StationFlagType insteadOfFlag) {
        // Dismissing before arranging matters when newFlag equals insteadOfFlag: the old flag is
        // deleted and a fresh one is created, whereas the reverse order would delete the flag just
        // made.
        dismissStationFlag(station, insteadOfFlag);
        arrangeStationFlag(station, newFlag);
    }

    @Override
    public void arrangeDisjunctionStationFlags(Station station, StationFlagType newFlag, List<StationFlagType> insteadOfFlagList) {
        ArgumentAssertion.mustNotBeNullOrEmpty(insteadOfFlagList, "insteadOfFlagList");

        // Each flag type is looked up and deleted on its own, one DAO query per entry, before the
        // new flag is written.
        insteadOfFlagList.stream().forEach(flag -> dismissStationFlag(station, flag));

        arrangeStationFlag(station, newFlag);
    }

    @Override
    public void arrangeStationIdFlag(ByteString stationId, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNullOrEmpty(stationId, "stationId");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");

        arrangeStationFlag(stationDao.getCheckExists(stationId), flagType);
    }

    @Override
    public void arrangeStationFlag(Station station, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");

        // A new record is created on every call with no check for an existing flag of the same
        // type.
        stationFlagDao.create(StationFlag.newBuilder()
                .withCompanyId(station.getCompanyId())
                .withCreatedTime(clock.millis())
                .withFlagType(flagType)
                .withStationId(station.getId())
                .build());
    }

    @Override
    public void arrangeStationFlag(List<Station> stationList, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNull(stationList, "stationList");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");

        if (!stationList.isEmpty()) {
            // clock.millis() is read once per station, so the flags in one batch can carry
            // slightly different creation times.
            List<StationFlag> stationFlagList = stationList.stream()
                    .map(s -> StationFlag.newBuilder()
                            .withCompanyId(s.getCompanyId())
                            .withCreatedTime(clock.millis())
                            .withFlagType(flagType)
                            .withStationId(s.getId())
                            .build())
                    .collect(Collectors.toCollection(ArrayList::new));

            // One batch call writes all flags; an empty station list returns earlier and never
            // reaches the DAO.
            stationFlagDao.batchCreate(stationFlagList);
        }
    }

    @Override
    public void arrangeStationIdFlag(List<ByteString> stationIdList, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNull(stationIdList, "stationIdList");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");

        if (!stationIdList.isEmpty()) {
            // Every station is looked up before any flag is built, so if one lookup throws, this
            // call has written no flags.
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

        // The station is loaded only to reuse the Station-based overload, which needs its ID.
        dismissStationFlag(stationDao.getCheckExists(stationId), flagType);
    }

    @Override
    public void dismissStationFlag(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "station");

        // Deletes every flag of the station, whatever its type, by the station foreign key.
        stationFlagDao.deleteByForeignKey(station.getId(), Station.class);
    }

    @Override
    public void dismissStationFlag(ByteString stationId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(stationId, "stationId");

        // Same as the Station overload, but skips loading the station and deletes by the raw ID.
        stationFlagDao.deleteByForeignKey(stationId, Station.class);
    }

    @Override
    public void dismissStationFlag(Station station, StationFlagType flagType) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(flagType, "flagType");

        // Loads only the matching flags so the batch delete receives concrete entities; the empty
        // check skips a delete call with nothing in it.
        List<StationFlag> flags = stationFlagDao.getByStationAndFlag(station.getId(), flagType);
        if (!flags.isEmpty()) {
            stationFlagDao.batchDelete(flags);
        }
    }

    @Override
    public void dismissStationFlag(List<Station> stationList, List<StationFlagType> flagTypeList) {
        ArgumentAssertion.mustNotBeNull(stationList, "stationList");
        ArgumentAssertion.mustNotBeNull(flagTypeList, "flagTypeList");

        // Either list being empty means nothing can match, so no query is made.
        if (!stationList.isEmpty() && !flagTypeList.isEmpty()) {
            // Station IDs are gathered so that one query covers every station and flag type pair.
            List<ByteString> stationIdList = stationList.stream().map(Persistable::getId).collect(Collectors.toCollection(ArrayList::new));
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

        List<StationFlag> flags = stationFlagDao.getByStation(station.getId());
        // Loads all flags of the station and compares enum identity in memory instead of querying
        // by type.
        boolean result = flags.stream().anyMatch((StationFlag flag) -> flag.getFlagType() == flagType);

        return result;
    }

    @Subscribe
    @AllowConcurrentEvents
    public void dismissStationFlagsForApprovedStations(StationsApprovedEvent stationsApprovedEvent) {
        // Only the CLONED flag is cleared for approved stations; other flag types stay, and an
        // empty ID list does nothing.
        dismissStationIdFlag(stationsApprovedEvent.getStationIds(), Collections.singletonList(StationFlagType.CLONED));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void dismissStationFlagsForRemovedStation(StationRemovedEvent stationRemovedEvent) {
        // With the feature toggle off, a removed station keeps its flags.
        if (BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive()) {
            dismissStationFlag(stationRemovedEvent.getStationId());
        }

    }
}
