/*
 * Counts external event sends in two concurrent maps, one for successes and one for failures, and
 * exposes the counts as JMX attributes. Both callbacks go through incrementCounter, which keys
 * each counter by the event's class name and topic. The getters read the maps without locking,
 * either as a per-key CompositeData or as a summed total, so a reading taken during concurrent
 * updates may not match a single moment.
 */
package com.avast.bc.infrastructure.event.monitoring;

import com.avast.bc.monitoring.CompositeDataUtil;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.SimpleType;

import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource
public class JmxExternalEventMonitoring implements ExternalEventMonitoring {

    private final ConcurrentMap<String, AtomicLong> successEvents = Maps.newConcurrentMap();
    private final ConcurrentMap<String, AtomicLong> failedEvents = Maps.newConcurrentMap();

    @Override
    public void onSuccessEvent(String topic, Object event) {
        incrementCounter(successEvents, event, topic);
    }

    @Override
    public void onFailedEvent(String topic, Object event) {
        incrementCounter(failedEvents, event, topic);
    }

    @ManagedAttribute
    public CompositeData getSuccessEvents() throws OpenDataException {
        return createCompositeData(successEvents, "Success events", "Counts of success event types, grouped by topic.");
    }

    @ManagedAttribute
    public CompositeData getFailedEvents() throws OpenDataException {
        return createCompositeData(failedEvents, "Failed events", "Counts of failed event types, grouped by topic.");
    }

    @ManagedAttribute
    public long getSuccessCount() {
        return countersSum(successEvents);
    }

    @ManagedAttribute
    public long getFailedCount() {
        return countersSum(failedEvents);
    }

    /**
     * Streams over the keys and looks each one up; an empty map sums to 0.
     */
    private long countersSum(ConcurrentMap<String, AtomicLong> counters) {
        return counters
            .keySet()
            .stream()
            .map(counters::get)
            .mapToLong(AtomicLong::longValue)
            .sum();
    }

    private void incrementCounter(ConcurrentMap<String, AtomicLong> statistics, Object event, String topic) {
        // For example, an event of class com.x.Foo on topic "orders" gives the key
        // "com.x.Foo|orders"; a null event throws NullPointerException here.
        String eventName = event.getClass().getName() + "|" + topic;
        AtomicLong counter = statistics.get(eventName);
        if (counter == null) {
            // another thread may have registered the counter in the meantime
            AtomicLong previous = statistics.putIfAbsent(eventName, new AtomicLong(1));
            // A non-null previous means another thread's counter won the race, so this event is
            // added to it; when this thread wins, the new counter already starts at 1 for this
            // event.
            if (previous != null) {
                previous.incrementAndGet();
            }
        } else {
            counter.incrementAndGet();
        }
    }

    private CompositeData createCompositeData(ConcurrentMap<String, AtomicLong> stat, String name, String desc)
        throws OpenDataException {
        Map<String, Long> result = Maps.newHashMap();
        for (String key : stat.keySet()) {
            // The lookup is never null because entries are only ever added to these maps.
            result.put(key, stat.get(key).longValue());
        }
        return CompositeDataUtil.compositeDataFromMap(result, SimpleType.LONG, name, desc);
    }

}
