package com.avast.bc.scheduler.model;

import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Abstract representation of job descriptor.
 */
public abstract class AbstractJobDescriptor implements JobDescriptor {
    /**
     * Key for company id value inside internal map of all values contained in this descriptor.
     */
    private static final String COMPANY_ID_KEY = "company.id";

    /**
     * Key for serialized shard context.
     */
    private static final String SHARD_CONTEXT_KEY = "shard.id";

    /**
     * Key for name value inside internal map of all values contained in this descriptor.
     */
    private static final String JOB_NAME_KEY = "job.name";

    /**
     * Key for timing value inside internal map of all values contained in this descriptor.
     */
    private static final String JOB_TIMING_KEY = "job.timing.cron.expression";

    /**
     * Map holding all values describing name, timing and context of a job in String form (or hexid representation).<br>
     * Since all values are stored like this, we can lazily parse them only when we need them.
     */
    private final Map<String, String> parameters = new HashMap<>();

    /**
     * Creates job descriptor.<br>
     * Do not call this constructor directly, because it will lead to broken descriptors. Call instead specialized
     * constructors.
     *
     * @param builder Builder instance to obtain job data from.
     */
    protected AbstractJobDescriptor(Builder<? extends Builder> builder) {
        // Copies the builder's entries, so later changes made through the builder do not reach
        // this descriptor. The map is filled only here, which keeps the descriptor unchanged after
        // construction.
        parameters.putAll(builder.parameters);
    }

    @Override
    public String getName() {
        return getValue(JOB_NAME_KEY);
    }

    @Override
    public ByteString getCompanyId() {
        return getValueAsByteString(COMPANY_ID_KEY);
    }

    @Override
    public String getCompanyIdAsString() {
        return getValue(COMPANY_ID_KEY);
    }

    @Override
    public JobTiming getTiming() {
        // A descriptor without a timing key throws IllegalArgumentException here, because a null
        // expression is rejected.
        return JobTiming.fromCronExpression(getValue(JOB_TIMING_KEY));
    }

    @Override
    public ShardContext<?> getShardContext() {
        // The shard context is stored as a hex string and is decoded again on every call.
        ByteString valueAsByteString = getValueAsByteString(SHARD_CONTEXT_KEY);
        return new ByteStringShardContext(valueAsByteString);
    }

    @Override
    public Map<String, String> asMap() {
        // Read-only view, so callers cannot add or remove entries.
        return Collections.unmodifiableMap(parameters);
    }

    /**
     * Returns value stored in underlying map under given key.
     *
     * @param key Key identifying the value.
     * @return Value for the given key, or {@code null} if no such key exists.
     */
    protected final String getValue(String key) {
        return parameters.get(key);
    }

    /**
     * Determines whether this descriptor has the given key.
     *
     * @param key Key to determine existence of.
     * @return {@code true} if this descriptor has the given key. {@code false} otherwise.
     */
    protected final boolean hasValue(String key) {
        return parameters.containsKey(key);
    }

