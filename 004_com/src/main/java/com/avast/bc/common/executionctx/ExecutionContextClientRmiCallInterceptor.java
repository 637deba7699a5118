/*
 * Client-side RMI hook that attaches the calling thread's execution context to each outgoing
 * request under the shared key. The server interceptor reads it from there. Nothing is done after
 * the response.
 */
package com.avast.bc.common.executionctx;

import com.avast.netty.rmi.CallContext;
import com.avast.netty.rmi.RemoteCallRequest;
import com.avast.netty.rmi.RemoteCallResponse;
import com.avast.netty.rmi.RmiCallInterceptor;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ExecutionContextClientRmiCallInterceptor implements RmiCallInterceptor {

	@SuppressWarnings("unused")
	private static Logger LOGGER = LoggerFactory.getLogger(ExecutionContextClientRmiCallInterceptor.class);

	@Override
	public void before(RemoteCallRequest remoteCallRequest) {
		CallContext callContext = remoteCallRequest.getCallContext();
		// If this thread has no context set, null is added as the item.
		callContext.addItem(ExecutionContextHolder.getExecutionContextKey(), ExecutionContextHolder.getExecutionContext());
	}

	@Override
	public void after(RemoteCallResponse remoteCallResponse) {
		// nop
	}
}
