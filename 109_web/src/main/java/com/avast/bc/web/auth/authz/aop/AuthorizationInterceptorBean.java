package com.avast.bc.web.auth.authz.aop;

import java.lang.reflect.Method;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;

/**
 * AOP interceptor which performs authorization logic checks (i.e. verifies user's permissions)
 * of called methods.
 */
@Named
@Aspect
public class AuthorizationInterceptorBean implements Ordered {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthorizationInterceptorBean.class);

    private final PermissionVerifier permissionVerifier;


    /**
     * Standard constructor. Expects bean which will be doing the main work.
     *
     * @param permissionVerifier bean which processes the given requests for authorization verification
     */
    @Inject
    public AuthorizationInterceptorBean(PermissionVerifier permissionVerifier) {
        this.permissionVerifier = permissionVerifier;
    }

    /**
     * Method is called BEFORE calling target web service method matched by the authorized web service pointcut.
     *
     * <p>Method verifies permissions of logged in user ({@link com.avast.business.platform.user.model.User}).
     *
     * @param joinPoint  provides information about target method
     *
     * @throws com.avast.bc.web.auth.authz.exception.AuthorizationException
     * @throws NullPointerException {@code null} is not allowed for {@code joinPoint}
     */
    @Before("com.avast.bc.web.config.ConsoleWebAopArchitecture.authorizedWebService()")
    public void verifyPermissions(JoinPoint joinPoint) {
        final Object target = joinPoint.getTarget();
        // The cast assumes the pointcut matches only method join points; any other kind of join
        // point would throw ClassCastException here.
        final MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        final Method method = methodSignature.getMethod();
        final Object[] methodParams = joinPoint.getArgs();
        // An exception thrown here propagates out of the before advice, so the target method is
        // never invoked when authorization fails.
        permissionVerifier.verify(target, method, methodParams);
    }

    @Override
    public int getOrder() {
        // Aspect precedence under Spring's Ordered contract: lower values run first, so advice
        // ordered below 4 runs before this check and higher values run after it.
        return 4;
    }
}
