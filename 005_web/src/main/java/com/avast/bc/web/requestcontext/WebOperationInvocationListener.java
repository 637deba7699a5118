/*
 * Stores each operation's deserialized request data on the thread's web request context before
 * invocation, which makes the correlation id and context field readable there.
 */
package com.avast.bc.web.requestcontext;

import com.avast.bc.web.jsonrpc.spi.OperationInvocationEvent;
import com.avast.bc.web.jsonrpc.spi.OperationInvocationListener;

import javax.inject.Named;

@Named
public class WebOperationInvocationListener implements OperationInvocationListener {

	@Override
	public void preInvoke(OperationInvocationEvent event) {
		((WebRequestContextImpl)WebRequestContextHolder.current()).setRawRequest(event.getRequestData());
	}
}
