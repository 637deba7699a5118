/*
 * A unit of work that returns a result and may throw any exception.
 */
package com.avast.bc.common.transaction;

public interface Transaction<T> {

	T execute() throws Exception;

}
