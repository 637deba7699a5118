// Small replacement written for this project: applies the identity behaviour of authenticated pages before page controllers for signed-in users run.
package com.avast.business.web.ui.interceptor.identity;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Named
@Aspect
public class AuthenticatedPageIdentityInterceptor extends IdentityValidationInterceptor {

    @Inject
    public AuthenticatedPageIdentityInterceptor(AuthenticatedPageIdentityBehaviour identityBehaviour) {
        super(identityBehaviour);
    }

    @Override
    @Around("com.avast.business.web.ui.config.WebAopArchitecture.authenticatedController()")
    public Object validateIdentity(ProceedingJoinPoint pjp) throws Throwable {
        return super.validateIdentity(pjp);
    }
}
