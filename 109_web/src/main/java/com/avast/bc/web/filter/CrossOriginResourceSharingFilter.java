/*
 * Servlet filter that handles HTTP OPTIONS requests itself and lets every other method pass
 * straight down the filter chain. For OPTIONS it hands wrapped request and response objects to
 * CrossOriginResourceSharing, which validates the request and enables CORS. Such requests are
 * answered here and never continue down the chain, even when validation succeeds.
 */
package com.avast.bc.web.filter;

import com.avast.bc.web.endpoint.cors.CrossOriginResourceSharing;
import com.avast.bc.web.endpoint.cors.ForbiddenHostException;
import com.avast.business.web.ui.servlet.ServletRequest;
import com.avast.business.web.ui.servlet.ServletResponse;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.filter.OncePerRequestFilter;

@Named
public class CrossOriginResourceSharingFilter extends OncePerRequestFilter {
    private final CrossOriginResourceSharing crossOriginResourceSharing;

    @Inject
    public CrossOriginResourceSharingFilter(CrossOriginResourceSharing crossOriginResourceSharing) {
        this.crossOriginResourceSharing = crossOriginResourceSharing;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // For any method other than OPTIONS, the return keeps the CORS handling below from
        // running.
        if (!RequestMethod.OPTIONS.name().equals(request.getMethod())) {
            filterChain.doFilter(request, response);
            return;
        }

        try {
            crossOriginResourceSharing.validateRequestAndEnableCORS(new ServletRequest(request), new ServletResponse(response));
        } catch(ForbiddenHostException forbiddenHostException) {
            response.setStatus(HttpStatus.FORBIDDEN.value());
        } catch(Exception e) {
            throw new ServletException(e);
        }
    }

    /**
     * No request is skipped by its path; the method check inside doFilterInternal does all the
     * selecting.
     */
    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) throws ServletException {
        return false;
    }
}
