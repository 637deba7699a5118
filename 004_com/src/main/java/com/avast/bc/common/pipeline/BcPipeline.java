/*
 * Entry point that runs one message through a chain of stages.
 */
package com.avast.bc.common.pipeline;

public interface BcPipeline<T> {

    void execute( T message );
}