    /**
     * Return value for given key as hex byte string.
     *
     * @param key Key for the value as hex byte string.
     * @return Value for given key parsed as hex byte string.
     */
    protected final ByteString getValueAsByteString(String key) {
        try {
            String shardIdAsString = getValue(key);
            // A missing key gives a null string and throws NullPointerException here. Text of odd
            // length or with non-hex characters is wrapped in a RuntimeException.
            return ByteString.copyFrom(Hex.decodeHex(shardIdAsString.toCharArray()));
        }
        catch (DecoderException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Returns value for given key as integer.
     *
     * @param key Key for the value.
     * @return Value for given key as integer.
     */
    protected final int getValueAsInt(String key) {
        String stringValue = getValue(key);
        // Throws NumberFormatException when the key is missing or the value is not a decimal int.
        return Integer.parseInt(stringValue);
    }

    @Override
    public final String toString() {
        // Shows the company id in its stored hex form, for example "0aff".
        return String.format("%s[%s]", getClass().getSimpleName(), getCompanyIdAsString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so two descriptor types with equal maps are not equal.
        if (!getClass().equals(obj.getClass())) {
            return false;
        }
        AbstractJobDescriptor that = (AbstractJobDescriptor) obj;
        return parameters.equals(that.parameters);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Derived from the map alone, matching equals. Equal descriptors therefore always share a
        // hash code.
        result = 37 * result + parameters.hashCode();
        return result;
    }

    /**
     * Builder for descriptor.<br>
     * Builder for descriptor is created because we want the descriptor to be immutable, but there are many possible
     * values of a descriptor.
     *
     * @param <T> Only to make method chaining work well.
     */
    public static abstract class Builder<T extends Builder> {
        /**
         * In-progress state of the built descriptor.
         */
        private Map<String, String> parameters = new HashMap<>();

        /**
         * Creates new builder by parsing the details about the descriptor. Do not call this method for direct descriptor
         * instances. It is meant to create builder from existing descriptor so that it can be modified:<br>
         * <strong>This could lead to broken descriptor instances.</strong>
         *
         * @param paParams Parameters describing the job.
         * @see {@link AbstractJobDescriptor#parameters} for non nullable parameters.
         */
        protected Builder(Map<String, String> paParams) {
            // Keeps the given map itself, not a copy, so every putValue writes into the caller's
            // map.
            parameters = paParams;
        }

        protected Builder(String name) {
            this(new HashMap<>());
            putValue(JOB_NAME_KEY, name);
            // The shard context is taken from the current execution context when the builder is
            // created, not when build() runs. An execution context must be in place at that
            // moment.
            putValue(SHARD_CONTEXT_KEY, ExecutionContextHolder.getExecutionContext().getShardContext()
                    .getValueAsBytes());
        }

        /**
         * Returns this to ease method chaining in specializations.
         *
         * @return This object.
         */
        protected abstract T getThis();

        public abstract JobDescriptor build();

        protected final void putValue(String key, String value) {
            parameters.put(key, value);
        }

        protected final void putValue(String key, ByteString value) {
            // Byte strings are stored as lowercase hex, two characters per byte: bytes 0x0A, 0xFF
            // become "0aff". getValueAsByteString reverses this.
            putValue(key, Hex.encodeHexString(value.toByteArray()));
        }

        protected final boolean hasValue(String key) {
            return parameters.containsKey(key);
        }

        /**
         * Job should perform its operation for given company id.
         *
         * @param paCompanyId Common part of uid of handled virtuals.
         * @return This object.
         */
        public final T forCompany(ByteString paCompanyId) {
            if (paCompanyId != null && !paCompanyId.isEmpty()) {
                // A second call replaces the earlier company id.
                putValue(COMPANY_ID_KEY, paCompanyId);
            }
            else {
                throw new IllegalArgumentException("Company id must not be null or empty.");
            }
            return getThis();
        }

        /**
         * Job should perform its operation in given timing.
         *
         * @param paJobTiming Timing defining how often and when is the job executed.
         * @return This object.
         */
        public final T occurring(JobTiming paJobTiming) {
            if (paJobTiming != null) {
                putValue(JOB_TIMING_KEY, paJobTiming.asCronExpression());
            }
            else {
                throw new IllegalArgumentException("Job timing must not be null.");
            }
            return getThis();
        }

        /**
         * Checks that all mandatory field were inserted.<br>
         * If some field isn't inserted, exception is thrown.<br>
         * This method ensures that all necessary attributes were inserted and that descriptor will be valid if
         * {@link Builder} then creates it.
         * <p>Throws:
         * <ul>
         * <li>{@link IllegalStateException} - If some field isn't inserted and does not have default value.
         * </ul>
         */
        protected void checkAllInserted() {
            // The shard context is not checked here. The name constructor always sets it, but a
            // builder made from a map may lack it.
            if (!hasValue(JOB_NAME_KEY))
 {
                throw new IllegalStateException("Name was not inserted.");
            }

            if (!hasValue(COMPANY_ID_KEY)) {
                throw new IllegalStateException("Company group id or company id was not inserted.");
            }

            if (!hasValue(JOB_TIMING_KEY)) {
                throw new IllegalStateException("Timing was not inserted.");
            }
        }
    }
}
