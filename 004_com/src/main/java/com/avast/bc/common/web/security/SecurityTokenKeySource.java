package com.avast.bc.common.web.security;

import com.avast.bc.common.web.Request;

/**
 * Interface for a security token key-source, used to retrieve the security token key from a given request object.
 */
public interface SecurityTokenKeySource {

    /**
     * Retrieve the security token key for a request object.
     *
     * @param request The request object to retrieve the key from.
     *
     * @return The key or null.
     */
    String retrieveKeyFromRequest(Request request);
}
