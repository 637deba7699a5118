/*
 * Turns antivirus threat events about a station into stored notification events for the event's
 * company. After injection the instance registers itself on the event bus, wrapped by the company
 * event handler guard. Each handler looks up the station and drops the event if the station is
 * gone, then resolves the station's group. It picks a notification definition by whether the
 * threat ended up in the virus chest. Blocked threats simply add a notification, while a detected
 * threat first deletes the company's pending notifications of the same definition for that
 * station, so repeated detections replace each other instead of piling up.
 */
package com.avast.bc.notification.core.subscriber;

import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.group.model.Group;
import com.avast.bc.station.model.Station;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationRepository;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.query.NotificationQuery;
import com.avast.bc.group.GroupService;
import com.avast.bc.station.StationService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

/**
 * Turns station threat events into notification events stored under the event's company, one new
 * notification per incoming event. The antivirus code publishes these events for the stations of the
 * AV-management service's accounts too, whose companies have no users to notify: the subscriber is left out of the
 * AV-management start.
 */
@Named
@Profile("!av-management")
public class ThreatEventSubscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(ThreatEventSubscriber.class);

    private NotificationRepository repository;
    private EventBus eventBus;
    private CompanyEventHandlerGuard guard;
    private StationService stationService;
    private GroupService groupService;

    @Inject
    public ThreatEventSubscriber(NotificationRepository repository,
                                 EventBus eventBus,
                                 CompanyEventHandlerGuard guard,
                                 StationService stationService,
                                 GroupService groupService) {
        this.repository = repository;
        this.eventBus = eventBus;
        this.guard = guard;
        this.stationService = stationService;
        this.groupService = groupService;
    }

    /**
     * No-argument constructor leaves every collaborator null, so subscribing and handling only
     * work on the instance built by the injected constructor.
     */
    ThreatEventSubscriber() {
    }

    @PostConstruct
    public void subscribe() {
        // The guard-wrapped object is registered, not this, so every threat event reaches the
        // handlers through the guard; this runs once after constructor injection, when eventBus
        // and guard are already set.
        eventBus.subscribe(guard.guarded(this));
    }

    /**
     * Allowing concurrent events means several threads may run this handler at once; it keeps no
     * mutable state of its own and only calls the injected services.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationThreatBlockedEvent event) {
        Station station = stationService.getIfExists(event.getStationId());
        // The station can have been removed between publishing and handling; then nothing is
        // stored and only a debug line is written.
        if (station == null) {
            LOGGER.debug("Station of the event no longer exists, no notification event created: " + event);
            return;
        }
        // The group's name travels into the notification together with the station.
        Group group = groupService.getIfExists(station.getGroupId());

        // The virus-chest flag alone selects the definition; both branches store under
        // event.companyId(), not under a company read from the station.
        if (event.isThreatInVirusChest()) {
            NotificationEvent notificationEvent = NotificationDefinitions.THREAT_BLOCKED_VIRUS_CHEST.event(station,
                    group.getName());
            repository.insertEvent(event.companyId(), notificationEvent);
        } else {
            NotificationEvent notificationEvent = NotificationDefinitions.THREAT_BLOCKED.event(station, group.getName());
            repository.insertEvent(event.companyId(), notificationEvent);
        }

        LOGGER.debug("A new notification event Station Blocked has been created as a reaction of an event: " + event);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationThreatDetectedEvent event) {
        // Same station check as for blocked threats: a vanished station means no delete and no
        // insert.
        Station station = stationService.getIfExists(event.getStationId());
        if (station == null) {
            LOGGER.debug("Station of the event no longer exists, no notification event created: " + event);
            return;
        }
        Group group = groupService.getIfExists(station.getGroupId());

        // The delete is limited to the definition matching the chosen branch, so a virus-chest
        // detection leaves a pending plain THREAT_DETECTED notification for the same station
        // untouched, and the reverse.
        if (event.isThreatInVirusChest()) {
            // Deletes only pending notifications of this company whose station-id attribute equals
            // this station's id string; for example, if station S already has one pending chest
            // detection, a second chest event deletes it and the insert below leaves one fresh
            // entry for S.
            repository.delete(NotificationQuery.notificationsWithAttribute()
                    .forCompany(event.companyId())
                    .ofType(NotificationDefinitions.THREAT_DETECTED_VIRUS_CHEST)
                    .pending()
                    .withAttribute(
                            NotificationDefinitions.THREAT_DETECTED_VIRUS_CHEST.stationIdAttributeKey(),
                            event.getStationIdAsString()
                    )
            );
            // Inserted after the delete, so the new notification is never matched by the query
            // just run.
            NotificationEvent notificationEvent = NotificationDefinitions.THREAT_DETECTED_VIRUS_CHEST.event(station,
                    group.getName());

            repository.insertEvent(event.companyId(), notificationEvent);
        } else {
            // Same replace-then-insert step for detections outside the virus chest, keyed by the
            // THREAT_DETECTED station-id attribute.
            repository.delete(NotificationQuery.notificationsWithAttribute()
                    .forCompany(event.companyId())
                    .ofType(NotificationDefinitions.THREAT_DETECTED)
                    .pending()
                    .withAttribute(
                            NotificationDefinitions.THREAT_DETECTED.stationIdAttributeKey(),
                            event.getStationIdAsString()
                    )
            );

            NotificationEvent notificationEvent = NotificationDefinitions.THREAT_DETECTED.event(station,
                    group.getName());
            repository.insertEvent(event.companyId(), notificationEvent);
        }

        LOGGER.debug("A new notification event Threat Detected has been created as a reaction of an event: " + event);
    }
}
