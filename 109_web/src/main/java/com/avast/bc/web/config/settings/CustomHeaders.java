/*
 * Holds a list of HTTP headers, seeded in the constructor with one fixed header; getHeaders
 * returns the field itself, so callers see and change that same list.
 */
package com.avast.bc.web.config.settings;

import com.avast.bc.endpoint.filter.headers.HttpHeader;
import com.google.common.collect.Lists;

import java.util.List;

public class CustomHeaders {

    private final List<HttpHeader> headers = Lists.newArrayList();

    public CustomHeaders() {
        headers.add(new HttpHeader("X-wing", "NSPS68SKLOP"));
    }

    public List<HttpHeader> getHeaders() {
        return headers;
    }
}
