/*
 * Keeps each station's stored license record in step with station, product, trial and license-file
 * events. A record is created when a station is created, and its revision is updated when the
 * license content changes. Its type is switched between STANDARD and EXPIRED on activation and
 * status changes. Most handlers then publish a StationLicenseUpdatedEvent for each affected
 * station, while the license-file handler publishes none. A stored revision above the one a
 * station reports is what makes GeneratorBasedLicenseProvider regenerate that station's license.
 */
package com.avast.bc.license.impl;

import com.avast.bc.billing.trial.event.TrialFinishedEvent;
import com.avast.bc.common.event.LicenseFileImported;
import com.avast.bc.common.event.ProductActivatedDomainEvent;
import com.avast.bc.common.event.ProductDeactivatedDomainEvent;
import com.avast.bc.common.event.StationCreatedEvent;
import com.avast.bc.common.event.StationFeaturesChangedEvent;
import com.avast.bc.common.event.StationStatusChangedEvent;
import com.avast.bc.common.event.StationsActivatedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.license.event.StationLicenseUpdatedEvent;
import com.avast.bc.license.impl.store.dao.StationLicenseDao;
import com.avast.bc.license.model.StationLicense;
import com.avast.bc.license.model.StationLicenseType;
import com.avast.bc.station.StationService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationLicenseUpdater {

    private final StationLicenseDao stationLicenseDao;
    private final StationService stationService;
    private final EventBus eventBus;

    @Inject
    public StationLicenseUpdater(StationLicenseDao stationLicenseDao, StationService stationService, EventBus eventBus) {
        this.stationLicenseDao = stationLicenseDao;
        this.stationService = stationService;
        this.eventBus = eventBus;

        // Registers on the event bus during construction, so the handlers receive events as soon
        // as the bean exists. Guava's AllowConcurrentEvents lets the handlers run on several
        // threads at once.
        eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void deviceRegistered(StationCreatedEvent stationCreatedEvent) {
        StationLicense stationLicense = new StationLicense();
        stationLicense.setCompanyId(stationCreatedEvent.getCompanyId());
        stationLicense.setStationId(stationCreatedEvent.getStationId());
        long licenseRevision = getLicenseRevision(stationCreatedEvent);
        // -1 marks a station with no inherited revision, including a clone whose source record is
        // missing or itself holds -1.
        if (licenseRevision == -1) {
            stationLicense.setLicenseType(StationLicenseType.TEMPORARY);
        } else {
            stationLicense.setLicenseType(StationLicenseType.STANDARD);
        }

        stationLicense.setRevisionNumber(licenseRevision);
        // Valid-until 0 puts the renewal date before the epoch, so StationLicenseRenewal reports
        // renewal as due at the station's first revision.
        stationLicense.setValidUntil(0);
        stationLicenseDao.create(stationLicense);
    }

    private long getLicenseRevision(StationCreatedEvent stationCreatedEvent) {
        // Falls back to -1 unless the event is a clone with a source id and that source has a
        // license record.
        long licenseRevision = -1;
        if (stationCreatedEvent.wasCloned() && stationCreatedEvent.clonedFromStationId().isPresent()) {
            StationLicense stationLicense = stationLicenseDao.getByStation(stationCreatedEvent.clonedFromStationId().get());
            if (stationLicense != null) {
                licenseRevision = stationLicense.getRevisionNumber();
            }
        }
        return licenseRevision;
    }

    @Subscribe
    @AllowConcurrentEvents
    public void productActivated(ProductActivatedDomainEvent stationProductActivated) {
        // The store write comes before the event, so the event never announces a change that has
        // not been written.
        stationLicenseDao.increaseLicenseRevision(stationProductActivated.getActivatedStationId());
        eventBus.publish(new StationLicenseUpdatedEvent(stationProductActivated.getCompanyId(), stationProductActivated.getActivatedStationId()));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void productDeactivated(ProductDeactivatedDomainEvent productDeactivatedEvent) {
        stationLicenseDao.increaseLicenseRevision(productDeactivatedEvent.getProduct().getStationId());
        eventBus.publish(new StationLicenseUpdatedEvent(productDeactivatedEvent.getCompanyId(), productDeactivatedEvent.getProduct().getStationId()));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void licenseFileImported(LicenseFileImported licenseFileImported) {
        // Covers every station of the company but publishes no update events, unlike the
        // per-station handlers.
        stationLicenseDao.increaseLicenseRevisionForWholeCompany(licenseFileImported.getCompanyId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void stationFeaturesChanged(StationFeaturesChangedEvent stationFeaturesChangedEvent) {
        stationLicenseDao.increaseLicenseRevision(stationFeaturesChangedEvent.getStationId());
        eventBus.publish(new StationLicenseUpdatedEvent(stationFeaturesChangedEvent.getCompanyId(), stationFeaturesChangedEvent.getStationId()));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void stationActivated(StationsActivatedEvent stationsActivated) {
        // Sets all activated stations to STANDARD in one call, then publishes one event per
        // station.
        List<ByteString> stationIds = stationsActivated.getStations().stream().map(Persistable::getId).collect(Collectors.toList());
        stationLicenseDao.updateLicenseType(stationIds, StationLicenseType.STANDARD);
        stationIds.forEach(stationId -> eventBus.publish(new StationLicenseUpdatedEvent(stationsActivated.getCompanyId(), stationId)));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void stationStatusChanged(StationStatusChangedEvent event) {
        // Suspension (APPROVED to SUSPENDED) or any move from an active to an inactive status
        // expires the license. SUSPENDED back to APPROVED restores STANDARD. Any other transition
        // changes nothing and publishes nothing.
        if (stationSuspended(event) || stationRemoved(event)) {
            stationLicenseDao.updateLicenseType(event.getStationId(), StationLicenseType.EXPIRED);
            eventBus.publish(new StationLicenseUpdatedEvent(event.getCompanyId(), event.getStationId()));
        } else if (stationEnabled(event)) {
            stationLicenseDao.updateLicenseType(event.getStationId(), StationLicenseType.STANDARD);
            eventBus.publish(new StationLicenseUpdatedEvent(event.getCompanyId(), event.getStationId()));
        }
    }

    private static boolean stationEnabled(StationStatusChangedEvent stationStatusChangedEvent) {
        // Only this exact pair counts, so a move from any other status to APPROVED leaves the type
        // as it is.
        return stationStatusChangedEvent.getOldStatus() == StationStatus.SUSPENDED && stationStatusChangedEvent.getNewStatus() == StationStatus.APPROVED;
    }

    private static boolean stationSuspended(StationStatusChangedEvent stationStatusChangedEvent) {
        return stationStatusChangedEvent.getOldStatus() == StationStatus.APPROVED && stationStatusChangedEvent.getNewStatus() == StationStatus.SUSPENDED;
    }

    private static boolean stationRemoved(StationStatusChangedEvent stationStatusChangedEvent) {
        // Tests the status's isActive flag rather than named values, so it covers transitions not
        // named in the other two checks.
        return stationStatusChangedEvent.getOldStatus().isActive() && !stationStatusChangedEvent.getNewStatus().isActive();
    }

    @Subscribe
    @AllowConcurrentEvents
    public void trialFinished(TrialFinishedEvent trialFinishedEvent) {
        stationLicenseDao.increaseLicenseRevisionForWholeCompany(trialFinishedEvent.getCompanyId());
        // Only APPROVED stations get an update event, although the revision update covers the
        // whole company.
        List<Station> activeStations = stationService.getByStatusAndCompany(StationStatus.APPROVED, trialFinishedEvent.getCompanyId());
        activeStations.forEach(station -> eventBus.publish(new StationLicenseUpdatedEvent(trialFinishedEvent.getCompanyId(), station.getId())));
    }
}
