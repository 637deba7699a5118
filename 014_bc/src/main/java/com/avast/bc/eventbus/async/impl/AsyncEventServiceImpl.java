/*
 * Implements the event service. deriveRegisteredEvents expands one event into itself (when a
 * subscriber is registered for its class) plus copies mapped to internal event classes. create
 * then turns each of those events into one AsyncEvent per subscriber and stores them.
 * getByIdAndStale loads the requested event with stale ones, stamps them all with a new last-read
 * time, and splits them into the pending event and the rest. execute runs the subscribers and
 * deletes the event, unless its last-read stamp is older than the stale period.
 */
package com.avast.bc.eventbus.async.impl;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.eventbus.async.config.settings.AsyncEventSettings;
import com.avast.bc.eventbus.async.impl.model.AsyncEvent;
import com.avast.bc.eventbus.async.impl.model.AsyncEventResult;
import com.avast.bc.eventbus.async.impl.repository.AsyncEventRepository;
import com.avast.bc.eventbus.async.impl.subscriber.EventSubscriber;
import com.avast.bc.eventbus.async.impl.subscriber.Subscribers;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.codahale.metrics.annotation.ExceptionMetered;
import com.codahale.metrics.annotation.Timed;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class AsyncEventServiceImpl implements AsyncEventService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncEventServiceImpl.class);

    private static final String ASYNC_EVENT_NOT_FOUND = "AsyncEvent[%s] not found.";

    private final EventModelMapper eventModelMapper;

    private final Subscribers subscribers;

    private final AsyncEventRepository asyncEventRepository;

    private final AsyncEventSettings asyncEventSettings;

    private final Clock clock;

    @Inject
    public AsyncEventServiceImpl(Subscribers subscribers, AsyncEventRepository asyncEventRepository, AsyncEventSettings asyncEventSettings, Clock clock,
            EventModelMapper eventModelMapper) {
        this.subscribers = subscribers;
        this.asyncEventRepository = asyncEventRepository;
        this.asyncEventSettings = asyncEventSettings;
        this.clock = clock;
        this.eventModelMapper = eventModelMapper;
    }

    @Override
    @Timed
    @ExceptionMetered
    public List<ByteString> create(ByteString companyId, List<Object> eventsToPublish) {
        ArgumentAssertion.mustNotBeNull(companyId, "CompanyId");
        ArgumentAssertion.mustNotBeNull(eventsToPublish, "EventsToPublish");

        // Each event yields one AsyncEvent per subscriber of its class. An event class with no
        // subscribers contributes nothing, so an empty list can reach the repository.
        List<AsyncEvent> asyncEvents = generateAsyncEvent(companyId, eventsToPublish);
        return asyncEventRepository.create(asyncEvents);
    }

    @Override
    @Timed
    @ExceptionMetered
    public AsyncEventResult getByIdAndStale(ByteString id) {
        // The repository receives the id, the stale period in minutes and the maximum number of
        // rows to return.
        List<AsyncEvent> asyncEvents = asyncEventRepository.getByIdAndStale(
                id,
                asyncEventSettings.getStalePeriodInMinutes(),
                asyncEventSettings.getMaxNumberOfEventsInOneSelect()
        );

        if (asyncEvents.isEmpty()) {
            LOGGER.info(String.format(ASYNC_EVENT_NOT_FOUND, IdUtil.idAsString(id)));
            return AsyncEventResult.EMPTY;
        }

        // Writing a fresh last-read stamp back before returning is what lets execute accept these
        // events. The returned list holds the objects produced by refreshLastRead.
        asyncEvents = refreshLastRead(asyncEvents);

        Optional<AsyncEvent> maybePendingAsyncEvent = asyncEvents.stream()
                .filter(asyncEvent -> asyncEvent.getId().equals(id))
                .findFirst();

        // A non-empty result can still lack the requested id. In that case only stale events come
        // back and the pending event is null.
        if (!maybePendingAsyncEvent.isPresent()) {
            LOGGER.info(String.format(ASYNC_EVENT_NOT_FOUND, IdUtil.idAsString(id)));
        }

        List<AsyncEvent> staleAsyncEvents = asyncEvents.stream()
                .filter(asyncEvent -> !asyncEvent.getId().equals(id))
                .collect(Collectors.toList());

        return new AsyncEventResult(maybePendingAsyncEvent.orElse(null), staleAsyncEvents);
    }

    @Override
    @Timed
    @ExceptionMetered
    public void moveToTrash(ByteString eventId) {
        asyncEventRepository.moveToTrash(eventId);
    }

    @Override
    @Timed
    @ExceptionMetered
    public void execute(AsyncEvent event) {
        // Example: with a stale period of 5 minutes and the clock at 1,000,000 ms, the cutoff is
        // 700,000. An event last read at 650,000 is logged and dropped, without running
        // subscribers or deleting it.
        if (event.getLastRead() < clock.millis() - TimeUnit.MINUTES.toMillis(asyncEventSettings.getStalePeriodInMinutes())) {
            LOGGER.warn("Event [{}] has expired", event);
            return;
        }
        // The delete is reached only if subscribers.execute returns normally. If it throws, the
        // stored event stays in place.
        subscribers.execute(event);
        asyncEventRepository.delete(event.getId());
    }

    private List<AsyncEvent> refreshLastRead(List<AsyncEvent> asyncEvents) {
        // One timestamp is used for the whole batch, so every returned event carries the same
        // last-read value.
        long newLastRead = clock.millis();

        List<AsyncEvent> updated = asyncEvents.stream()
                .map(asyncEvent -> asyncEvent.refreshLastRead(newLastRead))
                .collect(java.util.stream.Collectors.toList());

        asyncEventRepository.update(updated);
        return updated;
    }

    @Override
    public List<Object> deriveRegisteredEvents(Object companyEvent) {
        ArgumentAssertion.mustNotBeNull(companyEvent, "CompanyEvent");

        List<Object> eventsToPublish = Lists.newArrayList();
        // The original event is kept only when a subscriber is registered for its runtime class.
        // Mapped internal events follow it, one per internal class returned below.
        if (subscribers.isSubscriberRegistered(companyEvent.getClass())) {
            eventsToPublish.add(companyEvent);
        }

        Set<Class<?>> internalEventClazzSet = subscribers.getInternalEventClazz(companyEvent.getClass());

        for (Class<?> internalEventClazz : internalEventClazzSet) {
            Object mappedEvent = eventModelMapper.map(companyEvent, internalEventClazz);
            eventsToPublish.add(mappedEvent);
        }

        return eventsToPublish;
    }

    private List<AsyncEvent> generateAsyncEvent(ByteString companyId, List<Object> eventsToPublish) {
        // Read once per call, so every AsyncEvent built here carries the caller's execution
        // context.
        BcExecutionContext executionContext = ExecutionContextHolder.getExecutionContext();
        List<AsyncEvent> asyncEvents = Lists.newArrayList();
        for (Object event : eventsToPublish) {
            for (EventSubscriber eventSubscriber : subscribers.get(event.getClass())) {
                // clock.millis() is read for each AsyncEvent, so events in one batch can carry
                // slightly different timestamps.
                AsyncEvent asyncEvent = new AsyncEvent(companyId, executionContext, eventSubscriber.getSubscriberId(), event, clock.millis());
                asyncEvents.add(asyncEvent);
            }
        }

        return asyncEvents;
    }
}
