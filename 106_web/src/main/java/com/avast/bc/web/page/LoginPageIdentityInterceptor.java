/*
 * Aspect that runs identity validation around calls matched by the named login page pointcut, and
 * uses the login page behaviour to decide what happens for each identity state.
 */
package com.avast.bc.web.page;

import com.avast.business.web.ui.interceptor.identity.IdentityValidationInterceptor;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Named
@Aspect
public class LoginPageIdentityInterceptor extends IdentityValidationInterceptor
{
	@Inject
	public LoginPageIdentityInterceptor(LoginPageIdentityBehaviour identityBehaviour)
	{
		super(identityBehaviour);
	}

	@Around("com.avast.bc.web.config.ConsoleWebAopArchitecture.loginPageController()")
	@Override
	public Object validateIdentity(ProceedingJoinPoint pjp) throws Throwable
	{
		// The override carries the advice annotation, and the base class does the work.
		return super.validateIdentity(pjp);
	}
}
