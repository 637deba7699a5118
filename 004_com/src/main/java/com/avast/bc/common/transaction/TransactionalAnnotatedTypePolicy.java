/*
 * Treats a call as transactional when the type declaring the invoked method carries Transactional,
 * whatever the method's own annotations.
 */
package com.avast.bc.common.transaction;

import com.avast.bc.common.aop.transaction.Transactional;

import java.lang.reflect.Method;

public final class TransactionalAnnotatedTypePolicy implements MethodTransactionPolicy {

	@Override
	public boolean isTransactional(Object proxy, Method method, Object[] args) {
		final Class<?> declaringType = method.getDeclaringClass();
		return declaringType.isAnnotationPresent(Transactional.class);
	}


}
