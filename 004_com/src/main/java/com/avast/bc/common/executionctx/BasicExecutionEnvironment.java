/*
 * Runs a worker between setup and cleanup hooks, both empty here, for subclasses to override.
 */
package com.avast.bc.common.executionctx;

import java.util.concurrent.Callable;

public class BasicExecutionEnvironment implements ExecutionEnvironment {

	@Override
	public <T> T executeInEnvironment(Callable<T> worker) throws Exception {
		try {
			setup();
			return worker.call();
		} finally {
			// Runs even when setup or the worker throws.
			cleanup();
		}
	}

	public void setup() {
		// Noop
	}

	public void cleanup() {
		// Noop
	}
}
