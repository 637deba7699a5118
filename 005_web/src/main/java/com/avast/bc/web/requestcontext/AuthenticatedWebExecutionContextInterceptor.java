/*
 * Applies the shared execution-context setup to authenticated web service methods. It uses the
 * lifecycle qualified "authenticated", which copies the session user into each newly created
 * context.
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
public class AuthenticatedWebExecutionContextInterceptor extends WebExecutionContextInterceptor{

	@Inject
	public AuthenticatedWebExecutionContextInterceptor(@Qualifier("authenticated") WebExecutionContextLifecycle executionContextLifecycle) {
		super(executionContextLifecycle);
	}

	/**
	 * Overridden only to bind the authenticated pointcut; the inherited body does the work.
	 */
	@Override
	@Around(value = "com.avast.bc.web.config.WebAopArchitecture.authenticatedWebService()")
	public Object inContextExecution(ProceedingJoinPoint pjp) throws Throwable {
		return super.inContextExecution(pjp);
	}
}
