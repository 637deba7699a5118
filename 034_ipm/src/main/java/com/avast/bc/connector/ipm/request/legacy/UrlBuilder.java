/*
 * Collects key/value pairs in insertion order and appends them to the host URL as a query string;
 * keys and values are written verbatim, without encoding.
 */
package com.avast.bc.connector.ipm.request.legacy;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

final class UrlBuilder {

    private static final String URL_PARAMETERS_DELIM = "?";
    private static final String URL_PARAMETER_PATTERN = "%s=%s&";

    private final List<ImmutablePair<String, String>> parameters;
    private final String hostUrl;

    static UrlBuilder forHost(String hostUrl) {
        return new UrlBuilder(hostUrl);
    }

    private UrlBuilder(String hostUrl) {
        this.hostUrl = hostUrl;
        // A list rather than a map, so insertion order and duplicate keys are kept.
        this.parameters = Lists.newArrayList();
    }

    UrlBuilder withParameter(String key, String value) {
        this.parameters.add(new ImmutablePair<>(key, value));
        return this;
    }

    String build() {
        return hostUrl + buildParameters();
    }

    private String buildParameters() {
        // With no parameters, build returns the host URL unchanged, without a bare "?".
        if (parameters.isEmpty()) {
            return "";
        }

        final StringBuilder parameterBuilder = new StringBuilder();
        parameterBuilder.append(URL_PARAMETERS_DELIM);

        for (ImmutablePair param : parameters) {
            // Example: pairs (a,1) and (b,2) give "?a=1&b=2&", and the trailing '&' is then
            // removed to give "?a=1&b=2". A null key or value is formatted as "null".
            String urlParameter = String.format(URL_PARAMETER_PATTERN, param.getLeft(), param.getRight());
            parameterBuilder.append(urlParameter);
        }

        // drop the trailing '&'
        parameterBuilder.deleteCharAt(parameterBuilder.length() - 1);

        return parameterBuilder.toString();
    }
}
