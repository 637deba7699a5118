package com.avast.bc.web.validation.request;

import com.avast.cloud.RequestContext;
import com.google.common.base.Optional;

/**
 * Provides functionality for generating new security tokens, retrieving existing ones, or removing them.
 *
 */
public interface SecurityTokenProvider {
    /**
     * Retrieves existing security token for this request.
     *
     * @param requestContext
     *            a specific request context
     * @return security token not null
     */
    Optional<String> getExistingToken(RequestContext requestContext);

    /**
     * Generates new security token for server storage.
     *
     * @param requestContext
     *            a specific request context
     * @return new security token not null
     */
    String generateNewSecurityToken(RequestContext requestContext);

    /**
     * Removes security token taken from {@link WebRequestContextHolder}. Method can be safely called even if there is no security toke stored
     * in the storage.
     */
    void removeSecurityToken();

    /**
     * Removes security token for specific request context.
     */
    void removeSecurityToken(RequestContext requestContext);
}
