/*
 * Runs identity validation with LoginServiceIdentityBehaviour around each method matched by the
 * loginServiceController pointcut, such as LoginController's handlers.
 */
package com.avast.bc.web.endpoint.login;

import com.avast.business.web.ui.interceptor.identity.IdentityValidationInterceptor;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Named
@Aspect
public class LoginServiceIdentityInterceptor extends IdentityValidationInterceptor {

    @Inject
    public LoginServiceIdentityInterceptor(LoginServiceIdentityBehaviour identityBehaviour) {
        super(identityBehaviour);
    }

    /**
     * The override only binds the base validateIdentity to this pointcut as around advice; the
     * checking itself happens in the superclass.
     */
    @Override
    @Around("com.avast.bc.web.config.ConsoleWebAopArchitecture.loginServiceController()")
    public Object validateIdentity(ProceedingJoinPoint pjp) throws Throwable {
        return super.validateIdentity(pjp);
    }
}
