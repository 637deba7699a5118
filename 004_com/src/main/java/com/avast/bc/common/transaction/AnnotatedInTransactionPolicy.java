/*
 * Treats a call as transactional exactly when the invoked method itself carries Transactional; the
 * proxy and arguments are ignored.
 */
package com.avast.bc.common.transaction;

import com.avast.bc.common.aop.transaction.Transactional;

import java.lang.reflect.Method;

public class AnnotatedInTransactionPolicy implements MethodTransactionPolicy {

	private static final Class<Transactional> TRANSACTIONAL_ANNOTATION_CLASS = Transactional.class;


	@Override
	public boolean isTransactional(Object proxy, Method method, Object[] args) {
		return method.isAnnotationPresent(TRANSACTIONAL_ANNOTATION_CLASS);
	}


}
