package com.avast.bc.appservice.company.pipeline.impl;

import com.avast.bc.appservice.company.pipeline.BcPipeline;
import com.avast.bc.appservice.company.pipeline.Stage;
import com.avast.bc.appservice.company.pipeline.model.StageExecutionResult;
import com.avast.bc.appservice.company.pipeline.model.StageMessage;
import com.avast.business.exception.BusinessConsoleException;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple implementation of {@link BcPipeline}. Executes {@link Stage} stages in definition order.
 *
 * @param <T> pipeline input type.
 */
public class SimplePipeline<T> implements BcPipeline<T> {

	private final List<Stage<T>> stages;

	private static final Logger LOGGER = LoggerFactory.getLogger(SimplePipeline.class);


	public SimplePipeline(List<Stage<T>> stages) {
		this.stages = stages;
	}

	/**
	 * Goes through all stages in a definition order and executes them. Evaluates execution result from {@link StageExecutionResult}.
	 * Stops as soon as a stage's result reports the pipeline execution as canceled.
	 *
	 * @param input stage input data.
	 */
	@Override
	public void execute(T input) {

		try {
			// A single message instance is handed to every stage, so later stages receive the same
			// object earlier stages worked with.
			StageMessage<T> stageMessage = new StageMessage<>();
			stageMessage.setPayload(input);
			LOGGER.trace("Executing Pipeline for input data [Object: [{}], Details: [{}]].", getClass().getName() + "@"
					+ Integer.toHexString(hashCode()), input);

			// Stages run in list order. Nothing is undone here, so stages before a failure keep
			// their effects.
			for (var stage : stages) {
				var stageExecutionResult = stage.execute(stageMessage);

				// A canceled result skips the remaining stages, and execute still returns
				// normally.
				if (stageExecutionResult.isPipelineExecutionCanceled()) {
					break;
				}
			}
		} catch (BusinessConsoleException e) {
			// This is rethrown unchanged so its own message and error details reach the caller.
			throw e;
		} catch (Exception e) {
			// Every other exception, checked or unchecked, is wrapped with the original kept as
			// the cause.
			throw new BusinessConsoleException(String.format("Unexpected exception occurred during Pipeline task execution: %s", e.getMessage()), e);
		}
	}


	/**
	 * Builder for {@link SimplePipeline}
	 * @param <T> pipeline input type
	 */
	public static final class Builder<T> {
		/**
		 * Stages run in the order they were added.
		 */
		private List<Stage<T>> stages = Lists.newArrayList();

		public Builder<T> addStage(Stage<T> stage) {
			stages.add(stage);
			return this;
		}

		public SimplePipeline<T> build() {
			return new SimplePipeline<>(stages);
		}
	}
}
