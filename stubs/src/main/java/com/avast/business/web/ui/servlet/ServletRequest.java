// Small replacement written for this project: a servlet request seen through the platform's request interface.
package com.avast.business.web.ui.servlet;

import com.avast.business.http.Request;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class ServletRequest implements Request {

    private final HttpServletRequest request;

    public ServletRequest(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public String getPath() {
        String uri = request.getRequestURI();
        String contextPath = request.getContextPath();
        return contextPath != null && !contextPath.isEmpty() && uri.startsWith(contextPath) ? uri.substring(contextPath.length()) : uri;
    }

    @Override
    public Optional<String> getHeader(String name) {
        return Optional.ofNullable(request.getHeader(name));
    }

    @Override
    public Optional<String> getOrigin() {
        return getHeader("Origin");
    }

    @Override
    public String getAcceptLanguage() {
        return request.getHeader("Accept-Language");
    }

    @Override
    public Optional<Cookie> getCookie(String name) {
        return ServletRequestUtil.getCookie(request, name);
    }

    @Override
    public List<String> getParameter(String name) {
        String[] values = request.getParameterValues(name);
        return values == null ? Collections.emptyList() : Arrays.asList(values);
    }

    @Override
    public List<Map.Entry<String, String>> getParameters() {
        List<Map.Entry<String, String>> parameters = new ArrayList<>();
        Enumeration<String> names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            for (String value : request.getParameterValues(name)) {
                parameters.add(new AbstractMap.SimpleEntry<>(name, value));
            }
        }
        return parameters;
    }

    public String getRemoteAddr() {
        return request.getRemoteAddr();
    }
}
