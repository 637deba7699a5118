/*
 * Lets AV management events delivered in the same process reach the console event bus.
 * eventClassSupported accepts AvEvent and its subtypes. For an accepted event, eventReceived reads
 * the shard context serialized under the consoleShardContext metadata key and publishes the event
 * while that shard context is the active execution context. An event without that key is rejected
 * with BusinessConsoleException before anything is published.
 */
package com.avast.bc.connector.avmanagement.direct.event;

import com.avast.avm.event.AvEvent;
import com.avast.bc.infrastructure.eventbus.external.InProcessExternalEventReceiver;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.execution.executor.ExecutionContextExecutor;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives in-process AV Events and publishes them to the event bus within their shard context.
 */
@Named
public class InProcessAvmEventReceiver implements InProcessExternalEventReceiver {

    private static final Logger LOGGER = LoggerFactory.getLogger(InProcessAvmEventReceiver.class);
    private final ExecutionContextExecutor executor;
    private final EventBus eventBus;

    @Inject
    public InProcessAvmEventReceiver(ExecutionContextExecutor executor, EventBus eventBus) {
        this.executor = executor;
        this.eventBus = eventBus;
    }

    @Override
    public boolean eventClassSupported(Class<?> eventClass) {
        return AvEvent.class.isAssignableFrom(eventClass);
    }

    @Override
    public void eventReceived(Object event, Map<String, String> eventMetadata) {
        // The cast relies on eventClassSupported having accepted the event's class; any other type
        // throws ClassCastException here.
        AvEvent avEvent = (AvEvent) event;

        LOGGER.debug("Got in-process AV Event [{}], with metadata [{}].", avEvent, eventMetadata);

        final ShardContext shardContext = getShardContext(eventMetadata);
        // The publish call runs inside an execution context built from the event's own shard
        // context, not whatever context the receiving thread already has.
        ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl(shardContext))
            .run(() -> eventBus.publish(event));
    }

    /**
     * Reads and return shard context from event metadata
     * @param eventMetadata event metadata
     * @return shard context
     */
    private ShardContext getShardContext(Map<String, String> eventMetadata) {
        if (!eventMetadata.containsKey("consoleShardContext")) {
            throw new BusinessConsoleException("Unable to process AVM event, BC shard context is not present in event metadata.");
        }
        final String shardContextString = eventMetadata.get("consoleShardContext");

        // The metadata string is parsed by ByteStringShardContext.fromString, and the result is
        // cast to the ShardContext interface.
        return (ShardContext) ByteStringShardContext.fromString(shardContextString);
    }

}
