/*
 * Treats a call as transactional when any Transactional-annotated interface of the method's
 * declaring class, as collected by ReflectionUtil, has a public method with the same name and
 * parameter types.
 */
package com.avast.bc.common.transaction;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.util.ReflectionUtil;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionalAnnotatedInterfacePolicy implements MethodTransactionPolicy {

	private static Logger LOGGER = LoggerFactory.getLogger(TransactionalAnnotatedInterfacePolicy.class);


	@Override
	public boolean isTransactional(Object proxy, Method method, Object[] args) {
		final Class<?> clazz = method.getDeclaringClass();
		for (Class<?> iface : ReflectionUtil.getAllInterfaces(clazz, true)) {

			if (iface.isAnnotationPresent(Transactional.class)) {
				try {
					Method foundMethod = iface.getMethod(method.getName(), method.getParameterTypes());
					LOGGER.debug("Accepting method ({}, {}).", iface.getName(), foundMethod.getName());
					return true;

				} catch (NoSuchMethodException e) {
					// One annotated interface lacking the method does not decide the result; the
					// search moves on to the next interface.
					continue;
				}

			}
		}
		LOGGER.debug("Rejected method ({}).", method);
		return false;
	}


}
