/*
 * Around advice on authenticated controllers that runs ParametersFilter over the request
 * parameters before the controller method. It acts only when the target class carries
 * AuthenticatedController with filterParameters enabled and the request has at least one
 * parameter. If the filter completes the response, the controller is skipped and null is returned.
 * Its position among other ordered advice comes from InterceptorsOrderBCWeb, so at the defaults it
 * runs inside the post-signup advice, which has the lower order value.
 */
package com.avast.bc.web.interceptor;

import com.avast.bc.web.filter.ParametersFilter;
import com.avast.business.web.ui.controller.AuthenticatedController;
import com.avast.business.web.ui.servlet.ServletRequest;
import com.avast.business.web.ui.servlet.ServletResponse;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Intercepts authenticated controllers and filters the request parameters.
 */
@Named("GetParametersFilterInterceptorAOP")
@Aspect
public class GetParametersFilterInterceptor implements Ordered {
    private final ParametersFilter parametersFilter;
    private final InterceptorsOrderBCWeb interceptorsOrderBCWeb;



    @Inject
    public GetParametersFilterInterceptor(ParametersFilter parametersFilter, InterceptorsOrderBCWeb interceptorsOrderBCWeb) {
        this.parametersFilter = parametersFilter;
        this.interceptorsOrderBCWeb = interceptorsOrderBCWeb;
    }

    @Around(value = "com.avast.bc.web.config.ConsoleWebAopArchitecture.authenticatedController()")
    public Object filterParameters(ProceedingJoinPoint pjp) throws Throwable {
        ServletRequestAttributes requestAttributes =
                (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = requestAttributes.getRequest();
        HttpServletResponse response = requestAttributes.getResponse();

        ServletRequest servletRequest = new ServletRequest(request);
        ServletResponse servletResponse = new ServletResponse(response);
        if (!parametersFilterWanted(pjp)) {
            return pjp.proceed();
        }
        if (servletRequest.getParameters().isEmpty()) {
            return pjp.proceed();
        }

        parametersFilter.filter(servletRequest, servletResponse);

        // A completed response means the filter has already answered the client, so proceeding
        // would let the controller write a second response.
        if (servletResponse.isResponseCompleted()) {
            return null;
        }
        return pjp.proceed();
    }

    private boolean parametersFilterWanted(ProceedingJoinPoint pjp) {
        // findAnnotation also searches superclasses, interfaces and meta-annotations, so an
        // inherited annotation counts. A missing annotation means no filtering.
        AuthenticatedController authenticatedController = AnnotationUtils.findAnnotation(pjp.getTarget()
                .getClass(), AuthenticatedController.class);
        return authenticatedController != null && authenticatedController.filterParameters();
    }

    @Override
    public int getOrder() {
        // The value is read on each call, so the bound interceptors.order parameters-filter
        // property (default 7) decides precedence, and lower values run outermost.
        return interceptorsOrderBCWeb.getParametersFilter();
    }
}
