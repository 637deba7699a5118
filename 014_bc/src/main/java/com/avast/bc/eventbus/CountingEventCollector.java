/*
 * Counts StationDomainEvent deliveries per event class and exposes the counts over JMX. The
 * constructor subscribes the instance to the injected EventBus and registers it with
 * MyDynamicBean. count then runs for each delivered event, possibly on several threads at once.
 * stationDomainEventCounter returns a snapshot of the counts, and clearStationDomainEventCounter
 * resets all of them.
 */
package com.avast.bc.eventbus;

import com.avast.bc.common.event.StationDomainEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.monitoring.CompositeDataUtil;
import com.avast.jmx.JMXOperation;
import com.avast.jmx.JMXProperty;
import com.avast.jmx.MyDynamicBean;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.SimpleType;

@Named
public class CountingEventCollector {

    /**
     * Keyed by simple class name, so two event classes with the same simple name in different
     * packages share one counter.
     */
    private ConcurrentMap<String, AtomicLong> stationEventsCounter = new ConcurrentHashMap<>();

    @Inject
    public CountingEventCollector(EventBus eventBus) {
        eventBus.subscribe(this);
        MyDynamicBean.exposeAndRegisterSilently(this);
    }

    @JMXProperty
    public CompositeData stationDomainEventCounter() throws OpenDataException {
        Map<String, Long> counter = stationEventsCounter.entrySet().stream()
            .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().get()));
        return CompositeDataUtil.compositeDataFromMap(counter, SimpleType.LONG, "StationDomainEvent counter", "StationDomainEvent counter :-)");
    }

    @JMXOperation
    public void clearStationDomainEventCounter() {
        stationEventsCounter.clear();
    }

    @Subscribe
    @AllowConcurrentEvents
    public void count(StationDomainEvent event) {
        String eventName = event.getClass().getSimpleName();
        AtomicLong counter = stationEventsCounter.get(eventName);
        // The first event of a name tries to insert a counter that already stands at 1. If another
        // thread inserted one first, putIfAbsent returns that counter and this event increments it
        // instead, so no count is lost.
        if (counter == null) {
            AtomicLong newCounter = new AtomicLong(1);
            AtomicLong existingCounter = stationEventsCounter.putIfAbsent(eventName, newCounter);
            if (existingCounter != null) {
                // another thread registered the counter first
                existingCounter.getAndIncrement();
            }
        } else {
            counter.getAndIncrement();
        }
    }

}
