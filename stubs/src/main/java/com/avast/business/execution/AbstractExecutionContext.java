// Small replacement written for this project: base of the execution contexts, puts the correlation id into the log MDC.
package com.avast.business.execution;

import com.google.common.base.MoreObjects;

import java.util.UUID;

import org.slf4j.MDC;

/**
 * Keeps the correlation id (a new random one when none is given) and the caller's address, and
 * puts both into the logging MDC while the context is set up.
 */
public abstract class AbstractExecutionContext implements ExecutionContext {

    private static final String MDC_CORRELATION_ID = "correlationId";
    private static final String MDC_REMOTE_ADDRESS = "remoteAddress";

    private final String correlationId;
    private final String remoteAddress;

    protected AbstractExecutionContext() {
        this(null, null);
    }

    protected AbstractExecutionContext(String correlationId, String remoteAddress) {
        this.correlationId = correlationId != null ? correlationId : UUID.randomUUID().toString();
        this.remoteAddress = remoteAddress;
    }

    @Override
    public String getCorrelationId() {
        return correlationId;
    }

    @Override
    public String getRemoteAddress() {
        return remoteAddress;
    }

    @Override
    public void setup() {
        MDC.put(MDC_CORRELATION_ID, correlationId);
        if (remoteAddress != null) {
            MDC.put(MDC_REMOTE_ADDRESS, remoteAddress);
        }
    }

    @Override
    public void cleanup() {
        MDC.remove(MDC_CORRELATION_ID);
        MDC.remove(MDC_REMOTE_ADDRESS);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("correlationId", correlationId)
                .add("remoteAddress", remoteAddress)
                .toString();
    }
}
