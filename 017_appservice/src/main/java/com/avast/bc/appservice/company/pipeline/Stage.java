package com.avast.bc.appservice.company.pipeline;

import com.avast.bc.appservice.company.pipeline.model.StageExecutionResult;
import com.avast.bc.appservice.company.pipeline.model.StageMessage;

/**
 * Generic stage interface.
 * Single step of pipeline processing.
 *
 * @see BcPipeline
 */
public interface Stage<T> {

	/**
	 * Executes stage task.
	 * @param message stage message wrapper of pipeline input data
	 * @return stage execution result information - if further stages processing should be cancelled
	 *
	 * @throws Exception if stage execution fails
	 */
	StageExecutionResult execute(StageMessage<T> message) throws Exception;
}
