package com.avast.bc.common.transaction;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.executionctx.BcExecutionContext;

/**
 * Client (caller) to implement transaction logic.
 *
 */
@Intercept
public interface TransactionClient {


	<T> T inTransaction(final TransactionWorkUnit<T> execution, BcExecutionContext executionContext) throws Throwable;


}
