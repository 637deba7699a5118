/*
 * Puts the request URI into the SLF4J MDC under the key "uri" while the rest of the chain runs, so
 * log lines written meanwhile can include it. The order puts it at the highest precedence. After
 * the chain returns, the entry is removed only when ErrorAttributes reports no error for the
 * request. When an error is reported, the entry stays on the thread.
 */
package com.avast.bc.web.filter;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.core.Ordered;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.filter.OncePerRequestFilter;

@Named
public class UriRequestFilter extends OncePerRequestFilter implements Ordered  {

    private static final String MDC_KEY_PATH = "uri";
    private final ErrorAttributes errorAttributes;

    @Inject
    public UriRequestFilter(ErrorAttributes errorAttributes) {
        this.errorAttributes = errorAttributes;
    }

    @Override
    protected void doFilterInternal(
            HttpServletRequest request,
            HttpServletResponse response,
            FilterChain filterChain)
            throws ServletException, IOException {
        // A null request is tolerated: nothing is put, and the later error lookup returns null, so
        // the remove still runs.
        if (request != null) {
            MDC.put(MDC_KEY_PATH, request.getRequestURI());
        }

        filterChain.doFilter(request, response);

        // This step is reached only when the chain returns normally; if the chain throws, the
        // entry is never removed.
        Throwable throwable = getRequestError(request);
        if (throwable == null) {
            MDC.remove(MDC_KEY_PATH);
        }
    }

    @Override
    public int getOrder() {
        // Highest precedence places this filter ahead of the other ordered filters, so their
        // logging can also see the URI.
        return Ordered.HIGHEST_PRECEDENCE;
    }

    private Throwable getRequestError(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        return errorAttributes.getError(new ServletWebRequest(request));
    }
}
