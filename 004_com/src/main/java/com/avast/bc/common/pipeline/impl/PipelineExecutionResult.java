/*
 * Carries the outcome of one transactional pipeline run. On success it holds an empty stage deque
 * and no exception. On failure it holds the stages that finished before the exception, together
 * with that exception. The pipeline reads it to decide whether to roll back and which stages to
 * undo.
 */
package com.avast.bc.common.pipeline.impl;

import com.avast.bc.common.pipeline.TransactionalStage;

import java.util.ArrayDeque;
import java.util.Deque;

class PipelineExecutionResult<T> {

    /**
     * Keeps the given deque itself, not a copy. Stages are in execution order, with the most
     * recently completed one at the tail.
     */
    private final Deque<TransactionalStage<T>> processedStages;
    /**
     * Null on success. On failure, rollback exceptions are attached to it as suppressed
     * exceptions.
     */
    private final Exception                    originalException;
    private final boolean                      isError;

    public static <T> PipelineExecutionResult<T> success()
    {
        return new PipelineExecutionResult<>( new ArrayDeque<>(), null, false );
    }

    public static <T> PipelineExecutionResult<T> error( Deque<TransactionalStage<T>> processedTransactionalStages,
                                                        Exception originalException )
    {
        return new PipelineExecutionResult<>( processedTransactionalStages, originalException, true );
    }

    private PipelineExecutionResult( final Deque<TransactionalStage<T>> processedStages,
                                     final Exception originalException,
                                     final boolean isError )
    {
        this.processedStages = processedStages;
        this.originalException = originalException;
        this.isError = isError;
    }

    public Deque<TransactionalStage<T>> getProcessedStages()
    {
        return processedStages;
    }

    public Exception getOriginalException()
    {
        return originalException;
    }

    public boolean isError()
    {
        return isError;
    }
}
