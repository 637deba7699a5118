package com.avast.bc.web.requestcontext;

import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.reactor.ReactorRequest;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.web.common.RequestWrapper;
import com.google.protobuf.ByteString;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * HTTP requests may be handled within WebExecutionContext.
 * This class sets up the context from request context (= HTTP request context, not the internal request context yet).
 * Works with context holders only, no other dependencies.
 *
 */
public abstract class WebExecutionContextLifecycle {

	private static final Logger LOGGER = LoggerFactory.getLogger(WebExecutionContextLifecycle.class);

	/**
	 * Sets up the execution context, and returns true if temporary
	 * ExecutionContext was created - false if it already has existed.
	 */
	public boolean setup() {
		// An existing context is reused untouched, and false tells the caller not to flush it.
		BcExecutionContext currentExecutionContext = ExecutionContextHolder.getExecutionContext();
		boolean executionContextWasCreated = true;
		if (currentExecutionContext != null) {
			executionContextWasCreated = false;
		} else {
			// Throws UnsupportedOperationException if this thread has no web request context.
			// getCorrelationId also throws before the raw request has been set.
			WebRequestContext requestContext = WebRequestContextHolder.current();

			String correlationId = requestContext.getCorrelationId();

			LOGGER.debug("Creating BcExecutionContextImpl with correlationId as contextId: [{}]", correlationId);

			// The correlation id becomes the context id and may be null when the request has none.
			BcExecutionContext executionContext = new BcExecutionContextImpl(correlationId);
			ByteString shardContextFromRequest = requestContext.getContext();
			// A null or empty shard context leaves none on the context and no shardContext MDC
			// entry.
			if (shardContextFromRequest != null && !shardContextFromRequest.isEmpty()) {
				ShardContext shardContext = new ByteStringShardContext(shardContextFromRequest);
				executionContext.setShardContext(shardContext);
				//put shard context into mdc, so we are able to log it
				MDC.put("shardContext", shardContext.getValueAsString());
			}
			// Subclass hook, called before the context is stored in ExecutionContextHolder.
			setUser(executionContext);

			boolean beta = isBeta(requestContext.getHttpRequest());
			executionContext.setBeta(beta);

			ExecutionContextHolder.setExecutionContext(executionContext);
			// send context id to the mdc (logging purposes)
			MDC.put("contextId", executionContext.getContextId());
		}
		return executionContextWasCreated;
	}

	private boolean isBeta(RequestWrapper httpRequest) {
		Request request = new ReactorRequest(httpRequest.getAttributes());
		Map<String, String> headers = request.getHeaders();

		// Any header value containing "beta", case-sensitive and anywhere in the value, marks the
		// request; e.g. "x-beta-user" counts.
		return headers.values().stream().anyMatch(value -> value.contains("beta"));
	}

	/**
	 * Call this method after setup once the invocation has finished successfully.
	 */
	public void cleanUp() {
		// Clears the holder and both MDC keys set by setup.
		ExecutionContextHolder.flush();
		MDC.remove("contextId");
		MDC.remove("shardContext");
	}

	/**
	 * Call this method every time call of setup and any method after that throws an exception.
	 * @param cause
	 */
	public Throwable cleanUpAfterError(Throwable cause) {
		// Returns cause unchanged so callers can rethrow it.
		ExecutionContextHolder.flush();
		MDC.remove("contextId");
		MDC.remove("shardContext");
		return cause;
	}

	protected abstract void setUser(BcExecutionContext executionContext);
}
