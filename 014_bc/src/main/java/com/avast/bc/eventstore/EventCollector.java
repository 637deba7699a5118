/*
 * Stores threat-blocked and threat-detected events from the application event bus into the event
 * store when the event collector feature is active. The feature is checked once in the
 * constructor, so switching it later neither subscribes nor unsubscribes this bean.
 */
package com.avast.bc.eventstore;

import com.avast.bc.common.event.StationThreatBlockedEvent;
import com.avast.bc.common.event.StationThreatDetectedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.eventstore.impl.CompanyEventRecordMapper;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class EventCollector {

    private final EventStore eventStore;

    @Inject
    public EventCollector(EventBus eventBus, EventStore eventStore, CompanyEventRecordMapper companyEventRecordMapper, BusinessConsoleFeature.Injector featureManagerInjector) {
        this.eventStore = eventStore;
        // When inactive, the handlers are never subscribed and the two event classes are not
        // registered with the record mapper.
        if (BusinessConsoleFeature.EVENT_COLLECTOR.isActive()) {
            eventBus.subscribe(this);
            companyEventRecordMapper.registerEventClazz(StationThreatBlockedEvent.class);
            companyEventRecordMapper.registerEventClazz(StationThreatDetectedEvent.class);
        }
    }

    @Subscribe
	@AllowConcurrentEvents
	public void handle(StationThreatBlockedEvent stationThreatBlockedEvent) {
	    eventStore.insert(stationThreatBlockedEvent);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(StationThreatDetectedEvent stationThreatDetectedEvent) {
        eventStore.insert(stationThreatDetectedEvent);
    }
}
