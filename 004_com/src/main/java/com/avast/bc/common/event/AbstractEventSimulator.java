/*
 * Helps simulate events by turning string input into domain values and running actions inside a
 * shard's execution context. Ids may be Base64 or UUID text and become protobuf ByteStrings,
 * date-times are parsed as ISO text, and group ids become shard contexts. To run an action, call
 * inExecutionContext(), then with(...) and action(...), then call(). The last step hands both
 * values to the executor and wraps any exception in a RuntimeException. Each inExecutionContext()
 * call returns a new builder, so separate calls share no state.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractEventSimulator {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractEventSimulator.class);

    private final ExecutionContextExecutor executionContextExecutor;

    protected AbstractEventSimulator(ExecutionContextExecutor executionContextExecutor) {
        this.executionContextExecutor = executionContextExecutor;
    }

    protected InExecutionContext inExecutionContext() {
        return new InExecutionContext();
    }

    /**
     * Base64 is tried first, and the id is parsed as a UUID only if decoding throws. Hyphenated
     * UUID text always fails Base64 decoding because '-' is outside the basic alphabet. Input that
     * is neither Base64 nor a UUID makes UUID.fromString throw IllegalArgumentException.
     */
    protected ByteString toByteString(String id) {
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "ID");
        try {
            byte[] bytes = Base64.getDecoder().decode(id);
            return ByteString.copyFrom(bytes);
        } catch (IllegalArgumentException e) {
            LOGGER.error("Could not decode bytes", e);
            return UUIDByteStringMapper.uuidToByteString(UUID.fromString(id));
        }
    }

    protected DateTime toDateTime(String strDateTime) {
        ArgumentAssertion.mustNotBeNull(strDateTime, "DateTime");
        // Parses ISO-8601 text and throws IllegalArgumentException on malformed input.
        return DateTime.parse(strDateTime);
    }

    @SuppressWarnings("unchecked")
    private ShardContext translateCompanyGroup(ByteString companyGroupId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyGroupId, "CompanyGroupId");
        ShardContext<?> shardContext = (ShardContext) new ByteStringShardContext(companyGroupId);
        return shardContext;
    }

    @SuppressWarnings("unchecked")
    protected ShardContext toShardContext(String companyGroupId) {
        // Since the id goes through toByteString, the group id may be given in either Base64 or
        // UUID form.
        ByteString arrId = toByteString(companyGroupId);
        return translateCompanyGroup(arrId);
    }

    /**
     * A fluent builder whose fields stay null until with and action set them, so both must be
     * called before call().
     */
    protected final class InExecutionContext {
        private ShardContext<?> shardContext;
        private Callable<?> callable;

        public InExecutionContext with(ShardContext<?> shardContext) {
            this.shardContext = shardContext;
            return this;
        }

        public InExecutionContext action(Callable<?> callable) {
            this.callable = callable;
            return this;
        }


        /**
         * Adapts the Runnable to a Callable that returns null, so the executor sees one type. Each
         * action overload replaces the previous one, so the last call wins.
         */
        public InExecutionContext action(Runnable runnable) {
            this.callable = () -> {
                runnable.run();
                return null;
            };
            return this;
        }

        public void call() {
            try {
                executionContextExecutor.inExecutionContext(shardContext, callable);
            } catch (Exception e) {
                // Checked and unchecked failures alike are rethrown unchecked, with the original
                // kept as the cause.
                throw new RuntimeException("Unable to execute action.", e);
            }
        }
    }
}
