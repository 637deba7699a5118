package com.avast.bc.common.pipeline.impl;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.pipeline.BcPipeline;
import com.avast.bc.common.pipeline.Stage;
import com.avast.bc.common.pipeline.model.StageExecutionResult;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple implementation of Pipeline with builder for easier use of the pipeline object.
 * <p>
 * No transaction support (for transaction support, use TransactionalPipeline or wrap the non-transaction pipeline by a single transactional stage).
 * Stages can be canceled with the help of the StageExecutionResult object.
 *
 * @param <T> data type representing the input data for the stages
 */
public class SimplePipeline<T> implements BcPipeline<T> {

    /**
     * Run in list order. The Builder hands over its own list, so stages added to the Builder after
     * build() also appear in the built pipeline.
     */
    private final List<Stage<T>> stages;

    private static final Logger LOGGER = LoggerFactory.getLogger( SimplePipeline.class );

    public SimplePipeline( List<Stage<T>> stages )
    {
        this.stages = stages;
    }

    @Override
    public void execute( T input )
    {
        try {
            // Every stage gets the same message object, so later stages see what earlier ones
            // stored in it.
            final StageMessage<T> stageMessage = new StageMessage<>();
            stageMessage.setPayload( input );
            LOGGER.trace( "Executing Pipeline for input data [Object: [{}], Details: [{}]].", this.getClass().getName() + "@" + Integer.toHexString( hashCode() ), input );

            for ( Stage<T> stage: stages ) {
                final StageExecutionResult stageExecutionResult = stage.execute( stageMessage );
                // Cancelling skips the remaining stages and returns normally; work done so far is
                // not undone.
                if ( stageExecutionResult.isPipelineExecutionCanceled() ) {
                    return;
                }
            }
        }
        catch ( ApplicationException e ) {
            // An ApplicationException passes through unchanged; any other exception is wrapped
            // with its cause kept.
            throw e;
        }
        catch ( Exception e ) {
            throw new BusinessConsoleException( String.format( "Unexpected exception occurred during Pipeline task execution: %s", e.getMessage() ), e );
        }
    }

    public static final class Builder<T> {

        private List<Stage<T>> stages = Lists.newArrayList();

        public Builder<T> addStage( Stage<T> stage )
        {
            stages.add( stage );
            return this;
        }

        public SimplePipeline<T> build()
        {
            return new SimplePipeline<>( this.stages );
        }
    }
}
