/*
 * Applies agent-reported station info to a station: it maps and resolves the OS record, maps the
 * remaining fields onto a copy, persists that copy, links the agent device when an ID is reported,
 * and publishes a domain event. The OS must be resolved first, because the persisted station
 * references it by ID.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.agent.AgentService;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.StationUpdatedDomainEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationInfoUpdaterImpl implements StationInfoUpdater {

    private final StationDao stationDao;
    private final StationInfoResponseMapper stationInfoResponseMapper;
    private final StationOsFactory stationOsFactory;
    private final EventBus eventBus;
    private final AgentService agentService;

    @Inject
    public StationInfoUpdaterImpl(
        StationDao stationDao,
        StationOsFactory stationOsFactory,
        StationInfoResponseMapper stationInfoResponseMapper,
        AgentService agentService,
        EventBus eventBus
    ) {
        this.stationDao = stationDao;
        this.stationOsFactory = stationOsFactory;
        this.stationInfoResponseMapper = stationInfoResponseMapper;
        this.agentService = agentService;
        this.eventBus = eventBus;
    }

    @Override
    public Station updateWithStationInfo(
        Station station,
        StationInfoResponse stationInfoResponse
    ) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(stationInfoResponse, "stationInfoResponse");

        // OS changes go onto a copy, and the unchanged input is later reported in the event as the
        // previous state.
        Station workingCopy = station.copy();

        OS mappedOs = stationInfoResponseMapper.mapToOs(stationInfoResponse);
        // The company is set before resolving, so the OS handed to the factory carries the
        // station's company.
        mappedOs.setCompanyId(workingCopy.getCompanyId());

        OS stationOs = stationOsFactory.createOrGetExistingOs(mappedOs);
        // A null OS aborts before anything is written or published.
        if (stationOs == null) {
            // TODO: Station.osId should raise the same error code except field name probably
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.ENTITY_FIELD_VIOLATION);
        } else {
            workingCopy.setOsId(stationOs.getId());
            workingCopy.setPlatform(OsToStationPlatformMapper.map(stationOs));
        }

        // The mapper receives the copy that already holds the new osId and platform, so the
        // persisted station keeps them.
        Station mappedStation = stationInfoResponseMapper.mapToStation(workingCopy, stationInfoResponse);

        // Station.operatingSystemId have to exist,
        // so it have to be created or got first
        // before calling stationDao.update
        Station updatedStation = stationDao.updateStationInfo(mappedStation);

        // Associate agent deviceId information with station
        // in case it's available from the incoming StationInfo message
        String ccDeviceId = stationInfoResponse.getCcDeviceId();
        if ((ccDeviceId != null) && !ccDeviceId.isEmpty()) {
            ByteString ccDeviceIdByteString = IdUtil.idAsByteString(ccDeviceId);
            // Runs after the update and is given the station as passed in, not the updated one.
            agentService.associateWithStation(ccDeviceIdByteString, station);
        }

        // Publishes both the input station and the persisted result, so subscribers can compare
        // the old and new state.
        eventBus.publish(new StationUpdatedDomainEvent(station, updatedStation));

        return updatedStation;
    }
}
