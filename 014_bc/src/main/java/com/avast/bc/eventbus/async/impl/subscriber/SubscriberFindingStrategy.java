/*
 * Contract for scanning an object and grouping its event subscribers by the event class each
 * handles.
 */
package com.avast.bc.eventbus.async.impl.subscriber;

import com.google.common.collect.Multimap;

interface SubscriberFindingStrategy {
    Multimap<Class<?>, EventSubscriber> findAllSubscribers(Object object);
}
