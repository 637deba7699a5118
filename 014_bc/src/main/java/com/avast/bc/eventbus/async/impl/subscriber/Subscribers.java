/*
 * Keeps the registry of async event subscribers and runs a stored event against the one subscriber
 * it names. register asks the annotation-based finder for an object's subscribers and records each
 * event class under its EventId string. It also maps an original domain event class to the
 * internal event class that replaced it, and rejects any subscriber id that repeats before adding
 * the subscribers by event class. execute looks up subscribers by the runtime class of the event's
 * company event and invokes only the one whose id matches. The EventId map is a concurrent map,
 * and each multimap is written under its own write lock.
 */
package com.avast.bc.eventbus.async.impl.subscriber;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;

import com.avast.bc.common.event.eventbus.Empty;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.eventbus.async.impl.model.AsyncEvent;
import com.avast.bc.eventbus.async.impl.repository.EventIdResolver;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

@Named
public class Subscribers implements EventIdResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(Subscribers.class);

    /**
     * Created here rather than injected, so every registration is scanned by this one strategy.
     */
    private final SubscriberFindingStrategy subscriberFindingStrategy = new AnnotatedSubscriberFinder();
    private final ReadWriteLock subscribersByTypeLock = new ReentrantReadWriteLock();
    private final ReadWriteLock domainInternalEventMappingLock = new ReentrantReadWriteLock();

    /**
     * Event class to subscribers; as a SetMultimap it stores an equal subscriber put twice under
     * one class only once.
     */
    private final SetMultimap<Class<?>, EventSubscriber> subscribersByType = HashMultimap.create();
    /**
     * EventId string to event class, filled by registerEvents; an id may be bound to only one
     * class.
     */
    private final Map<String, Class<?>> eventIdClazzMapping = Maps.newConcurrentMap();
    /**
     * Mapping between Event from the domain (for example StationDashboard) and corresponding Internal events.
     * For example StationStatusCounterChangedEvent
     */
    private final SetMultimap<Class<?>, Class<?>> domainInternalEventMapping = HashMultimap.create();


    /**
     * Returns a copy, so later registrations do not change a set the caller already holds; an
     * unknown class yields an empty set.
     */
    public Set<EventSubscriber> get(Class<?> eventClass) {
        mustNotBeNull(eventClass, "eventClass");
        return Sets.newHashSet(subscribersByType.get(eventClass));
    }

    /**
     * HashMultimap.get never returns null, so an unregistered class simply gives an empty set and
     * false.
     */
    public boolean isSubscriberRegistered(Class<?> eventClass) {
        mustNotBeNull(eventClass, "eventClass");
        Set<EventSubscriber> subscriberSet = subscribersByType.get(eventClass);
        if (subscriberSet.isEmpty()) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Copy of the known EventId strings, detached from later registrations.
     */
    public Set<String> eventIds() {
        return Sets.newHashSet(eventIdClazzMapping.keySet());
    }

    /**
     * Ids of subscribers across every event class; an id registered under several classes appears
     * once because the result is a set.
     */
    public Set<String> subscribers() {
        return subscribersByType.values().stream()
                .map(eventSubscriber -> eventSubscriber.getSubscriberId())
                .collect(Collectors.toSet());
    }

    @Override
    public Class<?> getEvent(String eventId) {
        mustNotBeNull(eventId, "EventId");
        Class<?> eventClass = eventIdClazzMapping.get(eventId);
        if (eventClass == null) {
            throw new BusinessConsoleException("AsyncEvent with EventId=[" + eventId + "] was not found.");
        }
        return eventClass;
    }

    @Override
    public boolean isRegisteredEvent(String eventId) {
        return eventIdClazzMapping.containsKey(eventId);
    }

    /**
     * Returns the internal event classes recorded for a domain event class, or an empty set when
     * none were mapped.
     */
    public Set<Class<?>> getInternalEventClazz(Class<?> companyEventClazz) {
        mustNotBeNull(companyEventClazz, "companyEventClazz");
        return Sets.newHashSet(domainInternalEventMapping.get(companyEventClazz)); //return copy
    }

    public void register(Object subscriber) {
        mustNotBeNull(subscriber, "Subscriber");

        Multimap<Class<?>, EventSubscriber> subscribers = subscriberFindingStrategy.findAllSubscribers(subscriber);
        // An object without subscriber methods is ignored without error or logging.
        if (subscribers.isEmpty()) {
            return;
        }
        LOGGER.debug(String.format("Found AsyncSubscriber [%s].", subscribers.values()));

        // Event ids and internal-event mappings are recorded before the subscribers; an EventId
        // clash throws here, before any subscriber is added.
        registerEvents(subscribers.keySet());
        registerInternalEvents(subscribers);

        // The duplicate check and putAll share one write lock, so no other registration can add
        // the same id between checking and inserting.
        subscribersByTypeLock.writeLock().lock();
        try {
            checkDuplicatedSubscribes(subscribers.values());
            subscribersByType.putAll(subscribers);
        }
        finally {
            subscribersByTypeLock.writeLock().unlock();
        }
    }

    /**
     * Two checks: ids within this batch must be distinct, and none may already be registered. A
     * batch with ids a and a has collection size 2 but set size 1, so it throws; a batch b, c
     * after a was registered passes.
     */
    private void checkDuplicatedSubscribes(Collection<EventSubscriber> eventSubscribers) {
        Set<String> newSubscribers = eventSubscribers.stream().map(EventSubscriber::getSubscriberId).collect(Collectors.toSet());

        if (eventSubscribers.size() != newSubscribers.size()) {
            throw new BusinessConsoleException("AsyncSubscriber with id=[" + eventSubscribers + "] is already registered.");
        }

        Set<String> alreadyRegisteredSubscribers =
                subscribersByType.values().stream()
                        .map(EventSubscriber::getSubscriberId)
                        .collect(Collectors.toSet());

        // Sets.intersection is a live view; here it is only tested for emptiness and printed.
        Sets.SetView<String> intersection = Sets.intersection(newSubscribers, alreadyRegisteredSubscribers);

        if (!intersection.isEmpty()) {
            throw new BusinessConsoleException("AsyncSubscriber with id=[" + intersection + "] is already registered.");
        }
    }

    public void execute(AsyncEvent asyncEvent) {
        mustNotBeNull(asyncEvent, "AsyncEvent");
        // Lookup uses the runtime class of the company event, so a subclass reaches only
        // subscribers registered for that exact class.
        Set<EventSubscriber> eventSubscribers = get(asyncEvent.getCompanyEvent().getClass());

        for (EventSubscriber eventSubscriber : eventSubscribers) {
            // An async event is addressed to one subscriber id; others registered for the same
            // class are skipped, and if none matches nothing runs.
            if (asyncEvent.getEventSubscriberId().equals(eventSubscriber.getSubscriberId())) {
                try {
                    eventSubscriber.handleEvent(asyncEvent.getCompanyEvent());
                }
                catch (InvocationTargetException e) {
                    throw new SubscriberException(asyncEvent, e);
                }

            }
        }
    }

    /**
     * Every event class needs a non-blank EventId. Re-registering the same class under its id is
     * allowed, so two objects subscribing to one event don't clash; a different class claiming
     * that id throws.
     */
    private void registerEvents(Set<Class<?>> events) {
        for (Class<?> event : events) {
            EventId eventId = event.getAnnotation(EventId.class);
            if (eventId == null) {
                throw new IllegalStateException("Missing EventId annotation.");
            }

            String value = eventId.value();

            if (!StringUtils.hasText(value)) {
                throw new IllegalArgumentException("EventId must not be null or empty.");
            }

            Class<?> alreadyRegisteredEventClazz = eventIdClazzMapping.get(value);
            if ((alreadyRegisteredEventClazz != null) && !alreadyRegisteredEventClazz.equals(event)) {
                throw new BusinessConsoleException("AsyncEvent with EventId=[" + value + "] is already registered.");
            }

            eventIdClazzMapping.put(value, event);
        }
    }

    /**
     * For subscribers whose original event class differs from the class they are registered under,
     * records original class to registered class; subscribers with the Empty marker or the same
     * class are skipped.
     */
    private void registerInternalEvents(Multimap<Class<?>, EventSubscriber> subscribers) {
        // keys() yields a class once per entry, so a class with two subscribers is visited twice;
        // the SetMultimap absorbs the repeated puts.
        for (Class<?> eventClazz : subscribers.keys()) {
            Collection<EventSubscriber> eventSubscribers = subscribers.get(eventClazz); //list of subscribers
            for (EventSubscriber eventSubscriber : eventSubscribers) {
                if (eventSubscriber.getOriginalEventClazz().equals(Empty.class) ||
                        eventSubscriber.getOriginalEventClazz().equals(eventClazz)) {
                    //the event is not registered via annotation or is the same
                    continue;
                }

                //Mapping between company event and corresponding internal event
                domainInternalEventMappingLock.writeLock().lock();
                try {
                    domainInternalEventMapping.put(eventSubscriber.getOriginalEventClazz(), eventClazz);
                }
                finally {
                    domainInternalEventMappingLock.writeLock().unlock();
                }
            }
        }
    }
}
