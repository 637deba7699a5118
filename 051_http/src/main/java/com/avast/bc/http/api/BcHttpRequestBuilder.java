/*
 * Builder contract: set the URI and headers, each returning builder type T, then build.
 */
package com.avast.bc.http.api;

import java.net.URI;

public interface BcHttpRequestBuilder<T extends BcHttpRequestBuilder> {

    T toUri(String uri);

    T toUri(URI uri);

    T withHeader(String name, String value);

    BcHttpRequest build();

    URI getURI();
}
