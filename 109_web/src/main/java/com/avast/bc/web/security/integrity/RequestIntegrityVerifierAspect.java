/*
 * Runs the request integrity check before each method matched by the named pointcut. It takes the
 * servlet request bound to the current thread and passes it to the injected verifier.
 */
package com.avast.bc.web.security.integrity;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Named
public class RequestIntegrityVerifierAspect {
    private final RequestIntegrityVerifier requestIntegrityVerifier;

    @Inject
    public RequestIntegrityVerifierAspect(final RequestIntegrityVerifier requestIntegrityVerifier) {
        this.requestIntegrityVerifier = requestIntegrityVerifier;
    }

    @Before("com.avast.bc.web.config.ConsoleWebAopArchitecture.requestIntegrityVerifier()")
    public void verify() {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, and the cast assumes the bound attributes are servlet ones.
        final HttpServletRequest httpServletRequest = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

        requestIntegrityVerifier.verify(httpServletRequest);
    }
}
