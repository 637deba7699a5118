/*
 * Callback interface invoked with an operation's request data before that operation runs.
 */
package com.avast.bc.web.jsonrpc.spi;

import java.util.EventListener;

public interface OperationInvocationListener extends EventListener{

	void preInvoke(OperationInvocationEvent event);

}
