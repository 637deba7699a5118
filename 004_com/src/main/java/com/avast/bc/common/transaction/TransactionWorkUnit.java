package com.avast.bc.common.transaction;

/**
 * Unit of work, a piece of code, which should be performed in transaction.
 */
public interface TransactionWorkUnit<T> {
	/**
	 * Declared to throw Throwable, so callers must handle errors as well as exceptions.
	 */
	T call() throws Throwable;
}
