package com.avast.bc.appservice.company.pipeline.impl;

import com.avast.bc.appservice.company.pipeline.TransactionalStage;
import com.avast.bc.appservice.company.pipeline.model.StageExecutionResult;
import com.avast.bc.appservice.company.pipeline.model.StageMessage;

/**
 * Abstract class simplifying implementation of new stages. Subclasses have to implement only
 * {@link AbstractNonCancelableTransactionalStage#executeMessage(StageMessage)} and
 * {@link TransactionalStage#rollback(StageMessage)} methods which are relevant for their stage behaviour.
 *
 * @param <T> pipeline input type.
 */
public abstract class AbstractNonCancelableTransactionalStage<T> implements TransactionalStage<T> {

	/**
	 * Executes stage task. It wraps stage task, so that canceling is not possible for current pipeline execution
	 *
	 */
	@Override
	public final StageExecutionResult execute(StageMessage<T> message) throws Exception {
		// Any exception from executeMessage propagates before a result is built, so the pipeline
		// treats it as a failure.
		executeMessage(message);
		// The result never cancels the pipeline, and execute is final, so subclasses cannot stop
		// later stages.
		return StageExecutionResult.successfulExecution();
	}

	/**
	 * Method for implementation of specific stage task.
	 *
	 * @param message - stage message wrapper of pipeline input data
	 *
	 * @throws Exception if stage execution fails
	 */
	public abstract void executeMessage(StageMessage<T> message) throws Exception;
}
