/*
 * Web request context over the wrapped HTTP request plus raw request data that setRawRequest
 * supplies later. The context and correlation id are read from that data, and both getters throw
 * until it is set.
 */
package com.avast.bc.web.requestcontext;

import com.avast.bc.web.jsonrpc.RequestDataCore;
import com.avast.bc.web.common.RequestWrapper;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Base64;

/**
 * @see WebRequestContext
 *
 */
public class WebRequestContextImpl implements WebRequestContext {

	private static final String CONTEXT_FIELD = "context";
	private RequestWrapper requestWrapper;
	private RequestDataCore requestData;

	public WebRequestContextImpl(RequestWrapper requestWrapper) {
		this.requestWrapper = requestWrapper;
	}

	@Override
	public RequestDataCore getRawRequest() {
		return requestData;
	}

	public void setRawRequest(RequestDataCore requestData){
		this.requestData = requestData;
	}

	@Override
	public ByteString getContext() {
		checkRequestInitialized();
		Object base64Context = getRawRequest().getUnknownFields().get(CONTEXT_FIELD);
		// The value is read as base64 text via toString; a missing field is decoded as an empty
		// string instead of failing.
		String base64StringContext = base64Context == null ? "" : base64Context.toString();

		return ByteString.copyFrom(Base64.decodeBase64(base64StringContext));
	}

	@Override
	public String getCorrelationId() {
		checkRequestInitialized();
		Object correlationId = getRawRequest().getCorrelationId();
		// The correlation id may be of any type and is converted via toString; a missing id stays
		// null.
		return correlationId == null ? null : correlationId.toString();
	}



	public void checkRequestInitialized() {
		if (getRawRequest() == null) {
			throw new UnsupportedOperationException("Request hasn't been initialized!");
		}
	}

	@Override
	public RequestWrapper getHttpRequest() {
		return requestWrapper;
	}
}
