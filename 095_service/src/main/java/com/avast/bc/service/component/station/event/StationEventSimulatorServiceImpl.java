/*
 * Builds each simulated event from stored data and sends it out. Most methods read one station
 * through StationDao and wrap it in an event. The all-devices methods resolve the company group to
 * a single company and query its stations. The registered and removed methods read the station
 * through StationService and send on the separate station bus.
 */
package com.avast.bc.service.component.station.event;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.AbstractEventService;
import com.avast.bc.common.event.ClientSoftwareOutdatedEvent;
import com.avast.bc.common.event.StationActivatedDomainEvent;
import com.avast.bc.common.event.StationOfflineEvent;
import com.avast.bc.common.event.StationVirusDbOutOfDateEvent;
import com.avast.bc.common.event.StationsAwaitingActivationEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.station.StationService;
import com.avast.bc.station.event.StationRegisteredEvent;
import com.avast.bc.station.event.StationRemovedEvent;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Each method loads the data the event needs and publishes one event through the inherited
 * publish(); the registered and removed events are the station model's, published on the bus the
 * station code publishes on, as their subscribers take them. The threat methods publish nothing.
 */
@Named
@SpringTransactional
public class StationEventSimulatorServiceImpl extends AbstractEventService implements StationEventSimulatorService {
    private final StationDao stationDao;
    private final CompanyDao companyDao;
    /**
     * This bus has a different type from the EventBus constructor parameter, which goes to the
     * superclass behind publish(); only the registered and removed events use this one.
     */
    private final com.avast.business.eventbus.EventBus stationEventBus;
    private final StationService stationService;

    @Inject
    public StationEventSimulatorServiceImpl(
            EventBus eventBus,
            StationDao stationDao,
            CompanyDao companyDao,
            com.avast.business.eventbus.EventBus stationEventBus,
            StationService stationService
    ) {
        super(eventBus);
        this.stationDao = stationDao;
        this.companyDao = companyDao;
        this.stationEventBus = stationEventBus;
        this.stationService = stationService;
    }

    @Override
    public void stationOfflineEvent(ByteString stationId, int offlineDays) {
        Station station = getStation(stationId);
        StationOfflineEvent stationOfflineEvent = new StationOfflineEvent(station, offlineDays);

        publish(stationOfflineEvent);
    }

    @Override
    public void awaitingActivationFirstAlertEvent(ByteString stationId, int days, int daysRemaining) {
        Station station = getStation(stationId);
        // The event is keyed by the station's own company id, read from the stored station, since
        // the per-station methods never receive the company group id.
        ByteString companyId = station.getCompanyId();

        // Uses the single-station overload of firstAlert. The all-devices methods below pass a
        // collection to the same factory.
        StationsAwaitingActivationEvent stationsAwaitingActivationEvent = StationsAwaitingActivationEvent.firstAlert(companyId, station, days, daysRemaining);

        publish(stationsAwaitingActivationEvent);
    }

    @Override
    public void awaitingActivationCloseToExpirationEvent(ByteString stationId, int days, int daysRemaining) {
        Station station = getStation(stationId);
        ByteString companyId = station.getCompanyId();

        StationsAwaitingActivationEvent stationsAwaitingActivationEvent = StationsAwaitingActivationEvent.closeToExpiration(companyId, station, days, daysRemaining);

        publish(stationsAwaitingActivationEvent);
    }

    @Override
    public void awaitingActivationAllDevicesFirstAlert(ByteString companyGroupId, int days, int daysRemaining) {
        // Throws IllegalStateException unless the group resolves to exactly one company, so no
        // event is published in that case.
        CompanyDetail company = getCompany(companyGroupId);
        Collection<Station> stations = getStations(company);

        // The event carries the resolved company's id, not the company group id the caller passed.
        StationsAwaitingActivationEvent event = StationsAwaitingActivationEvent.firstAlert(company.getId(), stations, days, daysRemaining);
        publish(event);
    }

    @Override
    public void awaitingActivationAllDevicesCloseToExpiration(ByteString companyGroupId, int days, int daysRemaining) {
        CompanyDetail company = getCompany(companyGroupId);
        Collection<Station> stations = getStations(company);

        StationsAwaitingActivationEvent event = StationsAwaitingActivationEvent.closeToExpiration(company.getId(), stations, days, daysRemaining);
        publish(event);
    }

    @Override
    public void stationRegisteredEvent(ByteString stationId) {
        // The station comes from StationService rather than StationDao, because
        // StationRegisteredEvent is built from what that service returns.
        StationRegisteredEvent stationRegisteredEvent = new StationRegisteredEvent(stationService.get(stationId));

        stationEventBus.publish(stationRegisteredEvent);
    }

    @Override
    public void stationRemovedEvent(ByteString stationId) {
        StationRemovedEvent stationRemovedEvent = new StationRemovedEvent(stationService.get(stationId));

        stationEventBus.publish(stationRemovedEvent);
    }

    @Override
    public void stationActivatedDomainEvent(ByteString stationId, String userName) {
        Station station = getStation(stationId);
        StationActivatedDomainEvent stationActivatedDomainEvent = new StationActivatedDomainEvent(station, userName);

        publish(stationActivatedDomainEvent);
    }

    @Override
    public void stationVirusDbOutOfDateEvent(ByteString stationId, int daysNumber) {
        Station station = getStation(stationId);
        StationVirusDbOutOfDateEvent stationVirusDbOutOfDateEvent = new StationVirusDbOutOfDateEvent(station, daysNumber);

        publish(stationVirusDbOutOfDateEvent);
    }

    @Override
    public void clientSoftwareOutdatedEvent(ByteString stationId, int days) {
        Station station = getStation(stationId);
        ClientSoftwareOutdatedEvent clientSoftwareOutdatedEvent = new ClientSoftwareOutdatedEvent(station, days);

        publish(clientSoftwareOutdatedEvent);
    }

    @Override
    public void stationThreatBlockedEvent(ByteString stationId, String groupName, boolean isInVirusChest) {
        // Threat events are not simulated; nothing is published.
    }

    @Override
    public void stationThreatDetectedEvent(ByteString stationId, String groupName, boolean isInVirusChest) {
        // Threat events are not simulated; nothing is published.
    }

    /**
     * All per-station lookups go through this one helper. What happens for an unknown id depends
     * on StationDao.get.
     */
    private Station getStation(ByteString id) {
        return stationDao.get(id);
    }

    private CompanyDetail getCompany(ByteString companyGroupId) {
        List<CompanyDetail> companies = companyDao.getDetailByCompanyGroup(companyGroupId);
        // Zero or several matches both fail. For example, a group holding two companies gives a
        // message ending in ": 2", and an unknown group gives ": 0".
        if (companies.size() != 1) {
            throw new IllegalStateException("Unexpected number of companies under a company group id " + companyGroupId +": " + companies.size());
        }

        return companies.get(0);
    }

    private Collection<Station> getStations(CompanyDetail company) {
        // The query is built with nothing set on its builder. The stations returned are whatever
        // getByCompanyAndConstraint yields for that query, taken from the result's data.
        ConstrainedQueryResult<Station> stations = stationDao.getByCompanyAndConstraint(company.getId(), ConstrainedQuery.newBuilder().build());
        return stations.getData();
    }

}
