/*
 * One pipeline step; its returned result can cancel the remaining steps, and it may throw.
 */
package com.avast.bc.common.pipeline;

import com.avast.bc.common.pipeline.model.StageExecutionResult;
import com.avast.bc.common.pipeline.model.StageMessage;

public interface Stage<T> {

    StageExecutionResult execute( StageMessage<T> message ) throws Exception;
}
