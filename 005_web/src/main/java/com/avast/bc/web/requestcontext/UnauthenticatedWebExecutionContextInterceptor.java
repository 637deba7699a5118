/*
 * Applies the shared execution-context setup to unauthenticated web service methods, using the
 * lifecycle qualified "unauthenticated", so new contexts carry no user.
 */
package com.avast.bc.web.requestcontext;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Qualifier;

@Aspect
@Named
public class UnauthenticatedWebExecutionContextInterceptor extends WebExecutionContextInterceptor{

	@Inject
	public UnauthenticatedWebExecutionContextInterceptor(@Qualifier("unauthenticated") WebExecutionContextLifecycle executionContextLifecycle) {
		super(executionContextLifecycle);
	}

	/**
	 * Overridden only to attach the unauthenticated pointcut; the behaviour is inherited
	 * unchanged.
	 */
	@Override
	@Around(value = "com.avast.bc.web.config.WebAopArchitecture.unauthenticatedWebService()")
	public Object inContextExecution(ProceedingJoinPoint pjp) throws Throwable {
		return super.inContextExecution(pjp);
	}
}
