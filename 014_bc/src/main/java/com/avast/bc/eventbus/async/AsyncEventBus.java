/*
 * Stores company events for asynchronous delivery and runs the workers that take them up. publish
 * keeps only events that have registered subscribers, has AsyncEventService derive and persist
 * them, and records each returned id as a PendingEvent in PendingEventStorage, due after the
 * configured initial delay. start launches a group of AsyncEventExecutor threads sharing the
 * PendingEventQueue and AsyncEventService, plus, if enabled, a scheduled AsyncEventRecover job.
 * Spring's context refresh calls start and context close calls shutdown. Subscriptions go to
 * Subscribers, which publish consults; the post-processor and unsubscribe methods do nothing.
 */
package com.avast.bc.eventbus.async;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.eventbus.async.config.settings.AsyncEventSettings;
import com.avast.bc.eventbus.async.impl.AsyncEventRecover;
import com.avast.bc.eventbus.async.impl.AsyncEventService;
import com.avast.bc.eventbus.async.impl.PendingEventStorage;
import com.avast.bc.eventbus.async.impl.executor.AsyncEventExecutor;
import com.avast.bc.eventbus.async.impl.executor.FixedThreadGroup;
import com.avast.bc.eventbus.async.impl.model.PendingEvent;
import com.avast.bc.eventbus.async.impl.repository.PendingEventQueue;
import com.avast.bc.eventbus.async.impl.subscriber.Subscribers;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * This implementation of Event Bus takes events and stores them to store and then processes them (calls subscribing methods for particular event).
 *
 */
