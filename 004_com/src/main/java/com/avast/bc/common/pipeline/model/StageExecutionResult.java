package com.avast.bc.common.pipeline.model;

/**
 * Class used to communicate results of stage execution.
 * Can be sent by the pipeline worker to the pipeline execution
 * to notify it about conditions after the execution of stage.
 */
public class StageExecutionResult {

	private final boolean cancelPipelineExecution;

	private StageExecutionResult(boolean cancelPipelineExecution) {
		this.cancelPipelineExecution = cancelPipelineExecution;
	}

	/**
	 * Marks that the remaining stages should not run; the flag is fixed when the result is built.
	 */
	public static StageExecutionResult cancelPipelineExecution() {
		return new StageExecutionResult(true);
	}

	/**
	 * Normal outcome: the pipeline continues with the next stage.
	 */
	public static StageExecutionResult successfulExecution() {
		return new StageExecutionResult(false);
	}


	public boolean isPipelineExecutionCanceled() {
		return cancelPipelineExecution;
	}

}
