package com.avast.bc.appservice.company.pipeline.impl;

import com.avast.bc.appservice.company.pipeline.BcPipeline;
import com.avast.bc.appservice.company.pipeline.TransactionalStage;
import com.avast.bc.appservice.company.pipeline.model.StageExecutionResult;
import com.avast.bc.appservice.company.pipeline.model.StageMessage;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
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
 * Implementation of {@link BcPipeline}, which executes {@link TransactionalStage} stages.
 * As {@link TransactionalStage} extends {@link com.avast.bc.appservice.company.pipeline.Stage}, pipeline can be used as a transactional wrapper for list of stages.
 *
 * @param <T> pipeline input type.
 */
public class TransactionalPipeline<T> implements BcPipeline<T> {

	private static final Logger LOGGER = LoggerFactory.getLogger(TransactionalPipeline.class);

	/**
	 * Assigned only by the private constructor used by Builder.
	 */
	private List<TransactionalStage<T>> stages;

	public TransactionalPipeline() {
	}

	private TransactionalPipeline(List<TransactionalStage<T>> stages) {
		this.stages = stages;
	}

	/**
	 * Goes through all stages in a definition order and executes them. Evaluates execution result from {@link StageExecutionResult}.
	 * Stops as soon as a stage's result reports the pipeline execution as canceled.
	 * If any stage fails, then pipeline executes rollback task for all successfully executed stages in reverse execution order.
	 *
	 * @param message stage input data.
	 */
	@Override
	public void execute(T message) {

		// The same message instance goes to every stage and to every rollback call.
		StageMessage<T> stageMessage = new StageMessage<>(message);
		PipelineExecutionResult<T> pipelineExecutionResult = executePipeline(stageMessage);
		if (pipelineExecutionResult.isError()) {
			LOGGER.debug("Performing rollback in [{}] stage.", getClass().getName());
			// Rollback finishes before the exception is thrown, so callers only see the failure
			// after undo was attempted.
			rollbackPipeline(stageMessage, pipelineExecutionResult);
			// The error code comes from the root cause after reflection and proxy wrappers are
			// unwrapped, so codes thrown through proxied stages are preserved.
			Optional<BusinessConsoleErrorCode> originalErrorCode = getErrorCode(pipelineExecutionResult.getOriginalException());
			if (originalErrorCode.isPresent()) {
				throw new BusinessConsoleException("Pipeline execution has failed.", originalErrorCode.get(), pipelineExecutionResult.getOriginalException());
			}
			// Without a code, the original exception is still the cause, and it carries any
			// suppressed rollback failures.
			throw new BusinessConsoleException("Pipeline execution has failed.", pipelineExecutionResult.getOriginalException());
		}
	}

	private PipelineExecutionResult<T> executePipeline(StageMessage<T> message) {
		Deque<TransactionalStage<T>> processedStages = Queues.newArrayDeque();
		try {
			for (TransactionalStage<T> stage : stages) {
				var stageExecutionResult = stage.execute(message);

				if (stageExecutionResult.isPipelineExecutionCanceled()) {
					LOGGER.info("Pipeline processing was canceled.");
					// A canceled run returns success, so no stage is rolled back.
					break;
				}
				// A stage is recorded only after its execute returns, so a failing stage is never
				// rolled back itself, only the stages before it.
				processedStages.add(stage);
			}
			return PipelineExecutionResult.success();
		} catch (Exception e) {
			return PipelineExecutionResult.<T>error(processedStages, e);
		}
	}

	/**
	 * Executes rollback on previously successfully executed stages in pipeline. {@link TransactionalStage#rollback(StageMessage)} method
	 * is called on each of previously processed stages.
	 * Exceptions thrown in this method are suppressed to {@link PipelineExecutionResult#originalException}.
	 *
	 * @param stageMessage original stage input data.
	 * @param pipelineExecutionResult pipeline execution result with information about processed stages
	 */
	private void rollbackPipeline(StageMessage<T> stageMessage, PipelineExecutionResult<T> pipelineExecutionResult) {
		var processedStages = pipelineExecutionResult.getProcessedStages();

		// Rollback runs in reverse order. For example, if A and B ran and C failed, B is rolled
		// back first and then A.
		for (Iterator<TransactionalStage<T>> stageIterator = processedStages.descendingIterator(); stageIterator.hasNext();) {
			var stage = stageIterator.next();
			try {
				stage.rollback(stageMessage);
			} catch (Exception e) {
				// A failing rollback does not stop the remaining rollbacks. Its exception is kept
				// on the original one.
				pipelineExecutionResult.getOriginalException().addSuppressed(e);
			}
		}
	}

	private Optional<BusinessConsoleErrorCode> getErrorCode(final Exception exception) {
		final Throwable rootCause = getRootCause(exception);
		if (rootCause instanceof BusinessConsoleException) {
			// Only BusinessConsoleErrorCode values are used. Any other error code type yields
			// empty.
			if (((BusinessConsoleException) rootCause).getErrorCode() instanceof BusinessConsoleErrorCode) {
				return Optional.of((BusinessConsoleErrorCode) ((BusinessConsoleException) rootCause).getErrorCode());
			}
		}
		return Optional.empty();
	}

	/**
	 * Unwraps {@link UndeclaredThrowableException} and {@link InvocationTargetException} wrappers around a stage exception.
	 *
	 * @param exception original stage exception
	 * @return root cause of original stage exception
	 */
	private Throwable getRootCause(final Exception exception) {
		Throwable rootCause = exception;
		// Nested wrappers are unwrapped in any mix. For example, an UndeclaredThrowableException
		// around an InvocationTargetException around X yields X.
		while(rootCause instanceof InvocationTargetException || rootCause instanceof UndeclaredThrowableException) {
			if (rootCause instanceof UndeclaredThrowableException) {
				rootCause = ((UndeclaredThrowableException) rootCause).getUndeclaredThrowable();
			}
			if (rootCause instanceof InvocationTargetException) {
				rootCause = ((InvocationTargetException) rootCause).getTargetException();
			}
		}
		return rootCause;
	}


	/**
	 * Builder for {@link TransactionalPipeline}
	 * @param <T> pipeline input type
	 */
	public static final class Builder<T> {
		private List<TransactionalStage<T>> stages = Lists.newArrayList();

		public Builder<T> addStage(TransactionalStage<T> stage) {
			stages.add(stage);
			return this;
		}

		public TransactionalPipeline<T> build() {
			return new TransactionalPipeline<>(stages);
		}
	}
}
