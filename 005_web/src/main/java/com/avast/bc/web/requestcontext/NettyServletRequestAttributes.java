/*
 * Adapts a Netty request (RequestWrapper) to Spring's ServletRequestAttributes by wrapping it in a
 * servlet request and response that override only the calls listed below. Every other servlet
 * method reaches a proxy delegate that throws UnsupportedOperationException. Request attributes
 * live in a map owned by the request view, apart from the wrapped request's own attributes.
 * Response headers and cookies go to a ReactorResponse created from the wrapped request's
 * attributes.
 */
package com.avast.bc.web.requestcontext;

import com.avast.bc.common.web.reactor.ReactorRequestUtil;
import com.avast.bc.common.web.reactor.ReactorResponse;
import com.avast.bc.web.common.RequestWrapper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Spring's request attributes over a Netty request, so that code reading the request through Spring's
 * RequestContextHolder runs on the Netty servers too. The request answers its headers, cookies, parameters,
 * path, method, remote address and attributes; the response takes headers and cookies into the Netty
 * response. Any other servlet call is unsupported.
 */
public class NettyServletRequestAttributes extends ServletRequestAttributes {

    /**
     * The request view and the response view are built independently; they share only the
     * RequestWrapper, whose getAttributes() seeds the ReactorResponse that receives header and
     * cookie writes.
     */
    public NettyServletRequestAttributes(RequestWrapper request) {
        super(new NettyRequest(request), new NettyResponse(new ReactorResponse(request.getAttributes())));
    }

    /**
     * Creates a java.lang.reflect.Proxy that implements just the given interface, with a handler
     * that throws for every invocation and names the method. That includes toString, equals and
     * hashCode called on the proxy itself. Used as the delegate of the servlet wrappers, so a call
     * that is not overridden fails loudly instead of returning a default.
     */
    private static <T> T unsupported(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            throw new UnsupportedOperationException(method.getName() + " is not available on a Netty request");
        }));
    }

    private static class NettyRequest extends HttpServletRequestWrapper {

        private final RequestWrapper request;
        /**
         * Starts empty for each request view. It is written and read only by the four attribute
         * methods below and is never copied into the RequestWrapper.
         */
        private final Map<String, Object> attributes = new HashMap<>();

        NettyRequest(RequestWrapper request) {
            // The wrapper needs a non-null delegate. The throwing proxy makes each method left
            // un-overridden here raise an exception.
            super(unsupported(HttpServletRequest.class));
            this.request = request;
        }

        @Override
        public String getHeader(String name) {
            // An absent header becomes null, as the servlet API expects.
            return request.getHeader(name).orElse(null);
        }

        @Override
        public Enumeration<String> getHeaders(String name) {
            // Holds at most one element, the single value getHeader returns; an absent header
            // gives an empty enumeration.
            return Collections.enumeration(request.getHeader(name).map(Collections::singletonList).orElse(Collections.emptyList()));
        }

        @Override
        public Enumeration<String> getHeaderNames() {
            return Collections.enumeration(request.getHttpHeaders().keySet());
        }

        @Override
        public Cookie[] getCookies() {
            // Null when the wrapper has no cookie list. Otherwise each cookie is copied into a new
            // servlet Cookie carrying only its name and value.
            return request.getCookies() == null ? null : request.getCookies().stream()
                .map(cookie -> new Cookie(cookie.getName(), cookie.getValue())).toArray(Cookie[]::new);
        }

        @Override
        public String getParameter(String name) {
            List<String> values = request.getParameter(name);
            // First value only, so for "?a=1&a=2" this returns "1". A missing or empty list gives
            // null.
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String[] getParameterValues(String name) {
            List<String> values = request.getParameter(name);
            // All values in order; a missing or empty list gives null rather than an empty array.
            return values == null || values.isEmpty() ? null : values.toArray(new String[0]);
        }

        @Override
        public Enumeration<String> getParameterNames() {
            // Rebuilds the whole parameter map on each call just to take its keys.
            return Collections.enumeration(getParameterMap().keySet());
        }

        @Override
        public Map<String, String[]> getParameterMap() {
            Map<String, String[]> parameters = new HashMap<>();
            // A fresh map on each call, so changes to it are not seen by later calls. Each value
            // comes from getParameterValues, so a parameter with an empty value list maps to null.
            request.getParameters().forEach(parameter -> parameters.put(parameter.getKey(), getParameterValues(parameter.getKey())));
            return parameters;
        }

        @Override
        public String getRequestURI() {
            return request.getPath();
        }

        @Override
        public String getContextPath() {
            // The application is treated as mounted at the root, so code that strips the context
            // path gets getRequestURI unchanged.
            return "";
        }

        @Override
        public String getMethod() {
            // A request without a method gives null instead of failing on the enum.
            return Optional.ofNullable(request.getMethod()).map(RequestWrapper.RequestMethod::getCode).orElse(null);
        }

        @Override
        public String getRemoteAddr() {
            // Null when ReactorRequestUtil cannot determine an address.
            return ReactorRequestUtil.remoteIpAddress(request).orElse(null);
        }

        @Override
        public Object getAttribute(String name) {
            return attributes.get(name);
        }

        @Override
        public Enumeration<String> getAttributeNames() {
            return Collections.enumeration(attributes.keySet());
        }

        @Override
        public void setAttribute(String name, Object value) {
            attributes.put(name, value);
        }

        @Override
        public void removeAttribute(String name) {
            attributes.remove(name);
        }
    }

    private static class NettyResponse extends HttpServletResponseWrapper {

        private final ReactorResponse response;

        NettyResponse(ReactorResponse response) {
            super(unsupported(HttpServletResponse.class));
            this.response = response;
        }

        @Override
        public void addHeader(String name, String value) {
            response.addHeader(name, value);
        }

        @Override
        public void setHeader(String name, String value) {
            // Mapped to the same ReactorResponse.addHeader call as addHeader, so the two servlet
            // methods behave identically here.
            response.addHeader(name, value);
        }

        @Override
        public void addCookie(Cookie cookie) {
            // The servlet Cookie is passed to the Netty response as it is.
            response.createCookie(cookie);
        }
    }
}