@Named
@Qualifier("async")
public class AsyncEventBus implements ApplicationListener<ApplicationEvent>, EventBus {

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncEventBus.class);

    private final Subscribers subscribers;
    private final PendingEventQueue pendingEventQueue;
    private final AsyncEventSettings asyncEventSettings;
    private final AsyncEventService asyncEventService;
    private final AsyncEventRecover asyncEventRecover;
    private final ExecutionContextExecutor executionContextExecutor;
    private final PendingEventStorage pendingEventsStorage;
    private final TransactionClient transactionClient;

    /**
     * Null while stopped; start fills these, and shutdown stops them and sets them back to null,
     * so the bus can be started again.
     */
    private FixedThreadGroup workerThreadGroup;
    private ScheduledExecutorService recoveryExecutor;

    @Inject
    public AsyncEventBus(PendingEventQueue pendingEventQueue, AsyncEventSettings asyncEventSettings,
        AsyncEventService asyncEventService, Subscribers subscribers,
        AsyncEventRecover asyncEventRecover, ExecutionContextExecutor executionContextExecutor,
        PendingEventStorage pendingEventsStorage, TransactionClient transactionClient) {
        this.pendingEventQueue = pendingEventQueue;
        this.asyncEventSettings = asyncEventSettings;
        this.asyncEventService = asyncEventService;

        this.subscribers = subscribers;
        this.asyncEventRecover = asyncEventRecover;
        this.executionContextExecutor = executionContextExecutor;
        this.pendingEventsStorage = pendingEventsStorage;
        this.transactionClient = transactionClient;
    }

    @Override
    public void subscribe(Object subscriber) {
        subscribers.register(subscriber);
    }

    @Override
    public void publish(CompanyEvent event) {
        publish(event.getCompanyId(), event);
    }

    /**
     * Keeps an event of any kind (such as those published on the business event bus) for its async subscribers.
     * Outside a running transaction of the datastorage generation it is stored in a transaction of its own, in the
     * shard of the business execution context, once the publisher's transaction has committed.
     */
    public void publish(ByteString companyId, Object event) {
        // Nothing is stored and no transaction is opened when no subscriber is registered for the
        // event's class and no internal event class is mapped to it.
        if (!subscribers.isSubscriberRegistered(event.getClass()) && subscribers.getInternalEventClazz(event.getClass()).isEmpty()) {
            // there is no event to publish
            return;
        }
        BcExecutionContext context = ExecutionContextHolder.getExecutionContext();
        // Without a BC context, or without a running transaction in it, storing needs a
        // transaction of its own; otherwise the event joins the caller's transaction below.
        if (context == null || !context.isTransactionRunning()) {
            // The shard comes from the BC context if it has one, and otherwise from the
            // ShardExecutionContext of the business ExecutionEnvironment.
            ShardContext<?> shardContext = context != null && context.getShardContext() != null ? context.getShardContext()
                : ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
            // The runnable enters the execution context of that shard and runs store inside a
            // TransactionClient transaction bound to the same shard.
            Runnable storing = () -> executionContextExecutor.inExecutionContext(shardContext, () -> transactionClient.inTransaction(
                () -> store(companyId, event), new ShardExecutionContextImpl<>(shardContext)));
            // With Spring transaction synchronization active on this thread, storing waits until
            // the surrounding transaction commits, so a publisher that rolls back leaves no event
            // behind. Without it, storing happens at once.
            if (TransactionSynchronizationManager.isSynchronizationActive()) {
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                    @Override
                    public void afterCommit() {
                        storing.run();
                    }
                });
            } else {
                storing.run();
            }
            return;
        }
        // Inside a running transaction, the pending event is written with the caller's changes and
        // commits or rolls back with them.
        store(companyId, event);
    }

    /**
     * One event can turn into several: every derived event gets its own id from create and its own
     * PendingEvent.
     */
    private List<ByteString> store(ByteString companyId, Object event) {
        List<Object> eventsToPublish = asyncEventService.deriveRegisteredEvents(event);
        List<ByteString> eventIds = asyncEventService.create(companyId, eventsToPublish);
        // actualShardContext reads ExecutionContextHolder without a null check, so store relies on
        // a context being present when it runs.
        List<PendingEvent> pendingEvents = eventIds
            .stream()
            .map((id) -> new PendingEvent(actualShardContext(), id, firstAttempt()))
            .collect(Collectors.toList());

        pendingEventsStorage.addPendingEvents(pendingEvents);
        return eventIds;
    }

    @Override
    public void subscribePostProcessor(Object subscriber) {

    }

    @Override
    public void unsubscribe(Object subscriber) {

    }

    @Override
    public void unsubscribePostProcessor(Object subscriber) {

    }

    @Override
    public void onApplicationEvent(ApplicationEvent event) {
        // Spring can publish ContextRefreshedEvent more than once, for example on a second
        // refresh; the null checks in the start methods turn repeats into a warning.
        if (event instanceof ContextRefreshedEvent) {
            // start event bus when all required components are up and running
            start();
        } else if (event instanceof ContextClosedEvent) {
            // to close thread pool when context is going to close
            shutdown();
        }
    }

    public void start() {
        startWorkerThreadGroup();
        startRecoverExecutor();
    }

    private void startRecoverExecutor() {
        if (!asyncEventSettings.isRecoverEvents()) {
            return;
        }
        if (recoveryExecutor != null) {
            LOGGER.warn("RecoveryExecutor is already running.");
            return;
        }
        // A single thread runs recovery, so runs never overlap. scheduleWithFixedDelay waits one
        // full period before the first run and a full period after each run ends; a 10-minute
        // period gives a first run at 10 minutes, then one 10 minutes after that run finishes. An
        // exception escaping execute stops all later runs.
        recoveryExecutor = Executors.newSingleThreadScheduledExecutor();
        // periodically run recovery process
        recoveryExecutor.scheduleWithFixedDelay(asyncEventRecover::execute, asyncEventSettings.getRecoverPeriodInMinutes(), asyncEventSettings
            .getRecoverPeriodInMinutes(), TimeUnit.MINUTES);
    }

    private void startWorkerThreadGroup() {
        if (workerThreadGroup != null) {
            LOGGER.warn("WorkerThreadGroup is already running.");
            return;
        }
        // The supplier gives each worker thread its own AsyncEventExecutor over the shared queue
        // and service; the thread count and monitoring period come from settings.
        workerThreadGroup = FixedThreadGroup.newStartedThreadGroup(
            "AsyncEventExecutor",
            asyncEventSettings.getNumberOfExecutorsThread(),
            () -> new AsyncEventExecutor(pendingEventQueue, asyncEventSettings, asyncEventService, executionContextExecutor),
            asyncEventSettings.getExecutorsMonitoringPeriodSeconds());
    }

    public void shutdown() {
        // Workers stop before recovery; ExecutorService.shutdown lets a running recovery finish
        // but does not wait for it.
        shutdownWorkerThreadGroup();
        shutdownRecoverExecutor();
    }

    private void shutdownRecoverExecutor() {
        if (recoveryExecutor != null) {
            recoveryExecutor.shutdown();
            recoveryExecutor = null;
        }
    }

    private void shutdownWorkerThreadGroup() {
        if (workerThreadGroup != null) {
            workerThreadGroup.shutdown();
            workerThreadGroup = null;
        }
    }


    private long firstAttempt() {
        // Absolute due time in epoch milliseconds: a 5-second initial delay and a publish at
        // 1,000,000 ms give 1,005,000.
        return System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(asyncEventSettings.getInitialEventDelayInSeconds());
    }

    private ShardContext<?> actualShardContext() {
        return ExecutionContextHolder.getExecutionContext().getShardContext();
    }
}
