package com.avast.bc.common.web.reactor;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.cloud.Redirects;
import com.avast.cloud.RequestContext;
import com.avast.cloud.Signal;
import com.avast.bc.web.common.RequestWrapper;
import com.avast.web.util.CookieUtils;
import org.springframework.util.StringUtils;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.net.InetAddress;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpHeaders;

/**
 * Static helpers only. The constructor throws, so even reflective instantiation fails.
 */
public final class ReactorRequestUtil {
    private ReactorRequestUtil() {
        throw new RuntimeException(";-)");
    }

    private static final Pattern HOST_PATTERN = Pattern.compile("(https://|http://)?([^:]+)(:\\d+)?");

    public static final String PAGE_QUERY_STRING_HEADER = "X-Page-Query-String";

    public static final String PAGE_LOCATION = "X-Page-Location";

    /**
     * The "Request:" prefix matches the key scheme ReactorRequest uses for request headers.
     */
    public static final String HOST_HEADER = "Request:Host";

    public static final String REQUEST_ACCEPT_LANGUAGE = "Request:Accept-Language";

    /**
     * Returns null when there is no Host attribute or the pattern finds nothing. Because find() is
     * used, anything after the host that has no colon stays in the result.
     */
    public static String parseHost(Map<String, Object> attributes) {
        String requestHost = (String) attributes.get(HOST_HEADER);
        if (requestHost != null) {
            Matcher matcher = HOST_PATTERN.matcher(requestHost);
            if (matcher.find()) {
                return matcher.group(2);
            }
        }
        return null;
    }

    public static Optional<String> remoteIpAddress(final RequestWrapper requestWrapper) {
        // Converts the Guava Optional into a java.util.Optional.
        com.google.common.base.Optional<InetAddress> maybeOriginatingAddress = requestWrapper.getRequestContext().getSession().getClientInfo().getOriginatingAddress();
        if (!maybeOriginatingAddress.isPresent()) {
            return Optional.empty();
        }

        // getHostAddress gives the literal IP text without a reverse name lookup.
        String remoteAddress = maybeOriginatingAddress.get().getHostAddress();
        return Optional.of(remoteAddress);
    }

    /**
     * Returns query string from attributes
     *
     * @param attributes attributes where the method look for uri part
     * @return query string or {@code Optional#empty()} if there is no query string (never {@code null})
     */
    public static Optional<String> queryStringFromAttributes(final Map<String, Object> attributes) {
        ArgumentAssertion.mustNotBeNull(attributes, "attributes");

        // The value must be a String, or the cast throws.
        Optional<String> maybeRequestUri = Optional.ofNullable((String)attributes.get("REQUEST_URI"));

        if (!maybeRequestUri.isPresent()) {
            return maybeRequestUri;
        }

        String requestUri = maybeRequestUri.get();
        // The question mark is kept: "/p?a=1" yields "?a=1".
        return ReactorRequestUtil.queryStringFromUrl(requestUri, true);
    }

    /**
     * Returns value of the cookie with the given name from attributes.
     */
    public static String getCookieValue(String cookieName, Map<String, Object> attributes) {
        return CookieUtils.getValueOfCookieWithName(attributes, cookieName);
    }

    /**
     * Retrieves values of the request parameter from attributes
     *
     * @param parameterName name of the parameter
     * @param attributes attributes map
     * @return parameter values, empty list if there are none
     */
    public static List<String> getRequestParameter(String parameterName, Map<String, Object> attributes) {
        ArgumentAssertion.mustNotBeNullOrEmpty(parameterName, "ParameterName");

        Map<String, List<String>> requestParams = getAllGetParameters(attributes);

        if (requestParams.isEmpty()) {
            return Lists.newArrayList();
        }

        List<String> parameterValues = requestParams.get(parameterName);

        if (parameterValues == null) {
            return Lists.newArrayList();
        }

        // This is the list held in the attributes, not a copy, so changes to it are visible to
        // other readers.
        return parameterValues;
    }

    /**
     * Retrieves all get request parameters from attributes. Returns {@link Collections#emptyMap()} if there are none.
     */
    public static Map<String, List<String>> getAllGetParameters(final Map<String, Object> attributes) {
        ArgumentAssertion.mustNotBeNull(attributes, "attributes");

        Object parameterValuesObj = attributes.get("REQUEST_PARAM");

        if (parameterValuesObj == null) {
            return Collections.emptyMap();
        }

        // Any empty map equals emptyMap(), so every empty parameter map is replaced with the
        // immutable empty map.
        if (parameterValuesObj.equals(Collections.emptyMap())) {
            return Collections.emptyMap();
        }

        // A non-Map value fails with ClassCastException here. Element types are not checked until
        // they are used.
        @SuppressWarnings("unchecked") Map<String, List<String>> parameterValues = (Map<String, List<String>>)parameterValuesObj;
        return parameterValues;
    }

