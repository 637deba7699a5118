/*
 * Base for transactional stages that never cancel: subclasses implement executeMessage. The final
 * execute reports success once that call returns, and any exception from it propagates unchanged
 * as a failure.
 */
package com.avast.bc.common.pipeline.impl;

import com.avast.bc.common.pipeline.TransactionalStage;
import com.avast.bc.common.pipeline.model.StageExecutionResult;
import com.avast.bc.common.pipeline.model.StageMessage;

public abstract class AbstractNonCancelableTransactionalStage<T> implements TransactionalStage<T> {

    @Override
    public final StageExecutionResult execute( final StageMessage<T> message ) throws Exception
    {
        executeMessage( message );
        return StageExecutionResult.successfulExecution();
    }

    public abstract void executeMessage( final StageMessage<T> message ) throws Exception;
}
