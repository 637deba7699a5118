/*
 * Keeps one BcExecutionContext per thread, null until set. flush removes the entry so a reused
 * thread does not carry it into later work.
 */
package com.avast.bc.common.executionctx;

public class ExecutionContextHolder {

	/**
	 * Both RMI interceptors put and read the context in the call context under this key.
	 */
	private static final String BC_EXECUTION_CONTEXT_KEY = "context";

	private static final ThreadLocal<BcExecutionContext> instance = new ThreadLocal<BcExecutionContext>() {
		@Override protected BcExecutionContext initialValue() { return null; }
	};

	public static String getExecutionContextKey() {
		return BC_EXECUTION_CONTEXT_KEY;
	}
	
	public static BcExecutionContext getExecutionContext() {
		return instance.get();
	}

	public static void setExecutionContext(BcExecutionContext executionContext) {
		instance.set(executionContext);
	}

	public static void flush() {
		instance.remove();
	}
}
