/*
 * Brackets the rest of the filter chain with the console session lifecycle: the session is set up
 * from a ConsoleRequest view of the servlet request, the chain then writes into a wrapper that
 * buffers the response body, and the session is restored in a finally block. Only after the
 * restore is the buffered body copied out, so headers written during the restore still go out
 * ahead of any body bytes. ConsoleRequest adapts the servlet request to the console's Request
 * interface, reading headers, attributes, parameters and cookies straight from it on each call.
 */
package com.avast.bc.web.filter;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.authentication.CurrentSessionLifeCycle;
import com.avast.business.web.ui.servlet.ServletRequest;
import com.avast.business.web.ui.servlet.ServletResponse;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.MimeType;
import org.springframework.context.annotation.Profile;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingResponseWrapper;

/**
 * The servlet counterpart of the Netty SessionLifeCycleFilterFactory: the console session of the request's
 * session cookie is set up before the request runs and restored after it. The body is held back until then, so
 * that the session cookie can still be written. On premise: the hosted start signs its requests in through the
 * sign-in service.
 */
@Named
@Profile("on-premise")
public class SessionLifeCycleFilter extends OncePerRequestFilter {

    private final CurrentSessionLifeCycle currentSessionLifeCycle;

    @Inject
    public SessionLifeCycleFilter(CurrentSessionLifeCycle currentSessionLifeCycle) {
        this.currentSessionLifeCycle = currentSessionLifeCycle;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // The chain gets this wrapper, not the raw response, so its body stays in memory until
        // copyBodyToResponse below.
        ContentCachingResponseWrapper heldResponse = new ContentCachingResponseWrapper(response);
        // One instance serves both setupSession and restoreSession, so both work on the same
        // request attributes.
        ConsoleRequest consoleRequest = new ConsoleRequest(request);
        try {
            // Setup sits inside the try, so restoreSession in the finally block runs even when
            // setup itself throws.
            currentSessionLifeCycle.setupSession(consoleRequest);
            filterChain.doFilter(request, heldResponse);
        } catch (IOException | ServletException | RuntimeException e) {
            // Exceptions the method may declare, and unchecked ones, pass through unchanged.
            throw e;
        } catch (Exception e) {
            // Any other checked exception is wrapped, which keeps the method within its throws
            // clause.
            throw new ServletException(e);
        } finally {
            // The restore writes to the unwrapped response, so its headers reach the client before
            // the held body does.
            currentSessionLifeCycle.restoreSession(consoleRequest, new ServletResponse(response));
        }
        // Reached only when nothing was thrown; on failure the buffered body is never written.
        heldResponse.copyBodyToResponse();
    }

    /**
     * A servlet request seen through the console's request interface.
     */
    private static class ConsoleRequest implements Request {

        private final HttpServletRequest request;

        ConsoleRequest(HttpServletRequest request) {
            this.request = request;
        }

        @Override
        public String getHost() {
            return request.getServerName();
        }

        @Override
        public Optional<MimeType> getContentType() {
            // An absent header gives empty; a header MimeType cannot parse makes valueOf throw
            // instead of giving empty.
            return Optional.ofNullable(request.getContentType()).map(MimeType::valueOf);
        }

        @Override
        public Optional<Cookie> getCookie(String name) {
            return new ServletRequest(request).getCookie(name);
        }

        @Override
        public void putAttribute(String name, Object value) {
            request.setAttribute(name, value);
        }

        @Override
        public Object removeAttribute(String name) {
            // Reads the value before removing it, so the caller gets the old value, or null when
            // none was set.
            Object value = request.getAttribute(name);
            request.removeAttribute(name);
            return value;
        }

        @Override
        public List<AbstractMap.SimpleEntry<String, String>> getParameters() {
            return new ServletRequest(request).getParameters().stream()
                .map(AbstractMap.SimpleEntry::new).collect(Collectors.toList());
        }

        @Override
        public List<String> getParameter(String name) {
            return new ServletRequest(request).getParameter(name);
        }

        @Override
        public Optional<ByteString> getPayload() {
            // Always empty: the servlet body is not read here and stays unread for the handlers in
            // the chain.
            return Optional.empty();
        }

        @Override
        public Optional<String> getOrigin() {
            return Optional.ofNullable(request.getHeader("Origin"));
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new LinkedHashMap<>();
            // A header sent more than once keeps only the value getHeader returns; the map's order
            // follows getHeaderNames.
            Collections.list(request.getHeaderNames()).forEach(name -> headers.put(name, request.getHeader(name)));
            return headers;
        }

        @Override
        public Optional<String> getHeader(String name) {
            return Optional.ofNullable(request.getHeader(name));
        }

        @Override
        public String getAcceptLanguage() {
            // Unlike getHeader, gives null rather than an empty Optional when the header is
            // missing.
            return request.getHeader("Accept-Language");
        }
    }
}
