/*
 * Encrypts outgoing frames and stores them in an OutputMultiQueue under each recipient id, from
 * which get returns a client's frames. Every enqueue also bumps a per-payload-type counter held in
 * an unbounded cache, and the managed getter exposes those counts over JMX.
 */
package com.avast.bc.core.clientsync.processor;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.model.Recipient;
import com.avast.bc.core.clientsync.queue.output.OutputMultiQueue;
import com.avast.bc.core.encryption.Keymaster;
import com.avast.bc.core.encryption.exception.CipherException;
import com.avast.bc.security.crypto.PayloadException;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.monitoring.CompositeDataUtil;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.SimpleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource
public class ResponseProcessorImpl implements ResponseProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResponseProcessorImpl.class);

    private final Keymaster keymaster;
    private final OutputMultiQueue<ByteString, Frame> outputMultiQueue;

    /**
     * Keyed by payload type as a string; a null payload type is counted under the key "null".
     */
    private final Cache<String, AtomicLong> putPerPayloadTypeCounts;

    public ResponseProcessorImpl(Keymaster keymaster, OutputMultiQueue<ByteString, Frame> outputMultiQueue) {
        this.keymaster = keymaster;
        this.outputMultiQueue = outputMultiQueue;

        this.putPerPayloadTypeCounts = initializePutPerPayloadTypeCountsCache();
    }

    private Cache<String, AtomicLong> initializePutPerPayloadTypeCountsCache() {
        // No size or expiry limits are set, so counters are never evicted.
        Cache<String, AtomicLong> cache = CacheBuilder.newBuilder().build();
        return cache;
    }

    @Override
    public List<Frame> get(ByteString clientId) {
        // Copied into a new LinkedList, so the caller owns the returned list.
        List<Frame> frames = new LinkedList<>(outputMultiQueue.removeAll(clientId));
        for (Frame frame : frames) {
            LOGGER.debug("Getting from OutputMultiQueue (encrypted): " + frame);
        }
        return frames;
    }

    @Override
    public void put(Frame frame) throws PayloadException, CipherException, InterruptedException {

        // Encrypt Frame Payload
        LOGGER.debug("Putting to OutputMultiQueue (plain): " + frame.toString());
        // The payload is encrypted first and the resulting frame is then encrypted as a whole;
        // recipients are read from the encrypted frame.
        Frame encryptFramePayload = keymaster.encryptFramePayload(frame);
        Frame encryptedFrame = keymaster.encryptFrame(encryptFramePayload);
        LOGGER.debug("Putting to OutputMultiQueue (encrypted): " + encryptedFrame.toString());

        List<Recipient> recipients = encryptedFrame.getRecipients();
        // Anything other than exactly one recipient only logs a warning: an empty list enqueues
        // nothing, a null list returns below, and several recipients each get the same encrypted
        // frame.
        if (recipients == null || recipients.size() != 1) {
            LOGGER.warn("Frame [{}] doesn't contain exactly 1 recipient.", frame);
        }
        if (recipients == null) {
            return;
        }

        for (Recipient recipientId : recipients) {
            outputMultiQueue.put(recipientId.getId(), encryptedFrame);
            // Example: a frame with payload type 7 and three recipients is enqueued three times
            // and raises the "7" counter by 3.
            monitorPut(frame);
        }
    }

    private void monitorPut(Frame frame) {
        AtomicLong count;
        try {
            // Get-with-loader creates each key's counter at most once even when puts race, so no
            // increments are lost to a replaced counter.
            count = putPerPayloadTypeCounts.get(
                    String.valueOf(frame.getPayloadType()),
                    () -> new AtomicLong(0));
        } catch (ExecutionException e) {
            throw new BusinessConsoleException("Could not create new value for putPerPayloadTypeCounts cache.", e);
        }

        count.incrementAndGet();
    }

    @ManagedAttribute
    public CompositeData getPutPerPayloadTypeCounts() throws OpenDataException {
        // Counters are read one at a time, so the snapshot is not atomic across payload types.
        Map<String, Long> counts = new HashMap<>();
        putPerPayloadTypeCounts.asMap().forEach((payloadType, count) -> counts.put(payloadType, count.get()));
        CompositeData compositeData = CompositeDataUtil.compositeDataFromMap(counts, SimpleType.LONG,
                "Put counts", "Counts of put operations for a given Payload Type.");
        return compositeData;
    }

}
