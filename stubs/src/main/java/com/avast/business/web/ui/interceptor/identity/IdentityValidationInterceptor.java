// Small replacement written for this project: applies an identity behaviour before a controller runs; subclasses bind it to their pointcut.
package com.avast.business.web.ui.interceptor.identity;

import com.avast.business.web.ui.servlet.ServletRequest;
import com.avast.business.web.ui.servlet.ServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.core.Ordered;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * When the behaviour completes the response itself (a redirect or a refusal), the controller does not run.
 */
public abstract class IdentityValidationInterceptor implements Ordered {

    static final int ORDER = 2;

    private final IdentityBehaviour identityBehaviour;

    protected IdentityValidationInterceptor(IdentityBehaviour identityBehaviour) {
        this.identityBehaviour = identityBehaviour;
    }

    public Object validateIdentity(ProceedingJoinPoint pjp) throws Throwable {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        ServletResponse response = new ServletResponse(attributes.getResponse());
        identityBehaviour.onRequest(new ServletRequest(attributes.getRequest()), response);
        if (response.isResponseCompleted()) {
            return null;
        }
        return pjp.proceed();
    }

    @Override
    public int getOrder() {
        return ORDER;
    }
}
