/*
 * A built request, which exposes only its target URI.
 */
package com.avast.bc.http.api;

import java.net.URI;

public interface BcHttpRequest {
    URI getUri();
}
