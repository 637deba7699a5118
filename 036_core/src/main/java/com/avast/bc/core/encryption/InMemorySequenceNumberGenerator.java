/*
 * Keeps per-id sequence counters in memory: it issues rising outgoing numbers and accepts an
 * incoming number only if it is higher than the last accepted one for that id. Each rejection
 * bumps a per-id counter that expires when idle, a per-shard-context counter, and a global total.
 * When the per-id count reaches the configured threshold, the status returned changes to signal
 * it. The JMX attributes and operations read these counters, and one operation overwrites a single
 * client's count.
 */
package com.avast.bc.core.encryption;

import com.avast.bc.core.clientsync.config.settings.EncryptionSettings;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.monitoring.CompositeDataUtil;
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
     * Outgoing and incoming numbers are kept in separate maps, so the same id has independent
     * counters in each direction.
     */
    private final ObjectCache<ByteString, AtomicLong> outSequenceNumbers = new ConcurrentHashMapCache<>();
    private final ObjectCache<ByteString, AtomicLong> inSequenceNumbers = new ConcurrentHashMapCache<>();

    /**
     * Per-id rejection counts, dropped once an entry has not been accessed for the configured
     * expiry time, which restarts that id's path towards the threshold.
     */
    private final Cache<ByteString, AtomicLong> invalidInSequenceNumbers;
    private final AtomicLong invalidSequenceNumberCount = new AtomicLong(0);
    private final AtomicLong invalidSequenceNumberThresholdReached = new AtomicLong(0);
    /**
     * Keyed by the shard context's string value, or by the empty string when no shard context is
     * active; built without expiry or size limit.
     */
    private final Cache<String, InvalidSeqNumCounter> invalidSequenceNumberCountPerShardCtx;

    @Inject
    public InMemorySequenceNumberGenerator(final EncryptionSettings encryptionSettings) {
        this.encryptionSettings = encryptionSettings;
        invalidInSequenceNumbers = initializeInvalidInSeqNumbers(encryptionSettings);
        invalidSequenceNumberCountPerShardCtx = initializeSeqNumberCountPerShardCtx();
    }

    private Cache<String, InvalidSeqNumCounter> initializeSeqNumberCountPerShardCtx() {
        Cache<String, InvalidSeqNumCounter> invalidSequenceNumberCountPerShardCtx = CacheBuilder.newBuilder().build();
        return invalidSequenceNumberCountPerShardCtx;
    }

    private Cache<ByteString, AtomicLong> initializeInvalidInSeqNumbers(final EncryptionSettings encryptionSettings) {
        Cache<ByteString, AtomicLong> invalidInSequenceNumbers = CacheBuilder.newBuilder()
            .expireAfterAccess(encryptionSettings.getInvalidSequenceNumbersExpirationMillis(), TimeUnit.MILLISECONDS)
            .build();
        return invalidInSequenceNumbers;
    }

    @Override
    public long generateOutgoingSequenceNumber(ByteString id) {
        // Reads first and only creates an entry when none is found, so a known id skips building a
        // new counter.
        final AtomicLong seqNumber = outSequenceNumbers.get(id);
        final AtomicLong resultSeqNumber;
        if (seqNumber != null) {
            resultSeqNumber = seqNumber;
        } else {
            // A new counter is seeded from the current wall-clock time in milliseconds instead of
            // zero.
            resultSeqNumber = outSequenceNumbers.putIfAbsent(id, new AtomicLong(System.currentTimeMillis()));
        }
        // The atomic increment keeps numbers unique and rising for one id even under concurrent
        // calls.
        return resultSeqNumber.incrementAndGet();
    }

    @Override
    public SequenceNumberStatus verifyAndInvalidateIncomingSequenceNumber(ByteString id, long sequenceNumber) {
        final AtomicLong previousSeqNumber = inSequenceNumbers.get(id);
        final AtomicLong currentSeqNumber;
        if (previousSeqNumber != null) {
            currentSeqNumber = previousSeqNumber;
        } else {
            // A new entry starts at -1, so the first number seen for an id is compared against -1.
            currentSeqNumber = inSequenceNumbers.putIfAbsent(id, new AtomicLong(-1));
        }

        long previous;
        // Compare-and-set loop: if another thread stores a value between the read and the set, the
        // loop re-reads and checks again. For example, with 5 stored, 7 is stored and VERIFIED,
        // while 5 or 4 is rejected.
        do {
            previous = currentSeqNumber.get();
            LOGGER.debug("SequenceNumber {} updated {} -> {}", Hex.encodeHexString(id.toByteArray()), previous, sequenceNumber);
            // Equal numbers count as replays, and the stored value is left unchanged on rejection.
            if (previous >= sequenceNumber) {
                SequenceNumberStatus sequenceNumberStatus = increaseInvalidSeqNumAndGetStatus(id);
                return sequenceNumberStatus;
            }
        } while (!currentSeqNumber.compareAndSet(previous, sequenceNumber));

        return SequenceNumberStatus.VERIFIED;
    }

    private SequenceNumberStatus increaseInvalidSeqNumAndGetStatus(ByteString id) {
        AtomicLong invalidSeqNumbers;
        try {
            // On failure, a fresh counter that is never stored is used, so this rejection counts
            // only within this call.
            invalidSeqNumbers = invalidInSequenceNumbers.get(id, () -> new AtomicLong(0));
        } catch (ExecutionException e) {
            LOGGER.error("Could not create new invalid sequence number counter.", e);
            invalidSeqNumbers = new AtomicLong(0);
        }

        // The empty string groups every rejection made outside a shard execution context under one
        // key.
        String shardContextString = "";
        if (ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
            ShardContext shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
            shardContextString = shardContext.getValueAsString();
        }
        InvalidSeqNumCounter invalidSeqNumbersForShardCtx;
        try {
            invalidSeqNumbersForShardCtx = invalidSequenceNumberCountPerShardCtx.get(shardContextString, InvalidSeqNumCounter::new);
        } catch (ExecutionException e) {
            LOGGER.error("Could not create new invalid sequence number counter.", e);
            invalidSeqNumbersForShardCtx = new InvalidSeqNumCounter();
        }

        // The shard-context and global counters rise on every rejection, whatever the per-id
        // result.
        invalidSeqNumbersForShardCtx.getInvalidCount().incrementAndGet();
        invalidSequenceNumberCount.incrementAndGet();

        long invalidSeqNumbersValue = invalidSeqNumbers.incrementAndGet();
        SequenceNumberStatus sequenceNumberStatus;
        // With a threshold of 3, the first two rejections for an id return INVALID_NO_ACTION; the
        // third and every later one return INVALID_THRESHOLD_REACHED until the entry expires.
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
        // Assumes every id key is a UUID in byte form, because each key is turned back into a UUID
        // string for the JMX view.
        final ConcurrentMap<ByteString, AtomicLong> invalidSequenceNumbersMap = invalidInSequenceNumbers.asMap();
        final Map<String, Long> invalidSequenceNumbersStringMap = new HashMap<>();
        invalidSequenceNumbersMap.forEach((clientId, count) -> {
            UUID uuid = UUIDByteStringMapper.byteStringToUUID(clientId);
            invalidSequenceNumbersStringMap.put(uuid.toString(), count.longValue());
        });
        CompositeData compositeData = CompositeDataUtil
            .compositeDataFromMap(invalidSequenceNumbersStringMap, SimpleType.LONG, "Invalid Sequence Numbers Counts",
                "Counts of invalid sequence numbers per client.");
        return compositeData;
    }

    @ManagedOperation
    public String getInvalidSequenceNumberCountForShardCtx(String uuid) {
        // The argument is matched against the shard-context string keys, not client ids; null is
        // returned when that context has no rejections.
        InvalidSeqNumCounter counter = invalidSequenceNumberCountPerShardCtx.getIfPresent(uuid);
        return counter == null ? null : counter.toString();
    }

    @ManagedOperation
    public long getInvalidSequenceNumberCountForClient(String uuid) {
        // A malformed UUID string makes UUID.fromString throw IllegalArgumentException.
        final UUID uuidObject = UUID.fromString(uuid);
        ByteString clientId = UUIDByteStringMapper.uuidToByteString(uuidObject);
        AtomicLong invalidSequenceNumberCount = invalidInSequenceNumbers.getIfPresent(clientId);
        // An absent or expired entry reads as zero.
        long result = invalidSequenceNumberCount == null ? 0L : invalidSequenceNumberCount.get();
        return result;
    }

    @ManagedOperation
    public long setInvalidSequenceNumberCountForClient(String uuid, long toSet) {
        final UUID uuidObject = UUID.fromString(uuid);
        ByteString clientId = UUIDByteStringMapper.uuidToByteString(uuidObject);
        AtomicLong invalidSeqNumbers;
        try {
            // Creates the entry if it is absent, so setting a count for an unknown client starts
            // tracking it.
            invalidSeqNumbers = invalidInSequenceNumbers.get(clientId, () -> new AtomicLong(0));
        } catch (ExecutionException e) {
            LOGGER.error("Could not create new invalid sequence number counter.", e);
            invalidSeqNumbers = new AtomicLong(0);
        }
        invalidSeqNumbers.set(toSet);
        // Returns the value read back from the cache, not the argument passed in.
        return getInvalidSequenceNumberCountForClient(uuid);
    }

    @ManagedAttribute
    public AtomicLong getInvalidSequenceNumberThresholdReached() {
        return invalidSequenceNumberThresholdReached;
    }
}
