/*
 * Holds the HTTP header name that carries a caller's API key.
 */
package com.avast.bc.web.api.common;

public class HeaderParamName {
    public static final String HEADER_API_KEY = "X-Api-Key";
}
