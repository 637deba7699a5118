package com.avast.bc.web.jsonrpc.spi;

import com.avast.bc.web.jsonrpc.RequestDataCore;

import java.util.EventObject;

/**
 * Carries the request data of an operation about to be invoked; source must not be null, since
 * EventObject rejects it.
 */
public class OperationInvocationEvent extends EventObject{

	private RequestDataCore requestData;

	/**
	 * Constructs a prototypical Event.
	 *
	 * @param source The object on which the Event initially occurred.
	 * @param requestData
	 * @throws IllegalArgumentException if source is null.
	 */
	public OperationInvocationEvent(Object source, RequestDataCore requestData) {
		super(source);
		this.requestData = requestData;
	}

	public RequestDataCore getRequestData() {
		return requestData;
	}

}
