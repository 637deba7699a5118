/*
 * Builds a simpler view of a cloud RequestContext holding query parameters, method, path, cookies,
 * client address and the headers kept in context attributes under the "Request:" prefix.
 * wrapPostRequestContext also parses a form-encoded body into the post parameter map. The lookup
 * methods take the first value or merge both maps, and the Request interface methods turn Netty
 * cookies into servlet cookies and give headers back as Optionals.
 */
package com.avast.bc.web.common;

import com.avast.business.http.Request;
import com.avast.cloud.RequestContext;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.handler.codec.http.Cookie;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple wrapper around requests from RequestContext, providing simpler access to common data This class is desired
 * to be used in web application instead of RequestContext
 *
 */
public class RequestWrapper implements Request {

    /**
     * Attribute key under which a Set of Netty cookies is expected in the context attributes.
     */
    public final static String COOKIES_ATTRIBUTE_NAME = "REQUEST_COOKIES";
    public final static String COOKIE_PARAM = "IdResponse:Set-Cookie";

    //Supported HTTP methods
    public static enum RequestMethod {
        POST("POST"),
        GET("GET");

        private String code;

        RequestMethod(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public static List<RequestMethod> getAll() {
            return Arrays.asList(RequestMethod.values());
        }

        public static RequestMethod resolveRequestMethod(String name) {

            // The match ignores case, so "post" resolves to POST, while any other verb such as
            // "PUT" gives null.
            for (RequestMethod m : RequestMethod.getAll()) {
                if (m.getCode().equalsIgnoreCase(name)) {
                    return m;
                }
            }

            return null;
        }
    }

    /*
        Attribute holding map with data sent trough GET URL query params
     */
    private Map<String, List<String>> getParameters = new HashMap<String, List<String>>();

    /*
        Attribute holding map with data sent trough POST - www-form-urlencoded body
     */
    private Map<String, List<String>> postParameters = new HashMap<String, List<String>>();

    /**
     * unmodifiable
     */
    private Map<String, String> httpHeaders = new HashMap<String, String>();


    private RequestMethod method;
    private String path;
    private Set<Cookie> cookies;
    private String remoteAddress;
    private RequestContext requestContext;

    private static final Logger logger = LoggerFactory.getLogger(RequestWrapper.class);

    /**
     * Create wrapper object around request context.
     *
     * @param context requestContext from which we want to extract information
     * @return Prepared RequestWrapper for request, or null if the context has no attributes
     */
    public static RequestWrapper wrapRequestContext(RequestContext context) {
        //Getting and checking attributes
        Map<String, List<String>> params = context.getParameters();
        // Can be null for a method other than GET or POST, and the wrapper then keeps a null
        // method.
        RequestMethod method = RequestMethod.resolveRequestMethod(context.getMethod());
        String path = context.getPath();
        Map<String, Object> attributes = context.getAttributes();
        // Null attributes make the whole method return null, so callers must check for null before
        // use.
        if (attributes == null) return null;

        //Get cookies from context
        Set<Cookie> cookie = null;
        try {
            // A missing entry leaves cookies null. A value that is not a Set makes the cast fail,
            // and the method then returns null.
            cookie = (Set<Cookie>) attributes.get(COOKIES_ATTRIBUTE_NAME);
        } catch (Exception ignored) {
            return null;
        }

        RequestWrapper wrapper = new RequestWrapper();
        wrapper.setRequestContext(context);
        wrapper.setGetParameters(params);
        wrapper.setMethod(method);
        wrapper.setPath(path);
        wrapper.setCookies(cookie);
        wrapper.setAttributes(attributes);

        //Extract remote address from context
        Optional<String> originatingAddress = context.getSession().getClientInfo().getOriginatingAddress()
                .transform(new Function<InetAddress, String>() {
                    @Nullable
                    @Override
                    public String apply(InetAddress input) {
                        return input.getHostAddress();
                    }
                });
        // An absent originating address becomes the empty string, not null.
        String remoteAddress = originatingAddress.or("");
        wrapper.setRemoteAddress(remoteAddress);

        // Headers are copied once into an immutable map, so later changes to the attributes do not
        // show up. Only String values pass extractHttpHeaders, so copyOf never meets a null value.
        wrapper.httpHeaders = ImmutableMap.copyOf(extractHttpHeaders(context.getAttributes()));

        return wrapper;
    }


    public static class PostBodyDecodingException extends Exception {

        public PostBodyDecodingException(String s, Throwable e) {
            super(s, e);
        }

    }

    public static RequestWrapper wrapPostRequestContext(RequestContext requestContext, ChannelBuffer requestContent)
            throws UnsupportedEncodingException, PostBodyDecodingException {
        // The body is parsed before the context is wrapped. If wrapRequestContext returns null,
        // the next call throws NullPointerException.
        Map<String, List<String>> postParams = getParsedParamsFromChannelBuffer(requestContent);

        RequestWrapper wrapper = RequestWrapper.wrapRequestContext(requestContext);
        wrapper.setPostParameters(postParams);

        return wrapper;
    }


    public Map<String, List<String>> getGetParameters() {
        return getParameters;
    }

