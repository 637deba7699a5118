// Small replacement written for this project: runs the public web resources in an anonymous execution context.
package com.avast.business.web.ui.interceptor.context;

import com.avast.business.execution.AnonymousExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;

import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;

/**
 * Covers the console's unauthenticated web services, the page content it is added to and the anonymous,
 * sign-up and login controllers. A call that already runs in an execution context keeps it.
 */
@Named
@Aspect
public class AnonymousExecutionContextInterceptor implements Ordered {

    @Around("com.avast.bc.web.config.ConsoleWebAopArchitecture.unauthenticatedWebService()"
        + " || execution(* com.avast.bc.web.apppage.GuiFeatureTogglesImpl.*(..))"
        + " || @within(com.avast.business.web.ui.controller.AnonymousRestController)"
        + " || @within(com.avast.business.web.ui.controller.SignUpRestController)"
        + " || com.avast.business.web.ui.config.WebAopArchitecture.loginServiceController()"
        + " || com.avast.business.web.ui.config.WebAopArchitecture.loginPageController()")
    public Object inAnonymousContext(ProceedingJoinPoint pjp) throws Throwable {
        if (ExecutionEnvironment.isExecutionContext()) {
            return pjp.proceed();
        }
        AnonymousExecutionContext context = new AnonymousExecutionContext(null,
            AuthenticatedExecutionContextInterceptor.remoteAddress());
        return ExecutionEnvironment.inExecutionContext(context).call(pjp::proceed);
    }

    @Override
    public int getOrder() {
        return AuthenticatedExecutionContextInterceptor.ORDER;
    }
}
