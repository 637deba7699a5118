/*
 * Around advice on authenticated REST controllers that copies every header from a newly built
 * CustomHeaders onto the current servlet response before the controller runs. The response comes
 * from Spring's thread-bound request attributes, so the advice only works on a thread that is
 * serving an HTTP request.
 */
package com.avast.bc.web.interceptor;

import com.avast.bc.web.config.settings.CustomHeaders;
import com.avast.bc.endpoint.filter.headers.HttpHeader;

import java.util.List;

import javax.inject.Named;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Intercepts all authenticated REST controllers and adds custom web headers.
 */
@Named
@Aspect
public class CustomHeaderInterceptor {
    @Around(value = "com.avast.bc.web.config.ConsoleWebAopArchitecture.authenticatedRestController()")
    public Object addCustomHeader(ProceedingJoinPoint pjp) throws Throwable {
        ServletRequestAttributes requestAttributes =
                (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletResponse response = requestAttributes.getResponse();
        List<HttpHeader> headers = new CustomHeaders().getHeaders();
        // Headers are set before proceed so they are in place before the controller can commit the
        // response. setHeader replaces any earlier value with the same name.
        headers.forEach(header -> response.setHeader(header.getKey(), header.getValue()));
        return pjp.proceed();
    }

}
