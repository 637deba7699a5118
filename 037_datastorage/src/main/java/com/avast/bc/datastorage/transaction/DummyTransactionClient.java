/*
 * Runs the work unit directly on the calling thread with no session, commit or rollback, and
 * ignores the execution context.
 */
package com.avast.bc.datastorage.transaction;

import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.transaction.TransactionClient;
import com.avast.bc.common.transaction.TransactionWorkUnit;

public class DummyTransactionClient implements TransactionClient {

    @Override
    public <T> T inTransaction(TransactionWorkUnit<T> transactionalWorkUnit, BcExecutionContext executionContext) throws Throwable {
        return transactionalWorkUnit.call();
    }
}
