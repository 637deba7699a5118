/*
 * Holds one HTTP header as an immutable name and value, set once in the constructor without null
 * checks; toString prints both through Guava's MoreObjects helper.
 */
package com.avast.bc.endpoint.filter.headers;

import com.google.common.base.MoreObjects;

/**
 * One HTTP response header, a name and its value.
 */
public class HttpHeader {

    private final String key;
    private final String value;

    public HttpHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("key", key).add("value", value).toString();
    }
}