    public void setGetParameters(Map<String, List<String>> getParameters) {
        this.getParameters = getParameters;
    }
    

    /**
     * Only the first value is returned, so for ?a=1&a=2 the result is "1". A missing or empty list
     * gives null.
     */
    public String getGetParameter(String name) {
        List<String> values = getParameters.get(name);

        if (values != null && values.size() > 0) {
            return values.get(0);
        }
        return null;
    }

    public String getPostParameter(String name) {
        List<String> values = postParameters.get(name);

        if (values != null && values.size() > 0) {
            return values.get(0);
        }
        return null;
    }

    /**
     * Gives null rather than an empty list for a missing or empty parameter.
     */
    public List<String> getGetParameters(String name) {
        List<String> values = getParameters.get(name);
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Set<Cookie> getCookies() {
        return cookies;
    }

    public void setCookies(Set<Cookie> cookies) {
        this.cookies = cookies;
    }

    public Map<String, List<String>> getPostParameters() {
        return postParameters;
    }

    public void setPostParameters(Map<String, List<String>> postParameters) {
        this.postParameters = postParameters;
    }

    public final Map<String, Object> getAttributes() {
        return attributes;
    }

    public final void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public static Map<String, List<String>> getParsedParamsFromChannelBuffer(ChannelBuffer requestContent)
            throws UnsupportedEncodingException, PostBodyDecodingException {


        Map<String, List<String>> result = new HashMap<String, List<String>>();
        // The body is always read as UTF-8, whatever charset the request declares.
        String content = requestContent.toString(Charset.forName("UTF-8"));

        // Pairs without "=" are skipped, and a repeated name keeps only its last value. For
        // example, "a=1&flag&a=2&b=x=y" gives a=["2"] and b=["x=y"], and an empty body gives an
        // empty map.
        for (String pair : content.split("&")) {
            String[] splittedPair = pair.split("=", 2); //limit split to two parts
            if (splittedPair.length != 2) continue;
            // decode each part separately so encoded '&' and '=' stay inside names and values
            try {
                result.put(URLDecoder.decode(splittedPair[0], "UTF-8"),
                        Arrays.asList(URLDecoder.decode(splittedPair[1], "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                // Rethrown as it is, so this exception is not wrapped. Other failures, such as a
                // malformed "%" escape, become PostBodyDecodingException.
                throw e;
            } catch (Exception e) {
                throw new PostBodyDecodingException("Error decoding application/x-www-form-urlencoded content", e);
            }
        }
        return result;
    }

    /**
     * Holds the map reference passed to setAttributes; it is not copied.
     */
    private Map<String, Object> attributes;

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    /**
     * Header names are matched as the client sent them.
     */
    @Override
    public java.util.Optional<String> getHeader(String name) {
        return java.util.Optional.ofNullable(httpHeaders.get(name));
    }

    @Override
    public java.util.Optional<String> getOrigin() {
        return getHeader("Origin");
    }

    @Override
    public String getAcceptLanguage() {
        // Unlike getHeader, this gives null when the header is absent.
        return httpHeaders.get("Accept-Language");
    }

    @Override
    public java.util.Optional<javax.servlet.http.Cookie> getCookie(String name) {
        // Null cookies, such as when the attribute was missing, give an empty result. The first
        // cookie with that name wins, and only its name and value are carried over.
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(name)) {
                    return java.util.Optional.of(new javax.servlet.http.Cookie(name, cookie.getValue()));
                }
            }
        }
        return java.util.Optional.empty();
    }

    /**
     * Query values come first, then the values of a form-encoded body.
     */
    @Override
    public List<String> getParameter(String name) {
        // Always a new, non-null list. With ?a=1 and a body of a=2, the result is ["1", "2"].
        List<String> values = new ArrayList<String>();
        if (getParameters != null && getParameters.get(name) != null) {
            values.addAll(getParameters.get(name));
        }
        if (postParameters != null && postParameters.get(name) != null) {
            values.addAll(postParameters.get(name));
        }
        return values;
    }

    /**
     * The query parameters, one entry per value.
     */
    @Override
    public List<Map.Entry<String, String>> getParameters() {
        // Only query parameters are listed; post parameters are not included.
        if (getParameters == null) {
            return Collections.emptyList();
        }
        List<Map.Entry<String, String>> result = new ArrayList<Map.Entry<String, String>>();
        for (Map.Entry<String, List<String>> parameter : getParameters.entrySet()) {
            for (String value : parameter.getValue()) {
                result.add(new AbstractMap.SimpleEntry<String, String>(parameter.getKey(), value));
            }
        }
        return result;
    }

    public static Map<String, String> extractHttpHeaders(Map<String, Object> attributes) {
        final Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            // Only keys with the prefix are headers. "Request:Accept-Language" becomes
            // "Accept-Language", and values that are not Strings, null included, are dropped.
            if (!entry.getKey().startsWith("Request:")) {
                continue;
            }

            String headerName = StringUtils.removeStart(entry.getKey(), "Request:");
            if (!(entry.getValue() instanceof String)) {
                continue;
            }

            headers.put(headerName, (String) entry.getValue());
        }
        return headers;
    }
}
