/*
 * Treats a call as transactional when the method's simple name is one given at construction, so
 * every overload of a listed name matches.
 */
package com.avast.bc.common.transaction;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

public final class ByMethodNameTransactionPolicy implements MethodTransactionPolicy {

	private final Collection<String> allowedMethodNames;


	public ByMethodNameTransactionPolicy(String... methodNames) {
		// Passing no names gives a policy that rejects every method.
		allowedMethodNames = Arrays.asList(methodNames);
	}


	@Override
	public boolean isTransactional(Object proxy, Method method, Object[] args) {
		final String methodName = method.getName();
		return allowedMethodNames.contains(methodName);
	}


}
