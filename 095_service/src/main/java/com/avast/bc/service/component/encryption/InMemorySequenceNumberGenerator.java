/*
 * Keeps per-id sequence numbers in memory: outgoing numbers come from a counter seeded with the
 * current time, and incoming numbers must strictly increase per id. Each rejected incoming number
 * raises a per-id count held in an expiring cache, a count for the current shard context, and a
 * global total. Once the per-id count reaches the configured threshold, the result becomes
 * INVALID_THRESHOLD_REACHED instead of INVALID_NO_ACTION. Thread safety rests on AtomicLong values
 * updated with incrementAndGet and compare-and-set. The counts are readable over JMX.
 */
package com.avast.bc.service.component.encryption;

import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.monitoring.CompositeDataUtil;
import com.avast.bc.service.config.settings.EncryptionSettings;
import com.avast.bc.sharding.model.ShardContext;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;
import javax.inject.Named;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.SimpleType;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource
@Named
public class InMemorySequenceNumberGenerator implements SequenceNumberGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(InMemorySequenceNumberGenerator.class);

    private final EncryptionSettings encryptionSettings;

    /**
     * Per id, the last outgoing number handed out.
     */
    private final ObjectCache<ByteString, AtomicLong> outSequenceNumbers;
    /**
     * Per id, the highest incoming number accepted so far.
     */
    private final ObjectCache<ByteString, AtomicLong> inSequenceNumbers;
    /**
     * Per-id counts of rejected numbers. Entries expire after the configured idle time, so a
     * client's count restarts from zero after a quiet period.
     */
    private final Cache<ByteString, AtomicLong> invalidInSequenceNumbers;

    private final AtomicLong invalidSequenceNumberCount = new AtomicLong(0L);
    private final AtomicLong invalidSequenceNumberThresholdReached = new AtomicLong(0L);

    /**
     * Keyed by the shard context's string form, or "" when there is none. This cache has no
     * expiry.
     */
    private final Cache<String, InvalidSeqNumCounter> invalidSequenceNumberCountPerShardCtx;

    @Inject
    public InMemorySequenceNumberGenerator(final EncryptionSettings encryptionSettings) {
        this.outSequenceNumbers = new ConcurrentHashMapCache<>();
        this.inSequenceNumbers = new ConcurrentHashMapCache<>();
        this.encryptionSettings = encryptionSettings;
        this.invalidInSequenceNumbers = initializeInvalidInSeqNumbers(encryptionSettings);
        this.invalidSequenceNumberCountPerShardCtx = initializeSeqNumberCountPerShardCtx();
    }

    private Cache<String, InvalidSeqNumCounter> initializeSeqNumberCountPerShardCtx() {
        final Cache<String, InvalidSeqNumCounter> invalidSequenceNumberCountPerShardCtx = CacheBuilder.newBuilder().build();

        return invalidSequenceNumberCountPerShardCtx;
    }

    private Cache<ByteString, AtomicLong> initializeInvalidInSeqNumbers(final EncryptionSettings encryptionSettings) {
        final Cache<ByteString, AtomicLong> invalidInSequenceNumbers =
                CacheBuilder.newBuilder().expireAfterAccess(encryptionSettings.getInvalidSequenceNumbersExpirationMillis(),
                        TimeUnit.MILLISECONDS).build();

        return invalidInSequenceNumbers;
    }

    @Override
    public long generateOutgoingSequenceNumber(ByteString id) {
        AtomicLong seqNumber = outSequenceNumbers.get(id);
        final AtomicLong resultSeqNumber;

        if (seqNumber != null) {
            resultSeqNumber = seqNumber;
        } else {
            // new counters start at the current timestamp rather than at zero
            long currentTs = System.currentTimeMillis();
            // Two threads may both find no counter; the counter incremented is whatever
            // putIfAbsent returns.
            resultSeqNumber = outSequenceNumbers.putIfAbsent(id, new AtomicLong(currentTs));
        }

        // A new counter seeded at 1,000 returns 1,001 first and then 1,002.
        return resultSeqNumber.incrementAndGet();
    }

    @Override
    public SequenceNumberStatus verifyAndInvalidateIncomingSequenceNumber(ByteString id, long sequenceNumber) {
        final AtomicLong previousSeqNumber = inSequenceNumbers.get(id);
        final AtomicLong currentSeqNumber;

        if (previousSeqNumber != null) {
            currentSeqNumber = previousSeqNumber;
        } else {
            // The seed is -1, so the first number seen for an id is accepted if it is 0 or more.
            currentSeqNumber = inSequenceNumbers.putIfAbsent(id, new AtomicLong(-1));
        }

        long previous;
        // Compare-and-set loop: if another thread changed the value between get and compareAndSet,
        // the loop reads it again. The stored value can only grow.
        while (true) {
            previous = currentSeqNumber.get();
            // Logged before the comparison, so rejected numbers also appear here.
            LOGGER.debug("SequenceNumber {} updated {} -> {}", Hex.encodeHexString(id.toByteArray()),
                    previous, sequenceNumber);

            // An equal number counts as a replay: with 5 stored, 5 is rejected and 6 is accepted.
            if (previous >= sequenceNumber) {
                // Invalid incoming sequence number: update invalid counters and get sequence number status
                final SequenceNumberStatus sequenceNumberStatus = increaseInvalidSeqNumAndGetStatus(id);
                return sequenceNumberStatus;
            } else if (currentSeqNumber.compareAndSet(previous, sequenceNumber)) {
                // valid incoming sequence number
                return SequenceNumberStatus.VERIFIED;
            }
        }
    }

    /**
     * Called only for rejected numbers. A valid number never lowers these counts, so only expiry
     * resets the per-id count.
     */
    private SequenceNumberStatus increaseInvalidSeqNumAndGetStatus(final ByteString id) {
        AtomicLong invalidSeqNumbers;

        try {
            // The loader creates the counter atomically inside the cache. If it fails, a detached
            // counter is used, and that increment is not kept for the id.
            invalidSeqNumbers = invalidInSequenceNumbers.get(id, () -> new AtomicLong(0));
        } catch (final ExecutionException e) {
            LOGGER.error("Could not create new invalid sequence number counter.", e);
            invalidSeqNumbers = new AtomicLong(0);
        }

        // Groups rejections by the shard context of the current execution context, taken from
        // ExecutionContextHolder.
        final ShardContext shardContext = ExecutionContextHolder.getExecutionContext().getShardContext();
        final String shardContextString = shardContext == null ? "" : shardContext.getValueAsString();
        InvalidSeqNumCounter invalidSeqNumbersForShardCtx;

        try {
            invalidSeqNumbersForShardCtx = invalidSequenceNumberCountPerShardCtx.get(shardContextString, InvalidSeqNumCounter::new);
        } catch (final ExecutionException e) {
            LOGGER.error("Could not create new invalid sequence number counter.", e);
            invalidSeqNumbersForShardCtx = new InvalidSeqNumCounter();
        }

        invalidSeqNumbersForShardCtx.getInvalidCount().incrementAndGet();
        invalidSequenceNumberCount.incrementAndGet();
        final long invalidSeqNumbersValue = invalidSeqNumbers.incrementAndGet();

        final SequenceNumberStatus sequenceNumberStatus;
        // Compares the per-id count after increment. With a threshold of 3, the first two
        // rejections give INVALID_NO_ACTION and the third and later give INVALID_THRESHOLD_REACHED
        // until the entry expires.
        if (invalidSeqNumbersValue < encryptionSettings.getInvalidSequenceNumberCountThreshold()) {
            sequenceNumberStatus = SequenceNumberStatus.INVALID_NO_ACTION;
        } else {
            sequenceNumberStatus = SequenceNumberStatus.INVALID_THRESHOLD_REACHED;
            invalidSeqNumbersForShardCtx.getThresholdReachedCount().incrementAndGet();
            invalidSequenceNumberThresholdReached.incrementAndGet();
        }

        return sequenceNumberStatus;
    }

    @ManagedAttribute
    public AtomicLong getInvalidSequenceNumberCount() {
        return invalidSequenceNumberCount;
    }

    @ManagedAttribute
    public CompositeData getInvalidSequenceNumbersCounts() throws OpenDataException {
        // Reads a view of the cache's current entries, so expired ids are not included. Ids are
        // turned into UUID strings so JMX clients can read them.
        final ConcurrentMap<ByteString, AtomicLong> invalidSequenceNumbersMap = invalidInSequenceNumbers.asMap();
        final Map<String, Long> invalidSequenceNumbersStringMap = new HashMap<>();

        invalidSequenceNumbersMap.forEach((clientId, count) -> {
            UUID uuid = UUIDByteStringMapper.byteStringToUUID(clientId);
            invalidSequenceNumbersStringMap.put(uuid.toString(), count.longValue());
        });

        CompositeData compositeData = CompositeDataUtil.compositeDataFromMap(invalidSequenceNumbersStringMap,
                SimpleType.LONG, "Invalid Sequence Numbers Counts", "Counts of invalid sequence numbers per client.");

        return compositeData;
    }

    @ManagedOperation
    public String getInvalidSequenceNumberCountForShardCtx(String uuid) {
        // The argument is matched against the shard-context string key as given, and null is
        // returned when there is no entry.
        InvalidSeqNumCounter counter = invalidSequenceNumberCountPerShardCtx.getIfPresent(uuid);

        return counter == null ? null : counter.toString();
    }

    @ManagedOperation
    public long getInvalidSequenceNumberCountForClient(String uuid) {
        // A malformed string makes UUID.fromString throw IllegalArgumentException. A missing or
        // expired entry gives 0.
        UUID uuidObject = UUID.fromString(uuid);
        ByteString clientId = UUIDByteStringMapper.uuidToByteString(uuidObject);
        AtomicLong invalidSequenceNumberCount = invalidInSequenceNumbers.getIfPresent(clientId);
        long result = invalidSequenceNumberCount == null ? 0 : invalidSequenceNumberCount.get();

        return result;
    }

    @ManagedAttribute
    public AtomicLong getInvalidSequenceNumberThresholdReached() {
        return invalidSequenceNumberThresholdReached;
    }
}
