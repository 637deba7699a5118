package com.avast.bc.appservice.company.pipeline.impl;

import com.avast.bc.appservice.company.pipeline.TransactionalStage;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Class which encapsulate result of pipeline execution.
 * In case of execution failure the object carries also all successfully processed pipeline stages and original exception.
 *
 * @param <T> pipeline input type.
 */
class PipelineExecutionResult<T> {

	/**
	 * Holds the stages that completed before the failure, in execution order. It is empty on
	 * success.
	 */
	private final Deque<TransactionalStage<T>> processedStages;
	/**
	 * This is null on success. On error, rollback failures are attached to it as suppressed
	 * exceptions.
	 */
	private final Exception originalException;
	private final boolean isError;

	public static <T> PipelineExecutionResult<T> success() {
		return new PipelineExecutionResult<>(new ArrayDeque<>(), null, false);
	}

	/**
	 * The given deque is kept rather than copied, so rollback walks exactly the stages recorded
	 * during execution.
	 */
	public static <T> PipelineExecutionResult<T> error(Deque<TransactionalStage<T>> processedStages, Exception originalException) {
		return new PipelineExecutionResult<>(processedStages, originalException, true);
	}

	private PipelineExecutionResult(Deque<TransactionalStage<T>> processedStages, Exception originalException, boolean isError) {
		this.processedStages = processedStages;
		this.originalException = originalException;
		this.isError = isError;
	}

	public Deque<TransactionalStage<T>> getProcessedStages() {
		return processedStages;
	}

	public Exception getOriginalException() {
		return originalException;
	}

	public boolean isError() {
		return isError;
	}
}
