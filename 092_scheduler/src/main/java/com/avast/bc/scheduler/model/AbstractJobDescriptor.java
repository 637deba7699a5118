package com.avast.bc.scheduler.model;

import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Abstract superclass for specific job descriptors.
 */
public abstract class AbstractJobDescriptor implements JobDescriptor {

    /**
     * Descriptors rebuilt from a map expect these exact keys, so renaming one changes which stored
     * values are found.
     */
    private static final String COMPANY_ID_KEY = "company.id";
    private static final String SHARD_CONTEXT_KEY = "shard.id";
    private static final String JOB_NAME_KEY = "job.name";
    private static final String JOB_TIMING_KEY = "job.timing.cron.expression";

    /**
     * Every value is a string. Byte strings are kept as lowercase hex, e.g. bytes 0x0A 0xFF become
     * "0aff".
     */
    private final Map<String, String> parameters = new HashMap<>();

    /**
     * Creates new descriptor according to builder.
     *
     * @param paBuilder builder
     */
    protected AbstractJobDescriptor(Builder<? extends Builder> paBuilder) {
        // The builder's map is copied, so later builder calls do not change this descriptor.
        this.parameters.putAll(paBuilder.parameters);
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
        // A descriptor without a timing makes this throw IllegalArgumentException.
        return JobTiming.fromCronExpression(getValue(JOB_TIMING_KEY));
    }

    @Override
    public ShardContext getShardContext() {
        ByteString valueAsByteString = getValueAsByteString(SHARD_CONTEXT_KEY);
        return new ByteStringShardContext(valueAsByteString);
    }

    @Override
    public Map<String, String> asMap() {
        // This is a read-only view of the descriptor's own map; callers cannot modify it.
        return Collections.unmodifiableMap(parameters);
    }

    /**
     * Returns parameter value with given name.
     * Null when parameter does not exists.
     *
     * @param paKey param key
     * @return parameter value
     */
    protected final String getValue(String paKey) {
        return parameters.get(paKey);
    }

    /**
     * Returns true when parameter with given name exists.
     *
     * @param paKey parameter key
     * @return true when parameter with given name exists
     */
    protected final boolean hasValue(String paKey) {
        return parameters.containsKey(paKey);
    }

    protected final ByteString getValueAsByteString(String paKey) {
        try {
            String shardIdAsString = getValue(paKey);
            // The stored value must be hex of even length. Odd length or non-hex characters
            // surface as a RuntimeException wrapping DecoderException.
            return ByteString.copyFrom(Hex.decodeHex(shardIdAsString.toCharArray()));
        } catch (DecoderException exc) {
            throw new RuntimeException(exc);
        }
    }

    protected final int getValueAsInt(String paKey) {
        String stringValue = getValue(paKey);
        // Non-numeric text throws NumberFormatException.
        return Integer.parseInt(stringValue);
    }

    @Override
    public final String toString() {
        // Shows only the class name and company id hex, e.g. HouseKeepingJobDescriptor[0aff];
        // name, shard and timing are left out.
        return String.format("%s[%s]", getClass().getSimpleName(), getCompanyIdAsString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!getClass().equals(obj.getClass())) {
            return false;
        }
        AbstractJobDescriptor that = (AbstractJobDescriptor) obj;
        return this.parameters.equals(that.parameters);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Built from the same map that equals compares, which keeps the two consistent.
        result = 37 * result + this.parameters.hashCode();
        return result;
    }

    /**
     * Simple builder embedded into user friendly builder.
     *
     * @param <T> type of subclass
     */
    public static abstract class Builder<T extends Builder> {

        private Map<String, String> parameters = new HashMap<>();

        /**
         * Creates new builder.
         *
         * @param paName job name
         */
        protected Builder(String paName) {
            this(new HashMap<>());
            putValue(JOB_NAME_KEY, paName);
            // The shard id is taken from the current ShardExecutionContext, so a builder created
            // with a name depends on the execution environment at creation time.
            ByteString shardId = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext()
                    .getValueAsBytes();
            putValue(SHARD_CONTEXT_KEY, shardId);

        }

        /**
         * Builder for immutable descriptors.
         *
         * @param paParameters descriptor parameters to be built in
         */
        protected Builder(Map<String, String> paParameters) {
            // The map is kept, not copied; putValue then writes into the caller's map.
            this.parameters = paParameters;
        }

        /**
         * Returns implementing subclass.
         *
         * @return implementing subclass
         */
        protected abstract T getThis();

        /**
         * Builds output job details descriptor.
         *
         * @return job details descriptor
         */
        public abstract JobDescriptor build();

        /**
         * Put new key - value pair into parameters.
         *
         * @param paKey   key
         * @param paValue value
         */
        protected final void putValue(String paKey, String paValue) {
            this.parameters.put(paKey, paValue);
        }

        /**
         * Put new key - value pair into parameters.
         *
         * @param paKey   key
         * @param paValue value
         */
        protected final void putValue(String paKey, ByteString paValue) {
            // Hex encoding lets byte values live in the string map.
            putValue(paKey, Hex.encodeHexString(paValue.toByteArray()));
        }

        protected final boolean hasValue(String paKey) {
            return this.parameters.containsKey(paKey);
        }

        /**
         * Sets job company id.
         *
         * @param paCompanyId company unique group id
         * @return an instance of implementing subclass
         */
        public final T forCompany(ByteString paCompanyId) {
            // An empty company id is refused along with null, so the stored hex is never blank.
            if (paCompanyId == null || paCompanyId.isEmpty()) {
                throw new IllegalArgumentException("Company id must not be null or empty.");
            }
            putValue(COMPANY_ID_KEY, paCompanyId);
            return getThis();
        }


        /**
         * Sets job timing.
         *
         * @param paTiming job timing
         * @return an instance of implementing subclass
         */
        public final T occurring(JobTiming paTiming) {
            if (paTiming == null) {
                throw new IllegalArgumentException("Job timing must not be null.");
            }
            // Only the cron string is stored; getTiming rebuilds the JobTiming from it.
            putValue(JOB_TIMING_KEY, paTiming.asCronExpression());
            return getThis();
        }

        /**
         * Checks by default - name, company id,occurrence - if they were already inserted.
         *
         * @throws IllegalStateException when something was not inserted
         */
        protected void checkAllInserted() {
            // The shard id is not checked here.
            if (!hasValue(JOB_NAME_KEY)) {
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
