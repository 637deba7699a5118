/*
 * Wraps another response processor: reads pass straight through, and each stored frame may also
 * schedule wake-up work for its recipients. Only frames accepted by the injected predicate lead to
 * scheduling. Work for each recipient comes from the wake-up factory and is submitted to a mapped
 * executor keyed by client id. When the Spring context closes, that executor is shut down.
 */
package com.avast.bc.core.clientsync.processor.push;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.model.Recipient;
import com.avast.bc.concurrent.MappedExecutor;
import com.avast.bc.core.clientsync.processor.ResponseProcessor;
import com.avast.bc.core.encryption.exception.CipherException;
import com.avast.bc.security.crypto.PayloadException;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

public final class PushServerNotifyingResponseProcessor implements ResponseProcessor, ApplicationListener<ContextClosedEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PushServerNotifyingResponseProcessor.class);

    private final ResponseProcessor decorated;
    private final MappedExecutor executor;
    private final PushWakeUpMessageRunnableFactory wakeUpTaskFactory;
    private final Predicate<Frame> supportedFramesForPush;

    public PushServerNotifyingResponseProcessor(ResponseProcessor decorated,
                                                MappedExecutor executor,
                                                PushWakeUpMessageRunnableFactory wakeUpTaskFactory,
                                                Predicate<Frame> framePredicate) {
        this.decorated = decorated;
        this.executor = executor;
        this.wakeUpTaskFactory = wakeUpTaskFactory;
        this.supportedFramesForPush = framePredicate;
    }

    @Override
    public List<Frame> get(ByteString clientId) {
        return decorated.get(clientId);
    }

    @Override
    public void put(Frame frame) throws CipherException, PayloadException, InterruptedException {

        // The frame is stored first, so if storing throws, no wake-up is scheduled for it.
        decorated.put(frame);
        sendWakeUpMessage(frame);
    }

    private void sendWakeUpMessage(Frame frame) {
        if (!supportedFramesForPush.test(frame)) {
            LOGGER.debug("Omitting triggering push for frame " + frame.getPluginId() + ":" + frame.getPayloadType());
            return;
        }
        // Collecting into a set gives each client one task even if it is listed more than once;
        // for example, recipients A, B, A yield tasks for A and B only.
        Set<ByteString> clientIds = frame.getRecipients().stream().map(Recipient::getId).collect(Collectors.toSet());
        LOGGER.debug("Triggering clients for frame " + frame.getPluginId() + ":" + frame.getPayloadType());
        // The key is the client id decoded as UTF-8, so all tasks for one client share the same
        // executor key.
        clientIds.forEach((clientId) -> executor.execute(clientId.toStringUtf8(),
                                                         () -> wakeUpTaskFactory.newRunnable(clientId, frame.getShardContext())));
    }

    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        executor.shutdown();
    }
}