    public static Signal createRedirectSignal(RequestContext requestContext, String url) {
        ArgumentAssertion.mustNotBeNull(requestContext, "RequestContext");
        ArgumentAssertion.mustNotBeNullOrEmpty(url, "Redirect URL");

        // 303 makes the client fetch the target URL with GET.
        return Redirects.sendRedirect(303, url, null, requestContext.getAttributes());
    }

    /**
     * Returns flat list of all parameters
     *
     * @param parameters multimap with parameters
     * @return flat list with parameters (a parameter without values gets a {@code null} value), empty list if there are no parameters
     */
    public static List<AbstractMap.SimpleEntry<String, String>> toFlatList(final Map<String, List<String>> parameters) {

        ArgumentAssertion.mustNotBeNull(parameters, "parameters");

        List<AbstractMap.SimpleEntry<String, String>> flatParameters = Lists.newArrayList();

        for (String parameterName : parameters.keySet()) {

            // A name with a null or empty value list still yields one entry with a null value.
            // {a=[1, 2], b=[]} gives (a,1), (a,2), (b,null), in map iteration order.
            if (parameters.get(parameterName) == null || parameters.get(parameterName).isEmpty()) {
                flatParameters.add(new AbstractMap.SimpleEntry<>(parameterName, null));
            } else {
                for (String parameterValue : parameters.get(parameterName)) {
                    flatParameters.add(new AbstractMap.SimpleEntry<>(parameterName, parameterValue));
                }
            }

        }

        return flatParameters;
    }

    /**
     * Returns query string which was sent in the request in the page query string header.
     *
     * @param request request sent from client
     * @return query string as {@code String} or {@code Optional#empty()} if the string is not present.
     */
    public static Optional<String> getQueryStringFromHeader(final Object request) {
        return getRequestHeader(request, PAGE_QUERY_STRING_HEADER);
    }

    /**
     * Returns original URI of the page from the page location header in the request.
     *
     * @param request request sent from client
     * @return original page URI as {@code String} or {@code Optional#empty()} if the URI is not present.
     */
    public static Optional<String> getPageLocationFromHeader(final Object request) {
        return getRequestHeader(request, PAGE_LOCATION);
    }

    /**
     * Retrieves header from the request.
     *
     * @param request    request sent from client
     * @param headerName name of the header
     * @return header value as {@code String} or {@code Optional#empty()} if the header is not present.
     */
    public static Optional<String> getRequestHeader(final Object request, final String headerName) {
        if (headerName == null) {
            return Optional.empty();
        }

        // Null or any type other than DefaultHttpRequest yields empty.
        if ((request != null) && (DefaultHttpRequest.class.isInstance(request))) {
            HttpHeaders headers = ((DefaultHttpRequest) request).headers();
            String headerValue = headers.get(headerName);
            // A blank header value counts as absent.
            if (!StringUtils.hasText(headerValue)) {
                return Optional.empty();
            } else {
                return Optional.of(headerValue);
            }
        }

        return Optional.empty();
    }

    /**
     * Returns content of the request.
     *
     * @param request request sent from client
     * @return content as {@code String} or {@code Optional#empty()} if the request is not a {@link DefaultHttpRequest}.
     */
    public static Optional<String> getUtf8Content(final Object request) {
        String contentUtf8 = null;
        if ((request != null) && (DefaultHttpRequest.class.isInstance(request))) {
            ChannelBuffer content = ((DefaultHttpRequest) request).getContent();
            // Reads the whole backing array of the buffer, ignoring its indices. A buffer without
            // a backing array throws.
            contentUtf8 = ByteString.copyFrom(content.array()).toStringUtf8();
            return Optional.ofNullable(contentUtf8);
        }
        return Optional.empty();
    }

    /**
     * Returns query string from URL
     *
     * @param url URL expected to be valid, {@code null} NOT ALLOWED!
     * @return query string or {@code Optional#empty()} if there is no query string. Query string never equals {@code null} or is blank!!!
     */
    public static Optional<String> queryStringFromUrl(final String url, boolean includeQuestionMark) {
        ArgumentAssertion.mustNotBeNull(url, "URL");

        int queryStringStart = url.indexOf("?");

        if (queryStringStart == -1) {
            return Optional.empty();
        }

        if (!includeQuestionMark) {
            // For "/p?a=1", this yields "?a=1" with the mark and "a=1" without it. "/p?" yields
            // "?" with the mark and empty without it.
            queryStringStart = queryStringStart + 1;
        }

        String queryString = url.substring(queryStringStart);
        boolean hasText = StringUtils.hasText(queryString);
        if (!hasText) {
            return Optional.empty();
        }

        return Optional.ofNullable(queryString);
    }
}
