// Small replacement written for this project: runs the web resources of signed-in users in the execution context of the user and the user's account.
package com.avast.business.web.ui.interceptor.context;

import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.platform.user.model.User;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.execution.WebExecutionContext;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Covers the console's authenticated web services and static page content and the controllers for
 * signed-in users. Without a signed-in user the call fails before the resource runs.
 */
@Named
@Aspect
public class AuthenticatedExecutionContextInterceptor implements Ordered {

    static final int ORDER = 1;

    private final CurrentSession currentSession;

    @Inject
    public AuthenticatedExecutionContextInterceptor(CurrentSession currentSession) {
        this.currentSession = currentSession;
    }

    @Around("com.avast.bc.web.config.ConsoleWebAopArchitecture.authenticatedWebResource()"
        + " || com.avast.business.web.ui.config.WebAopArchitecture.authenticatedRestController()")
    public Object inUserContext(ProceedingJoinPoint pjp) throws Throwable {
        User user = currentSession.user();
        WebExecutionContext context = new WebExecutionContext(user.getId(), user.getApplicationAccountId().getShardContext(),
            null, remoteAddress());
        return ExecutionEnvironment.inExecutionContext(context).call(pjp::proceed);
    }

    static String remoteAddress() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest().getRemoteAddr() : null;
    }

    @Override
    public int getOrder() {
        return ORDER;
    }
}
