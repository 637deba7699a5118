/*
 * Contract for running a worker inside some context and returning its result.
 */
package com.avast.bc.common.executionctx;

import java.util.concurrent.Callable;

public interface ExecutionEnvironment {

    <T> T executeInEnvironment(Callable<T> worker) throws Exception;
}
