// Small replacement written for this project: runs the web resources of signed-in users in the execution context of the user and the user's account.
package com.avast.business.web.ui.interceptor.context;

import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.platform.user.model.User;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.execution.WebExecutionContext;
import com.avast.business.web.ui.interceptor.identity.UserNotFoundException;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.core.Ordered;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Covers the console's authenticated web services and static page content and the controllers for
 * signed-in users. Without a signed-in user the call fails before the resource runs; a page controller then
 * runs without a context, so that its identity check sends the visitor to the login, and with one it runs in
 * the console's own execution context of the user's shard too.
 */
@Named
@Aspect
public class AuthenticatedExecutionContextInterceptor implements Ordered {

    static final int ORDER = 1;

    private final CurrentSession currentSession;
    private final ObjectProvider<ExecutionContextExecutor> consoleExecutor;

    @Inject
    public AuthenticatedExecutionContextInterceptor(CurrentSession currentSession, ObjectProvider<ExecutionContextExecutor> consoleExecutor) {
        this.currentSession = currentSession;
        this.consoleExecutor = consoleExecutor;
    }

    @Around("com.avast.bc.web.config.ConsoleWebAopArchitecture.authenticatedWebResource()"
        + " || com.avast.business.web.ui.config.WebAopArchitecture.authenticatedRestController()")
    public Object inUserContext(ProceedingJoinPoint pjp) throws Throwable {
        return inContextOf(currentSession.user(), pjp);
    }

    @Around("com.avast.business.web.ui.config.WebAopArchitecture.authenticatedController()")
    public Object inPageUserContext(ProceedingJoinPoint pjp) throws Throwable {
        User user;
        try {
            user = currentSession.user();
        } catch (UserNotFoundException e) {
            return pjp.proceed();
        }
        // the console's services called from the pages read the shard of the console's own execution context
        return consoleExecutor.getObject().inExecutionContextChecked(null, user.getApplicationAccountId().getShardContext(),
            () -> inContextOf(user, pjp));
    }

    private static Object inContextOf(User user, ProceedingJoinPoint pjp) {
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
