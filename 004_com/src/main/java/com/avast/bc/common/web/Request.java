/*
 * Abstraction over an incoming HTTP request: host, content type, cookies, attributes, parameters,
 * payload, origin and headers. Values that may be absent are returned as Optional. Parameters come
 * back as a list of name-value entries, and getParameter returns a list, so one name can carry
 * several values.
 */
package com.avast.bc.common.web;

import com.google.protobuf.ByteString;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.Cookie;

import org.springframework.util.MimeType;

public interface Request {

    String getHost();

    Optional<MimeType> getContentType();

    Optional<Cookie> getCookie(String name);

    void putAttribute(String name, Object value);

    Object removeAttribute(String name);

    List<AbstractMap.SimpleEntry<String, String>> getParameters();

    List<String> getParameter(String name);

    Optional<ByteString> getPayload();

    Optional<String> getOrigin();

    Map<String, String> getHeaders();

    Optional<String> getHeader(String name);

    String getAcceptLanguage();
}
