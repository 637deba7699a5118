/*
 * Records whether a pipeline stage's outcome requests cancelling pipeline execution, using an
 * immutable flag.
 */
package com.avast.bc.appservice.company.pipeline.model;

public class StageExecutionResult {
    private final boolean cancelPipelineExecution;

    /**
     * The constructor is private, so instances come only from the two factory methods, one per
     * outcome.
     */
    private StageExecutionResult(boolean cancelPipelineExecution) {
        this.cancelPipelineExecution = cancelPipelineExecution;
    }

    public static StageExecutionResult cancelPipelineExecution() {
        return new StageExecutionResult(true);
    }

    public static StageExecutionResult successfulExecution() {
        return new StageExecutionResult(false);
    }

    public boolean isPipelineExecutionCanceled() {
        return cancelPipelineExecution;
    }
}
