/*
 * Records response headers and cookies as entries in a shared attribute map, then ends the
 * response with a status signal. Headers become keys prefixed with "Response:", which
 * TransportUtils turns into HTTP headers. Each send method marks the response completed and builds
 * a Signal. With a listener, the signal goes to TransportUtils along with the connection. Without
 * one, the signal is thrown for the caller to handle.
 */
package com.avast.bc.common.web.reactor;

import com.avast.bc.common.web.Response;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.cloud.Connection;
import com.avast.cloud.Redirects;
import com.avast.cloud.ResponseListener;
import com.avast.cloud.Signal;
import com.avast.web.configuration.CookieConfiguration;
import com.avast.web.util.CookieUtils;

import java.util.Map;

import javax.servlet.http.Cookie;

/**
 * Implementation of {@link com.avast.bc.common.web.Response} on top of Reactor web stack.
 */
public class ReactorResponse implements Response {
    
    private final Connection connection;
    
    private final Map<String, Object> requestLocalProps;
    
    private final Map<String, Object> attributes;
    
    private final ResponseListener responseListener;
    
    /**
     * Set by every send method before the signal is handled, so it reads true even when that
     * signal was thrown; nothing resets it.
     */
    private boolean responseCompleted = false;
    
    public ReactorResponse(final Connection connection, final Map<String, Object> requestLocalProps, final Map<String, Object> attributes) {
        this.connection = connection;
        this.requestLocalProps = requestLocalProps;
        this.attributes = attributes;
        this.responseListener = null;
    }

    public ReactorResponse(final Connection connection, final Map<String, Object> requestLocalProps, final Map<String, Object> attributes, final ResponseListener responseListener) {
        this.connection = connection;
        this.requestLocalProps = requestLocalProps;
        this.attributes = attributes;
        this.responseListener = responseListener;
    }
    
    /**
     * With only attributes there is no listener, so every send method ends by throwing its Signal.
     */
    public ReactorResponse(final Map<String, Object> attributes) {
        this.attributes = attributes;
        this.connection = null;
        this.requestLocalProps = null;
        this.responseListener = null;
    }

    @Override
    public void addHeader(String name, String value) {
        ArgumentAssertion.mustNotBeNull(name, "Header name");
        // Adding the same name again overwrites the earlier value, since both map to one attribute
        // key.
        attributes.put("Response:" + name, value);
    }

    @Override
    public void createCookie(javax.servlet.http.Cookie cookie) {
        ArgumentAssertion.mustNotBeNull(cookie, "Cookie");
        CookieConfiguration cookieConfiguration = map(cookie);
        // CookieUtils builds the Netty cookie from the value plus the mapped configuration and
        // stores it in the same attribute map.
        org.jboss.netty.handler.codec.http.Cookie nettyCookie = CookieUtils.createCookie(cookie.getValue(), cookieConfiguration);
        CookieUtils.insertNewCookieToAttributes(attributes, nettyCookie);
    }

    @Override
    public void eraseCookie(javax.servlet.http.Cookie cookie) {
        ArgumentAssertion.mustNotBeNull(cookie, "Cookie");
        CookieConfiguration cookieConfiguration = map(cookie);
        CookieUtils.eraseCookie(attributes, cookieConfiguration);
    }

    @Override
    public boolean isResponseCompleted() {
        return responseCompleted;
    }

    @Override
    public void sendRedirect(String url) throws Exception {
        ArgumentAssertion.mustNotBeNullOrEmpty(url, "Url");
        responseCompleted = true;
        // Status 303 tells the client to fetch the URL with a GET; no payload is attached.
        Signal signal = Redirects.sendRedirect(303, url, null, attributes);
        handleSignal(signal);
    }

    @Override
    public void sendUnAuthorized() throws Exception {
        responseCompleted = true;
        Signal signal = new Signal(401);
        handleSignal(signal);
    }

    @Override
    public void sendInternalError() throws Exception {
        responseCompleted = true;
        Signal signal = new Signal(500);
        handleSignal(signal);
    }

    @Override
    public void sendStatus(int status) throws Exception {
        responseCompleted = true;
        Signal signal = new Signal(status);
        handleSignal(signal);
    }

    /**
     * The connection is used only on the listener path; the three-argument constructor also leaves
     * the listener null, so it throws here too.
     */
    private void handleSignal(Signal signal) throws Signal {
        if (responseListener != null) {
            TransportUtils.handleRedirect(signal, connection, responseListener, attributes);
        } else throw signal;
    }

    /**
     * Copies the servlet cookie's name, domain, max age, secure flag and path into the
     * configuration that CookieUtils expects.
     */
    private CookieConfiguration map(Cookie cookie) {
        CookieConfiguration cookieConfiguration = new CookieConfiguration();
        cookieConfiguration.setCookieName(cookie.getName());
        cookieConfiguration.setCookieDomain(cookie.getDomain());
        cookieConfiguration.setMaxAge(cookie.getMaxAge());
        cookieConfiguration.setCookieSecure(cookie.getSecure());
        cookieConfiguration.setCookiePath(cookie.getPath());
        return cookieConfiguration;
    }
}
