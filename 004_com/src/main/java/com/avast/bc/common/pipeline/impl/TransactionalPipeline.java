/*
 * Runs an ordered list of transactional stages on one shared message. If a stage throws, it undoes
 * the stages that already completed, newest first, and then throws a BusinessConsoleException.
 * executePipeline records each completed stage and turns an exception into an error result.
 * rollbackPipeline walks that record backwards. getErrorCode unwraps reflection and proxy wrappers
 * so an original error code can be carried into the rethrown exception. A cancellation result ends
 * the run early with no rollback.
 */
package com.avast.bc.common.pipeline.impl;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.pipeline.BcPipeline;
import com.avast.bc.common.pipeline.TransactionalStage;
import com.avast.bc.common.pipeline.model.StageExecutionResult;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.google.common.collect.Lists;
import com.google.common.collect.Queues;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pipeline that allows transactional execution of stages. See TransactionalStage for details.
 * <p>
 * If an exception occurs during the processing of a specific stage, all previously completed stages are rolled back in reverse order.
 *
 * @param <T> data type representing the input data for the stages
 */
public class TransactionalPipeline<T> implements BcPipeline<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger( TransactionalPipeline.class );

    /**
     * Holds the Builder's own list rather than a copy, so stages added to that builder later also
     * run in this pipeline.
     */
    private List<TransactionalStage<T>> stages;

    public TransactionalPipeline()
    {
    }

    private TransactionalPipeline( final List<TransactionalStage<T>> stages )
    {
        this.stages = stages;
    }

    @Override
    public void execute( T message )
    {
        // One StageMessage object is passed to every stage and again to every rollback.
        final StageMessage<T> stageMessage = new StageMessage<>( message );
        final PipelineExecutionResult<T> pipelineExecutionResult = executePipeline( stageMessage );
        if ( pipelineExecutionResult.isError() ) {
            LOGGER.debug( "Performing rollback in [{}] stage.", this.getClass().getName() );
            // Rollback runs before the throw, so any rollback failures are already attached as
            // suppressed exceptions when the caller catches the exception.
            rollbackPipeline( stageMessage, pipelineExecutionResult );

            // Example: a stage called through a proxy throws UndeclaredThrowableException wrapping
            // a BusinessConsoleException with a BusinessConsoleErrorCodeCommon code. That code is
            // found and reused; without one, the exception is wrapped with no code.
            final Optional<BusinessConsoleErrorCodeCommon> originalErrorCode = getErrorCode( pipelineExecutionResult.getOriginalException() );
            if ( originalErrorCode.isPresent() ) {
                throw new BusinessConsoleException( "Pipeline execution has failed.", originalErrorCode.get(), pipelineExecutionResult.getOriginalException() );
            }
            else {
                throw new BusinessConsoleException( "Pipeline execution has failed.", pipelineExecutionResult.getOriginalException() );
            }
        }
    }

    private PipelineExecutionResult<T> executePipeline( final StageMessage<T> message )
    {
        // Holds only stages that returned normally without cancelling. A stage that throws is
        // never added, so it is not rolled back.
        Deque<TransactionalStage<T>> processedStages = Queues.newArrayDeque();
        try {
            for ( TransactionalStage<T> stage: stages ) {
                final StageExecutionResult stageExecutionResult = stage.execute( message );
                // Cancellation is not an error: the loop stops, success is returned, and nothing
                // is rolled back, neither the earlier stages nor the cancelling stage.
                if ( stageExecutionResult.isPipelineExecutionCanceled() ) {
                    LOGGER.info( "Pipeline processing was canceled." );
                    break;
                }
                processedStages.add( stage );
            }

            return PipelineExecutionResult.success();
        }
        catch ( Exception e ) {
            return PipelineExecutionResult.error( processedStages, e );
        }
    }

    private void rollbackPipeline( final StageMessage<T> stageMessage, final PipelineExecutionResult<T> pipelineExecutionResult )
    {
        final Deque<TransactionalStage<T>> processedStages = pipelineExecutionResult.getProcessedStages();
        // Walks from tail to head: if A, B and C completed and D threw, the rollback order is C,
        // B, A.
        for ( Iterator<TransactionalStage<T>> stageIterator = processedStages.descendingIterator(); stageIterator.hasNext(); ) {
            TransactionalStage<T> stage = stageIterator.next();
            try {
                stage.rollback( stageMessage );
            }
            catch ( Exception e ) {
                pipelineExecutionResult.getOriginalException().addSuppressed( e );
            }
        }
    }

    private Optional<BusinessConsoleErrorCodeCommon> getErrorCode( final Exception exception )
    {
        final Throwable rootCause = getRootCause( exception );
        // A code is returned only when the unwrapped cause is a BusinessConsoleException whose
        // code is of the common type. Any other code type or exception class gives an empty
        // result.
        if ( rootCause instanceof BusinessConsoleException && ( ( BusinessConsoleException ) rootCause ).getErrorCode() instanceof BusinessConsoleErrorCodeCommon ) {
            return Optional.of( ( BusinessConsoleErrorCodeCommon ) ( ( BusinessConsoleException ) rootCause ).getErrorCode() );
        }

        return Optional.empty();
    }

    private Throwable getRootCause( final Exception exception )
    {
        Throwable rootCause = exception;
        // Unwraps both wrapper kinds in any mix: UndeclaredThrowableException around
        // InvocationTargetException around X yields X. Other cause chains are not followed. A
        // wrapper holding null yields null, which getErrorCode treats as no code.
        while ( rootCause instanceof InvocationTargetException || rootCause instanceof UndeclaredThrowableException ) {
            if ( rootCause instanceof UndeclaredThrowableException ) {
                rootCause = ( ( UndeclaredThrowableException ) rootCause ).getUndeclaredThrowable();
            }
            if ( rootCause instanceof InvocationTargetException ) {
                rootCause = ( ( InvocationTargetException ) rootCause ).getTargetException();
            }
        }

        return rootCause;
    }

    public static final class Builder<T> {

        /**
         * Keeps stages in the order they are added, and that order is the execution order. build
         * hands over this list itself.
         */
        private List<TransactionalStage<T>> stages = Lists.newArrayList();

        public Builder<T> addStage( TransactionalStage<T> stage )
        {
            stages.add( stage );
            return this;
        }

        public TransactionalPipeline<T> build()
        {
            return new TransactionalPipeline<>( this.stages );
        }
    }
}
