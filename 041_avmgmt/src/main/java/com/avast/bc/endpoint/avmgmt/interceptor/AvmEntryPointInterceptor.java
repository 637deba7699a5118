/*
 * Makes sure each call matched by avmControllerMethod runs inside an execution context. With no
 * context yet, a new anonymous one is built from the correlation and forwarded-for headers. With a
 * context already present, a fresh anonymous context without those values is nested, except for
 * the account registration method, which keeps the existing context as it is.
 */
package com.avast.bc.endpoint.avmgmt.interceptor;

import com.avast.bc.endpoint.avmgmt.controller.application.account.AccountRegistrationController;
import com.avast.business.execution.AnonymousExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * This aspect forces the creation of an execution context for any avm controller bean. The goal is to guard any code called by this controllers with an execution context.
 * An execution context is established with two values: correlationId and clientAddress.
 */
@Named
@Aspect
public class AvmEntryPointInterceptor implements Ordered {

    private static final String HEADER_CORRELATION_ID = "x-correlation-id";
    private static final String HEADER_REMOTE_ADDRESS = "X-forwarded-for";

    @Around("com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.avmControllerMethod()")
    public Object createExecutionContext(ProceedingJoinPoint pjp) throws Throwable {
        AnonymousExecutionContext publicExecutionContext;

        if (ExecutionEnvironment.isExecutionContext()) {
            if (isCreateAvmAccount(pjp)) {
                // Registration proceeds in whatever context the caller has already set up.
                return pjp.proceed();
            }
            publicExecutionContext = new AnonymousExecutionContext();
        } else {
            publicExecutionContext = newContextUsingRequestHeaders();
        }

        return ExecutionEnvironment.inExecutionContext(publicExecutionContext).call(() -> pjp.proceed());
    }

    private AnonymousExecutionContext newContextUsingRequestHeaders() {
        var attribs = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        var request = attribs.getRequest();
        // Either header may be absent, in which case the servlet API returns null and the context
        // is created with that null.
        String correlationId = request.getHeader(HEADER_CORRELATION_ID);
        String remoteAddress = request.getHeader(HEADER_REMOTE_ADDRESS);
        return new AnonymousExecutionContext(correlationId, remoteAddress);
    }

    private boolean isCreateAvmAccount(ProceedingJoinPoint pjp) {
        // Matching is by declaring class and method name only, so any overload named register also
        // qualifies.
        return pjp.getSignature().getDeclaringType().equals(AccountRegistrationController.class) && pjp.getSignature().getName().equals("register");
    }

    @Override
    public int getOrder() {
        // ENTRY is the smallest avm order value, so this advice wraps the redirection and account
        // interceptors.
        return AvmInterceptorOrder.ENTRY;
    }
}
