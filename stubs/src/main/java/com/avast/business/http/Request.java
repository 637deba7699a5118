// Small replacement written for this project: the HTTP request as the web layer reads it.
package com.avast.business.http;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.Cookie;

/**
 * An incoming HTTP request.
 */
public interface Request {

    /**
     * The path of the request URL, without the query.
     */
    String getPath();

    Optional<String> getHeader(String name);

    Optional<String> getOrigin();

    String getAcceptLanguage();

    Optional<Cookie> getCookie(String name);

    /**
     * The values of a query or form parameter; empty when the request has none.
     */
    List<String> getParameter(String name);

    /**
     * All parameters, in the order of the request.
     */
    List<Map.Entry<String, String>> getParameters();
}
