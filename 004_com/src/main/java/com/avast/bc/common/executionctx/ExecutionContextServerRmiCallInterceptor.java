/*
 * Server-side counterpart of the client interceptor. Before a call, it reads the context the
 * client attached and rejects the request if the client had a transaction running. Otherwise it
 * marks the context as called via RMI and installs it on this thread and in the MDC. After the
 * call, it clears the thread-local and MDC entries. The flag is set on the object carried in the
 * request.
 */
package com.avast.bc.common.executionctx;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.netty.rmi.CallContext;
import com.avast.netty.rmi.RemoteCallRequest;
import com.avast.netty.rmi.RemoteCallResponse;
import com.avast.netty.rmi.RmiCallInterceptor;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

@Named
public class ExecutionContextServerRmiCallInterceptor implements RmiCallInterceptor {

	private static Logger LOGGER = LoggerFactory.getLogger(ExecutionContextServerRmiCallInterceptor.class);

	@Override
	public void before(RemoteCallRequest remoteCallRequest) {
		CallContext callContext = remoteCallRequest.getCallContext();
		String executionContextKey = ExecutionContextHolder.getExecutionContextKey();
		BcExecutionContext executionContext = (BcExecutionContext) callContext.getItem(executionContextKey);

		// A missing context is only logged, and the call goes on without a context being
		// installed.
		if (executionContext == null) {
			LOGGER.error(String.format("executionContext is null, cannot save it for the current execution. RemoteCallRequest: [%s]", remoteCallRequestToString(remoteCallRequest)));
			return;
		}

		LOGGER.debug(String.format("RemoteCallRequest: [%s]", remoteCallRequestToString(remoteCallRequest)));

		// Checked before anything is installed, so a rejected request leaves the thread-local and
		// the MDC untouched.
		if (executionContext.isTransactionRunning()) { // shouldn't be running at this point
			throw new BusinessConsoleException("Received RMI request with already running transaction on the calling side, which is not permitted.");
		}

		executionContext.setCalledViaRmi(true);

		// do the setup of the execution context
		ExecutionContextHolder.setExecutionContext(executionContext);
		MDC.put("contextId", executionContext.getContextId());

		ShardContext<?> shardContext = executionContext.getShardContext();
		if(shardContext != null) {
			MDC.put("shardContext", executionContext.getShardContext().getValueAsString());
		}

	}

	private String remoteCallRequestToString(RemoteCallRequest remoteCallRequest) {
		return String.format("%s:%s",
				remoteCallRequest.toString(),
				remoteCallRequest.getProviderDescriptor().toString());
	}

	@Override
	public void after(RemoteCallResponse remoteCallResponse) {
		// Removing entries that before never set does nothing, so this also holds after the early
		// return.
		ExecutionContextHolder.flush(); // reset the execution context of the current thread
		MDC.remove("contextId");
		MDC.remove("shardContext");
	}
}
