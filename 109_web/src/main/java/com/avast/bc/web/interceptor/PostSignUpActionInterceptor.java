/*
 * Around advice on authenticated controllers that runs the post-signup actions for the session's
 * user before each controller call. When those actions return a continue URL, the client is
 * redirected there and the controller is never invoked; otherwise the call proceeds unchanged. Its
 * order value, 6 by default from InterceptorsOrderBCWeb, puts it outside the parameters filter at
 * the default settings, so an unfinished signup redirects before any parameters are filtered.
 */
package com.avast.bc.web.interceptor;

import com.avast.bc.company.signup.PostSignupService;
import com.avast.business.platform.user.model.User;
import com.avast.business.web.ui.authentication.CurrentSession;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Intercepts requests to run the post-signup actions of the user and redirect when signup is not complete.
 */
@Named("PostSignUpActionInterceptorAOP")
@Aspect
public class PostSignUpActionInterceptor implements Ordered {
    private static final Logger LOGGER = LoggerFactory.getLogger(PostSignUpActionInterceptor.class);

    private final PostSignupService postSignupService;

    private final CurrentSession currentSession;

    private final InterceptorsOrderBCWeb interceptorsOrderBCWeb;

    @Inject
    public PostSignUpActionInterceptor(PostSignupService postSignupService, CurrentSession currentSession, InterceptorsOrderBCWeb interceptorsOrderBCWeb) {
        this.postSignupService = postSignupService;
        this.currentSession = currentSession;
        this.interceptorsOrderBCWeb = interceptorsOrderBCWeb;
    }

    @Around(value = "com.avast.bc.web.config.ConsoleWebAopArchitecture.authenticatedController()")
    public Object doPostSignUpActions(ProceedingJoinPoint pjp) throws Throwable {
        ServletRequestAttributes requestAttributes =
                (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletResponse response = requestAttributes.getResponse();

        User user = currentSession.user();
        // This runs on every intercepted call, so doPostSignupActions is invoked once per request
        // to an authenticated controller.
        Optional<String> continueUrl = postSignupService.doPostSignupActions(user);

        if (continueUrl.isPresent()) {
            LOGGER.debug("Redirecting user to {} to complete signup.", continueUrl.get());
            // sendRedirect sets a 302 status with a Location header and commits the response. That
            // is why null is returned instead of proceeding to a controller that would try to
            // write again.
            response.sendRedirect(continueUrl.get());

            return null;
        }

        return pjp.proceed();
    }

    @Override
    public int getOrder() {
        return interceptorsOrderBCWeb.getPostSignUp();
    }
}
