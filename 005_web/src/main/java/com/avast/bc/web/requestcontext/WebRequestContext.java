package com.avast.bc.web.requestcontext;

import com.avast.bc.web.jsonrpc.RequestDataCore;
import com.avast.bc.web.common.RequestWrapper;
import com.google.protobuf.ByteString;

/**
 * Provides access to an HTTP request, but also to a result of underlying framework deserialization.
 * WebRequestContext is not managed by Spring
 * The 'context' field.
 * The correlation id.
 */
public interface WebRequestContext {
	/**
	 * @return request data that was automatically deserialized and assigned within the call
	 */
	RequestDataCore getRawRequest();

	/**
	 * Shard context bytes; setup treats null or empty as no shard context.
	 */
	ByteString getContext();

	String getCorrelationId();

	RequestWrapper getHttpRequest();
}
