/*
 * Builds deferred tasks that, when run, check whether a client supports push and, if it does,
 * publish a wake-up device event on the event bus. Nothing happens when a task is created: the
 * shard context is built and the checks run only when the returned runnable runs. Two injected
 * functions decide push support and map a client id to its company id. Both are called inside the
 * shard's execution context.
 */
package com.avast.bc.core.clientsync.processor.push;

import com.avast.bc.appservice.push.event.WakeUpDeviceEvent;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PushWakeUpMessageRunnableFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(PushWakeUpMessageRunnableFactory.class);

    private final EventBus eventBus;

    private final ExecutionContextExecutor executionContextExecutor;

    private final Function<ByteString, ByteString> clientIdToCompanyId;

    private final Function<ByteString, Boolean> clientSupportsPushMechanism;

    public PushWakeUpMessageRunnableFactory(EventBus eventBus,
                                            ExecutionContextExecutor executionContextExecutor,
                                            Function<ByteString, ByteString> clientIdToCompanyId,
                                            Function<ByteString, Boolean> clientSupportsPushMechanism) {
        this.eventBus = eventBus;
        this.executionContextExecutor = executionContextExecutor;
        this.clientIdToCompanyId = clientIdToCompanyId;
        this.clientSupportsPushMechanism = clientSupportsPushMechanism;
    }

    /**
     * The context bytes are wrapped in a ByteStringShardContext inside the task, so every run
     * builds its own shard context.
     */
    public Runnable newRunnable(ByteString clientId, ByteString context) {
        return () -> {
            ShardContext<ByteString> shardContext = new ByteStringShardContext(context);
            executionContextExecutor.inExecutionContext(shardContext, () -> {
                messageRunnable(clientId);
            });
        };
    }

    /**
     * Support is checked before the company lookup, so clients without push never reach that
     * mapping.
     */
    private void messageRunnable(ByteString clientId) {
        boolean pushSupported = clientSupportsPushMechanism.apply(clientId);

        if (pushSupported) {
            LOGGER.debug("Starting a process of sending a wake up message for a device with client id {}", clientId.toStringUtf8());
            ByteString companyId = clientIdToCompanyId.apply(clientId);
            eventBus.publish(WakeUpDeviceEvent.fromClientId(companyId, clientId));
        } else {
            // Unlike the debug line above, this logs the raw ByteString rather than its UTF-8
            // text.
            LOGGER.warn("Client {} does not support push mechanism.", clientId);
        }
    }
}
