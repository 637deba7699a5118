/*
 * An in-memory Request for tests that holds parameters, cookies, headers and an origin set by the
 * test, and returns them through the Request methods. Cookies and headers are each kept in a map
 * keyed by name, and lookups wrap the result in an Optional. The host is a fixed value.
 */
package com.avast.bc.common.web.test;

import com.avast.bc.common.web.Request;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.Cookie;

import org.springframework.util.MimeType;

import org.apache.commons.lang3.NotImplementedException;

public class TestRequest implements Request {

    /**
     * A list of name/value entries keeps the parameters in order and allows repeated names.
     * getParameters returns this same list, so changes made to it by callers show up in the
     * request.
     */
    private final List<AbstractMap.SimpleEntry<String, String>> parameters = Lists.newArrayList();
    private final Map<String, Cookie> cookies = Maps.newHashMap();
    private final Map<String, String> headers = Maps.newHashMap();
    private String origin;

    public TestRequest() {
    }

    /**
     * Copies the entries into the internal list rather than keeping the caller's list; passing a
     * null list throws from addAll.
     */
    public TestRequest(final List<AbstractMap.SimpleEntry<String, String>> parameters) {
        this.parameters.addAll(parameters);
    }

    /**
     * A null cookie is ignored. A second cookie with the same name replaces the first, because the
     * map is keyed by name.
     */
    public void putCookie(final Cookie cookie) {

        if (cookie != null) {
            cookies.put(cookie.getName(), cookie);
        }
    }

    @Override
    public Optional<Cookie> getCookie(final String name) {
        return Optional.ofNullable(cookies.get(name));
    }

    @Override
    public String getHost() {

        // Always returns this fixed host, whatever headers have been added.
        return "console.example";
    }

    @Override
    public Optional<MimeType> getContentType() {
        throw new NotImplementedException();
    }

    @Override
    public void putAttribute(final String key, final Object value) {

        throw new NotImplementedException();
    }

    @Override
    public Object removeAttribute(final String key) {

        throw new NotImplementedException();
    }

    @Override
    public List<AbstractMap.SimpleEntry<String, String>> getParameters() {
        return parameters;
    }

    @Override
    public List<String> getParameter(final String name) {

        throw new NotImplementedException();
    }

    @Override
    public Optional<ByteString> getPayload() {

        throw new NotImplementedException();
    }

    @Override
    public Optional<String> getOrigin() {
        return Optional.ofNullable(origin);
    }

    public void setOrigin(final String origin) {
        this.origin = origin;
    }

    public void addHeader(final String name, final String value) {
        // Headers hold one value each, so adding the same name again overwrites the earlier value.
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns a copy that cannot be modified, so later addHeader calls do not change a map
        // already returned.
        return ImmutableMap.copyOf(headers);
    }

    @Override
    public Optional<String> getHeader(final String name) {
        // The lookup is an exact, case-sensitive match, because the headers are held in a HashMap.
        return Optional.ofNullable(headers.get(name));
    }

    @Override
    public String getAcceptLanguage() {
        throw new NotImplementedException();
    }
}
